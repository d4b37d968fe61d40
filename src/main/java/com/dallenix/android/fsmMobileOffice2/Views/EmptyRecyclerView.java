/*
 * Shows either the list or an optional empty view, depending on whether the adapter has items. An
 * observer on the current adapter re-checks on changes, inserts and removes, and setAdapter moves
 * that observer from the old adapter to the new one.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows a separate empty view instead of itself while its adapter has no items.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View _emptyView;

    private final AdapterDataObserver _observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unregistering keeps a replaced adapter from toggling this view later.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(_observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(_observer);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        // A different replacement hides the old empty view; passing null drops the empty view, so
        // updateEmptyView returns early from then on.
        if (_emptyView != null && _emptyView != emptyView) {
            _emptyView.setVisibility(GONE);
        }
        _emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (_emptyView == null) return;
        // Without an adapter nothing has been loaded yet, so the empty view stays hidden.
        boolean empty = getAdapter() != null && getAdapter().getItemCount() == 0;
        _emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The list is gone exactly while the empty view is visible; e.g. an adapter with 0 items
        // shows the empty view, while one with 3 items or no adapter at all shows the list.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
