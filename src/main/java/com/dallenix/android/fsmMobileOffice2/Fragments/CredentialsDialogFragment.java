/*
 * Wraps a CredentialsDialog in a DialogFragment: setArguments keeps the prefilled username, title
 * and message resource ids and listener in plain fields, and onCreateDialog reads them, so they
 * must be set before the fragment is shown; none of them is written to the saved state.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dallenix.android.controls.CredentialsDialog;

public class CredentialsDialogFragment extends DialogFragment {

    private int _titleId;
    private int _messageId;
    private String _username;
    private CredentialsDialog.CredentialsDialogListener _credentialsDialogListener;

    public void setArguments(String username, int titleId, int messageId, CredentialsDialog.CredentialsDialogListener listener){
        _titleId = titleId;
        _messageId = messageId;
        _username = username;
        _credentialsDialogListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CredentialsDialog(getActivity(), _username, 0, _titleId, _messageId, _credentialsDialogListener);
    }
}
