/*
 * Draws a hand drawable as the showcase mark, with its top-left corner at the target point.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;
import com.dallenix.android.fsmMobileOffice2.R;

/**
 * Showcase mark drawn as a pointing hand whose fingertip sits on the target point.
 */
public class HandShowcaseDrawer implements ShowcaseDrawer {
    private final Drawable _hand;

    public HandShowcaseDrawer(Resources resources, Resources.Theme theme) {
        _hand = resources.getDrawable(R.drawable.hand, theme);
    }

    @Override
    public void drawShowcase(Canvas canvas, float x, float y) {
        // A drawable without an intrinsic size reports -1, so a 96-pixel square is used instead.
        int w = _hand.getIntrinsicWidth() > 0 ? _hand.getIntrinsicWidth() : 96;
        int h = _hand.getIntrinsicHeight() > 0 ? _hand.getIntrinsicHeight() : 96;
        // E.g. target 100,200 with a 96x96 hand gives bounds 100,200 to 196,296.
        _hand.setBounds((int) x, (int) y, (int) x + w, (int) y + h);
        _hand.draw(canvas);
    }
}
