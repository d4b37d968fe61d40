package com.dallenix.android.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Ein einfacher Dialog mit einer Checkbox und OK/Abbrechen-Button.
 */
public class CheckboxDialog extends AlertDialog implements AlertDialog.OnClickListener {

	/**
	 * Callback für das Übernehmen des Checkbox-Zustands
	 */
	public interface CheckboxDialogListener {

		/**
		 * Wird aufgerufen, wenn OK gedrückt wurde
		 * @param checked Zustand der Checkbox
		 */
		void onCheckboxSet(boolean checked);
	}

	private final CheckBox _checkBox;

	private final CheckboxDialogListener _listener;

	/**
	 * Erzeugt einen neuen Dialog
	 * @param context Der aktuelle Kontext
	 * @param checked Anfangszustand der Checkbox
	 * @param theme Nutzer-Theme, welches verwendet werden soll
	 * @param titleId Id mit dem Titel des Dialogs
	 * @param messageId Id mit dem Text der Checkbox
	 * @param listener Auslösen, wenn das Ok-Feld gedrückt wurde
	 */
	public CheckboxDialog(Context context, boolean checked, int theme, int titleId, int messageId,
			CheckboxDialogListener listener) {
		super(context, theme);
		_listener = listener;

		// The checkbox is built in code: the library layout checkbox_dialog has no fixed id here.
		_checkBox = new CheckBox(context);
		_checkBox.setText(messageId);
		_checkBox.setChecked(checked);

		setView(_checkBox);
		setTitle(titleId);

		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel),
				(OnClickListener) null);
	}

	/**
	 * Only registered for the positive button. A null listener is allowed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (_listener != null) {
			_listener.onCheckboxSet(_checkBox.isChecked());
		}
	}
}
