package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.SerienterminBase;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.util.Calendar;

/**
 * Stored in table serientermine. The linked appointment is held both as a Termin object and as its
 * guid in Fidtermin.
 */
@ORObject(tableName = "serientermine", primaryKeyColumn = "_id")
public class Serientermin extends SerienterminBase {

	/**
	 * Serientyp values choose the branch in getNextOccurrence and isDue. Any other value makes
	 * isDue false and makes getNextOccurrence return null.
	 */
	public static final int SERIENTYP_DAILY = 1;
	public static final int SERIENTYP_WEEKLY = 2;
	public static final int SERIENTYP_MONTHLY = 3;
	public static final int SERIENTYP_YEARLY = 4;

	/**
	 * Weekday bits for Subtyp in weekly series, and they can be combined: Monday|Wednesday|Friday
	 * = 21. Monday to Friday add up to 31, which marks a workdays-only daily series. Only Saturday
	 * and Sunday are >= BITMASK_SATURDAY, so that comparison tests for the weekend.
	 */
	public static final int BITMASK_MONDAY = 1;
	public static final int BITMASK_TUESDAY = 2;
	public static final int BITMASK_WEDNESDAY = 4;
	public static final int BITMASK_THURSDAY = 8;
	public static final int BITMASK_FRIDAY = 16;
	public static final int BITMASK_SATURDAY = 32;
	public static final int BITMASK_SUNDAY = 64;

	/**
	 * Position-in-month bits for Subtyp in monthly and yearly series, combinable: first|last = 17.
	 * A Subtyp of 0 means the same calendar date instead.
	 */
	public static final int BITMASK_FIRST_WEEKDAY_IN_MONTH = 1;
	public static final int BITMASK_SECOND_WEEKDAY_IN_MONTH = 2;
	public static final int BITMASK_THIRD_WEEKDAY_IN_MONTH = 4;
	public static final int BITMASK_FOURTH_WEEKDAY_IN_MONTH = 8;
	public static final int BITMASK_LAST_WEEKDAY_IN_MONTH = 16;

	/**
	 * Read by hasExpired. Any value other than the two ending types means the series never
	 * expires.
	 */
	public static final int ENDETYP_NOEND = 0;
	public static final int ENDETYP_AFTER_X_OCCURRENCES = 1;
	public static final int ENDETYP_AFTER_X_DAYS = 2;

	@ORRelation(foreignKeyFieldName = "Fidtermin", primaryKeyColumnName = "guid", primaryKeyTableName = "termine", dataObjectClass = Termin.class)
	private Termin Termin;

	public Serientermin()
	{
		// A new series gets a new Termin built from this series' guid, so Fidtermin is filled from
		// the start.
		setTermin(new Termin(getGuid()));
	}


	public Termin getTermin() {
		return Termin;
	}

	public void setTermin(Termin aTermin) {
		notifyPropertyChanged("Termin", aTermin, Termin);
		Termin = aTermin;
		// Keeps the object and the Fidtermin key in step. Passing null clears both.
		setFidtermin((aTermin != null) ? aTermin.getGuid() : null);
	}

	/**
	 * Prüft ob das Objekt an dem angegebenen Tag stattfindet (und nicht abgelaufen ist)
	 * */
	public boolean isOccurring(Calendar aTag) {
		return isDue(aTag) && !hasExpired(aTag);
	}

	/**
	 * Holt das Datum, an dem die Serie erneut stattfindet nach der angegebenen Anzahl an Vorkommnissen.
	 */
	public Calendar getDateAfter(int aOccurrences) {
		// Beginn counts as the first occurrence. 1 returns Beginn, 3 steps forward twice, and any
		// value below 2 returns Beginn unchanged.
		Calendar day = Calendar.getInstance();
		day.setTime(getBeginn());

		for (int i = 0; i < aOccurrences - 1; i++) {
			day = getNextOccurrence(day);
		}

		return day;
	}

	/**
	 * Holt das Datum, an dem der Termin erneut stattfindet nach dem angegebenen Datum.
	 * */
	public Calendar getNextOccurrence(Calendar aFromDay) {
		return getNextOccurrence(aFromDay, null);
	}

