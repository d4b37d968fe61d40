package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener _onDateSetListener;
    private Calendar _calendarVon;

    /**
     * Must be called before the dialog is created; a null calendar fails in onCreateDialog.
     */
    public void setArguments(Calendar calendarVon, DatePickerDialog.OnDateSetListener onDateSetListener){
        _onDateSetListener = onDateSetListener;
        _calendarVon = calendarVon;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the given calendar as the default date in the picker
        final Calendar c = _calendarVon;
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, as DatePickerDialog expects, so January passes through
        // as 0.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), _onDateSetListener, year, month, day);
    }
}
