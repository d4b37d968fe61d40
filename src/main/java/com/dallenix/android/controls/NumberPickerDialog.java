package com.dallenix.android.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Dialog zur Auswahl einer Zahl (z.B. einer Dauer in Minuten) in festen Schritten mit
 * OK/Abbrechen-Button.
 */
public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	/**
	 * Callback für die gewählte Zahl
	 */
	public interface OnNumberSetListener {

		/**
		 * Wird aufgerufen, wenn die Zahl mit OK übernommen wurde
		 * @param number Gewählte Zahl
		 */
		void onNumberSet(int number);
	}

	/**
	 * Größter angebotener Wert, sofern der Startwert nicht darüber liegt (12 Stunden)
	 */
	private static final int MAX_MINUTES = 720;

	/**
	 * Die Werte, die der Picker anbietet
	 */
	private final List<Integer> _values = new ArrayList<Integer>();

	/**
	 * Der Picker
	 */
	private final NumberPicker _picker;

	/**
	 * Callback, der bei OK aufgerufen wird
	 */
	private OnNumberSetListener _onNumberSetListener;

	/**
	 * Erzeugt einen neuen Dialog
	 * @param context Der aktuelle Kontext
	 * @param theme Theme des Dialogs (0 = Standard)
	 * @param initialValue Vorbelegter Wert
	 * @param titleId Id mit dem Titel des Dialogs (0 = kein Titel)
	 * @param interval Schrittweite der angebotenen Werte (kleiner 1 = 1)
	 */
	public NumberPickerDialog(Context context, int theme, int initialValue, int titleId, int interval) {
		super(context, theme);

		int step = interval < 1 ? 1 : interval;
		int max = Math.max(MAX_MINUTES, initialValue);
		// Die Werte laufen in Schritten von interval; ein Startwert außerhalb des Rasters wird
		// an seiner Stelle eingefügt, damit er vorgewählt werden kann.
		for (int value = step; value <= max; value += step) {
			if (initialValue > value - step && initialValue < value && initialValue > 0) {
				_values.add(initialValue);
			}
			_values.add(value);
		}

		String[] displayed = new String[_values.size()];
		int selected = 0;
		for (int i = 0; i < displayed.length; i++) {
			displayed[i] = String.valueOf(_values.get(i));
			if (_values.get(i) == initialValue) selected = i;
		}

		_picker = new NumberPicker(context);
		_picker.setMinValue(0);
		_picker.setMaxValue(displayed.length - 1);
		_picker.setDisplayedValues(displayed);
		_picker.setValue(selected);
		_picker.setWrapSelectorWheel(false);
		_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		FrameLayout layout = new FrameLayout(context);
		layout.addView(_picker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setView(layout);

		if (titleId != 0) setTitle(titleId);

		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), (OnClickListener) null);
	}

	/**
	 * Setzt den Callback, der bei OK die gewählte Zahl erhält
	 * @param listener Callback (null erlaubt)
	 */
	public void setOnNumberSetListener(OnNumberSetListener listener) {
		_onNumberSetListener = listener;
	}

	/**
	 * Nur für den OK-Button registriert.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (_onNumberSetListener != null) {
			_onNumberSetListener.onNumberSet(_values.get(_picker.getValue()));
		}
	}
}
