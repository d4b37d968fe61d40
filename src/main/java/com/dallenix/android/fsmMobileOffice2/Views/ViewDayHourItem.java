package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.util.Locale;

/**
 * One hour row of the day agenda: the hour in the left column and, below each other, the
 * appointments starting in that hour (ViewTodayItemAppointment children). A free strip stays at
 * the bottom, so a new appointment can always be started by a tap on the row. The row remembers
 * where it was touched last, which gives the minutes of a tapped slot.
 */
public class ViewDayHourItem extends LinearLayout {

	private static final Typeface tfMono = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
	private static final float fTextSize = ((SettingsDevice.getInstance().getScreenSize() > 2 ? 14 : 12) + (float) SettingsDevice.getInstance().getSchriftgroesse())
			* SettingsDevice.getInstance().getFontScale();
	private static final Paint mptMeasure = new Paint();

	private static final int iColorLine = 0xffb0bec5;
	private static final int iColorHour = 0xff37474f;
	private static final int iColorWorkingHours = 0xffffffff;
	private static final int iColorNight = 0xffeceff1;
	private static final int iColorToday = 0xfffff8e1;

	private final Paint mpt = new Paint();
	private final int iHour;
	private final int iMinHeight;
	private boolean bToday = false;
	private boolean bDaylight = true;
	private float fLastTouchY = 0;

	public ViewDayHourItem(Context context, int iHour, int iMinHeight) {
		super(context);
		this.iHour = iHour;
		this.iMinHeight = iMinHeight;

		setOrientation(VERTICAL);
		setWillNotDraw(false);
		setClickable(true);
		setLongClickable(false);
		setMinimumHeight(iMinHeight);
		setPadding(0, 1, 0, iMinHeight / 2);
	}

	/**
	 * Width of the hour column ("00:00" in the hour font plus a small gap).
	 */
	public static int GetSpaceWidthHour() {
		synchronized (mptMeasure) {
			mptMeasure.setTypeface(tfMono);
			mptMeasure.setTextSize(fTextSize);
			mptMeasure.setFakeBoldText(true);
			return (int) mptMeasure.measureText("00:00") + 8;
		}
	}

	public int GetHour() {
		return iHour;
	}

	public void SetToday(boolean bToday) {
		this.bToday = bToday;
		invalidate();
	}

	/**
	 * Outside daylight the row is drawn a little darker.
	 */
	public void SetDaylight(boolean bDaylight) {
		this.bDaylight = bDaylight;
		invalidate();
	}

	/**
	 * Minutes of the last touched point, rounded down to the given step (e.g. 15).
	 */
	public int GetMinutesAtLastTouch(int step) {
		int height = Math.max(getHeight(), 1);
		int minutes = (int) (60 * Math.max(0, Math.min(fLastTouchY, height - 1)) / height);
		if (step <= 0 || step > 60)
			step = 15;
		return minutes / step * step;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			fLastTouchY = event.getY();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mpt.setAntiAlias(true);
		mpt.setStyle(Paint.Style.FILL);
		mpt.setColor(bToday ? iColorToday : (bDaylight ? iColorWorkingHours : iColorNight));
		if (isPressed())
			mpt.setColor(0xffe3f2fd);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mpt);

		mpt.setColor(iColorLine);
		canvas.drawLine(0, 0, getWidth(), 0, mpt);

		mpt.setTypeface(tfMono);
		mpt.setTextSize(fTextSize);
		mpt.setFakeBoldText(true);
		mpt.setColor(iColorHour);
		canvas.drawText(String.format(Locale.GERMAN, "%02d:00", iHour), 4, 2 - mpt.ascent(), mpt);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
}
