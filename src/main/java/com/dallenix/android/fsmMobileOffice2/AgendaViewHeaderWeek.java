/*
 * Builds the header row of a week calendar: a vertical container holding one horizontal strip of
 * clickable day headers, six or seven depending on the device setting for Sundays. Rebuild creates
 * the headers, and RebuildViewAppointments then dates them from the stored start date, which
 * SetViewStartDate moves back to a Monday. The previous and next calls shift that date by one week
 * and notify the one registered listener. Clicking a header switches the activity to the day view
 * for that header's date.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.graphics.Paint;
import android.widget.LinearLayout;

import com.dallenix.android.fsmMobileOffice2.Activities.CalendarActivity;
import com.dallenix.android.fsmMobileOffice2.Views.ViewWeekDayItem;
import com.dallenix.android.fsmMobileOffice2.Views.ViewWeekDayItemHeader;

import java.util.ArrayList;
import java.util.Calendar;

public class AgendaViewHeaderWeek {

	// Layouts
	protected LinearLayout						llayParent = null;

	protected LinearLayout.LayoutParams			lpParent = null;

	protected LinearLayout.LayoutParams			lparams = null;
	
	// Event listener
	protected AgendaView.OnViewItemChangedListener        _onViewItemChangedListener = null;

	// Fields
	private final Calendar                                      calDateToday = Calendar.getInstance();

	protected Calendar                                         calViewStartDate = Calendar.getInstance();

	protected CalendarActivity                           main;

	protected Calendar                                         calCurrMonth = Calendar.getInstance();

	// Day week items
	private final ArrayList<ViewWeekDayItemHeader>       vecDayItems = new ArrayList<ViewWeekDayItemHeader>();

	protected int                                              viewSpaceHeight;
	
	protected int                                              viewSpaceWidth;

	protected LinearLayout                                        llayParentWeek = null;
	
	/**
	 * Working copy that advances one day per header, so dating the headers leaves the view start
	 * date unchanged.
	 */
	private final Calendar                   calWeekStart = Calendar.getInstance();	
	/**
	 * Number of day headers: 6 runs Monday to Saturday, and 7 adds Sunday.
	 */
	private int daysOfWeek = 6;
	/**
	 * Used only to measure the width of the time column and the height of the header.
	 */
	private final Paint mpt = new Paint();

/**
 * One handler shared by every header, forwarding each click to OnDayItemClick.
 */
