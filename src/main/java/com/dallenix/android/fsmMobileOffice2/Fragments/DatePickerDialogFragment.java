/*
 * Shows a DatePickerDialog preset to a given calendar day and reports the chosen date to the
 * supplied OnDateSetListener. The calendar survives recreation as its millisecond time plus its
 * time zone id in the saved state, and onCreateDialog rebuilds it from there when setArguments has
 * not supplied one; the listener is held only in memory.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.TimeZone;

public class DatePickerDialogFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener _onDateSetListener;
    private Calendar _calendarVon;

    private static final String STATE_CALENDAR_VON_MILLIS = "calendarVonMillis";
    private static final String STATE_CALENDAR_VON_TZ = "calendarVonTz";

    public void setArguments(Calendar calendarVon, DatePickerDialog.OnDateSetListener onDateSetListener){
        _onDateSetListener = onDateSetListener;
        _calendarVon = calendarVon;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the given calendar as the default date in the picker
        if (_calendarVon == null && savedInstanceState != null
                && savedInstanceState.containsKey(STATE_CALENDAR_VON_MILLIS)) {
            // The zone id is restored before the time so that YEAR, MONTH and DAY_OF_MONTH read
            // below match the original calendar; the same instant in another zone could fall on a
            // neighbouring day.
            _calendarVon = Calendar.getInstance(TimeZone.getTimeZone(savedInstanceState.getString(STATE_CALENDAR_VON_TZ)));
            _calendarVon.setTimeInMillis(savedInstanceState.getLong(STATE_CALENDAR_VON_MILLIS));
        }
        final Calendar c = _calendarVon;
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), _onDateSetListener, year, month, day);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (_calendarVon != null) {
            outState.putLong(STATE_CALENDAR_VON_MILLIS, _calendarVon.getTimeInMillis());
            outState.putString(STATE_CALENDAR_VON_TZ, _calendarVon.getTimeZone().getID());
        }
    }
}
