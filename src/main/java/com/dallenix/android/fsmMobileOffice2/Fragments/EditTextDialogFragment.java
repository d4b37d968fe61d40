/*
 * Wraps an EditTextDialog in a DialogFragment. setArguments must run before the dialog is shown,
 * because onCreateDialog builds it from the stored title, message and hint resource ids and the
 * listener.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dallenix.android.controls.EditTextDialog;

public class EditTextDialogFragment  extends DialogFragment {
    private int _titleId;
    private int _messageId;
    private int _hintId;
    /**
     * Receives the entered text and is kept only in this retained instance.
     */
    private EditTextDialog.OnTextSetListener _onTextSetListener;

    public void setArguments(int titleId, int messageId, int hintId, EditTextDialog.OnTextSetListener onTextSetListener) {
        _titleId = titleId;
        _messageId = messageId;
        _hintId = hintId;
        _onTextSetListener = onTextSetListener;
        // The fields are not in a Bundle, so the fragment is kept when its activity is recreated.
        setRetainInstance(true);
    }

    @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new EditTextDialog(getActivity(), 0, _titleId, _messageId, _hintId, _onTextSetListener);
        }
    }
