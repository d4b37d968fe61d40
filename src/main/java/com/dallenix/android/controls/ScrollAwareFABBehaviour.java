/*
 * Hides the floating action button with a slide-out animation when nested content scrolls with
 * positive vertical consumption, and slides it back in when scrolling reverses. CoordinatorLayout
 * first asks onStartNestedScroll whether to follow a scroll, then passes each consumed delta to
 * onNestedScroll. A shared flag, toggled by the animation callbacks, keeps a new slide from
 * starting while one is playing.
 */
package com.dallenix.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehaviour extends FloatingActionButton.Behavior {

    /**
     * Set true in each animation's start callback and false in its end callback; while true,
     * onNestedScroll starts no new slide.
     */
    boolean _animationRunning = false;
    /**
     * Used only to load the slide animation resources.
     */
    private final Context _context;

    /**
     * This two-argument signature is the one CoordinatorLayout calls when a behaviour class is
     * named in layout XML.
     */
    public ScrollAwareFABBehaviour(final Context context, final AttributeSet attrs) {
        super();
        _context = context;
    }

    @Override
    public void onNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout, @NonNull final FloatingActionButton child,
                               @NonNull final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (!_animationRunning) {
            // For example, dyConsumed 12 with the button VISIBLE starts the slide-out; dyConsumed
            // 0 matches neither branch, so nothing changes.
            if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
                final Animation animation = AnimationUtils.loadAnimation(_context, R.anim.abc_slide_out_bottom);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        _animationRunning = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        _animationRunning = false;
                        // Visibility changes only after the slide ends, so the button stays drawn
                        // while it moves; INVISIBLE keeps its layout space.
                        child.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                child.startAnimation(animation);
            } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
                final Animation animation = AnimationUtils.loadAnimation(_context, R.anim.abc_slide_in_bottom);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        _animationRunning = true;
                        // The button is made visible at the start, or the slide-in would not be
                        // seen.
                        child.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        _animationRunning = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                child.startAnimation(animation);

            }
        }


    }


    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull FloatingActionButton child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target,
                                       int nestedScrollAxes) {
        // Equality is exact, so axes that include horizontal are left to the superclass.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target,
                        nestedScrollAxes);
    }
}
