/*
 * Holds the screen where a differing payment amount for one service entry is recorded. The entry's
 * id comes from the "LeistungGuid" intent extra and is handed to the controller when the
 * controller is created. bindViews fills the student name and the formatted amount from the
 * controller, and the text watcher from initViews sends every edit of the amount field back to it.
 * When the activity is restored, the typed controller reference is taken from the inherited
 * _controller, and initGUI is called here.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Controller.AbweichendeZahlungErfassenController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

public class AbweichendeZahlungErfassenActivity extends DetailsActivity {
	AbweichendeZahlungErfassenController _specificController;

	public AbweichendeZahlungErfassenActivity() {
		super(R.layout.details_abweichendezahlungerfassen);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(_restoredFromStateSaver) {
			_specificController =(AbweichendeZahlungErfassenController) _controller;
			initGUI();
		}
	}
	
	@Override
	protected IDetailsController createController() {
		// getStringExtra returns null when the extra is missing, so initData can receive null for
		// the entry id.
		_specificController = new AbweichendeZahlungErfassenController();
		String fidLeistung = this.getIntent().getStringExtra("LeistungGuid");
		_specificController.initData(fidLeistung);
		return _specificController;
	}
	
	@Override
	protected void initViews() {
		// Each change passes the raw text to setBetrag inside a beginUpdate/endUpdate pair, so any
		// parsing of the amount happens in the controller.
		TextWatcher textWatcherBetrag = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				_specificController.beginUpdate();
				_specificController.setBetrag(s.toString());
				_specificController.endUpdate();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		};
		
		EditText editTextBetrag = (EditText) this.findViewById(R.id.editTextAbweichendeZahlungBetrag);
		editTextBetrag.addTextChangedListener(textWatcherBetrag);
	}
	
	@Override
	protected void bindViews() {
		TextView textViewSchueler = (TextView) findViewById(R.id.textViewAbweichendeZahlungSchuelerName);
		textViewSchueler.setText(_specificController.getSchuelerName());
		EditText editTextBetrag =(EditText) findViewById(R.id.editTextAbweichendeZahlungBetrag);
		// The stored amount is a number, so it is turned into display text with
		// Global.getDoubleString before it goes into the edit field.
		editTextBetrag.setText(Global.getDoubleString(_specificController.getBetrag()));
	}

	@Override
	protected void setVisibilities() { }
}
