/*
 * Shows and edits a miscellaneous-activity appointment with a TerminSonstigesActivityController.
 * It uses the same layout and the same flow as the private-appointment screen; only the controller
 * type and the title differ. initViews wires spinner, suggestion and text-change listeners that
 * write into the controller. bindViews reads date, start time, end time, duration, text and
 * instructor back into the views and into the inherited fields that the date and time dialogs
 * start from. After a state restore, the inherited _controller replaces the one createController
 * would supply.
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
import com.dallenix.android.fsmMobileOffice2.Controller.TerminSonstigesActivityController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Taetigkeit;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.Time;

import java.util.Calendar;

/**
 * Datendetails für einen sonstige Tätigkeit Termin
 * z.B. Fahrzeugreinigung, ...
 *
 */
public class TerminSonstigesActivity extends TerminActivity {
	/**
	 * Log tag built from the runtime simple class name.
	 */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Typed alias of the inherited _terminActivityController, giving direct access to the activity
	 * lists and setters.
	 */
	private TerminSonstigesActivityController _specificController;

	@Override
	protected IDetailsController createController() {
		// Both fields receive the same new instance, so base-class logic and these listeners edit
		// one appointment.
		_terminActivityController = _specificController = new TerminSonstigesActivityController();
		return _specificController;
	}

	public TerminSonstigesActivity() {
		// Shares the layout with the private-appointment screen.
		super(R.layout.termin_sonstiges);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// On restore, the existing controller from _controller is cast into this field, and
		// initGUI rebuilds the views against it. Without the cast, the listeners would use
		// whatever this field held before.
		if (_restoredFromStateSaver) {
			_specificController=(TerminSonstigesActivityController)_controller;
			initGUI();
		}		
	}
	
	/**
	 * Watcher for the activity text field. It copies the full text into the controller after every
	 * edit.
	 */
	private TextWatcher _textWatcherBemerkung; 	
	@Override
	protected void initViews() {
		try {

			// Routes by the parent's view id: the instructor spinner sets a Fahrlehrer, and the
			// text field's list sets a Taetigkeit, each taken from the adapter at the given
			// position.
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

			// Clicking a suggestion stores the Taetigkeit object itself in the controller.
			_itemClickListener = new AdapterView.OnItemClickListener() {				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DataObjectAdapter adp = (DataObjectAdapter) parent.getAdapter();
					_specificController.setText((Taetigkeit) adp.getItem(position));
				}
			};
			_textWatcherBemerkung = new TextWatcher() {				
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
					// The setter is wrapped in beginUpdate and endUpdate, so each keystroke counts
					// as one complete controller update.
					_specificController.beginUpdate();
					_specificController.setText(s.toString());
					_specificController.endUpdate();
				}
			};

			// Spinner rows are labelled by ListItemName, and suggestions by the Taetigkeit Name.
			initSpinner(R.id.spinnerSonstigesFahrlehrer, _specificController.getFahrlehrerList(),"ListItemName",false);		
			initAutoCompleteTextView(R.id.autoCompleteTextViewSonstigesText, _specificController.getTaetigkeitenList(),"Name",_textWatcherBemerkung);
				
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
			setTitle(R.string.sonstige_taetigkeit);
		} catch (Exception ex) {
			// Errors while building the views are logged, and the base initViews runs anyway.
			Log.e(TAG, Global.getExceptionString(this, ex));
		}
		super.initViews();
	}

	@Override
	protected void bindViews() {
		// Filling the views happens between beginUpdate and endUpdate, so the controller sees one
		// grouped update.
		_specificController.beginUpdate();
		
		Calendar dtVon=_specificController.getDateVon();
		Calendar dtBis=_specificController.getDateBis();
				
		((Button)findViewById(R.id.buttonSonstigesDatum)).setText(Global.StandardDateFormat().format(dtVon.getTime()));
		((Button)findViewById(R.id.buttonSonstigesZeitVon)).setText(Global.StandardTimeFormat().format(dtVon.getTime()));

		((AutoCompleteTextViewExtended)findViewById(R.id.autoCompleteTextViewSonstigesText)).setText(_specificController.getText());
		((Button)findViewById(R.id.buttonTerminSonstigesDauer)).setText(Global.getIntString(_specificController.getDauer()));

		// These are stored for the date dialog. Calendar months are zero-based, so December yields
		// 11.
		_year=dtVon.get(Calendar.YEAR);
		_month=dtVon.get(Calendar.MONTH);
		_day=dtVon.get(Calendar.DAY_OF_MONTH);
		
		// Start time, end time and duration prime the time and duration dialogs.
		_timeStart=new Time(dtVon);
		_timeEnd=new Time(dtBis);
		_duration=_specificController.getDauer();
		
		// Picks the spinner entry whose Guid matches the controller's instructor id.
		bindSpinner(R.id.spinnerSonstigesFahrlehrer,_specificController.getFidFahrlehrer(),"Guid");
		
		_specificController.endUpdate();
		
		// The base binding is called only after the controller update has ended.
		super.bindViews();
	}
	
	/**
	 * Nothing in this layout is shown or hidden for this appointment type.
	 */
	@Override
	protected void setVisibilities(){
	}
}
