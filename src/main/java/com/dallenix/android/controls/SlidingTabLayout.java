/*
 * Shows one tab per page of a ViewPager and keeps them in step with it. setViewPager clears the
 * strip, moves the InternalViewPagerListener from any old pager to the new one and builds the tabs
 * from the pager's adapter, so the adapter must be set first; tabs are built nowhere else. While
 * the pager scrolls, the listener passes the page position and offset to the TabStrip, which
 * stores them and redraws the line. The same values go to scrollToTab, which scrolls this view so
 * the current tab stays in sight.
 */
package com.dallenix.android.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one tab per page with the adapter's page title, a line under the
 * selected tab that follows the pager while swiping, and a tap on a tab selects its page. The
 * strip scrolls horizontally when the tabs don't fit.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Distance in dp that scrollToTab keeps to the left of the target tab, so part of the tab
     * before it stays visible.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
    private static final int INDICATOR_THICKNESS_DIPS = 3;

    private final int _titleOffset;
    private final TabStrip _tabStrip;
    private ViewPager _viewPager;
    private InternalViewPagerListener _pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the width of this view, so that tabs weighted 1 share
        // out spare width when they all fit.
        setFillViewport(true);

        // Converts dp to pixels; at density 2.0 this is 48 px, and the cast drops any fraction.
        _titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        _tabStrip = new TabStrip(context);
        addView(_tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the tabs from the pager's adapter and follows the pager's page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs go first, so a call with null leaves an empty strip with no listener.
        _tabStrip.removeAllViews();

        // Detaches from the previous pager so its page changes no longer move this strip.
        if (_viewPager != null && _pageChangeListener != null) {
            _viewPager.removeOnPageChangeListener(_pageChangeListener);
            _pageChangeListener = null;
        }

        _viewPager = viewPager;
        if (viewPager != null) {
            _pageChangeListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(_pageChangeListener);
            // Without an adapter on the pager no tabs are built, and a later adapter does not add
            // them.
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = _viewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createDefaultTabView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _viewPager.setCurrentItem(position);
                }
            });
            // Weight 1 with WRAP_CONTENT makes tabs as wide as their text and splits any spare
            // width equally among them.
            _tabStrip.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Puts the line and the selected state on the pager's current page before any scroll event
        // arrives.
        _tabStrip.onViewPagerPageChanged(_viewPager.getCurrentItem(), 0f);
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.WHITE);
        textView.setAllCaps(true);

        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (_viewPager != null) {
            // A pager that is already past page 0 when the strip is attached gets its tab scrolled
            // into view here.
            scrollToTab(_viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = _tabStrip.getChildCount();
        // Ignores positions with no tab, for example when the pager has more pages than the strip
        // has tabs.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = _tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Tab 0 at rest scrolls to 0 without the offset. For a tab at left 400 px with a 48 px
            // offset, the target is 352.
            if (tabIndex > 0 || positionOffset > 0) {
                // Keep part of the previous tab visible
                targetScrollX -= _titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int _scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = _tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            _tabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = _tabStrip.getChildAt(position);
            // Scrolls in step with the swipe: an offset of 0.5 on a 200 px tab adds 100 px.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept so that onPageSelected can tell whether a drag or settle is still sending
            // onPageScrolled calls.
            _scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is dragging or settling, onPageScrolled already moves the line and
            // the strip. Only at idle does this method place them.
            if (_scrollState == ViewPager.SCROLL_STATE_IDLE) {
                _tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < _tabStrip.getChildCount(); i++) {
                _tabStrip.getChildAt(i).setSelected(position == i);
            }
        }
    }

    /**
     * Row of tab views that draws the selection line under the selected tab.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint _indicatorPaint;
        private final int _indicatorThickness;
        private int _selectedPosition;
        private float _selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this is cleared, and the line is drawn there.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);

            _indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
            _indicatorPaint = new Paint();
            _indicatorPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            _selectedPosition = position;
            _selectionOffset = positionOffset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(position == i);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();

            // Skips drawing when the stored position has no tab, for example after the tabs were
            // removed.
            if (childCount > 0 && _selectedPosition < childCount) {
                View selectedTitle = getChildAt(_selectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();

                if (_selectionOffset > 0f && _selectedPosition < (childCount - 1)) {
                    // Move the line between the two tabs while swiping
                    View nextTitle = getChildAt(_selectedPosition + 1);
                    // Moves the line between the two tabs in proportion to the swipe offset. With
                    // offset 0.25, a left of 0 and the next tab's left at 200, the line's left is
                    // 50.
                    left = (int) (_selectionOffset * nextTitle.getLeft() + (1.0f - _selectionOffset) * left);
                    right = (int) (_selectionOffset * nextTitle.getRight() + (1.0f - _selectionOffset) * right);
                }

                // Draws the line along the bottom of the strip, with the thickness converted from
                // dp in the constructor.
                canvas.drawRect(left, height - _indicatorThickness, right, height, _indicatorPaint);
            }
        }
    }
}
