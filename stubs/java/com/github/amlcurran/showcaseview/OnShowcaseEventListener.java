/*
 * Stand-in for the ShowcaseView library's event listener: the code was written against a
 * modified copy of the library whose API the served release lacks, so the called API is
 * replaced here (see README, "Stand-ins").
 */
package com.github.amlcurran.showcaseview;

import android.view.MotionEvent;

public interface OnShowcaseEventListener {
    void onShowcaseViewHide(ShowcaseView showcaseView);

    void onShowcaseViewDidHide(ShowcaseView showcaseView);

    void onShowcaseViewShow(ShowcaseView showcaseView);

    void onShowcaseViewTouchBlocked(MotionEvent motionEvent);
}
