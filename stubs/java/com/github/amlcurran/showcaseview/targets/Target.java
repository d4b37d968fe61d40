/*
 * Stand-in for the ShowcaseView library's target: a point on the screen.
 */
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

public interface Target {
    Point getPoint();
}
