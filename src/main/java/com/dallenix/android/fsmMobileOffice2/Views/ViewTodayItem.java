package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

/**
 * One entry in a row of the day agenda. It draws its coloured bar (leaving the hour column of
 * its ViewDayHourItem free) and measures its height from the text lines. Subclasses draw the
 * time and the text with DrawItemText. Taps and long taps are the standard View click events.
 */
public abstract class ViewTodayItem extends View {

	protected static int iSpace = Math.max(2, Math.round(4 * SettingsDevice.getInstance().getFontScale()));
	protected static float fTextSize = ((SettingsDevice.getInstance().getScreenSize() > 2 ? 14 : 12) + (float) SettingsDevice.getInstance().getSchriftgroesse())
			* SettingsDevice.getInstance().getFontScale();

	private static final int iColorFrameAnfrage = 0xffe65100;
	private static final int iColorPressed = 0xffb3d7fb;

	protected final Paint mpt = new Paint();
	protected final int iMargin;
	protected final int iFrame;

	protected boolean bLarge = false;
	protected boolean bGebucht = false;
	protected boolean bTerminanfrage = false;
	protected int iTimePosX = 0;

	protected final Drawable iconRepeat;
	protected final Drawable iconAlarm;
	protected final Drawable iconGebucht;

	private String[] sTextLines = new String[] { "" };
	private int iItemColor = 0xffdddddd;
	private final RectF rectItem = new RectF();

	public ViewTodayItem(Context context) {
		super(context);
		iMargin = iSpace;
		iFrame = Math.max(1, iSpace / 2);

		iconRepeat = ContextCompat.getDrawable(context, R.drawable.agenda_icon_repeat);
		iconAlarm = ContextCompat.getDrawable(context, R.drawable.agenda_icon_alarm);
		iconGebucht = ContextCompat.getDrawable(context, R.drawable.agenda_icon_gebucht);

		setClickable(true);
		setLongClickable(true);
		setFocusable(true);
	}

	/**
	 * A large item shows every line of the text; otherwise only the first.
	 */
	public void SetText(String sText, boolean bLarge) {
		String text = sText != null ? sText : "";
		sTextLines = bLarge ? text.split("\n") : new String[] { text.replace("\n", " ") };
		requestLayout();
		invalidate();
	}

	public String GetText() {
		return android.text.TextUtils.join("\n", sTextLines);
	}

	public void SetItemColor(int color) {
		iItemColor = color;
		invalidate();
	}

	protected int GetLineHeight() {
		mpt.setTextSize(fTextSize);
		return (int) (-mpt.ascent() + mpt.descent());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = iMargin + sTextLines.length * GetLineHeight() + iMargin + iFrame;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mpt.setShader(null);
		mpt.setAntiAlias(true);
		mpt.setStyle(Paint.Style.FILL);

		rectItem.set(ViewDayHourItem.GetSpaceWidthHour(), 0, getWidth() - iFrame, getHeight() - iFrame);

		// A request gets an orange frame around its bar.
		if (bTerminanfrage) {
			mpt.setColor(iColorFrameAnfrage);
			canvas.drawRoundRect(rectItem, 4.0f, 4.0f, mpt);
			rectItem.inset(iFrame * 2, iFrame * 2);
		}

		mpt.setColor(isPressed() || isFocused() ? iColorPressed : iItemColor);
		canvas.drawRoundRect(rectItem, 4.0f, 4.0f, mpt);
	}

	/**
	 * Draws the text lines from (iPosX, iPosY) downwards, cut off at iMaxX.
	 */
	protected void DrawItemText(Canvas canvas, int iPosX, int iPosY, int iMaxX, int iColor) {
		mpt.setColor(iColor);
		mpt.setTextSize(fTextSize);
		mpt.setFakeBoldText(false);
		mpt.setAntiAlias(true);

		int lineHeight = GetLineHeight();
		canvas.save();
		canvas.clipRect(iPosX, 0, Math.max(iPosX, iMaxX), getHeight());
		for (int line = 0; line < sTextLines.length; line++) {
			// The first line is bold, the others (the remark) plain.
			mpt.setFakeBoldText(line == 0);
			canvas.drawText(sTextLines[line], iPosX, iPosY + line * lineHeight, mpt);
		}
		canvas.restore();
		mpt.setFakeBoldText(false);
	}
}
