package com.dallenix.android.fsmMobileOffice2;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dallenix.android.fsmMobileOffice2.Activities.CalendarActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.Serientermin;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.Views.ViewTodayItemHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base of the day, week and month agenda. It owns the parent layout that the calendar screen
 * places into its pager page, the start date of the shown period, and turns the appointment
 * cursor (rows of termine or svi_termine_fahrstunden) plus the series appointments into
 * AppointmentItems per day. View indexes follow TerminkalenderActivity: 0 = month, 1 = week,
 * 2 = day.
 */
public abstract class AgendaView {

	public static final int VIEW_MONTH = 0;
	public static final int VIEW_WEEK = 1;
	public static final int VIEW_DAY = 2;

	private static final String TAG = "AgendaView";

	/**
	 * Told when the shown period changes (new start date, previous or next period).
	 */
	public interface OnViewItemChangedListener {
		void OnViewItemChanged();
	}

	/**
	 * Told when an appointment or a free slot is tapped or held. The extras carry "ItemId" (long,
	 * -1 for a free slot), "type" (a ViewTodayItemHeader.ViewType name) and, for a slot of a
	 * given time, "HourOfDay" and "Minutes".
	 */
	public interface OnViewItemClick {
		void OnClick(View v, Bundle extras);

		void OnLongClick(View v, Bundle extras);
	}

	/**
	 * One appointment on one day, as drawn by the views.
	 */
	public static class AppointmentItem {
		public long id;
		public final Calendar day = Calendar.getInstance();
		public int hourStart = -1, minuteStart = -1, hourEnd = -1, minuteEnd = -1;
		public int minutes;
		public String text = "";
		public String bemerkung;
		public boolean gebucht;
		public boolean anfrage;
		public boolean serie;
		public int color;

		public int getMinutesFromMidnight() {
			return hourStart * 60 + minuteStart;
		}
	}

	/**
	 * Set by the calendar screen before a refill: the cursor then holds the appointments of one
	 * vehicle, and series appointments, which carry no vehicle, are left out.
	 */
	public boolean FahrzeugFilter = false;

	protected final CalendarActivity main;
	protected final LinearLayout llayParent;
	protected final Calendar calViewStartDate = CalendarUtils.getNewCalendar();

	protected OnViewItemChangedListener _onViewItemChangedListener = null;
	protected OnViewItemClick _itemClick = null;

	protected AgendaView(CalendarActivity _main) {
		main = _main;

		llayParent = new LinearLayout(main);
		llayParent.setOrientation(LinearLayout.VERTICAL);
		llayParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		calViewStartDate.setFirstDayOfWeek(Calendar.MONDAY);
		setStartOfDay(calViewStartDate);
		AlignViewStartDate();
	}

	// ---------------------------------------------------------------------------------------------
	// To be filled in by the views
	// ---------------------------------------------------------------------------------------------

	/**
	 * Creates the empty grid of the current period.
	 */
	public abstract void Rebuild();

	/**
	 * Puts the appointments of the cursor and the series into the grid made by Rebuild. A null
	 * cursor leaves the grid empty. created is true on the first fill after the screen was made
	 * (and on a change of the view mode), so the view may scroll to a useful position.
	 */
	public abstract void RebuildViewAppointments(Calendar dateToday, Cursor cursor, List<Serientermin> serientermine, boolean created);

	/**
	 * 0 = month, 1 = week, 2 = day.
	 */
	public abstract int GetViewIndex();

	/**
	 * Moves the start date by one period (-1 or +1).
	 */
	protected abstract void MoveViewStartDate(int direction);

	/**
	 * Puts the start date on the first day of the period (e.g. the Monday of a week).
	 */
	protected void AlignViewStartDate() {
	}

	// ---------------------------------------------------------------------------------------------
	// Public
	// ---------------------------------------------------------------------------------------------

	public LinearLayout GetParentLayout() {
		return llayParent;
	}

	public Calendar GetViewStartDate() {
		return calViewStartDate;
	}

