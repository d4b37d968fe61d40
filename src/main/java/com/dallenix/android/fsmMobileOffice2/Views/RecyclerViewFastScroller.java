/*
 * Links a drag handle and an optional text bubble to a RecyclerView in both directions. List
 * scrolls reach updateHandlePosition, which maps the scroll offset onto this view's height. Drags
 * reach onTouchEvent, which moves the handle and maps the touch height onto an adapter position to
 * scroll to. Until setViewsToUse and setRecyclerView have supplied a handle and a list, touches go
 * to LinearLayout unchanged.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fast scroller beside a RecyclerView: a handle that follows the scroll position and can be
 * dragged, and a bubble that shows the adapter's text (BubbleTextGetter) for the position while
 * dragging. The views come from the layout given to setViewsToUse.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * Implemented by an adapter that has a short text (e.g. the first letter) for a position.
     */
    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);
    }

    private TextView _bubble;
    private View _handle;
    private RecyclerView _recyclerView;
    /**
     * Own height from onSizeChanged, 0 before the first layout; every position mapping scales by
     * it.
     */
    private int _height;

    private final RecyclerView.OnScrollListener _onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateHandlePosition();
        }
    };

    public RecyclerViewFastScroller(Context context) {
        super(context);
        init();
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /**
     * Inflates the scroller's views into this layout; the bubble stays hidden until a drag.
     */
    public void setViewsToUse(@LayoutRes int layoutResId, @IdRes int bubbleResId, @IdRes int handleResId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        _bubble = (TextView) findViewById(bubbleResId);
        if (_bubble != null) {
            _bubble.setVisibility(INVISIBLE);
        }
        _handle = findViewById(handleResId);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Moving the listener off the previous list stops that list from driving the handle.
        if (_recyclerView != null) {
            _recyclerView.removeOnScrollListener(_onScrollListener);
        }
        _recyclerView = recyclerView;
        if (_recyclerView != null) {
            _recyclerView.addOnScrollListener(_onScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is not added again on re-attach; only another setRecyclerView call adds it.
        if (_recyclerView != null) {
            _recyclerView.removeOnScrollListener(_onScrollListener);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        _height = h;
        updateHandlePosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (_handle == null || _recyclerView == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle starts a drag
                if (event.getX() < _handle.getX() - _handle.getPaddingLeft()) {
                    return false;
                }
                // Selecting the handle makes updateHandlePosition ignore the scrolls the drag
                // itself causes; the down event then falls through and is handled like a move.
                _handle.setSelected(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // The handle moves first, because setRecyclerViewPosition reads its new Y to
                // detect the ends.
                setBubbleAndHandlePosition(y);
                setRecyclerViewPosition(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                _handle.setSelected(false);
                if (_bubble != null) {
                    _bubble.setVisibility(INVISIBLE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setRecyclerViewPosition(float y) {
        RecyclerView.Adapter adapter = _recyclerView.getAdapter();
        if (adapter == null || _height <= 0) {
            return;
        }
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            return;
        }

        float proportion;
        // A handle pinned at either end forces exactly 0 or 1, so the first and last items stay
        // reachable.
        if (_handle.getY() == 0) {
            proportion = 0f;
        } else if (_handle.getY() + _handle.getHeight() >= _height) {
            proportion = 1f;
        } else {
            proportion = y / (float) _height;
        }

        // E.g. 50 items, height 1000 and a touch at y=500 give proportion 0.5 and position 25;
        // proportion 1 gives 50, which is clamped to 49.
        int targetPos = clamp(0, itemCount - 1, (int) (proportion * (float) itemCount));
        RecyclerView.LayoutManager layoutManager = _recyclerView.getLayoutManager();
        // A LinearLayoutManager puts the target item at the top; other layout managers only scroll
        // it into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(targetPos, 0);
        } else {
            _recyclerView.scrollToPosition(targetPos);
        }

        if (_bubble != null && adapter instanceof BubbleTextGetter) {
            String bubbleText = ((BubbleTextGetter) adapter).getTextToShowInBubble(targetPos);
            _bubble.setText(bubbleText);
            _bubble.setVisibility(bubbleText == null || bubbleText.isEmpty() ? INVISIBLE : VISIBLE);
        }
    }

    private void updateHandlePosition() {
        if (_handle == null || _recyclerView == null || _handle.isSelected()) {
            return;
        }
        int offset = _recyclerView.computeVerticalScrollOffset();
        int extent = _recyclerView.computeVerticalScrollExtent();
        int range = _recyclerView.computeVerticalScrollRange();
        // E.g. range 3000, extent 1000 and offset 500 give 0.25; a list that fits on screen gives
        // 0 and keeps the handle at the top.
        float proportion = range - extent <= 0 ? 0f : (float) offset / (float) (range - extent);
        setBubbleAndHandlePosition(_height * proportion);
    }

    private void setBubbleAndHandlePosition(float y) {
        if (_handle == null) {
            return;
        }
        int handleHeight = _handle.getHeight();
        _handle.setY(clamp(0, _height - handleHeight, (int) (y - handleHeight / 2f)));
        if (_bubble != null) {
            int bubbleHeight = _bubble.getHeight();
            // The bubble's bottom sits at y, but no lower than half a handle height above this
            // view's bottom.
            _bubble.setY(clamp(0, _height - bubbleHeight - handleHeight / 2, (int) (y - bubbleHeight)));
        }
    }

    private static int clamp(int min, int max, int value) {
        // If max is below min, e.g. for a child taller than this view, min wins, so with min 0 the
        // result is never negative.
        return Math.min(Math.max(min, value), Math.max(min, max));
    }
}
