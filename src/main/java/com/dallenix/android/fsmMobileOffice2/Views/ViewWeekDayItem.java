/*
 * Draws one day column of a week grid: a rounded frame and background, 24 hour rows with labels in
 * an optional left time margin, shaded bands for daylight hours, and coloured appointment blocks
 * with one line of text each. The caller sets the size, time margin, date, sun times and items,
 * and then the view is drawn. onDraw first rebuilds rectDayView from the current width and height,
 * then paints the background and then the hour rows and items on top, all with the single shared
 * Paint mpt. bTouchedDown drives the highlight, and a release or a DPAD_CENTER/ENTER key calls the
 * OnItemClick listener. The static helpers measure the time-margin width and header height with a
 * caller's Paint.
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
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Feiertage;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SimpleCalendarFormat;
import com.dallenix.android.fsmMobileOffice2.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ViewWeekDayItem extends FlingableView {
	private final static int iStartHour=0;
	private final static int iEndHour=24;
	private final static int iMargin=4;
	private final static int iColorTextActive=0xff000000;

	/**
	 * Computed once at class load from the device settings, so later settings changes do not
	 * affect these sizes.
	 */
	private final static int iFontSizeBase = SettingsDevice.getInstance().getScreenSize() > 2 ? 14 : 12;
	private final static int iTimeFontSize = (int)((float)iFontSizeBase * SettingsDevice.getInstance().getFontScale());
	private final static int iWeekNameFontSize = iTimeFontSize;
	private final static int iWeekDayFontSize = (int)((float)iFontSizeBase * SettingsDevice.getInstance().getFontScale());
	private final static int iAppointmentTextSize = SettingsDevice.getInstance().getScreenSize() > 3 ? 12 : 14;
	private final static Typeface tfMono = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);

	/**
	 * These are static, so each constructor call recomputes them from current settings for all
	 * items, including the static GetSpaceWidthTime.
	 */
	protected static float fFontSizeBase = (SettingsDevice.getInstance().getScreenSize() > 2 ? 14 : 12) + (float)SettingsDevice.getInstance().getSchriftgroesse();
	protected static float fTextSize = fFontSizeBase * SettingsDevice.getInstance().getFontScale();

	private Time _sunRiseTime;
	private Time _sunSetTime;

	/**
	 * One appointment block: start hour and minute, length in minutes, fill colour and a single
	 * line of text.
	 */
	private class TimeItem {
		public int iHour=-1;
		public int iMinute=-1;
		public int iDurationInMinutes=0;
		public int iColor;
		public String sText="";
	}

	private final ArrayList<TimeItem> vecTimeItems = new ArrayList<>();
	private final RectF rectDayView = new RectF();
	private boolean b24HourMode = false;
	private boolean bTouchedDown = false;
	private int iTimeMarginWidth = 0;
	private int iCurrentHour = -1;
	private boolean bToday = false;
	private boolean bWeekend = false;
	private boolean bFeiertag = false;
	protected Paint mpt = null;

	protected OnItemClick itemClick = null;

	private final Calendar calDate = Calendar.getInstance();

	private final LinearLayout.LayoutParams lparamsItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

	public ViewWeekDayItem(Context context)
	{
		super(context);
		mpt = new Paint();
		mpt.setTextSize(fTextSize);
		setFocusable(true);
		setLayoutParams(lparamsItem);
		float fVal = SettingsDevice.getInstance().getScreenSize() > 2 ? 14 : 12;
		fFontSizeBase = fVal + SettingsDevice.getInstance().getSchriftgroesse();
		fTextSize = fFontSizeBase * SettingsDevice.getInstance().getFontScale();
	}

	/**
	 * Changes the LayoutParams object that the constructor applied to this view, so the new size
	 * applies the next time the view is laid out.
	 */
	public void SetSize(int iWidth, int iHeight) {
		lparamsItem.width = iWidth;
		lparamsItem.height = iHeight;
	}

	public void SetItemClick(OnItemClick click) {
		itemClick = click;
	}

	public void SetCurrentHour(int iHour) {
		iCurrentHour = iHour;
	}

	public void SetSunRiseSetTimes(Time sunRise, Time sunSet) {
		this._sunRiseTime = sunRise;
		this._sunSetTime = sunSet;
	}

	public static int GetSpaceWidthTime(Paint mpt, boolean b24HourMode) {
		// It is used to set the Rectangle of 8um und 1pm
		mpt.setTypeface(tfMono);
		mpt.setTextSize(fTextSize);
		mpt.setFakeBoldText(true);
		// Measures a monospace sample as wide as any label, e.g. "00:00" in 24-hour mode, and adds
		// iMargin (4) so labels do not touch the day rectangle.
		return (int)mpt.measureText(b24HourMode ? "00:00" : "00XX") + iMargin;
	}

	public static int GetSpaceHeightHeader(Paint mpt) {
		mpt.setTypeface(null);
		mpt.setFakeBoldText(true);
		mpt.setTextSize(iWeekDayFontSize);
		//Compute Bottom-TOP
		int iHeight = (int)(-mpt.ascent() + mpt.descent());
		// Adds 12 px below the day number, then 4 + 12 px after the weekday name, on top of the
		// two measured text heights.
		iHeight += 12;
		mpt.setTextSize(iWeekNameFontSize);
		// Compute Bottom-TOP
		iHeight += (int)(-mpt.ascent() + mpt.descent());
		iHeight += 4;
		iHeight += 12;
		return iHeight;
	}

	/**
	 * Builds the label for an hour row, e.g. 9 gives " 9:00" in 24-hour mode (%2d pads), and 0
	 * gives "12am", 12 gives "12pm" and 13 gives "1pm" otherwise.
	 */
	private String GetListShortTime(int iHour) {
		if (b24HourMode)
			return String.format(Locale.GERMAN, "%2d:00", iHour);
		else {
			String strAMPM = (iHour >= 12 ? "pm" : "am");
			iHour = (iHour == 0 ? 12 : (iHour > 12 ? iHour - 12 : iHour));
			return iHour + strAMPM;
		}
	}

	public void ClearTimeItems() {
		vecTimeItems.clear();
	}

	public void AddTimeItem(int iHour, int iMinute, int iDurationInMinutes, int iColor, String sText) {
		// Items with a negative hour or minute are dropped silently.
		if ((iHour>=0) && (iMinute>=0)) {
			final TimeItem newItem = new TimeItem();
			newItem.iHour = iHour;
			newItem.iMinute = iMinute;
			newItem.iDurationInMinutes = iDurationInMinutes;
			newItem.iColor = iColor;
			// Newlines become spaces because drawText renders a single line; null text stays null
			// and is skipped when drawing.
			newItem.sText = (sText!=null ? sText.replace("\n", " ") : null);
			vecTimeItems.add(newItem);
		}
	}

	public void SetTimeMargin(int iWidth, boolean b24HourMode) {
		iTimeMarginWidth = iWidth;
		this.b24HourMode = b24HourMode;
	}

	public void SetDate(Calendar calDate, Calendar calToday) {
		// Copies only the instant, so later changes to the caller's Calendar do not affect this
		// item.
		this.calDate.setTimeInMillis(calDate.getTimeInMillis());
		bToday = IsToday(calToday);
		bWeekend = IsWeekend();
		Log.d("ViewWeek","Weekend?" + IsWeekend() + " " + new SimpleCalendarFormat("dd.MM.yyyy",Locale.GERMAN).format(this.calDate));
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
		// Compares year, month and day of year in turn, so any earlier mismatch returns false.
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
		Feiertage.Bundesland sBundesland = SettingsDevice.getInstance().getBundeslandFilter(getContext());
		String sName =  Feiertage.getFeiertagName(calDate, sBundesland);
		// A day counts as a holiday when a non-blank holiday name exists for it in the region
		// chosen in the device settings.
		return Global.isNullOrBlank(sName)==false;
	}
	
	//-------------------------------------------------------------------

	private void initRectangles()
	{
		// 1. Layout
		rectDayView.set(0, iMargin, getWidth() - iMargin, getHeight() - iMargin);
		// Leaves a 4 px margin at top, bottom and right, and moves the left edge past the time
		// margin so the labels sit to its left.
		rectDayView.left += (float)iTimeMarginWidth;
	}

	private void drawDayViewBackground(Canvas canvas, boolean bViewFocused) {
		Log.d("ViewWeekDayItem", "drawDayViewBackground Weekend" + bWeekend + new SimpleCalendarFormat("dd.MM.yyyy",Locale.GERMAN).format(this.calDate));

		// The frame colour is painted first over the same rectangle and then overdrawn by the
		// focused or normal fill.
		mpt.setColor(dayStyle.getColorFrame(bWeekend,false,bFeiertag));
		canvas.drawRoundRect(rectDayView, 2.0f, 2.0f, mpt);
		if (bViewFocused) {
			// Both gradient stops use the same colour, so the fill is solid; the shader is cleared
			// afterwards because it would override setColor on the shared Paint.
			LinearGradient gradient = new LinearGradient(rectDayView.left, 0, rectDayView.right, 0, 0xff41a0fa, 0xff41a0fa, Shader.TileMode.CLAMP);
			mpt.setShader(gradient);
			canvas.drawRoundRect(rectDayView, 2.0f, 2.0f, mpt);
			mpt.setShader(null);
		} else {
			mpt.setColor(dayStyle.getColorBkg(bWeekend,false,bToday));
			canvas.drawRoundRect(rectDayView, 2.0f, 2.0f, mpt);
		}
	}

	private void drawHourItems(Canvas canvas, boolean bViewFocused) {
		Log.d("ViewWeekDayItem", "drawHourItems");
		final int ITEM_MARGIN = 1;

		//calculate hour-height
		mpt.setTextSize(fTextSize);
		mpt.setAntiAlias(true);

		mpt.setTypeface(tfMono);
		mpt.setShader(null);
		mpt.setFakeBoldText(true);

		// Row height is always one 24th of the day rectangle; e.g. a height of 480 gives 20 px per
		// hour.
		float fSpaceHour = rectDayView.height() / 24.0f;
		for (int t = iStartHour; t < iEndHour; t++) {
			//draw time marker
			float fTimeHeight = rectDayView.top + (float) (t - iStartHour) * fSpaceHour;
			String sTime = GetListShortTime(t);
			// Right-aligns the label inside the time margin with a 3 px gap.
			float fTimeTextWidth = (float) iTimeMarginWidth - mpt.measureText(sTime) - 3.0f;
			float fTimeOffset = -mpt.ascent();

			mpt.setColor(getResources().getColor(R.color.light_blue));
			// fTimeOffset is -ascent, so the line sits exactly at fTimeHeight, the top of the row.
			canvas.drawLine(rectDayView.left, fTimeHeight + fTimeOffset + mpt.ascent(), rectDayView.right, fTimeHeight + fTimeOffset + mpt.ascent(), mpt);

			if ((iTimeMarginWidth>0) && ((t%1)==0)) {
				mpt.setColor(0xff444444);
				mpt.setUnderlineText(false);
				// Underlines the label of the hour set by SetCurrentHour.
				if (iCurrentHour == t)
					mpt.setUnderlineText(true);
				canvas.drawText(sTime, fTimeTextWidth, fTimeHeight + fTimeOffset, mpt);
			}

		}
		
		mpt.setAntiAlias(false);
		mpt.setShader(null);
		mpt.setUnderlineText(false);
		int iSpaceHour =  (int)fSpaceHour;
		int iTimeStartY = (int)rectDayView.top + ITEM_MARGIN;
		int iTimeStopY = (int)rectDayView.bottom - ITEM_MARGIN;

		// tag, nacht abhaengig malen
		int iSunRiseHour = this._sunRiseTime.getHour();
		int iSunRiseMinute = this._sunRiseTime.getMinute();
		int iSunSetHour = this._sunSetTime.getHour();
		int iSunSetMinute = this._sunSetTime.getMinute();
		for(int t=iStartHour;t<iEndHour;t++)
		{
			// An hour is shaded as daylight when sunrise falls before its half hour and sunset at
			// or after it; e.g. sunrise 6:40 and sunset 20:15 shade hours 7 through 19.
			if((t > iSunRiseHour || (t == iSunRiseHour && iSunRiseMinute < 30)) && (t < iSunSetHour || (t == iSunSetHour && iSunSetMinute >= 30)))
			{
				int iTop = (int)(iTimeStartY + t * fSpaceHour);
				
				if (bViewFocused) {
					LinearGradient gradient = new LinearGradient(rectDayView.left, 0, rectDayView.right, 0, 0xff41a0fa, 0xff41a0fa, Shader.TileMode.CLAMP);
					mpt.setShader(gradient);
				} else {
					mpt.setColor(0xFFFFFFFF);
				}
				canvas.drawRect(rectDayView.left+ITEM_MARGIN, iTop+ITEM_MARGIN,rectDayView.right-ITEM_MARGIN, iTop+iSpaceHour-ITEM_MARGIN, mpt);

				mpt.setShader(null);
			}
		}
		
		
		//draw Time-Items 
		for (int t = 0; t < vecTimeItems.size(); t++) {
			TimeItem item = vecTimeItems.get(t);
			// With 20 px rows, a 90-minute item is 20*90/60 = 30 px high, and a 9:30 start lies 1
			// + 180 + 10 px below the top.
			int iItemHeight = iSpaceHour * item.iDurationInMinutes / 60;
			int iItemStartY = (int)(iTimeStartY + (item.iHour - iStartHour) * fSpaceHour + fSpaceHour / 60.0f * (float)(item.iMinute));
			
			// An item that would run past the bottom is moved up so it ends at iTimeStopY while
			// keeping its height.
			if (iItemStartY+iItemHeight>iTimeStopY)
				iItemStartY = iTimeStopY-iItemHeight;
			
			if (iItemStartY+iItemHeight < iTimeStartY)
				continue;

			mpt.setColor(dayStyle.getColorTimeItem(bViewFocused));
			canvas.drawRect(rectDayView.left + ITEM_MARGIN, iItemStartY, rectDayView.right - ITEM_MARGIN, iItemStartY+iItemHeight, mpt);
			// The inner rectangle is inset by one more pixel on every side, so the time-item
			// colour shows as a 1 px border.
			mpt.setColor(item.iColor);
			canvas.drawRect(rectDayView.left + ITEM_MARGIN + ITEM_MARGIN, iItemStartY + 1, rectDayView.right - ITEM_MARGIN - ITEM_MARGIN, iItemStartY+iItemHeight - 1, mpt);

			if (item.sText != null) {
				mpt.setTypeface(null);
				mpt.setAntiAlias(true);
				mpt.setTextSize(fTextSize);
				mpt.setShader(null);
				mpt.setColor(iColorTextActive);
				int iTxtX = iMargin;
				{
					// Puts the text baseline iMargin px below the item's top edge.
					int iTextRightStart = iItemStartY + iMargin - (int)mpt.ascent();

                    Rect clipRect = new Rect();/* The clip rectangle */
                    // Clips to the day area, stopping 10 px short of the right edge, so long text
                    // does not spill over the right margin or the time labels.
                    clipRect.set((int) rectDayView.left, 0, getWidth() - 10, getHeight());
                    canvas.save();
                    canvas.clipRect(clipRect);    //...clip image to the rect
                    canvas.drawText(item.sText, (int) rectDayView.left + iTxtX, iTextRightStart, mpt);
                    canvas.restore();    //remove clip so we can draw normally again.
                }
			}
		}
	}

	/**
	 * Height of one hour row, valid only after initRectangles has run in a draw.
	 */
	public int getMinHeight() {
		return (int)(rectDayView.height() / 24.0f);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initRectangles();
		boolean bViewFocused = IsViewFocused();
		drawDayViewBackground(canvas, bViewFocused);
		drawHourItems(canvas, bViewFocused);
	}

	//-------------------------------------------------------------------
	// onKeyDown
	// Trackball/Keyboard-Events
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		// The base class handles the key first, and its result is returned whatever the switch
		// does.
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
	
	/**
	 * The highlight depends only on bTouchedDown, so keyboard focus does not highlight this item.
	 */
	public boolean IsViewFocused() {
		// just touched
		if (this.bTouchedDown)
			return true;
		
		return false;
	}
	
	private void invalidateDelayed() {
		// The Handler is bound to the calling thread's Looper, and the redraw runs 200 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	invalidate();
		    }
		}, 200);
	}
	
	// OnTouch
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// If doOnTouch consumes the event, the pressed state is dropped and no click is sent.
		if (doOnTouch(event)) {
			bTouchedDown = false;
			invalidateDelayed();
			return true;
		}

		boolean bReturnValue = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			bReturnValue = true;
	    	bTouchedDown = true;
            invalidateDelayed();
            // ACTION_DOWN marks the item pressed and starts the fade-in animation; a later DOWN/UP
            // pair sends the click.
            CalendarUtils.startAlphaAnimIn(this);            
		}

		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			bReturnValue = true;
	    	bTouchedDown = false;
            invalidateDelayed();
		}
           
	    if (event.getAction() == MotionEvent.ACTION_UP) {
			bReturnValue = true;
	    	bTouchedDown = false;
	    	invalidateDelayed();
	    	doItemClick();
			return true;
	    }
	    
		// Other actions, such as ACTION_MOVE, fall through with false.
		return bReturnValue;
	}
	
	/**
	 * Receives the touched or key-activated item, whose GetDate gives the day that was selected.
	 */
	public interface OnItemClick {
		public void OnClick(ViewWeekDayItem item);
	}

}
