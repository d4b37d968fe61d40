/*
 * Shows a 24-hour time picker dialog. Its starting hour and minute come from the calendar handed
 * to setArguments, and the chosen time goes to the supplied listener.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment {
    private TimePickerDialog.OnTimeSetListener _timeSetListener;
    private Calendar _calendar;

    public void setArguments(Calendar aCalendar, TimePickerDialog.OnTimeSetListener aTimeSetListener) {
        _calendar = aCalendar;
        _timeSetListener = aTimeSetListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no calendar set, the picker starts at the current hour and minute.
        if (_calendar == null) {
            _calendar = Calendar.getInstance();
        }
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), _timeSetListener, _calendar.get(Calendar.HOUR_OF_DAY), _calendar.get(Calendar.MINUTE),
                true);
    }
}
