/*
 * Shows and edits a theory lesson through a TerminTheoriestundeActivityController. initViews fills
 * spinners for training class, branch and instructor, plus a chapter field with suggestions. Its
 * listeners write each choice or typed chapter into the controller. In create mode it then
 * replaces the duration with the device default for theory lessons. bindViews copies dates, times,
 * duration, selections and chapter back into the views and into the inherited dialog fields. After
 * a state restore, the inherited _controller is reused instead of a fresh one.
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
import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.TerminTheoriestundeActivityController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriekapitel;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.Time;

import java.util.Calendar;

/**
 * Datendetails für eine Theoriestunde
 *
 */
public class TerminTheoriestundeActivity extends TerminActivity {

	public TerminTheoriestundeActivity() {
		// This screen has its own layout, so all view ids here use the Theoriestunde prefix.
		super(R.layout.termin_theoriestunde);
	}

	@Override
	protected IDetailsController createController() {
		// The same new controller goes into the inherited field and the typed field below, so base
		// and subclass code share one lesson.
		_terminActivityController = _specificController = new TerminTheoriestundeActivityController();
		return _specificController;
	}
	
	/**
	 * Typed alias of _terminActivityController that exposes the lesson-specific lists and setters.
	 */
	private TerminTheoriestundeActivityController _specificController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// On restore, the existing controller is cast into the typed field before initGUI builds
		// and binds the views.
		if (_restoredFromStateSaver) {
			_specificController=(TerminTheoriestundeActivityController)_controller;
			initGUI();
		}		
	}

	/**
	 * Listener für das Ändern des Kapitel AutoComplete-Fensters
	 */
	private TextWatcher _textWatcherKapitel; 

	@Override
	protected void initViews() {
		try {

			// Routes by the parent's view id. Instructor and branch come from the adapter item at
			// the position. The training class passes the row id instead of an item.
			_itemSelectedListener = new AdapterView.OnItemSelectedListener() {				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (parent.getId()==R.id.spinnerTheoriestundeFahrlehrer) {
						DataObjectAdapter adp = (DataObjectAdapter) parent.getAdapter();
						_specificController.setFahrlehrer((Fahrlehrer) adp.getItem(position));
					}
					else if (parent.getId()==R.id.spinnerTheoriestundeAusbildungsklasse) {
						_specificController.setAusbildungsklasse(id);
					}
					else if (parent.getId()==R.id.spinnerTheoriestundeFiliale) {
						DataObjectAdapter adp = (DataObjectAdapter) parent.getAdapter();
						_specificController.setFiliale((Filiale) adp.getItem(position));
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// nothing to do
				}
			};

			// A click in the chapter suggestions stores the chosen Theoriekapitel object.
			_itemClickListener = new AdapterView.OnItemClickListener() {				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DataObjectAdapter adp = (DataObjectAdapter) parent.getAdapter();
					_specificController.setTheoriekapitel((Theoriekapitel) adp.getItem(position));
				}
			};

			_textWatcherKapitel = new TextWatcher() {				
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
					// Typed chapter text goes to the string overload of setTheoriekapitel,
					// bracketed as one controller update.
					_specificController.beginUpdate();
					_specificController.setTheoriekapitel(s.toString());
					_specificController.endUpdate();
				}
			};
			
			// The training-class spinner uses the short initSpinner form. Branches are labelled by
			// Bezeichnung, instructors by ListItemName, and chapters are suggested by Bezeichnung.
			initSpinner(R.id.spinnerTheoriestundeAusbildungsklasse, _specificController.getTheorieklassenList());		
			initSpinner(R.id.spinnerTheoriestundeFiliale, _specificController.getFilialenList(), "Bezeichnung",false);		
			initSpinner(R.id.spinnerTheoriestundeFahrlehrer, _specificController.getFahrlehrerList(),"ListItemName",false);		
			initAutoCompleteTextView(R.id.autoCompleteTextViewDetailsTerminTheoriestundeKapitel, _specificController.getTheoriekapitelList(),"Bezeichnung",_textWatcherKapitel);
			
			// Die Auswahl des Fahrlehrers nur erlauben, wenn dieser in diesem
			// Arbeitsmodus überhaupt geändert werden darf 			
			findViewById(R.id.spinnerTheoriestundeFahrlehrer).setEnabled(
					SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineFuerAlleFahrlehrerBearbeiten)
					);
			
			// Dialog-Ids: 3 = Dauer, 0 = Datum, 1 = Startzeit
			((Button)findViewById(R.id.buttonTerminTheoriestundeDauer)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showDialogFragment(3);
				}
			});
			((Button)findViewById(R.id.buttonTheoriestundeDatum)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showDialogFragment(0);
				}
			});
			((Button)findViewById(R.id.buttonTheoriestundeZeitVon)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showDialogFragment(1);
				}
			});

			// Here the base initViews runs inside the try, before the default duration below is
			// applied.
			super.initViews();
			
			// Da die Theoriestunde neue Defaultwerte hat, werden diese hier gesetzt
			if (getEditMode()==DetailsController.EditMode.Create) {
				// Only new lessons get the device's default theory-lesson duration. Edited lessons
				// keep their stored duration.
				_specificController.setDauer(SettingsDevice.getInstance().getDefaultTheoriestundenDuration());
			}
			
		} catch (Exception ex) {
			// Any exception in this setup is logged and not rethrown.
			Log.e(TAG, Global.getExceptionString(this, ex));
		}
	}

	@Override
	protected void bindViews() {
		// Unlike the other appointment screens, this binding is not wrapped in beginUpdate and
		// endUpdate.
		Calendar dtVon=_specificController.getDateVon();
		Calendar dtBis=_specificController.getDateBis();
				
		((Button)findViewById(R.id.buttonTheoriestundeDatum)).setText(Global.StandardDateFormat().format(dtVon.getTime()));
		((Button)findViewById(R.id.buttonTheoriestundeZeitVon)).setText(Global.StandardTimeFormat().format(dtVon.getTime()));

		// These seed the date dialog. _month is zero-based, so a lesson in January gives 0.
		_year=dtVon.get(Calendar.YEAR);
		_month=dtVon.get(Calendar.MONTH);
		_day=dtVon.get(Calendar.DAY_OF_MONTH);
		
		// Start time, end time and duration are kept for the time and duration dialogs.
		_timeStart=new Time(dtVon);
		_timeEnd=new Time(dtBis);
		_duration=_specificController.getDauer();
				
		// The training class is selected by the controller's value. Branch and instructor are
		// selected by matching Guid.
		bindSpinner(R.id.spinnerTheoriestundeAusbildungsklasse, _specificController.getAusbildungsklasse());
		bindSpinner(R.id.spinnerTheoriestundeFiliale, _specificController.getFidFiliale(), "Guid");
		bindSpinner(R.id.spinnerTheoriestundeFahrlehrer, _specificController.getFidFahrlehrer(), "Guid");
		
		// The chapter field is set up again with the controller's current chapter list before its
		// text is set, so each bind uses that list.
		initAutoCompleteTextView(R.id.autoCompleteTextViewDetailsTerminTheoriestundeKapitel, _specificController.getTheoriekapitelList(),"Bezeichnung",_textWatcherKapitel);
		((AutoCompleteTextViewExtended)findViewById(R.id.autoCompleteTextViewDetailsTerminTheoriestundeKapitel)).setText(_specificController.getTheoriekapitel());
		
		((Button)findViewById(R.id.buttonTerminTheoriestundeDauer)).setText(Global.getIntString(_specificController.getDauer()));
		
		// The base binding runs after every lesson-specific view is filled.
		super.bindViews();
	}

	/**
	 * Stellt die Sichtbarkeiten ein, bei keinem Layout notwendig
	 */
	@Override
	protected void setVisibilities() {	
	}
}
