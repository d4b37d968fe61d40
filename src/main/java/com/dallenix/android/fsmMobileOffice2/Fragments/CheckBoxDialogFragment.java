/*
 * Wraps a CheckboxDialog in a DialogFragment: setArguments stores the initial checked state, title
 * and message resource ids and listener in fields, and onCreateDialog builds the dialog from them,
 * so setArguments must run before the fragment is shown.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dallenix.android.controls.CheckboxDialog;

public class CheckBoxDialogFragment extends DialogFragment {

    private int _titleId;
    private int _messageId;
    private boolean _checked;
    private CheckboxDialog.CheckboxDialogListener _checkBoxDialogListener;

    public void setArguments(boolean checked, int titleId, int messageId, CheckboxDialog.CheckboxDialogListener listener){
        _titleId = titleId;
        _messageId = messageId;
        _checked = checked;
        _checkBoxDialogListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CheckboxDialog(getActivity(), _checked, 0, _titleId, _messageId, _checkBoxDialogListener);
    }
}