private final ViewWeekDayItemHeader.OnItemClick         mWeekDayItemClick = new ViewWeekDayItemHeader.OnItemClick()   
{
	        public void OnClick(ViewWeekDayItemHeader v) 
	        { 
	        		OnDayItemClick(v); 
	        }
     };


	
	//========================================================================================================
	// Constructor
	//========================================================================================================
	public AgendaViewHeaderWeek(CalendarActivity _main, int _viewSpaceWidth, int _viewSpaceHeight)
	{
		main = _main;
		
		lpParent = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		);

		lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);

		llayParent = new LinearLayout(main);
		llayParent.setPadding(0, 0, 0, 0);
		llayParent.setOrientation(LinearLayout.VERTICAL);
		llayParent.setLayoutParams(lpParent);
		
		viewSpaceHeight = _viewSpaceHeight;
		
		viewSpaceWidth = _viewSpaceWidth;
		
		LinearLayout.LayoutParams lparams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llayParentWeek = new LinearLayout(main);
		llayParentWeek.setPadding(0, 10, 0, 0);		
		llayParentWeek.setOrientation(LinearLayout.HORIZONTAL);
		llayParentWeek.setLayoutParams(lparams6);
		
		daysOfWeek = 6;
		
		// The setting is read once here, so a later change to it only takes effect in a new
		// instance.
		if(SettingsDevice.getInstance().showSundays())
			daysOfWeek = 7;

	}
	
	//========================================================================================================
	// Public   
	//========================================================================================================
	
	 /**
	 * Day click
	 */
	public void OnDayItemClick(ViewWeekDayItemHeader sender)
	{		
		Calendar calDay = Calendar.getInstance();
		// Copies the time into a new Calendar so the activity gets its own instance rather than
		// the header's.
		calDay.setTimeInMillis(sender.GetDate().getTimeInMillis());
		// 2: day view
		main.SetAgendaView(2, calDay);
	}


	/**
	 * Create custom view
	 */
	public void Rebuild()
	{
		// Clearing both layouts and the item list lets Rebuild run again without stacking
		// duplicate headers.
		llayParent.removeAllViews();
		llayParentWeek.removeAllViews();
		
		int spaceWidth = viewSpaceWidth;
		int spaceHeight = viewSpaceHeight-5;
		int spaceTimeWidth = ViewWeekDayItem.GetSpaceWidthTime(mpt, true);
		int spaceHeaderHeight = ViewWeekDayItem.GetSpaceHeightHeader(mpt);

		vecDayItems.clear();			
		
		// day items
		ViewWeekDayItemHeader item;
		int itemIdx;
		int itemWidth = 0;
		
		for (itemIdx = 0; itemIdx < daysOfWeek; itemIdx++)
		{								
				item = new ViewWeekDayItemHeader(main, spaceHeaderHeight);
				
				item.SetItemClick(mWeekDayItemClick);
				
				// Only the first header also covers the time column, with width (spaceWidth -
				// timeWidth) / days + timeWidth. For example, 720 wide with a 90 time column and 7
				// days gives 630/7 = 90, so the first header is 180 and the later headers are 90.
				// Integer division can leave up to days-1 pixels unused.
				if (itemIdx == 0)
				{											
					item.SetTimeMargin(spaceTimeWidth, true);
					itemWidth = spaceWidth - spaceTimeWidth; 
					itemWidth = (itemWidth / daysOfWeek);
					itemWidth += spaceTimeWidth;
				}
				
				item.SetSize(itemWidth, spaceHeight);			
				vecDayItems.add(item);
				
				// only the first item also covers the time column
				if (itemIdx == 0)
					itemWidth -= spaceTimeWidth;
				
				llayParentWeek.addView(item);		
		}
		
		llayParent.addView(llayParentWeek);

	}
	
	/**
	 * Set view items
	 */
	public void RebuildViewAppointments(Calendar date)
	{
		// update view items
		calWeekStart.setTimeInMillis(GetViewStartDate().getTimeInMillis());
		calWeekStart.setFirstDayOfWeek(Calendar.MONDAY);
		
		// Needs Rebuild to have filled vecDayItems first, or get throws IndexOutOfBoundsException.
		for (int dayIdx = 0; dayIdx <daysOfWeek; dayIdx++)
		{
			vecDayItems.get(dayIdx).SetDate(calWeekStart, date);
			calWeekStart.add(Calendar.DAY_OF_YEAR, 1);
		}
	}
	//========================================================================================================
	// Public  
	//========================================================================================================
	
	/**
	 * Get parent layout
	 */
	public LinearLayout GetParentLayout()
	{
		return llayParent;
	}
	
	/**
	 * Get view start date
	 */
	public Calendar GetViewStartDate()
	{
		return calViewStartDate;
	}
	
	/**
	 * Is active view today
	 */
	protected boolean IsViewToday()
	{
		// Compares only the year, month and day, so the time of day plays no part.
		calDateToday.setTimeInMillis(System.currentTimeMillis());
		return
			calDateToday.get(Calendar.YEAR) == calViewStartDate.get(Calendar.YEAR) &&
			calDateToday.get(Calendar.MONTH) == calViewStartDate.get(Calendar.MONTH) &&
			calDateToday.get(Calendar.DAY_OF_MONTH) == calViewStartDate.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Set view start date
	 */
	public void SetViewStartDate(Calendar _date)
	{
		// A null date means today.
		if (_date == null)
		{
			calViewStartDate.setTimeInMillis(System.currentTimeMillis());
		}
		else 
		{	
			calViewStartDate.setTimeInMillis(_date.getTimeInMillis());		
		}
		
		calViewStartDate.setFirstDayOfWeek(Calendar.MONDAY);
		UpdateStartDateForWeek();
		
		// event
		doViewItemChanged();
	}
	
	 
	/**
	 * Update start date for week
	 */
	private void UpdateStartDateForWeek()
	{
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, with MONDAY=2. Wednesday (4) gives 2, so
		// the date moves back two days. Sunday gives -1, which becomes 6, so it moves back to the
		// previous Monday.
		int sub = calViewStartDate.get(Calendar.DAY_OF_WEEK)-Calendar.MONDAY;
		
		if(sub<0)
			sub = 6;
		
		// Calendar.add normalizes, so stepping back across a month or year boundary is handled.
		calViewStartDate.add(Calendar.DAY_OF_WEEK, -sub);	
	}

	//========================================================================================================
	// Public : OnViewItemChanged (event)
	//========================================================================================================

	/**
	 * Set view item changed listener
	 */
	public void SetViewItemChangedListener(AgendaView.OnViewItemChangedListener _listener)
	{
		_onViewItemChangedListener = _listener;
	}
	
	/**
	 * select previous view item
	 */	
	public void SetPrevViewItem()
	{
		// No re-snapping happens here, so the start keeps its weekday and stays a Monday only if
		// it already was one.
		calViewStartDate.add(Calendar.WEEK_OF_YEAR, -1);

		// event
		doViewItemChanged();
	}

	/**
	 * Select today view item
	 */
	public void SetTodayViewItem()
	{
		SetViewStartDate(null);
	}

	/**
	 * Select next view item
	 */
	public void SetNextViewItem()
	{
		calViewStartDate.add(Calendar.WEEK_OF_YEAR, 1);
	
		// event
		doViewItemChanged();
	}

	/**
	 * Do view item changed
	 */
	private void doViewItemChanged()
	{
		// A single listener is kept, and a new one replaces the old. With none set, changes go
		// unreported.
		if (_onViewItemChangedListener != null)
			_onViewItemChangedListener.OnViewItemChanged();
	}
}