	/** Holt das Datum, an dem der Termin erneut stattfindet, ausgehend von aFromDay.
	 * Es werden nur Tage berücksichtigt, die nach aBasisDatum liegen. Wenn aBasisDatum null ist,
	 * wird es auf aFromDay gesetzt.
	 *
	 * @param aFromDay Das Datum, von dem aus nach dem nächsten Termin gesucht werden soll
	 * @param aBasisDatum Das Datum, nach dem der nächste Termin liegen muss
	 */
	public Calendar getNextOccurrence(Calendar aFromDay, Calendar aBasisDatum) {
		switch (getSerientyp()) {
		case SERIENTYP_DAILY:
			// Example: offset 2 from a Thursday gives Saturday. With Subtyp 31 the search goes on
			// from Saturday and ends on Monday.
			Calendar newDate = CalendarUtils.addDays(aFromDay, getSerienoffset());
			if (getDayBitmask(newDate) >= BITMASK_SATURDAY) {
				// Wenn die Serie nur an Wochentagen (Mo-Fr = 31) stattfindet
				if (getSubtyp() == 31) {
					// Das Datum liegt am Wochenende, also weitersuchen
					newDate = getNextOccurrence(newDate);
				}
			}
			return newDate;
		case SERIENTYP_WEEKLY:
			// Scans Serienoffset weeks starting with aFromDay's week and returns the first due day
			// strictly after the basis date.
			Calendar beginningOfWeek = CalendarUtils.getFirstDayOfWeek(aFromDay);

			// On the first call the basis is aFromDay itself, so aFromDay is never returned as its
			// own next occurrence.
			if (aBasisDatum == null) {
				aBasisDatum = aFromDay;
			}

			for (int day = 0; day < 7 * getSerienoffset(); day++) {
				if (isDue(beginningOfWeek) && (beginningOfWeek.after(aBasisDatum))) {
					return beginningOfWeek;
				}

				beginningOfWeek = CalendarUtils.addDays(beginningOfWeek, 1);
			}

			// Wenn innerhalb dieser Wochen kein Tag gefunden wurde, rekursiv suchen
			Calendar temp = (Calendar) aFromDay.clone();
			newDate = CalendarUtils.addDays(aFromDay, getSerienoffset() * 7);
			newDate = getNextOccurrence(newDate, temp);

			return newDate;
		case SERIENTYP_MONTHLY:
			Calendar iterationDate;
			if (aBasisDatum == null) {
				// Without a basis, scanning starts on the 1st of aFromDay's month, but only days
				// after aFromDay count.
				iterationDate = CalendarUtils.getFirstDayOfMonth(aFromDay);
				aBasisDatum = (Calendar) aFromDay.clone();
			} else {
				iterationDate = (Calendar) aFromDay.clone();
			}

			// The loop ends once addDays crosses into another month.
			int currentMonth = iterationDate.get(Calendar.MONTH);

			// Solange wir noch im gleichen Monat sind
			while (currentMonth == iterationDate.get(Calendar.MONTH)) {
				if (isDue(iterationDate) && iterationDate.after(aBasisDatum)) {
					return iterationDate;
				}

				iterationDate = CalendarUtils.addDays(iterationDate, 1);
			}

			// Rekursiver Aufruf mit neu erstelltem Calendar
			temp = (Calendar) aFromDay.clone();

			// Ab dem Ersten des Folgemonats weitersuchen
			newDate = CalendarUtils.getNewCalendar(aFromDay.get(Calendar.YEAR), aFromDay.get(Calendar.MONTH) + getSerienoffset(), 1);

			newDate = getNextOccurrence(newDate, temp);

			return newDate;

		case SERIENTYP_YEARLY:
			if (aBasisDatum == null) {
				iterationDate = CalendarUtils.getFirstDayOfMonth(aFromDay);
				aBasisDatum = aFromDay;
			} else {
				iterationDate = (Calendar) aFromDay.clone();
			}

			currentMonth = iterationDate.get(Calendar.MONTH);

			// Solange wir noch im gleichen Monat sind
			while (currentMonth == iterationDate.get(Calendar.MONTH)) {
				if (isDue(iterationDate) && iterationDate.after(aBasisDatum)) {
					return iterationDate;
				}

				iterationDate = CalendarUtils.addDays(iterationDate, 1);
			}

			// Rekursiver Aufruf mit neu erstelltem Calendar
			temp = (Calendar) aFromDay.clone();

			// Ab dem Ersten des Monats im Folgejahr weitersuchen
			newDate = CalendarUtils.getNewCalendar(aFromDay.get(Calendar.YEAR) + getSerienoffset(), aFromDay.get(Calendar.MONTH), 1);

			newDate = getNextOccurrence(newDate, temp);

			return newDate;
		}

		return null;
	}

