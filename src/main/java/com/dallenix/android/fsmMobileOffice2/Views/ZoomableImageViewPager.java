/*
 * ViewPager that tells a listener when the last page comes into view. It stops intercepting
 * touches while a child image reports zoom mode, so drag gestures reach the zoomed image instead
 * of switching pages.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ZoomableImageViewPager extends ViewPager implements ZoomableImageView.OnZoomModeChangedListener {
    private OnLastPageReachedListener _onLastPageReachedListener;
    private boolean _inZoomMode = false;

    public ZoomableImageViewPager(Context context) {
        super(context);
    }

    public ZoomableImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // With only one page no scroll reaches a later page, so the listener fires at once with
        // position 0. The listener must be set before the adapter for this to happen.
        if (_onLastPageReachedListener != null && getPageCount() == 1) {
            _onLastPageReachedListener.onLastPageReached(0);
        }
    }

    public void setOnLastPageReachedListener(OnLastPageReachedListener lastPageReachedListener) {
        _onLastPageReachedListener = lastPageReachedListener;
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        if (_onLastPageReachedListener == null) {
            return;
        }

        // onPageScrolled runs repeatedly during a swipe, so the listener can be called many times,
        // e.g. with 5 pages it fires for position 4 on every scroll step there.
        if (position == (getPageCount() - 1)) {
            _onLastPageReachedListener.onLastPageReached(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves every touch to the child while zoomed.
        if (_inZoomMode == true) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onZoomModeChanged(boolean isZoomMode) {
        _inZoomMode = isZoomMode;
    }

    /**
     * Returns 0 without an adapter, so no position matches the last-page check.
     */
    public int getPageCount() {
        int pageCount = 0;

        PagerAdapter adapter = getAdapter();

        if (adapter != null) {
            pageCount = adapter.getCount();
        }

        return pageCount;
    }

    public interface OnLastPageReachedListener {
        public void onLastPageReached(int position);
    }
}
