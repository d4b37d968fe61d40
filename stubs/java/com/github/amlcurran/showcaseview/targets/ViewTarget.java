/*
 * Stand-in for the ShowcaseView library's view target: the centre of a view on the screen.
 */
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public class ViewTarget implements Target {
    private final View _view;

    public ViewTarget(View view) {
        _view = view;
    }

    /** The flag asks the modified library to fit the showcase to the view; the centre is the same. */
    public ViewTarget(View view, boolean fitToView) {
        this(view);
    }

    public ViewTarget(int viewId, Activity activity) {
        this(activity.findViewById(viewId));
    }

    @Override
    public Point getPoint() {
        if (_view == null) {
            return new Point(0, 0);
        }
        int[] location = new int[2];
        _view.getLocationInWindow(location);
        return new Point(location[0] + _view.getWidth() / 2, location[1] + _view.getHeight() / 2);
    }
}
