package com.dallenix.android.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.dallenix.android.ormapper.IDataObject;

/**
 * AutoCompleteTextView für Datenobjekte: die Vorschlagsliste erscheint schon ohne Eingabe, sobald
 * das Feld den Fokus erhält oder angetippt wird; ein gewähltes Datenobjekt wird mit seinem
 * angezeigten Text übernommen und an einen OnItemSelectedListener gemeldet.
 */
public class AutoCompleteTextViewExtended extends AppCompatAutoCompleteTextView {

	/**
	 * Callback für die Auswahl eines Datenobjekts aus der Vorschlagsliste
	 */
	public interface OnItemSelectedListener {

		/**
		 * Wird aufgerufen, wenn ein Eintrag aus der Liste gewählt wurde
		 * @param item Das gewählte Datenobjekt
		 */
		void onItemSelected(IDataObject item);
	}

	/**
	 * Vom Aufrufer gesetzter Klick-Listener
	 */
	private AdapterView.OnItemClickListener _onItemClickListener;

	/**
	 * Listener für das gewählte Datenobjekt
	 */
	private OnItemSelectedListener _onItemSelectedListener;

	public AutoCompleteTextViewExtended(Context context) {
		super(context);
		init();
	}

	public AutoCompleteTextViewExtended(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoCompleteTextViewExtended(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Der eigene Listener meldet zuerst dem Aufrufer den Klick, dann das Datenobjekt.
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (_onItemClickListener != null) {
					_onItemClickListener.onItemClick(parent, view, position, id);
				}
				if (_onItemSelectedListener != null) {
					Object item = parent.getAdapter().getItem(position);
					if (item instanceof IDataObject) {
						_onItemSelectedListener.onItemSelected((IDataObject) item);
					}
				}
			}
		});

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAllSuggestions();
			}
		});
	}

	/**
	 * Setzt den Listener, der das gewählte Datenobjekt erhält
	 * @param listener Listener (null erlaubt)
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		_onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		_onItemClickListener = listener;
	}

	/**
	 * Auch ein leeres Feld zeigt Vorschläge.
	 */
	@Override
	public boolean enoughToFilter() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) showAllSuggestions();
	}

	/**
	 * Ein Datenobjekt wird mit dem Text übernommen, den die Liste für es zeigt, statt mit
	 * toString().
	 */
	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		ListAdapter adapter = getAdapter();
		if (selectedItem instanceof IDataObject && adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i) == selectedItem) {
					View view = adapter.getView(i, null, null);
					if (view instanceof TextView) return ((TextView) view).getText();
				}
			}
		}
		return super.convertSelectionToString(selectedItem);
	}

	/**
	 * Filtert mit dem aktuellen Text und öffnet die Liste, wenn das Feld im Fenster zu sehen ist.
	 */
	private void showAllSuggestions() {
		if (getAdapter() == null || getWindowVisibility() != View.VISIBLE || getWindowToken() == null) return;
		performFiltering(getText(), 0);
		showDropDown();
	}
}
