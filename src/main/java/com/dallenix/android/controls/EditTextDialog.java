package com.dallenix.android.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Ein einfacher Dialog mit einem EditText-Feld und OK/Abbrechen-Button.
 */
public class EditTextDialog extends AlertDialog implements AlertDialog.OnClickListener {

	/**
	 * Callback für das Speichern des Textes
	 */
	public interface OnTextSetListener {
		
		/**
		 * Wird aufgerufen, wenn der Text abgespeichert wurde
		 * @param text Eingegebener Text
		 */
		void onTextSet(String text);
	}
	
	/**
	 * Context
	 */
	private final Context _context;

	/**
	 * Das Textfeld, in dem der Benutzer etwas eingeben kann
	 */
	private final EditText _editText;

	/**
	 * Id des Titels
	 */
	private final int _titleId;
	
	/**
	 * Id der Nachricht
	 */
	private final int _messageId;
	
	/**
	 * Id des Hints
	 */
	private final int _hintId;
	
	/**
	 * Callback, der aufgerufen wird, wenn der Wert gespeichert wurde
	 */
	private final OnTextSetListener _onTextSetListener;
	
	/**
	 * Erzeugt einen neuen Dialog mit den gegebenen Informationen
	 * @param context Der aktuelle Kontext
	 * @param theme Nutzer-Theme, welches verwendet werden soll
	 * @param titleId Id mit dem Titel des Dialogs
	 * @param textId Id mit der zu setzenden Nachricht
	 * @param hintId Id mit dem Hinweistext im EditText-Feld
	 * @param listener Auslösen, wenn das Ok-Feld gedrückt wurde
	 */
	public EditTextDialog(Context context, int theme, int titleId, int textId, int hintId, 
			OnTextSetListener listener) {
		// The theme is passed to AlertDialog, so the inflated layout is styled by it.
		super(context, theme);
		_context = context;
		_onTextSetListener = listener;

		_titleId = titleId;
		_messageId = textId;
		_hintId = hintId;

		LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a root because setView attaches it to the dialog.
		View layout = inflator.inflate(R.layout.edittext_dialog, null);

		setView(layout);
		setTitle(titleId);

		// Den Text für die Meldung setzen
		TextView tv = (TextView) layout.findViewById(R.id.textViewEditTextDialog);
		tv.setText(textId);
		
		_editText = (EditText) layout.findViewById(R.id.editTextEditTextDialog);
		_editText.setHint(hintId);

		// Die Buttons zufügen
		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel),
				onCancelClickListener);
	}

	/**
	 * This is registered only for the positive button, so the text is reported only on OK. A null
	 * listener is allowed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int buttonIndex) {
		if (_onTextSetListener != null) {
			// The text is passed unchanged and may be empty.
			_onTextSetListener.onTextSet(_editText.getText().toString());
		}
	}
	
	/**
	 * Wird bei Klick auf Abbrechen aufgerufen
	 */
	private final OnClickListener onCancelClickListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Es wird einfach nichts gemacht
		}
	};
}
