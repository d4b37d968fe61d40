/*
 * Stand-in for the ShowcaseView library (see README, "Stand-ins"): the app was written against a
 * modified copy whose builder calls the served release lacks. This replacement shows a
 * semi-transparent overlay over the activity with a mark at the target, a title, a text and an
 * OK button; a singleShot id is remembered in the shared preferences so the hint shows once.
 */
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.Target;

/**
 * Shows a full-screen dimmed overlay on the activity's decor view, with a mark drawn at the
 * target, a title, a text and an OK button that hides it; once hidden, a single-shot id kept in
 * the shared preferences makes later show() calls return without showing.
 */
public class ShowcaseView extends FrameLayout {
    private static final String PREFS = "showcase_internal";
    private static final long NOT_SINGLE_SHOT = -1;

    private final Activity _activity;
    private final TextView _title;
    private final TextView _text;
    private final Button _button;
    private Target _target;
    private ShowcaseDrawer _drawer;
    private Drawable _hand;
    private boolean _handFlipped;
    private int _offsetX;
    private int _offsetY;
    private long _shotId = NOT_SINGLE_SHOT;
    private boolean _blockAllTouches;
    private OnShowcaseEventListener _listener;

    ShowcaseView(Activity activity, int style) {
        super(style != 0 ? new ContextThemeWrapper(activity, style) : activity);
        _activity = activity;
        setWillNotDraw(false);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(48, 48, 48, 48);
        _title = new TextView(context);
        _title.setTextColor(Color.WHITE);
        _title.setTextSize(22);
        _text = new TextView(context);
        _text.setTextColor(Color.WHITE);
        _button = new Button(context);
        _button.setText(android.R.string.ok);
        _button.setOnClickListener(v -> hide());
        content.addView(_title);
        content.addView(_text);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        addView(_button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void show() {
        if (_shotId != NOT_SINGLE_SHOT && prefs().getBoolean("hasShot" + _shotId, false)) {
            return;
        }
        ((ViewGroup) _activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (_listener != null) {
            _listener.onShowcaseViewShow(this);
        }
    }

    /**
     * In this stub the view is removed at once and both hide callbacks fire back to back, while
     * the library first fades the view out and reports onShowcaseViewDidHide only after the
     * animation.
     */
    public void hide() {
        if (_shotId != NOT_SINGLE_SHOT) {
            prefs().edit().putBoolean("hasShot" + _shotId, true).apply();
        }
        if (_listener != null) {
            _listener.onShowcaseViewHide(this);
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (_listener != null) {
            _listener.onShowcaseViewDidHide(this);
        }
    }

    private SharedPreferences prefs() {
        return _activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (_target == null) {
            return;
        }
        Point point = _target.getPoint();
        int[] own = new int[2];
        getLocationInWindow(own);
        float x = point.x - own[0] + _offsetX;
        float y = point.y - own[1] + _offsetY;
        if (_drawer != null) {
            _drawer.drawShowcase(canvas, x, y);
        } else if (_hand != null) {
            int w = _hand.getIntrinsicWidth() > 0 ? _hand.getIntrinsicWidth() : 96;
            int h = _hand.getIntrinsicHeight() > 0 ? _hand.getIntrinsicHeight() : 96;
            int left = (int) (_handFlipped ? x - w : x);
            _hand.setBounds(left, (int) y, left + w, (int) y + h);
            _hand.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (_blockAllTouches) {
            if (_listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                _listener.onShowcaseViewTouchBlocked(event);
            }
            return true;
        }
        return false;
    }

    public static class Builder {
        private final Activity _activity;
        private int _style;
        private Target _target;
        private ShowcaseDrawer _drawer;
        private int _handId;
        private boolean _handFlipped;
        private int _titleId;
        private int _textId;
        private long _shotId = NOT_SINGLE_SHOT;
        private boolean _blockAllTouches;
        private OnShowcaseEventListener _listener;
        private int _offsetX;
        private int _offsetY;
        private int _buttonMarginRight = -1;
        private int _buttonMarginBottom = -1;

        public Builder(Activity activity) {
            _activity = activity;
        }

        /**
         * This has an empty body in this stub, so no drawer is set; the library's version switches
         * to its material showcase drawer.
         */
        public Builder withMaterialShowcase() {
            return this;
        }

        /** The mark is the given drawable; flipped draws it to the left of the target. */
        public Builder withMaterialShowcase(int handDrawableId, boolean notFlipped) {
            _handId = handDrawableId;
            _handFlipped = !notFlipped;
            return this;
        }

        public Builder setStyle(int style) {
            _style = style;
            return this;
        }

        public Builder setTarget(Target target) {
            _target = target;
            return this;
        }

        public Builder setShowcaseDrawer(ShowcaseDrawer drawer) {
            _drawer = drawer;
            return this;
        }

        public Builder setContentTitle(int titleId) {
            _titleId = titleId;
            return this;
        }

        public Builder setContentText(int textId) {
            _textId = textId;
            return this;
        }

        public Builder singleShot(long shotId) {
            _shotId = shotId;
            return this;
        }

        public Builder blockAllTouches() {
            _blockAllTouches = true;
            return this;
        }

        public Builder setShowcaseEventListener(OnShowcaseEventListener listener) {
            _listener = listener;
            return this;
        }

        /** Moves the mark by the given pixels from the target's centre. */
        public Builder setOffset(int x, int y) {
            _offsetX = x;
            _offsetY = y;
            return this;
        }

        /** The OK button's distance from the right and bottom edges, in grid units of 8dp. */
        public Builder setButtonPosition(int right, int bottom) {
            _buttonMarginRight = right;
            _buttonMarginBottom = bottom;
            return this;
        }

        /**
         * In this stub build() only creates the view, so the caller must call show(); the
         * library's build() inserts the view into the activity and shows it unless its single shot
         * was already used.
         */
        public ShowcaseView build() {
            ShowcaseView view = new ShowcaseView(_activity, _style);
            view._target = _target;
            view._drawer = _drawer;
            if (_handId != 0) {
                view._hand = _activity.getResources().getDrawable(_handId, _activity.getTheme());
            }
            view._handFlipped = _handFlipped;
            view._offsetX = _offsetX;
            view._offsetY = _offsetY;
            view._shotId = _shotId;
            view._blockAllTouches = _blockAllTouches;
            view._listener = _listener;
            if (_titleId != 0) {
                view._title.setText(_titleId);
            }
            if (_textId != 0) {
                view._text.setText(_textId);
            }
            if (_buttonMarginRight >= 0) {
                float unit = 8 * _activity.getResources().getDisplayMetrics().density;
                LayoutParams params = (LayoutParams) view._button.getLayoutParams();
                params.rightMargin = (int) (_buttonMarginRight * unit);
                params.bottomMargin = (int) (_buttonMarginBottom * unit);
            }
            return view;
        }
    }
}
