/*
 * Shows a NumberPickerDialog built from the values stored by setArguments, and passes the chosen
 * number to the stored listener.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dallenix.android.controls.NumberPickerDialog;

public class NumberPickerDialogFragment extends DialogFragment {


    protected NumberPickerDialog.OnNumberSetListener _onNumberSetListener;
    protected int _initialValue;
    protected int _titleId;
    protected int _interval;

    /**
     * Call this before the dialog is shown. The values live only in fields, not in the argument
     * Bundle or saved state, so a fragment rebuilt by the system starts with zeros and a null
     * listener.
     */
    public void setArguments(int initialValue, int interval, int titleId, NumberPickerDialog.OnNumberSetListener listener) {
        _onNumberSetListener = listener;
        _interval = interval;
        _initialValue = initialValue;
        _titleId = titleId;


    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        NumberPickerDialog picker = new NumberPickerDialog(getActivity(), 0, _initialValue, _titleId, _interval);
        picker.setOnNumberSetListener(_onNumberSetListener);

        return picker;
    }
}
