package com.dallenix.android.fsmMobileOffice2;

import android.database.Cursor;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dallenix.android.fsmMobileOffice2.Activities.CalendarActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.Serientermin;
import com.dallenix.android.fsmMobileOffice2.Views.ViewWeekDayItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Week agenda: one ViewWeekDayItem column per day from Monday (six days, seven with the Sunday
 * setting), the first one widened by the hour column, as in AgendaViewHeaderWeek. A tap on an
 * appointment bar opens it; a tap on a free part of a column shows that day in the day view.
 */
public class AgendaViewWeek extends AgendaView {

	private final int viewSpaceWidth;
	private final int viewSpaceHeight;
	private final int daysOfWeek;
	private final Paint mpt = new Paint();

	private final LinearLayout llayParentWeek;
	private final List<ViewWeekDayItem> vecDayItems = new ArrayList<>();
	/**
	 * Appointments per column, in the order of vecDayItems.
	 */
	private final List<List<AppointmentItem>> vecDayAppointments = new ArrayList<>();

	public AgendaViewWeek(CalendarActivity _main, int _viewSpaceWidth, int _viewSpaceHeight) {
		super(_main);
		viewSpaceWidth = _viewSpaceWidth;
		viewSpaceHeight = _viewSpaceHeight;

		// Read only here, like the week header, so both always show the same columns.
		daysOfWeek = SettingsDevice.getInstance().showSundays() ? 7 : 6;

		llayParentWeek = new LinearLayout(main);
		llayParentWeek.setOrientation(LinearLayout.HORIZONTAL);
		llayParentWeek.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public int GetViewIndex() {
		return VIEW_WEEK;
	}

	@Override
	protected void AlignViewStartDate() {
		calViewStartDate.setTimeInMillis(CalendarUtils.getFirstDayOfWeek(calViewStartDate).getTimeInMillis());
	}

	@Override
	protected void MoveViewStartDate(int direction) {
		calViewStartDate.add(Calendar.WEEK_OF_YEAR, direction);
	}

	@Override
	public void Rebuild() {
		llayParent.removeAllViews();
		llayParentWeek.removeAllViews();
		vecDayItems.clear();
		vecDayAppointments.clear();

		int spaceTimeWidth = ViewWeekDayItem.GetSpaceWidthTime(mpt, true);
		// Two screen heights for 24 hours, so an hour is about a twelfth of the screen.
		int columnHeight = Math.max(viewSpaceHeight * 2, 24 * 3 * (int) (-mpt.ascent() + mpt.descent()));
		int itemWidth = (viewSpaceWidth - spaceTimeWidth) / daysOfWeek;

		for (int itemIdx = 0; itemIdx < daysOfWeek; itemIdx++) {
			final ViewWeekDayItem item = new ViewWeekDayItem(main);
			final float[] lastTouchY = new float[] { 0 };

			if (itemIdx == 0) {
				item.SetTimeMargin(spaceTimeWidth, true);
				item.SetSize(itemWidth + spaceTimeWidth, columnHeight);
			}
			else
				item.SetSize(itemWidth, columnHeight);

			final int columnIdx = itemIdx;
			item.SetOnTouchAction(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)
						lastTouchY[0] = event.getY();
					// Not consumed: the column still shows the touch and reports the click.
					return false;
				}
			});
			item.SetItemClick(new ViewWeekDayItem.OnItemClick() {
				@Override
				public void OnClick(ViewWeekDayItem dayItem) {
					OnDayItemClick(dayItem, columnIdx, lastTouchY[0]);
				}
			});

			vecDayItems.add(item);
			vecDayAppointments.add(new ArrayList<AppointmentItem>());
			llayParentWeek.addView(item);
		}

		llayParent.addView(llayParentWeek);
	}

	@Override
	public void RebuildViewAppointments(Calendar dateToday, Cursor cursor, List<Serientermin> serientermine, boolean created) {
		List<AppointmentItem> items = (cursor == null && serientermine == null)
				? new ArrayList<AppointmentItem>()
				: ReadAppointments(cursor, serientermine, calViewStartDate, daysOfWeek);

		Calendar day = (Calendar) calViewStartDate.clone();
		Calendar today = dateToday != null ? dateToday : CalendarUtils.getNewCalendar();

		for (int dayIdx = 0; dayIdx < vecDayItems.size(); dayIdx++) {
			ViewWeekDayItem dayItem = vecDayItems.get(dayIdx);
			List<AppointmentItem> dayAppointments = vecDayAppointments.get(dayIdx);

			dayItem.SetDate(day, today);
			Time[] sun = GetSunRiseSet(day);
			dayItem.SetSunRiseSetTimes(sun[0], sun[1]);
			dayItem.SetCurrentHour(CalendarUtils.isSameDate(day, today) ? today.get(Calendar.HOUR_OF_DAY) : -1);

			dayItem.ClearTimeItems();
			dayAppointments.clear();
			for (AppointmentItem item : items) {
				if (CalendarUtils.isSameDate(item.day, day)) {
					dayAppointments.add(item);
					dayItem.AddTimeItem(item.hourStart, item.minuteStart, item.minutes, item.color, item.text);
				}
			}
			dayItem.invalidate();

			day.add(Calendar.DAY_OF_YEAR, 1);
		}

		// A new screen or view mode starts at the hour of sunrise on the first day.
		if (created && !vecDayItems.isEmpty())
			ScrollTo(0, GetSunRiseSet(calViewStartDate)[0].getHour() / 24f);
	}

	/**
	 * The touched height gives the time of day (24 hours over the column less its margins); the
	 * last appointment covering it is opened, otherwise the day view of that day is shown.
	 */
	private void OnDayItemClick(ViewWeekDayItem dayItem, int columnIdx, float touchY) {
		int height = dayItem.getHeight();
		int margin = 4;
		int minutes = height > 2 * margin ? (int) ((touchY - margin) * 24 * 60 / (height - 2 * margin)) : -1;

		AppointmentItem hit = null;
		for (AppointmentItem item : vecDayAppointments.get(columnIdx)) {
			int start = item.getMinutesFromMidnight();
			if (minutes >= start && minutes < start + item.minutes)
				hit = item;
		}

		if (hit != null) {
			doItemClick(dayItem, hit.id, -1, -1);
		}
		else {
			Calendar calDay = Calendar.getInstance();
			calDay.setTimeInMillis(dayItem.GetDate().getTimeInMillis());
			main.SetAgendaView(VIEW_DAY, calDay);
		}
	}
}
