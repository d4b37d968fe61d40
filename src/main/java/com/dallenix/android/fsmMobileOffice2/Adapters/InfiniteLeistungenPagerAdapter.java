package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;

/**
 * Pager over a fixed set of pages whose views the activity has already inflated. The activity
 * keeps the centre page selected and moves its date after each swipe, so three pages page through
 * days without end. The views are handed out as they are, so the activity fills them directly.
 */
public class InfiniteLeistungenPagerAdapter extends PagerAdapter {
    private final CommonActivity.Page[] _pages;

    public InfiniteLeistungenPagerAdapter(CommonActivity.Page[] pages) {
        _pages = pages;
    }

    @Override
    public int getCount() {
        return _pages != null ? _pages.length : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = _pages[position].view;

        // A page view can still be attached from an earlier instantiation.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
