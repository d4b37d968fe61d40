package com.dallenix.android.fsmMobileOffice2;

import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.dallenix.android.fsmMobileOffice2.Activities.CalendarActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.Serientermin;
import com.dallenix.android.fsmMobileOffice2.Views.ViewDayHourItem;
import com.dallenix.android.fsmMobileOffice2.Views.ViewTodayItemAppointment;
import com.dallenix.android.fsmMobileOffice2.Views.ViewTodayItemHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Day agenda: a title band ("Termine (n)") and one ViewDayHourItem per hour of the day, each
 * holding the appointments that start in it. A tap on an appointment opens it, a long tap shows
 * its menu, a tap on the free part of an hour starts a new appointment at that time (minutes in
 * steps of the calendar time step), a tap on the title a new one without a time.
 */
public class AgendaViewDay extends AgendaView {

	private static final int FIRST_HOUR = 0;
	private static final int LAST_HOUR = 23;

	private final ViewTodayItemHeader _header;
	private final List<ViewDayHourItem> _hourItems = new ArrayList<>();
	private final Paint _paint = new Paint();

	public AgendaViewDay(CalendarActivity _main) {
		super(_main);

		_header = new ViewTodayItemHeader(main, ViewTodayItemHeader.ViewType.Appointments);
		_header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doItemClick(v, -1, -1, -1);
			}
		});
	}

	@Override
	public int GetViewIndex() {
		return VIEW_DAY;
	}

	@Override
	protected void MoveViewStartDate(int direction) {
		calViewStartDate.add(Calendar.DAY_OF_YEAR, direction);
	}

	@Override
	public void Rebuild() {
		llayParent.removeAllViews();
		_hourItems.clear();

		_header.SetText(main.getString(R.string.agenda_termine));
		llayParent.addView(_header);

		int minHeight = 3 * (int) (-_paint.ascent() + _paint.descent());
		minHeight = Math.max(minHeight, (int) (48 * main.getResources().getDisplayMetrics().density));

		for (int hour = FIRST_HOUR; hour <= LAST_HOUR; hour++) {
			final ViewDayHourItem hourItem = new ViewDayHourItem(main, hour, minHeight);
			hourItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			hourItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int minutes = hourItem.GetMinutesAtLastTouch(SettingsDevice.getInstance().getTimeStepForCalendar());
					doItemClick(v, -1, hourItem.GetHour(), minutes);
				}
			});
			_hourItems.add(hourItem);
			llayParent.addView(hourItem);
		}
	}

	@Override
	public void RebuildViewAppointments(Calendar dateToday, Cursor cursor, List<Serientermin> serientermine, boolean created) {
		Time[] sun = GetSunRiseSet(calViewStartDate);
		for (ViewDayHourItem hourItem : _hourItems) {
			hourItem.removeAllViews();
			hourItem.SetToday(dateToday != null && CalendarUtils.isSameDate(dateToday, calViewStartDate));
			// Same rule as the week columns: an hour is light when the sun is up at half past.
			int halfPast = hourItem.GetHour() * 60 + 30;
			hourItem.SetDaylight(halfPast > sun[0].getHour() * 60 + sun[0].getMinute() && halfPast <= sun[1].getHour() * 60 + sun[1].getMinute());
		}
		// A new screen or view mode starts at the hour of sunrise.
		if (created && !_hourItems.isEmpty())
			ScrollTo(1 + Math.max(FIRST_HOUR, Math.min(sun[0].getHour(), LAST_HOUR)) - FIRST_HOUR, 0);

		if (cursor == null && serientermine == null) {
			_header.SetText(main.getString(R.string.agenda_termine));
			return;
		}

		List<AppointmentItem> items = ReadAppointments(cursor, serientermine, calViewStartDate, 1);
		_header.SetText(String.format(Locale.GERMAN, "%s (%d)", main.getString(R.string.agenda_termine), items.size()));

		int widthTime = ViewTodayItemAppointment.GetSpaceWidthTime(_paint, true);
		int widthMinutes = ViewTodayItemAppointment.GetSpaceWidthMinutes(_paint);

		for (final AppointmentItem item : items) {
			if (item.hourStart < FIRST_HOUR || item.hourStart > LAST_HOUR || _hourItems.isEmpty())
				continue;

			ViewTodayItemAppointment view = new ViewTodayItemAppointment(main);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// a lesson's text already holds its meeting point ("TP …")
			String text = Global.isNullOrBlank(item.bemerkung) || (item.text != null && item.text.contains(item.bemerkung)) ? item.text : item.text + "\n" + item.bemerkung;
			view.SetItemData(text, false, item.serie, item.gebucht, true, item.anfrage);
			view.SetItemTime(item.hourStart, item.minuteStart, item.hourEnd, item.minuteEnd, false, true, widthTime, widthMinutes);
			view.SetItemColor(item.color);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doItemClick(v, item.id, -1, -1);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					doItemLongClick(v, item.id);
					return true;
				}
			});

			_hourItems.get(item.hourStart - FIRST_HOUR).addView(view);
		}
	}
}
