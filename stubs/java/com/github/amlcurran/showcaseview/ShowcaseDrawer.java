/*
 * Stand-in for the ShowcaseView library's drawer: draws the mark at the target's centre.
 */
package com.github.amlcurran.showcaseview;

import android.graphics.Canvas;

public interface ShowcaseDrawer {
    void drawShowcase(Canvas canvas, float x, float y);
}