	/**
	 * Copies the date (null means today), aligns it to the period and tells the listener.
	 */
	public void SetViewStartDate(Calendar date) {
		if (date == null)
			calViewStartDate.setTimeInMillis(System.currentTimeMillis());
		else
			calViewStartDate.setTimeInMillis(date.getTimeInMillis());

		calViewStartDate.setFirstDayOfWeek(Calendar.MONDAY);
		setStartOfDay(calViewStartDate);
		AlignViewStartDate();

		doViewItemChanged();
	}

	public void SetPrevViewItem() {
		MoveViewStartDate(-1);
		doViewItemChanged();
	}

	public void SetNextViewItem() {
		MoveViewStartDate(1);
		doViewItemChanged();
	}

	public void SetTodayViewItem() {
		SetViewStartDate(null);
	}

	/**
	 * First day of the month the view shows; for day and week view the month of the start date.
	 */
	public Calendar GetCurrentSelectedMonthAsCalendar() {
		Calendar result = (Calendar) calViewStartDate.clone();
		result.set(Calendar.DAY_OF_MONTH, 1);
		return result;
	}

	/**
	 * Calendar.MONTH of the shown month (0 = January).
	 */
	public int GetCurrentSelectedMonth() {
		return GetCurrentSelectedMonthAsCalendar().get(Calendar.MONTH);
	}

	public int GetCurrentSelectedYear() {
		return GetCurrentSelectedMonthAsCalendar().get(Calendar.YEAR);
	}

	public void SetViewItemChangedListener(OnViewItemChangedListener listener) {
		_onViewItemChangedListener = listener;
	}

	public void SetItemClick(OnViewItemClick itemClick) {
		_itemClick = itemClick;
	}

	// ---------------------------------------------------------------------------------------------
	// For the views
	// ---------------------------------------------------------------------------------------------

	protected void doViewItemChanged() {
		if (_onViewItemChangedListener != null)
			_onViewItemChangedListener.OnViewItemChanged();
	}

	/**
	 * Taps on an appointment (id) or a free slot (id -1; hourOfDay -1 when no time is meant).
	 */
	protected void doItemClick(View v, long id, int hourOfDay, int minutes) {
		if (_itemClick != null)
			_itemClick.OnClick(v, createExtras(id, hourOfDay, minutes));
	}

	protected void doItemLongClick(View v, long id) {
		if (_itemClick != null)
			_itemClick.OnLongClick(v, createExtras(id, -1, -1));
	}

	private static Bundle createExtras(long id, int hourOfDay, int minutes) {
		Bundle extras = new Bundle();
		extras.putLong("ItemId", id);
		extras.putString("type", ViewTodayItemHeader.ViewType.Appointments.toString());
		if (hourOfDay != -1) {
			extras.putInt("HourOfDay", hourOfDay);
			extras.putInt("Minutes", Math.max(minutes, 0));
		}
		return extras;
	}

