/*
 * Two abstract calendar hooks: set the agenda view for a position and date, and get today.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import java.util.Calendar;

public abstract class CalendarActivity extends CommonActivity {

	public abstract void SetAgendaView(final int position, final Calendar d);

	public abstract Calendar GetDateToday();
}
