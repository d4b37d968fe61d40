/*
 * Loads the default instructor's appointments that are not deleted, from about one hour ago
 * through the following week. They are grouped by date in a LinkedHashMap, and the query's "datum
 * asc, von asc" order becomes the map's iteration order. Start and stop follow the change-flag
 * pattern: the constructor marks content changed so the first start forces a load. A static lock
 * serializes loads across every instance. With no default instructor, the map comes back empty;
 * after an exception it holds whatever groups were built, and it is never null.
 */
package com.dallenix.android.fsmMobileOffice2.Loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class TermineLoader extends AsyncTaskLoader<LinkedHashMap<Date, List<Termin>>> {
	/**
	 * The lock is static, so two TermineLoader instances never query and build their maps at the
	 * same time.
	 */
	private static final Object _lock = new Object();
	
	public TermineLoader(Context context) {
		super(context);

        // The constructor sets the changed flag so that the first onStartLoading forces the
        // initial load.
        onContentChanged();
	}

    /**
     * Handles a request to start the Loader.
     */
    @Override protected void onStartLoading() {
        if (takeContentChanged()) {
	        // When the observer detects a change, it should call onContentChanged()
	        // on the Loader, which will cause the next call to takeContentChanged()
	        // to return true. If this is ever the case, we force a new load.
            forceLoad();
        }
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /* Runs on a worker thread */
    @Override
    public LinkedHashMap<Date, List<Termin>> loadInBackground() {
        LinkedHashMap<Date, List<Termin>> tempTerminListe = new LinkedHashMap<>();

        synchronized (_lock) {
            try {
                SettingsDevice settings = SettingsDevice.getInstance();
                Fahrlehrer defaultFahrlehrer = settings.getDefaultFahrlehrer();
                String[] terminSelectionArgs;

                if (defaultFahrlehrer != null) {
                    terminSelectionArgs = new String[5];

                    Calendar now = Calendar.getInstance();

                    // Shifting back 60 minutes keeps today's appointments that ended within the
                    // last hour. For example, at 10:00 the bound is 09:00, so an appointment
                    // ending at 09:30 still appears.
                    now.add(Calendar.MINUTE, -60);

                    Calendar calNow = CalendarUtils.getCalendar(now.getTime());
                    // selDay is the day after selTime. Near midnight this shifts both days: at
                    // 00:30, selTime is 23:30 of the previous day, so "today" in the query is the
                    // previous day.
                    calNow.add(Calendar.DAY_OF_YEAR, 1);

                    Date selDay = calNow.getTime();
                    Date selTime = now.getTime();
                    // The second branch matches datum strictly between selDay and selDay plus 7
                    // days, compared as the formatted strings.
                    Date nextDay = CalendarUtils.addDays(selDay, 7);

                    // The trailing "%" makes the LIKE match any datum that begins with selTime's
                    // date string.
                    terminSelectionArgs[0] = Global.StandardDbDateFormat().format(selTime) + "%";
                    terminSelectionArgs[1] = Global.StandardTimeFormat().format(selTime);
                    terminSelectionArgs[2] = Global.StandardDbDateFormat().format(selDay);
                    terminSelectionArgs[3] = Global.StandardDbDateFormat().format(nextDay);
                    terminSelectionArgs[4] = defaultFahrlehrer.getGuid();

                    List<Termin> terminList = Termin.getList(Termin.class, "((datum like ? AND bis > ?) OR (datum > ? AND datum < ?)) AND fidfahrlehrer = ? and (geloescht = 0 OR geloescht is null)", terminSelectionArgs, "datum asc, von asc");

                    for (int i = 0; i < terminList.size(); i++) {
                        Termin termin = terminList.get(i);

                        // Appointments with equal getDatum() values share one list. Because the
                        // rows arrive sorted, each list keeps its von order.
                        if (tempTerminListe.containsKey(termin.getDatum())) {
                            List<Termin> innerTerminList = tempTerminListe.get(termin.getDatum());

                            innerTerminList.add(termin);
                        } else {
                            List<Termin> innerTerminList = new ArrayList<>();

                            innerTerminList.add(termin);
                            tempTerminListe.put(termin.getDatum(), innerTerminList);
                        }
                    }
                }

            } catch (Exception ex) {
                // An exception is printed, not rethrown, and the partially filled map is still
                // returned.
                ex.printStackTrace();
            }
        }

        return tempTerminListe;
    }
}
