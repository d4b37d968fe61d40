/*
 * Draws one appointment row of a day view: the time, a time range or only minutes on the left, the
 * item text after it, and alarm, repeat and booked icons. SetItemData stores the text and flags,
 * and SetItemTime stores the times and computes the time column width; onDraw relies on both. The
 * static measuring methods set up the paint the same way DrawTime does, so callers can size the
 * time column to match what is drawn. A focus change also makes the parent hour row redraw.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.ViewParent;

import java.util.Locale;

public class ViewTodayItemAppointment extends ViewTodayItem {
	/**
	 * With a monospaced face every digit has the same width, so measuring "00:00" gives the width
	 * of any time string of that shape.
	 */
	private static final Typeface tfMono = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
	private static final int iColorTime = 0xFF222222;
	private static final int iColorTimeFocused = 0xFFFFCC66;

	private static final String sStrMinutes = ":00";
	/**
	 * Computed in SetItemTime; the item text starts at this x position and the full time is
	 * right-aligned inside it.
	 */
	private int iSpaceWidthTimeArea = 0;
	private int iSpaceWidthTime = 0;
	private int iHourStart = 0;
	private int iMinutesStart = 0;
	private int iHourEnd = 0;
	private int iMinutesEnd = 0;
	private boolean bAlarm = false;
	private boolean bRepeat = false;
	
	private boolean bShowMinutesOnly = false;
	
	public ViewTodayItemAppointment(Context context) {
		super(context);
	}

    /**
     * The flags decide which icons are drawn and how much room the text loses on the right.
     */
    public void SetItemData(String sText, boolean bAlarm, boolean bRepeat, boolean bGebucht, boolean bLarge, boolean bTerminanfrage) {
		this.SetText(sText, bLarge);
		this.bLarge = bLarge;
    	this.bAlarm = bAlarm;
		this.bRepeat = bRepeat;
		this.bGebucht = bGebucht;
		this.bTerminanfrage = bTerminanfrage;
    }
    
    public void SetItemTime(int iHourStart, int iMinutesStart, int iHourEnd, int iMinutesEnd, boolean bShowMinutesOnly, boolean bRange, int iSpaceWidthTime, int iSpaceWidthMinutesOnly) {
		this.iHourStart = iHourStart; 
		this.iMinutesStart = iMinutesStart;
		this.iHourEnd = iHourEnd; 
		this.iMinutesEnd = iMinutesEnd;
		
		this.bShowMinutesOnly = bShowMinutesOnly;
		if (bShowMinutesOnly)
			this.iSpaceWidthTime = iSpaceWidthMinutesOnly;
		else
			this.iSpaceWidthTime = iSpaceWidthTime;
		
		// Adds padding on both sides of the time plus 1.1 times the hour column width; for example
		// iSpace 4, time width 60 and hour width 30 give 4 + 60 + 4 + 33 = 101.
		this.iSpaceWidthTimeArea =  iSpace + this.iSpaceWidthTime + iSpace + (int)((double)ViewDayHourItem.GetSpaceWidthHour() * 1.1);
    }

	public static int GetSpaceWidthTime(Paint paint, boolean bRange) {
		paint.setTypeface(tfMono);
		paint.setTextSize(fTextSize);
		paint.setFakeBoldText(true);
		return (int) paint.measureText(bRange ? "00:00-00:00" : "00:00");
	}

	public static int GetSpaceWidthMinutes(Paint paint) {
		paint.setTypeface(tfMono);
		paint.setTextSize(fTextSize);
		paint.setFakeBoldText(true);
		return (int) paint.measureText(sStrMinutes);
	}

	@Override
	protected void onFocusChanged(boolean bGainFocus,
			int direction,
			Rect previouslyFocusedRect) {
	    super.onFocusChanged(bGainFocus, direction, previouslyFocusedRect);
	    
	    // The parent hour row is invalidated so it redraws with this item's new focus state.
	    ViewParent VP = this.getParent();
	    if (VP!=null && VP instanceof ViewDayHourItem)
	    {
		    try {
		    	ViewDayHourItem VHI = (ViewDayHourItem)VP;
		    	if (VHI!=null)
		    		VHI.invalidate();
		    }
		    catch (Exception ex)
		    {
		    
		    }
	    }
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		mpt.setAntiAlias(true);
		mpt.setTextSize(fTextSize);
		mpt.setTypeface(tfMono);
		mpt.setFakeBoldText(true);
		mpt.setShader(null);
		mpt.setUnderlineText(false);		
		
		boolean bHasFocus = this.hasFocus();
		
	    int iPosY = getHeight() - iFrame;
	    int iPosX = getWidth() ;
	    
        int iItemBaseLine = iMargin - (int) mpt.ascent();
        
		DrawTime(canvas, iItemBaseLine, iPosX, iPosY, bHasFocus);


        // reserve room on the right for each icon
        int iXPos = getWidth() - iSpace;
		// Each set flag takes 40 pixels off the text's right limit. This includes the booked flag,
		// even though DrawTime places its icon beside the time.
		if (bAlarm)
			iXPos = iXPos - 40;
		
		if (bRepeat)
			iXPos = iXPos - 40;
		if (bGebucht)
			iXPos = iXPos - 40;
		
		iPosX = iXPos;
        iPosY = iMargin - (int)mpt.ascent();
		
		
	    iXPos = iSpaceWidthTimeArea;
	    mpt.setTypeface(null);
        DrawItemText(canvas, iXPos, iPosY, iPosX, 0xFF000000);
        
        iPosX = getWidth() - iSpace;
        // The icons are 40 pixels square and vertically centred, with repeat rightmost and alarm
        // to its left.
        iPosY = (getHeight() >> 1)-20;


        if (bRepeat)
		{
	        iPosX = iPosX - 40;
	        iconRepeat.setBounds(iPosX, iPosY, iPosX + 40, iPosY + 40);
	        iconRepeat.draw(canvas);
		}
        
	    if (bAlarm) {
	        iPosX = iPosX - 40;
	        iconAlarm.setBounds(iPosX, iPosY, iPosX + 40, iPosY + 40);
	        iconAlarm.draw(canvas);
	    }

	}	
	
	private String GetTimeString() {
		String sTime = "";
		if (bShowMinutesOnly)
			sTime = GetMinutesString(this.iMinutesStart);
		else if (iHourEnd > -1 && iMinutesEnd > -1)
			sTime = String.format(Locale.GERMAN, "%d:%02d-%d:%02d", this.iHourStart, this.iMinutesStart, this.iHourEnd, this.iMinutesEnd);
		else
			sTime = String.format(Locale.GERMAN, "%d:%02d", this.iHourStart, this.iMinutesStart);
		return sTime;
	}
	private String GetMinutesString(int iMinutes) {
		String sMinutes ;
		// Pads single-digit minutes to two digits: 5 gives ":05" and 30 gives ":30".
		if (iMinutes > 9)
			sMinutes = ":" + iMinutes;
		else
			sMinutes = ":0" + iMinutes;
		return sMinutes;
	}
	
	private void DrawTime(Canvas canvas, int iItemBaseLine, int iPosX, int iPosY, boolean bHasFocus) {
		mpt.setAntiAlias(true);
		mpt.setTextSize(fTextSize);
		mpt.setTypeface(tfMono);
		mpt.setFakeBoldText(true);
		mpt.setShader(null);
		mpt.setUnderlineText(false);
		
		String sTime = GetTimeString();
		int iTimeTextLength = (int) mpt.measureText(sTime);
		iTimePosX = 0;
		// Minutes-only text starts at the left padding; full times are right-aligned, e.g. area
		// 101, text width 50 and iSpace 4 give x = 47.
		if (bShowMinutesOnly)
			iTimePosX = iSpace;
		else
			iTimePosX = iSpaceWidthTimeArea - iTimeTextLength - iSpace;
			
		mpt.setColor(iColorTime);
		if (bHasFocus) {
			mpt.setColor(iColorTimeFocused);
		}
		
		canvas.drawText(sTime, iTimePosX, iItemBaseLine, mpt);
		
		if (bGebucht) {
			// icon centered left of the time text, at half its intrinsic size
			iPosX = iTimePosX - (ViewDayHourItem.GetSpaceWidthHour() / 2);
			iPosY = iItemBaseLine - 8;
			int iHeight = iconGebucht.getIntrinsicHeight() / 2;
			int iWidth = iconGebucht.getIntrinsicWidth() / 2;
			iconGebucht.setBounds(iPosX - (iWidth / 2), iPosY - (iHeight / 2), iPosX + (iWidth / 2), iPosY + (iHeight / 2));
			iconGebucht.draw(canvas);
		}
	}
}