	/**
	 * Unknown Serientyp values are never due.
	 */
	private boolean isDue(Calendar tag) {
		switch (getSerientyp()) {
			case SERIENTYP_DAILY:
				return isDueDaily(tag);
			case SERIENTYP_WEEKLY:
				return isDueWeekly(tag);
			case SERIENTYP_MONTHLY:
				return isDueMonthly(tag);
			case SERIENTYP_YEARLY:
				return isDueYearly(tag);
		}

		return false;
	}

	/**
	 * Due every Serienoffset days counted from Beginn: with offset 3, days 0, 3 and 6. A
	 * Serienoffset of 0 makes the modulo throw ArithmeticException.
	 */
	private boolean isDueDaily(Calendar tag) {
		Calendar basiscalendar = CalendarUtils.getCalendar(getBeginn());
		int daysbetween = CalendarUtils.getDaysBetween(basiscalendar, tag);

		boolean isDue = daysbetween % getSerienoffset() == 0;

		// Wenn die Serie nur an Wochentagen (Mo-Fr = 31) stattfindet
		boolean isDue2 = (getSubtyp() == 31) && getDayBitmask(tag) >= BITMASK_SATURDAY;

		// Subtyp 31 excludes Saturday and Sunday even when the day count fits.
		return (isDue && !isDue2);
	}

	/**
	 * Weeks are 7-day blocks counted from Beginn, not calendar weeks. Day 15 falls in block 2, so
	 * with offset 2 it is due if its weekday bit is set in Subtyp.
	 */
	private boolean isDueWeekly(Calendar tag) {
		Calendar basiscalendar = CalendarUtils.getCalendar(getBeginn());
		basiscalendar.setTime(getBeginn());
		int daysbetween = CalendarUtils.getDaysBetween(basiscalendar, tag);
		int daysbetween2 = daysbetween / 7;

		return ((daysbetween2 % getSerienoffset()) == 0) && ((getSubtyp() & getDayBitmask(tag)) > 0);
	}

	/**
	 * Due when the month distance to Beginn is a multiple of Serienoffset. With Subtyp 0 the day
	 * of month must equal Beginn's, so a Beginn on the 31st only matches months that have 31 days.
	 */
	private boolean isDueMonthly(Calendar tag) {
		Calendar basiscalendar = CalendarUtils.getCalendar(getBeginn());
		int monthsbetween = CalendarUtils.getMonthsBetween(basiscalendar, tag);

		Calendar startCal = CalendarUtils.getCalendar(getBeginn());
		Calendar currentCal = (Calendar) tag.clone();

		boolean isDue = (monthsbetween % getSerienoffset()) == 0;

		if (getSubtyp() == 0) {
			// Wenn der Termin einfach nur am gleichen Datum sein soll, also für alle Termine, die nicht wöchentlich organisiert sind
			isDue = isDue && (startCal.get(Calendar.DAY_OF_MONTH) == currentCal.get(Calendar.DAY_OF_MONTH));
		} else {
			boolean isDue2 = false;
			// Wenn der Termin zu irgendeiner Art Wochentag stattfindet

			int[] bitmasks = { BITMASK_FIRST_WEEKDAY_IN_MONTH, BITMASK_SECOND_WEEKDAY_IN_MONTH, BITMASK_THIRD_WEEKDAY_IN_MONTH, BITMASK_FOURTH_WEEKDAY_IN_MONTH, BITMASK_LAST_WEEKDAY_IN_MONTH };

			for (int bitmask : bitmasks) {
				if ((getSubtyp() & bitmask) > 0) {
					// The weekday always comes from Beginn, not from tag. With a Tuesday Beginn
					// and Subtyp 4, only the third Tuesday of tag's month matches.
					if (CalendarUtils.isSameDate(tag, getWeekdayOccurrenceInMonth(tag, bitmask, startCal.get(Calendar.DAY_OF_WEEK)))) {
						isDue2 = true;
						break;
					}
				}
			}

			isDue = isDue && isDue2;
		}

		return isDue;
	}

