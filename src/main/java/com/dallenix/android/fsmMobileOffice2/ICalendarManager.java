/*
 * Contract for a calendar backend that lists the device's system calendars and adds, updates or
 * deletes events described by start and end Calendar values, title, description and location.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;

import com.dallenix.android.fsmMobileOffice2.DataModels.SystemCalendar;

import java.util.Calendar;
import java.util.List;

public interface ICalendarManager
{
	List<SystemCalendar> getSystemCalendars(Context context);
	long addEvent(Context context, Calendar start, Calendar end, String title, String description, String location);
	long addEvent(Context context, int eventId, Calendar start, Calendar end, String title, String description, String location);
	void updateEvent(Context context, int key, Calendar start, Calendar end, String title, String description, String location);
	void deleteEvent(Context context, int key);
}
