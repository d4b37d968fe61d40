/*
 * Shows and edits a private appointment. initViews builds listeners that push spinner picks,
 * suggestion taps and typed text into a TerminPrivatActivityController. bindViews then copies the
 * controller's start, end, duration, text and instructor back into the buttons and fields, and
 * into the inherited date and time fields that the dialogs use. The controller comes from
 * createController, or from the inherited _controller after a state restore. Every listener and
 * bind step reaches it through _specificController.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dallenix.android.controls.AutoCompleteTextViewExtended;
import com.dallenix.android.controls.DataObjectAdapter;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.TerminPrivatActivityController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Taetigkeit;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.Time;

import java.util.Calendar;

/**
 * Datendetails für einen privaten Termin
 *
 */
public class TerminPrivatActivity extends TerminActivity {
	/**
	 * Log tag taken from the runtime simple class name, so a subclass logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Holds the same controller object as _terminActivityController, typed as the
	 * private-appointment controller so its specific lists and setters can be called without
	 * casts.
	 */
	private TerminPrivatActivityController _specificController;

	@Override
	protected IDetailsController createController() {
		// One new controller is stored in both the inherited field and this one, so base and
		// subclass code work on the same appointment data.
		_terminActivityController = _specificController = new TerminPrivatActivityController();
		return _specificController;
	}

	public TerminPrivatActivity() {
		// Uses the layout shared with the miscellaneous-activity screen, which is why every view
		// id below carries the Sonstiges prefix.
		super(R.layout.termin_sonstiges);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// After a restore, the inherited _controller holds the controller to use. It is cast into
		// this field before initGUI runs, so the listeners and bindViews act on that instance.
		if (_restoredFromStateSaver) {
			_specificController=(TerminPrivatActivityController)_controller;
			initGUI();
		}		
	}
	/**
	 * Watcher for the free text field. After each change it writes the field's whole text into the
	 * controller.
	 */
	private TextWatcher _textWatcherTreffpunkt; 	
	@Override
	protected void initViews() {
		try {

			// One listener serves several views and routes by the parent's view id. The adapter
			// item at the chosen position is cast to the model type that the controller's setter
			// takes.
			_itemSelectedListener = new AdapterView.OnItemSelectedListener() {				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (parent.getId()==R.id.spinnerSonstigesFahrlehrer) {
						DataObjectAdapter adp = (DataObjectAdapter) parent.getAdapter();
						_specificController.setFahrlehrer((Fahrlehrer) adp.getItem(position));
					}
					else if (parent.getId()==R.id.autoCompleteTextViewSonstigesText) {
						DataObjectAdapter adp = (DataObjectAdapter) parent.getAdapter();
						_specificController.setText((Taetigkeit) adp.getItem(position));
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// nothing to do
				}
			};

			// A tap in the suggestion list stores the chosen Taetigkeit object rather than only
			// the typed string.
			_itemClickListener = new AdapterView.OnItemClickListener() {				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DataObjectAdapter adp = (DataObjectAdapter) parent.getAdapter();
					_specificController.setText((Taetigkeit) adp.getItem(position));
				}
			};
			_textWatcherTreffpunkt = new TextWatcher() {				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// nothing to do
					
				}				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// nothing to do

				}				
				@Override
				public void afterTextChanged(Editable s) {
					// beginUpdate and endUpdate bracket the setter, so the controller handles the
					// edit as one update step.
					_specificController.beginUpdate();
					_specificController.setText(s.toString());
					_specificController.endUpdate();
				}
			};

			// The instructor spinner shows each item's ListItemName. The text field suggests
			// Taetigkeit entries by Name and gets the watcher above.
			initSpinner(R.id.spinnerSonstigesFahrlehrer, _specificController.getFahrlehrerList(),"ListItemName",false);		
			initAutoCompleteTextView(R.id.autoCompleteTextViewSonstigesText, _specificController.getTaetigkeitenList(),"Name",_textWatcherTreffpunkt);
		
			// Die Auswahl des Fahrlehrers nur erlauben, wenn dieser in diesem
			// Arbeitsmodus überhaupt geändert werden darf 			
			findViewById(R.id.spinnerSonstigesFahrlehrer).setEnabled(
					SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineFuerAlleFahrlehrerBearbeiten)
					);
			
			// Dialog-Ids: 3 = Dauer, 0 = Datum, 1 = Startzeit
			((Button)findViewById(R.id.buttonTerminSonstigesDauer)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showDialogFragment(3);
				}
			});
			((Button)findViewById(R.id.buttonSonstigesDatum)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showDialogFragment(0);
				}
			});
			((Button)findViewById(R.id.buttonSonstigesZeitVon)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showDialogFragment(1);
				}
			});
			setTitle(R.string.private_taetigkeit);
		} catch (Exception ex) {
			// Any exception while building the views is only logged, and the base initViews below
			// still runs.
			Log.e(TAG, Global.getExceptionString(this, ex));
		}
		super.initViews();
	}

	@Override
	protected void bindViews() {
		// The whole read-out is bracketed by beginUpdate and endUpdate, so changes made while
		// filling the fields are grouped into one controller update.
		_specificController.beginUpdate();
		
		Calendar dtVon=_specificController.getDateVon();
		Calendar dtBis=_specificController.getDateBis();
				
		((Button)findViewById(R.id.buttonSonstigesDatum)).setText(Global.StandardDateFormat().format(dtVon.getTime()));
		((Button)findViewById(R.id.buttonSonstigesZeitVon)).setText(Global.StandardTimeFormat().format(dtVon.getTime()));

		((AutoCompleteTextViewExtended)findViewById(R.id.autoCompleteTextViewSonstigesText)).setText(_specificController.getText());
		((Button)findViewById(R.id.buttonTerminSonstigesDauer)).setText(Global.getIntString(_specificController.getDauer()));

		// These inherited fields seed the date dialog. _month is zero-based like Calendar, so a
		// start in March gives 2.
		_year=dtVon.get(Calendar.YEAR);
		_month=dtVon.get(Calendar.MONTH);
		_day=dtVon.get(Calendar.DAY_OF_MONTH);
		
		// Start, end and duration are kept for the time and duration dialogs.
		_timeStart=new Time(dtVon);
		_timeEnd=new Time(dtBis);
		_duration=_specificController.getDauer();
		
		// Selects the spinner row whose Guid equals the controller's instructor id.
		bindSpinner(R.id.spinnerSonstigesFahrlehrer,_specificController.getFidFahrlehrer(),"Guid");
		
		_specificController.endUpdate();
		
		// The base binding runs only after the controller update is closed.
		super.bindViews();
	}
	
	/**
	 * No view in this layout changes visibility for a private appointment, so nothing is done
	 * here.
	 */
	@Override
	protected void setVisibilities(){
	}
}
