/*
 * Draws the header cell above one day column: a frame in the weekend or holiday colour, an inner
 * background, and the centred day-of-month number (underlined for today) above the weekday name.
 * The constructor that takes a header height sets up the layout, after which SetSize,
 * SetTimeMargin and SetDate are called. SetDate precomputes the strings and flags that onDraw
 * uses. onDraw rebuilds both rectangles from the current size before painting the background and
 * then the text. The cell is highlighted while it has focus or is pressed, and a touch release or
 * DPAD_CENTER/ENTER calls the OnItemClick listener.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Feiertage;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.util.Calendar;

public class ViewWeekDayItemHeader extends FlingableView {
	private final static int iMargin=1;

	private final static int iFontSizeBase = SettingsDevice.getInstance().getScreenSize() > 2 ? 14 : 12;
	private final static int iTimeFontSize = (int)((float)iFontSizeBase * SettingsDevice.getInstance().getFontScale());
	private final static int iWeekNameFontSize = iTimeFontSize;
	private final static int iWeekDayFontSize = (int)((float)iFontSizeBase * SettingsDevice.getInstance().getFontScale());
	private final static Typeface tfMono = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);

	private final RectF rectDayView = new RectF();
	private final RectF rectDayViewFrame = new RectF();
	
	private int iHeaderHeight = 0;
	private boolean bTouchedDown = false;
	private int iTimeMarginWidth = 0;
	private boolean bToday = false;
	private boolean bWeekend = false;
	private boolean bFeiertag = false;
	protected Paint mpt = null;

	protected OnItemClick itemClick = null;

	private final Calendar calDate = Calendar.getInstance();
	private String sStrDayNr = "";
	private String sStrDayName = "";

	private final LinearLayout.LayoutParams lparamsItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

	public ViewWeekDayItemHeader(Context context)
	{
		super(context);
		mpt = new Paint();
	}

	/**
	 * Only this constructor applies the layout params that SetSize changes.
	 */
	public ViewWeekDayItemHeader(Context context, int iHeaderHeight)
	{
		super(context);
		this.iHeaderHeight = iHeaderHeight;
		mpt = new Paint();
		setFocusable(true);
		setLayoutParams(lparamsItem);
	}

	public void SetSize(int iWidth, int iHeight) {
		lparamsItem.width = iWidth;
		// The requested height is ignored, and the height is the header height plus the two
		// margins plus 3, e.g. 40 gives 45.
		lparamsItem.height = iHeaderHeight + iMargin + iMargin + 3;
	}

	public void SetItemClick(OnItemClick click) {
		itemClick = click;
	}

	public static int GetSpaceWidthTime(Paint mpt, boolean b24HourMode) {
		// It is used to set the Rectangle of 8um und 1pm
		mpt.setTypeface(tfMono);
		mpt.setTextSize(iTimeFontSize);
		mpt.setFakeBoldText(true);
		// Uses iTimeFontSize, fixed at class load, plus 4 px.
		return (int)mpt.measureText(b24HourMode ? "00:00" : "00XX") + 4;
	}

	public static int GetSpaceHeightHeader(Paint mpt) {
		mpt.setTypeface(null);
		mpt.setFakeBoldText(true);
		mpt.setTextSize(iWeekDayFontSize);
		//Compute Bottom-TOP
		int iHeight = (int)(-mpt.ascent() + mpt.descent());
		// The padding around the two measured text heights comes to 3 + 1 + 3 = 7 px in total.
		iHeight += iMargin + iMargin + 1;
		mpt.setTextSize(iWeekNameFontSize);
		// Compute Bottom-TOP
		iHeight += (int)(-mpt.ascent() + mpt.descent());
		iHeight += iMargin;
		iHeight += iMargin + iMargin + 1;
		return iHeight;
	}

	public void SetTimeMargin(int iWidth, boolean b24HourMode) {
		// Only the width is stored; the hour-mode flag has no effect in this class.
		this.iTimeMarginWidth = iWidth;
	}

	public void SetDate(Calendar calDate, Calendar calToday) {
		this.calDate.setTimeInMillis(calDate.getTimeInMillis());
		// Label strings are built once per date so that drawing does no formatting.
		sStrDayNr = Integer.toString(this.calDate.get(Calendar.DAY_OF_MONTH));
		sStrDayName = dayStyle.getWeekDayName(this.calDate.get(Calendar.DAY_OF_WEEK));
		bToday = IsToday(calToday);
		bWeekend = IsWeekend();
		bFeiertag = IsFeiertag();
	}
	
	public Calendar GetDate() {
		return calDate;
	}

	public int GetTextHeight() {
		return (int)(-mpt.ascent() + mpt.descent());
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		invalidate();
	}

	//-------------------------------------------------------------------
	
	private boolean IsToday(Calendar calToday) {
		// Same year, month and day of year as calToday means today.
		if (calDate.get(Calendar.YEAR)!=calToday.get(Calendar.YEAR))
			return false;
		if (calDate.get(Calendar.MONTH)!=calToday.get(Calendar.MONTH))
			return false;
		if (calDate.get(Calendar.DAY_OF_YEAR)!=calToday.get(Calendar.DAY_OF_YEAR))
			return false;
		return true;
	}

	private boolean IsWeekend()
	{
		if (calDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
			return true;

		return calDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
	}
	
	private boolean IsFeiertag() {
		// Holiday means a non-blank holiday name for this date in the region set in the device
		// settings.
		Feiertage.Bundesland sBundesland = SettingsDevice.getInstance().getBundeslandFilter(getContext());
		String sName =  Feiertage.getFeiertagName(calDate, sBundesland);
		return Global.isNullOrBlank(sName)==false;
	}
	
	//-------------------------------------------------------------------

	private void initRectangles()
	{
		// 1. Layout
		rectDayViewFrame.set(iMargin, iMargin, getWidth() - iMargin, getHeight() - iMargin);
		rectDayView.set(rectDayViewFrame);
		rectDayView.top = iHeaderHeight + 4;

		rectDayViewFrame.left += (float)iTimeMarginWidth;
		rectDayView.left += (float)iTimeMarginWidth;
	}

	private void drawDayViewBackground(Canvas canvas, boolean bViewFocused) {
		mpt.setColor(dayStyle.getColorFrame(bWeekend,false,bFeiertag));
		// The frame colour depends on the weekend and holiday flags, and the inner fill on focus
		// or the weekend and today flags.
		canvas.drawRoundRect(rectDayViewFrame, 2.0f, 2.0f, mpt);
		if (bViewFocused) {
			// Same colour at both stops, so the fill is solid; the shader is cleared so later
			// setColor calls take effect.
			LinearGradient gradient = new LinearGradient(rectDayView.left, 0, rectDayView.right, 0, 0xff41a0fa, 0xff41a0fa, Shader.TileMode.CLAMP);
			mpt.setShader(gradient);
			canvas.drawRoundRect(rectDayView, 2.0f, 2.0f, mpt);
			mpt.setShader(null);
		} else {
			mpt.setColor(dayStyle.getColorBkg(bWeekend,false,bToday));
			canvas.drawRoundRect(rectDayView, 2.0f, 2.0f, mpt);
		}
	}

	private void drawDayHeader(Canvas canvas) {
		mpt.setTypeface(null);
		mpt.setAntiAlias(true);
		mpt.setFakeBoldText(true);
		mpt.setUnderlineText(false);
		if (bToday)
			mpt.setUnderlineText(true);
		mpt.setColor(dayStyle.getColorTextHeaderLight(bWeekend,bToday));
		mpt.setTextSize(iWeekDayFontSize);
		int iDayNrHeight = -(int)mpt.ascent() + (int)(mpt.descent());
		// Centres the text using shifts as halving, e.g. left 0, width 60 and text width 14 give x
		// = 30 - 7 = 23.
		int iDayNrWidth = (int)rectDayViewFrame.left + ((int)rectDayViewFrame.width()>>1) - ((int) mpt.measureText(sStrDayNr)>>1);
		canvas.drawText(sStrDayNr, iDayNrWidth, rectDayViewFrame.top + iDayNrHeight, mpt);
		mpt.setUnderlineText(false);
		mpt.setColor(dayStyle.getColorTextHeader(bWeekend,bToday));
		mpt.setTextSize(iWeekNameFontSize);
		int iDayNameHeight = -(int)mpt.ascent() + (int)(mpt.descent());
		int iDayNameWidth = (int)rectDayViewFrame.left + ((int)rectDayViewFrame.width()>>1) - ((int) mpt.measureText(sStrDayName)>>1);
		// The name's baseline is measured from the view top, not from the frame top, with a 4 px
		// gap below the number.
		canvas.drawText(sStrDayName, iDayNameWidth, iDayNrHeight + 4 + iDayNameHeight, mpt);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initRectangles();
		boolean bViewFocused = IsViewFocused();
		drawDayViewBackground(canvas, bViewFocused);
		drawDayHeader(canvas);
	}

	//-------------------------------------------------------------------
	// onKeyDown
	// Trackball/Keyboard-Events
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		boolean bReturnValue = super.onKeyDown(keyCode, event);
	
	    switch (keyCode) {
		    case KeyEvent.KEYCODE_DPAD_CENTER:
		    case KeyEvent.KEYCODE_ENTER:
		    	doItemClick();
		 	default:
		}
	    return bReturnValue;
	}
	
	public void doItemClick() {
		if (this.itemClick != null)
			itemClick.OnClick(this);
	}
	
	public boolean IsViewFocused() {
		// Either keyboard focus or a touch in progress highlights the header.
		if (isFocused())
			return true;

		// just touched
		if (this.bTouchedDown)
			return true;
		
		return false;
	}
	
	// OnTouch
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch consumed by doOnTouch clears the pressed state and sends no click.
		if (doOnTouch(event)) {
			bTouchedDown = false;
			invalidate();
			return true;
		}
		
		boolean bReturnValue = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			bReturnValue = true;
	    	bTouchedDown = true;
            // Redraws at once so the pressed highlight appears together with the fade-in
            // animation.
            invalidate();
            CalendarUtils.startAlphaAnimIn(this);            
		}

		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			bReturnValue = true;
	    	bTouchedDown = false;
            invalidate();
		}
           
	    // Release clears the highlight and sends the click, even if the pointer moved away.
	    if (event.getAction() == MotionEvent.ACTION_UP) {
			bReturnValue = true;
	    	bTouchedDown = false;
	    	invalidate();
	    	doItemClick();
			return true;
	    }
	    
		return bReturnValue;
	}
	
	/**
	 * Receives the header that was activated, whose GetDate gives its day.
	 */
	public interface OnItemClick {
		public void OnClick(ViewWeekDayItemHeader item);
	}

}