	/**
	 * Same as the monthly check but counts years. With Subtyp 0 both month and day must equal
	 * Beginn's.
	 */
	private boolean isDueYearly(Calendar tag) {
		Calendar basiscalendar = CalendarUtils.getCalendar(getBeginn());
		int yearsbetween = CalendarUtils.getYearsBetween(basiscalendar, tag);

		Calendar startCal = CalendarUtils.getCalendar(getBeginn());
		boolean isDue = (yearsbetween % getSerienoffset()) == 0;

		if (getSubtyp() == 0) {
			// Wenn der Termin einfach nur am gleichen Datum sein soll, also für alle Termine, die nicht wöchentlich organisiert sind
			isDue = isDue && ((startCal.get(Calendar.MONTH) == tag.get(Calendar.MONTH)) && (startCal.get(Calendar.DAY_OF_MONTH) == tag.get(Calendar.DAY_OF_MONTH)));
		} else {
			boolean isDue2 = false;
			// Wenn der Termin zu irgendeiner Art Wochentag stattfindet

			int[] bitmasks = { BITMASK_FIRST_WEEKDAY_IN_MONTH, BITMASK_SECOND_WEEKDAY_IN_MONTH, BITMASK_THIRD_WEEKDAY_IN_MONTH, BITMASK_FOURTH_WEEKDAY_IN_MONTH, BITMASK_LAST_WEEKDAY_IN_MONTH };

			for (int bitmask : bitmasks) {
				if ((getSubtyp() & bitmask) > 0) {
					// Only the weekday position within tag's own month is compared here, not the
					// month itself.
					if (CalendarUtils.isSameDate(tag, getWeekdayOccurrenceInMonth(tag, bitmask, startCal.get(Calendar.DAY_OF_WEEK)))) {
						isDue2 = true;
						break;
					}
				}
			}

			isDue = isDue && isDue2;
		}

		return isDue;
	}

	/** Prüft, ob die Serie am angegebenen Datum bereits beendet ist */
	public boolean hasExpired(Calendar aDate) {
		Calendar dateToTest = null;
		switch (getEndetyp()) {
			case ENDETYP_AFTER_X_DAYS:
				// The last day is Beginn + Endeoffset - 1: Beginn on the 1st with Endeoffset 10
				// ends on the 10th.
				dateToTest = CalendarUtils.addDays(CalendarUtils.getCalendar(getBeginn()), getEndeoffset() - 1);
				break;
			case ENDETYP_AFTER_X_OCCURRENCES:
				dateToTest = getDateAfter(getEndeoffset());
				break;
			default:
				dateToTest = null;
		}

		// after() is strict, so the end date itself is not yet expired.
		if (dateToTest != null && aDate.after(dateToTest)) {
			return true;
		}

		return false;
	}


	/**
	 * Works on a copy, so aDate stays unchanged. For example, aDayOfWeek TUESDAY with aType 4
	 * gives the third Tuesday of aDate's month.
	 */
	public Calendar getWeekdayOccurrenceInMonth(Calendar aDate, int aType, int aDayOfWeek) {
		Calendar newDate = (Calendar) aDate.clone();
		newDate.set(Calendar.DAY_OF_WEEK, aDayOfWeek);

		switch (aType) {
			case (BITMASK_FIRST_WEEKDAY_IN_MONTH):
				newDate.set(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
				break;
			case (BITMASK_SECOND_WEEKDAY_IN_MONTH):
				newDate.set(Calendar.DAY_OF_WEEK_IN_MONTH, 2);
				break;
			case (BITMASK_THIRD_WEEKDAY_IN_MONTH):
				newDate.set(Calendar.DAY_OF_WEEK_IN_MONTH, 3);
				break;
			case (BITMASK_FOURTH_WEEKDAY_IN_MONTH):
				newDate.set(Calendar.DAY_OF_WEEK_IN_MONTH, 4);
				break;
			case (BITMASK_LAST_WEEKDAY_IN_MONTH):
				// -1 picks the last such weekday of the month, whether that is the fourth or the
				// fifth.
				newDate.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
				break;
		}
		return newDate;
	}

	/**
	 * Converts Calendar's day numbering into Subtyp bits. Any other value gives 0.
	 */
	private int getDayBitmask(Calendar tag) {
		switch (tag.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.MONDAY:
				return BITMASK_MONDAY;
			case Calendar.TUESDAY:
				return BITMASK_TUESDAY;
			case Calendar.WEDNESDAY:
				return BITMASK_WEDNESDAY;
			case Calendar.THURSDAY:
				return BITMASK_THURSDAY;
			case Calendar.FRIDAY:
				return BITMASK_FRIDAY;
			case Calendar.SATURDAY:
				return BITMASK_SATURDAY;
			case Calendar.SUNDAY:
				return BITMASK_SUNDAY;
		}

		return 0;
	}
}