	/**
	 * Scrolls the ScrollView that holds the parent layout so that the given share of the height of
	 * its child childIndex is at the top, once that child has been laid out (a refill may have
	 * rebuilt the child by then).
	 */
	protected void ScrollTo(final int childIndex, final float fractionOfHeight) {
		llayParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				View child = llayParent.getChildAt(childIndex);
				if (child == null || child.getHeight() == 0)
					return;
				llayParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				int y = (int) (child.getHeight() * fractionOfHeight);
				while (child.getParent() instanceof View && !(child.getParent() instanceof ScrollView)) {
					y += child.getTop();
					child = (View) child.getParent();
				}
				if (child.getParent() instanceof ScrollView)
					((ScrollView) child.getParent()).scrollTo(0, y + child.getTop());
			}
		});
	}

	protected static void setStartOfDay(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Reads the appointments of the days [firstDay, firstDay + dayCount) from the cursor and adds
	 * the occurrences of the series on those days, sorted by day and start time. The cursor is
	 * not closed; a closed or null cursor gives no rows.
	 */
	protected List<AppointmentItem> ReadAppointments(Cursor cursor, List<Serientermin> serientermine, Calendar firstDay, int dayCount) {
		List<AppointmentItem> result = new ArrayList<>();

		Calendar from = (Calendar) firstDay.clone();
		setStartOfDay(from);
		Calendar to = CalendarUtils.addDays(from, dayCount);

		if (cursor != null && !cursor.isClosed()) {
			try {
				if (cursor.moveToFirst()) {
					do {
						AppointmentItem item = readItem(cursor);
						if (item != null && !item.day.before(from) && item.day.before(to))
							result.add(item);
					} while (cursor.moveToNext());
				}
			} catch (Exception error) {
				Log.e(TAG, Global.getExceptionString(error));
			}
		}

		if (serientermine != null && !FahrzeugFilter) {
			for (Serientermin serientermin : serientermine) {
				try {
					addSeriesOccurrences(result, serientermin, from, dayCount);
				} catch (Exception error) {
					Log.e(TAG, Global.getExceptionString(error));
				}
			}
		}

		java.util.Collections.sort(result, (a, b) -> {
			int compare = a.day.compareTo(b.day);
			return compare != 0 ? compare : Integer.compare(a.getMinutesFromMidnight(), b.getMinutesFromMidnight());
		});

		return result;
	}

	/**
	 * The series' own Termin row is in the cursor on its first day already; only the later days
	 * are added here.
	 */
	private void addSeriesOccurrences(List<AppointmentItem> result, Serientermin serientermin, Calendar from, int dayCount) {
		Termin termin = serientermin.getTermin();
		if (termin == null || termin.getGeloescht() || termin.getDatum() == null || serientermin.getBeginn() == null)
			return;

		Calendar firstOccurrence = CalendarUtils.getCalendar(termin.getDatum());
		setStartOfDay(firstOccurrence);
		Calendar beginn = CalendarUtils.getCalendar(serientermin.getBeginn());
		setStartOfDay(beginn);

		for (int dayIdx = 0; dayIdx < dayCount; dayIdx++) {
			Calendar day = CalendarUtils.addDays(from, dayIdx);
			setStartOfDay(day);

			if (!day.after(firstOccurrence) || day.before(beginn))
				continue;

			if (serientermin.isOccurring(day)) {
				AppointmentItem item = createItem(termin.getId(), day.getTime(), termin.getVon(), termin.getBis(), termin.getMin(),
						termin.getTexte(), termin.getBemerkung(), termin.getKennzeichen(), termin.getGebucht(),
						termin.getTerminanfrage(), termin.getAnfragestatus());
				if (item != null) {
					item.serie = true;
					result.add(item);
				}
			}
		}
	}

	private static AppointmentItem readItem(Cursor cursor) throws Exception {
		String datum = getString(cursor, "datum");
		if (Global.isNullOrBlank(datum))
			return null;

		Date date = Global.StandardDbDateFormat().parse(datum);

		return createItem(getInt(cursor, "_id"), date, getString(cursor, "von"), getString(cursor, "bis"), getInt(cursor, "min"),
				getString(cursor, "texte"), getString(cursor, "bemerkung"), getString(cursor, "kennzeichen"),
				getInt(cursor, "gebucht") == 1, getInt(cursor, "terminanfrage") == 1, getInt(cursor, "anfragestatus"));
	}

	private static AppointmentItem createItem(long id, Date date, String von, String bis, int minutes, String texte, String bemerkung,
	                                          String kennzeichen, boolean gebucht, boolean terminanfrage, int anfragestatus) {
		int hourStart = CalendarUtils.getHour(von);
		int minuteStart = CalendarUtils.getMinute(von);
		if (hourStart < 0 || minuteStart < 0)
			return null;

		AppointmentItem item = new AppointmentItem();
		item.id = id;
		item.day.setTime(date);
		setStartOfDay(item.day);
		item.hourStart = hourStart;
		item.minuteStart = minuteStart;
		item.hourEnd = CalendarUtils.getHour(bis);
		item.minuteEnd = CalendarUtils.getMinute(bis);

		item.minutes = minutes;
		if (item.minutes <= 0 && item.hourEnd >= 0 && item.minuteEnd >= 0)
			item.minutes = item.hourEnd * 60 + item.minuteEnd - item.getMinutesFromMidnight();
		if (item.minutes <= 0)
			item.minutes = SettingsDevice.getInstance().getDefaultFahrstundenDuration();

		item.gebucht = gebucht;
		item.bemerkung = bemerkung;

		// The same labels as the start screen's appointment cards.
		String text = Global.isNullOrBlank(texte) ? Termin.getTerminartString(Termin.getTerminart(kennzeichen)) : texte;
		if (terminanfrage && anfragestatus == 0) {
			item.anfrage = true;
			text = "Terminanfrage: " + text;
		}
		else if (anfragestatus == 2) {
			item.anfrage = true;
			text = "Stornierungsanfrage: " + text;
		}
		item.text = text;
		item.color = getColor(kennzeichen, texte);

		return item;
	}

	/**
	 * Colours of the settings group "Farbe": lessons by the type code the text starts with (UF,
	 * UL, AF, NF, others ST), theory TH, other work SF, private PR. An unset colour (black) is
	 * shown light grey so the text stays readable.
	 */
	protected static int getColor(String kennzeichen, String texte) {
		int color;
		SettingsAgenda settings = SettingsAgenda.getInstance();
		Termin.Terminart terminart = Termin.getTerminart(kennzeichen);

		if (terminart == Termin.Terminart.Fahrstunde) {
			String code = texte != null && texte.length() >= 2 ? texte.substring(0, 2).toUpperCase(java.util.Locale.GERMAN) : "";
			switch (code) {
				case "UF": color = settings.getColorUF(); break;
				case "UL": color = settings.getColorUL(); break;
				case "AF": color = settings.getColorAF(); break;
				case "NF": color = settings.getColorNF(); break;
				default: color = settings.getColorSonst(); break;
			}
		}
		else if (terminart == Termin.Terminart.Theoriestunde)
			color = settings.getColorTH();
		else if (terminart == Termin.Terminart.Sonstiges)
			color = settings.getColorSF();
		else
			color = settings.getColorPriv();

		return color == Color.BLACK ? 0xffdddddd : color;
	}

	/**
	 * Local sunrise [0] and sunset [1] of the day at the position of the settings group
	 * "Location" (the usual sunrise equation, zenith 90.833°). Where the sun does not rise or
	 * set, 06:00 and 18:00 are given.
	 */
	protected static Time[] GetSunRiseSet(Calendar day) {
		SettingsAgenda settings = SettingsAgenda.getInstance();
		double latitude = settings != null ? settings.getLatitude() : 49.0;
		double longitude = settings != null ? settings.getLongitude() : 12.0;

		int dayOfYear = day.get(Calendar.DAY_OF_YEAR);
		double gamma = 2 * Math.PI / 365.0 * (dayOfYear - 1);
		double equationOfTime = 229.18 * (0.000075 + 0.001868 * Math.cos(gamma) - 0.032077 * Math.sin(gamma)
				- 0.014615 * Math.cos(2 * gamma) - 0.040849 * Math.sin(2 * gamma));
		double declination = 0.006918 - 0.399912 * Math.cos(gamma) + 0.070257 * Math.sin(gamma) - 0.006758 * Math.cos(2 * gamma)
				+ 0.000907 * Math.sin(2 * gamma) - 0.002697 * Math.cos(3 * gamma) + 0.00148 * Math.sin(3 * gamma);
		double latitudeRad = Math.toRadians(latitude);
		double cosHourAngle = Math.cos(Math.toRadians(90.833)) / (Math.cos(latitudeRad) * Math.cos(declination))
				- Math.tan(latitudeRad) * Math.tan(declination);

		if (cosHourAngle < -1 || cosHourAngle > 1)
			return new Time[] { new Time(6, 0), new Time(18, 0) };

		double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
		int offsetMinutes = day.getTimeZone().getOffset(day.getTimeInMillis()) / 60000;
		double sunrise = 720 - 4 * (longitude + hourAngle) - equationOfTime + offsetMinutes;
		double sunset = 720 - 4 * (longitude - hourAngle) - equationOfTime + offsetMinutes;

		return new Time[] { toTime(sunrise), toTime(sunset) };
	}

	private static Time toTime(double minutesFromMidnight) {
		int minutes = (int) Math.round(Math.max(0, Math.min(minutesFromMidnight, 24 * 60 - 1)));
		return new Time(minutes / 60, minutes % 60);
	}

	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index >= 0 ? cursor.getString(index) : null;
	}

	private static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index >= 0 && !cursor.isNull(index) ? cursor.getInt(index) : 0;
	}
}
