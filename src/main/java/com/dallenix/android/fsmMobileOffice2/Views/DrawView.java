/*
 * A freehand drawing surface: touches build a Path that is drawn live over an offscreen ARGB_4444
 * bitmap and committed to that bitmap when the finger lifts. The bitmap is created at the first
 * size change and then kept; each onSizeChanged attaches a fresh Canvas to it and paints any image
 * passed in through drawBitmap, so that image only takes effect if set before a size change.
 * getBitmap and toByteArray hand out the result, isVirgin tells whether a stroke was ever started,
 * and the content-view offsets shift touch points into bitmap coordinates.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.io.ByteArrayOutputStream;

public class DrawView extends View {
    // --- Attributes ---
    private final Paint _paint;
    private Bitmap _bitmap;
    private Bitmap _drawBitmap = null;
    private Canvas _canvas;
    private Path _path;
    private Paint _bitmapPaint;
    private Rect _rect;
    private int _contentViewTop;
    private int _contentViewLeft;
    private boolean _virgin = true;
    /**
     * Moves under 4 pixels on both axes are skipped, so strokes are not built from tiny jitter
     * segments.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Last accepted touch point in raw view coordinates; offsets are subtracted only when drawing.
     */
    private float mX, mY;

    // --- CTORS ---
    public DrawView(Context context) {
        super(context);
        _paint = new Paint();
        init();
    }

    public DrawView(Context context, AttributeSet set) {
        super(context, set);
        _paint = new Paint();
        init();
    }

    // --- Methods ---
    public void init() {
        _paint.setAntiAlias(true);
        _paint.setDither(true);
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeJoin(Paint.Join.ROUND);
        _paint.setStrokeCap(Paint.Cap.ROUND);
        // Opaque blue ink.
        _paint.setARGB(255, 0, 0, 160);
        // Width is read from device settings once, when the view is built.
        _paint.setStrokeWidth(SettingsDevice.getInstance().getStrichbreite());

        _path = new Path();
        _bitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public void drawBitmap(Bitmap bitmap) {
        _drawBitmap = bitmap;
    }

    public void setContentViewTop(int pos) {
        _contentViewTop = pos;
    }

    public void setContentViewLeft(int pos) {
        _contentViewLeft = pos;
    }

    public void clear() {
        // CLEAR mode erases every pixel to transparent whatever the colour; it does not reset the
        // virgin flag and needs the canvas created in onSizeChanged.
        _canvas.drawColor(getResources().getColor(R.color.main_background), PorterDuff.Mode.CLEAR);
        invalidate();
    }

    private void touch_start(float xpos, float ypos) {
        _virgin = false;
        _path.reset();
        // A touch at (110, 250) with left 10 and top 50 starts the path at (100, 200).
        _path.moveTo(xpos - _contentViewLeft, ypos - _contentViewTop);
        mX = xpos;
        mY = ypos;
    }

    private void touch_move(float xpos, float ypos) {
        float dX = Math.abs(xpos - mX);
        float dY = Math.abs(ypos - mY);
        if ((dX >= TOUCH_TOLERANCE) || (dY >= TOUCH_TOLERANCE)) {
            // The last point is the control point and the midpoint the end point, which smooths
            // the line: from (0, 0) to (10, 4) the curve ends at (5, 2).
            _path.quadTo(mX - _contentViewLeft, mY - _contentViewTop, (xpos + mX) / 2 - _contentViewLeft, (ypos + mY) / 2 - _contentViewTop);
            mX = xpos;
            mY = ypos;
        }
    }

    private void touch_up(float xpos, float ypos) {
        // A lift within 5 pixels of the last accepted point also draws a dot, so a tap leaves a
        // mark.
        if ((Math.abs(mX - xpos) < 5) && (Math.abs(mY - ypos) < 5)) {
            _canvas.drawPoint(xpos - _contentViewLeft, ypos - _contentViewTop, _paint);
        }
        // The stroke ends at the last accepted point, not at the lift position.
        _path.lineTo(mX - _contentViewLeft, mY - _contentViewTop);
        // commit the path to our offscreen canvas
        _canvas.drawPath(_path, _paint);
        // kill this so we don't double draw
        _path.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up(x, y);
                invalidate();
                break;
        }
        // Consuming every event keeps move and up events coming after the down.
        return true;
    }

    public boolean isVirgin() {
        return _virgin;
    }

    public byte[] toByteArray(Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream oss = new ByteArrayOutputStream();
        // Needs the bitmap from onSizeChanged; before that it is null.
        _bitmap.compress(format, quality, oss);
        return oss.toByteArray();
    }

    /**
     * Scales to the given width and keeps the aspect ratio: 800x300 scaled to 400 gives factor 0.5
     * and 400x150; the height is truncated.
     */
    public static byte[] scaleBitmap(byte[] input, int scaleWidth, Bitmap.CompressFormat format, int quality) {
        Bitmap inputBitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
        int width = inputBitmap.getWidth();
        float scaleFactor = scaleWidth / (float) width;

        int heightTargetPixel = (int) (inputBitmap.getHeight() * scaleFactor);
        Bitmap outputBitmap = Bitmap.createScaledBitmap(inputBitmap, scaleWidth, heightTargetPixel, true);

        ByteArrayOutputStream oss = new ByteArrayOutputStream();
        outputBitmap.compress(format, quality, oss);
        return oss.toByteArray();
    }

    // --- Overrides ---
    @Override
    protected void onDraw(Canvas canvas) {
        if ((canvas != null) && (_bitmap != null)) {
            // The same rect is source and target, so the bitmap is drawn 1:1 at the top-left
            // corner.
            if (_rect == null)
                _rect = new Rect(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

            canvas.drawBitmap(_bitmap, _rect, _rect, _bitmapPaint);
            canvas.drawPath(_path, _paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        _canvas = new Canvas();
        // Created only once; later size changes reuse it, so strokes survive but the bitmap keeps
        // its first size.
        if (_bitmap == null) {
            _bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        }
        // the new canvas must always draw into the existing bitmap
        _canvas.setBitmap(_bitmap);
        _rect = new Rect(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
        if (_drawBitmap != null)
            _canvas.drawBitmap(_drawBitmap, _rect, _rect, null);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
