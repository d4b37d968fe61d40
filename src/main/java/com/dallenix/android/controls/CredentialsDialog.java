package com.dallenix.android.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Ein Dialog zur Eingabe von Benutzername und Passwort mit OK/Abbrechen-Button.
 */
public class CredentialsDialog extends AlertDialog implements AlertDialog.OnClickListener {

	/**
	 * Callback für die eingegebenen Zugangsdaten
	 */
	public interface CredentialsDialogListener {

		/**
		 * Wird aufgerufen, wenn die Zugangsdaten mit OK bestätigt wurden
		 * @param username Eingegebener Benutzername
		 * @param password Eingegebenes Passwort
		 */
		void onCredentialsSet(String username, String password);

		/**
		 * Wird aufgerufen, wenn der Dialog abgebrochen wurde
		 */
		void onCancel();
	}

	/**
	 * Das Feld für den Benutzernamen
	 */
	private final EditText _editTextUsername;

	/**
	 * Das Feld für das Passwort
	 */
	private final EditText _editTextPassword;

	/**
	 * Callback, der bei OK oder Abbrechen aufgerufen wird
	 */
	private final CredentialsDialogListener _listener;

	/**
	 * Erzeugt einen neuen Dialog mit den gegebenen Informationen
	 * @param context Der aktuelle Kontext
	 * @param username Vorbelegter Benutzername (darf null sein)
	 * @param theme Nutzer-Theme, welches verwendet werden soll (0 = Standard)
	 * @param titleId Id mit dem Titel des Dialogs
	 * @param messageId Id mit der zu setzenden Nachricht
	 * @param listener Auslösen, wenn OK oder Abbrechen gedrückt wurde
	 */
	public CredentialsDialog(Context context, String username, int theme, int titleId, int messageId,
			CredentialsDialogListener listener) {
		super(context, theme);
		_listener = listener;

		LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflator.inflate(R.layout.credentials_dialog, null);

		setView(layout);
		setTitle(titleId);

		TextView tv = (TextView) layout.findViewById(R.id.textViewCredentialsDialog);
		tv.setText(messageId);

		_editTextUsername = (EditText) layout.findViewById(R.id.editTextCredentialsDialogUsername);
		_editTextUsername.setText(username);
		_editTextPassword = (EditText) layout.findViewById(R.id.editTextCredentialsDialogPassword);

		// Passwort im Klartext anzeigen, solange die Checkbox gesetzt ist
		CheckBox showPassword = (CheckBox) layout.findViewById(R.id.checkBoxCredentialsShowPassword);
		showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				_editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
						? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						: InputType.TYPE_TEXT_VARIATION_PASSWORD));
				_editTextPassword.setSelection(_editTextPassword.getText().length());
			}
		});

		// Die Buttons zufügen
		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), onCancelClickListener);
	}

	/**
	 * Nur für den OK-Button registriert: meldet Benutzername und Passwort.
	 */
	@Override
	public void onClick(DialogInterface dialog, int buttonIndex) {
		if (_listener != null) {
			_listener.onCredentialsSet(_editTextUsername.getText().toString(),
					_editTextPassword.getText().toString());
		}
	}

	/**
	 * Wird bei Klick auf Abbrechen aufgerufen
	 */
	private final OnClickListener onCancelClickListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (_listener != null) {
				_listener.onCancel();
			}
		}
	};
}
