/*
 * Shows its drawable through three matrices. _baseMatrix fits and centres the picture, _zoomMatrix
 * collects pinch scaling and one-finger moves in view coordinates, and _drawMatrix is their
 * product handed to the image view. Touch events feed a ScaleGestureDetector for pinching and a
 * GestureDetector for the double tap that resets the zoom, while onTouchEvent itself handles
 * moves. Each change goes through applyMatrix, which first pulls the picture back into the view,
 * then sets the matrix and tells the listener about zoom mode (scale above 1) only when it flips.
 * A new size refits the picture; a new drawable also drops the zoom.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits its picture into the view and lets the user zoom it with two fingers (up to
 * MAX_SCALE) and move the zoomed picture with one. A double tap returns to the fitted picture.
 * The listener learns when zooming starts and ends, so a pager can stop paging meanwhile.
 */
public class ZoomableImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 5f;

    private final Matrix _baseMatrix = new Matrix();
    private final Matrix _zoomMatrix = new Matrix();
    private final Matrix _drawMatrix = new Matrix();
    /**
     * Total zoom held in _zoomMatrix, kept between 1 and MAX_SCALE; 1 means the fitted picture
     * with no zoom.
     */
    private float _scale = 1f;
    /**
     * Last finger position, the origin of the next move step.
     */
    private float _lastX;
    private float _lastY;
    private boolean _zoomMode = false;
    private OnZoomModeChangedListener _onZoomModeChangedListener;
    private ScaleGestureDetector _scaleDetector;
    private GestureDetector _gestureDetector;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // MATRIX makes the view draw with the matrix from setImageMatrix instead of fitting the
        // picture itself.
        setScaleType(ScaleType.MATRIX);

        _scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The detector's step factor is clamped against the total scale and then turned
                // back into a step: at _scale 4 with factor 1.5, newScale is 5 and the applied
                // step is 1.25.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, _scale * factor));
                factor = newScale / _scale;
                _scale = newScale;
                // Scaling around the focus keeps the point between the fingers where it is on
                // screen.
                _zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });

        _gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    public void setOnZoomModeChangedListener(OnZoomModeChangedListener listener) {
        _onZoomModeChangedListener = listener;
    }

    public boolean isZoomMode() {
        return _zoomMode;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A call made from the superclass constructor arrives before the field initializers have
        // run, so the matrix is still null then.
        if (_zoomMatrix == null) return;
        _zoomMatrix.reset();
        _scale = 1f;
        fitImage();
        setZoomMode(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event first; their callbacks may change the matrix before the
        // move handling below.
        _scaleDetector.onTouchEvent(event);
        _gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            // DOWN sets the origin, so the first move step starts at the touch point.
            case MotionEvent.ACTION_DOWN:
                _lastX = event.getX();
                _lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving only makes sense on a zoomed picture and with one finger.
                if (_scale > 1f && !_scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    _zoomMatrix.postTranslate(event.getX() - _lastX, event.getY() - _lastY);
                    applyMatrix();
                }
                // The origin is updated even when nothing moved, so the picture does not jump once
                // moving becomes possible again.
                _lastX = event.getX();
                _lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the move from its own position.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                _lastX = event.getX(index);
                _lastY = event.getY(index);
                break;
        }
        // Consuming every event, DOWN included, keeps the following MOVE and UP events coming to
        // this view.
        return true;
    }

    private void resetZoom() {
        _zoomMatrix.reset();
        _scale = 1f;
        applyMatrix();
    }

    /**
     * Scales the picture to fit the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        _baseMatrix.reset();
        // Without a drawable, a laid-out size or positive intrinsic dimensions (a colour drawable
        // reports -1), the base stays the identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, getWidth(), getHeight());
            // CENTER scales uniformly to fit: a 2000x1000 picture in a 1000x1500 view gets scale
            // 0.5 and is moved down 500 px to centre its 500 px height.
            _baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // keepInView corrects _zoomMatrix, so it must run before the product is built from it.
        keepInView();
        _drawMatrix.set(_baseMatrix);
        _drawMatrix.postConcat(_zoomMatrix);
        setImageMatrix(_drawMatrix);
        setZoomMode(_scale > 1f);
    }

    /**
     * Keeps a zoomed picture from being moved out of the view.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0) return;

        // Maps the picture's bounds through base and zoom together to see where it lands on
        // screen.
        Matrix matrix = new Matrix(_baseMatrix);
        matrix.postConcat(_zoomMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);

        float dx = 0;
        float dy = 0;
        // A picture narrower than the view is centred; a wider one may leave no gap at either
        // edge. With a view 1000 wide and the picture at left 100, right 2100, dx is -100 and the
        // picture sits at the left edge.
        if (rect.width() <= getWidth()) dx = (getWidth() - rect.width()) / 2 - rect.left;
        else if (rect.left > 0) dx = -rect.left;
        else if (rect.right < getWidth()) dx = getWidth() - rect.right;

        if (rect.height() <= getHeight()) dy = (getHeight() - rect.height()) / 2 - rect.top;
        else if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < getHeight()) dy = getHeight() - rect.bottom;

        // postTranslate applies the correction in screen coordinates, after all scaling.
        _zoomMatrix.postTranslate(dx, dy);
    }

    private void setZoomMode(boolean zoomMode) {
        // Only a real change reaches the listener, so applyMatrix can call this on every step.
        if (_zoomMode == zoomMode) return;
        _zoomMode = zoomMode;
        if (_onZoomModeChangedListener != null) {
            _onZoomModeChangedListener.onZoomModeChanged(zoomMode);
        }
    }

    public interface OnZoomModeChangedListener {
        void onZoomModeChanged(boolean isZoomMode);
    }
}
