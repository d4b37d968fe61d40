/*
 * Provides a details screen for a "sonstige Tätigkeit" record, with spinners, a kilometre field, a
 * remark autocomplete, two checkboxes and buttons for date, start time and duration, all backed by
 * a SonstigeTaetigkeitDetailsController. User edits flow from view listeners into controller
 * setters, and bindViews copies controller values back into the views while caching date parts,
 * start time and duration in fields. Those cached values seed the picker dialogs opened by
 * showDialogFragment, and the picker callbacks write the chosen value into the controller. On
 * restore, the controller comes from the base class and only start time and duration are read back
 * from the saved bundle.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dallenix.android.controls.AutoCompleteTextViewExtended;
import com.dallenix.android.controls.DataObjectAdapter;
import com.dallenix.android.controls.NumberPickerDialog;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.SonstigeTaetigkeitDetailsController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.Taetigkeit;
import com.dallenix.android.fsmMobileOffice2.Fragments.DatePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.NumberPickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.TimePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.Time;

import java.util.Calendar;

public class SonstigeTaetigkeitDetailsActivity extends LeistungDetailsActivity {
	/**
	 * The same object as the base class's _controller, held with its concrete type; it is created
	 * in createController or cast back from super._controller after a restore.
	 */
	SonstigeTaetigkeitDetailsController _specificController;
	
	/**
	 * Year, month and day of the current date, set by bindViews and by the date picker; _month
	 * follows the zero-based Calendar.MONTH numbering.
	 */
	private int _year;
	private int _month;
	private int _day;
	/**
	 * Start time that seeds the time picker; it is saved and restored across instance-state
	 * changes.
	 */
	private Time _timeStart;
	/**
	 * Current duration, shown on the duration button and used as the number picker's initial
	 * value.
	 */
	private int _duration;

	public SonstigeTaetigkeitDetailsActivity() {
		super(R.layout.details_sonstigetaetigkeit);
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On restore, the controller already exists in the base class, so it is reused instead of
		// being created again. Start time and duration are read under the same keys that
		// onSaveInstanceState writes, before initGUI runs.
		if(super._restoredFromStateSaver) {
			_specificController = (SonstigeTaetigkeitDetailsController)super._controller;
			
			_timeStart = savedInstanceState.getParcelable("timeStart");
			_duration = savedInstanceState.getInt("duration");
			
			initGUI();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match those read in onCreate; otherwise the restored start time and
		// duration would come back null or 0.
		outState.putInt("duration", _duration);
		outState.putParcelable("timeStart", _timeStart);
		
		super.onSaveInstanceState(outState);
	}
		
	@Override
	protected IDetailsController createController() {
		// Keeping the typed reference lets every listener call the specific setters without
		// casting.
		_specificController = new SonstigeTaetigkeitDetailsController();
		
		return _specificController;
	}

	@Override
	protected void initialize() {
		super.initialize();
		
		// The appointment data is loaded between beginUpdate and endUpdate so that the controller
		// treats it as one batch of changes.
		_specificController.beginUpdate();
		
		// Without a "TerminId" extra, -1 is passed to setDataFromTermin.
		int terminId = getIntent().getIntExtra("TerminId", -1);
		
		_specificController.setDataFromTermin(terminId);
		
		_specificController.endUpdate();
	}

	@Override
	protected void initViews() {
		// One listener serves all three spinners and dispatches on the parent view id; a selection
		// from any other AdapterView is ignored.
		_itemSelectedListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if(parent.getId() == R.id.spinnerDetailsSonstigeTaetigkeitFahrlehrer) {
					@SuppressWarnings("unchecked")
					DataObjectAdapter<Fahrlehrer> adapter = (DataObjectAdapter<Fahrlehrer>)parent.getAdapter(); 
					_specificController.setFahrlehrer(adapter.getItem(pos));
				} else if(parent.getId() == R.id.spinnerDetailsSonstigeTaetigkeitFahrzeug) {
					@SuppressWarnings("unchecked")
					DataObjectAdapter<Fahrzeug> adapter = (DataObjectAdapter<Fahrzeug>)parent.getAdapter(); 
					_specificController.setFahrzeug(adapter.getItem(pos));
				} else if(parent.getId() == R.id.spinnerDetailsSonstigeTaetigkeitFiliale) {
					@SuppressWarnings("unchecked")
					DataObjectAdapter<Filiale> adapter = (DataObjectAdapter<Filiale>)parent.getAdapter(); 
					_specificController.setFiliale(adapter.getItem(pos));
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		
		// The raw text is handed over as a string, so parsing an empty or non-numeric entry is
		// left to setKilometer.
		TextWatcher kilometerWatcher = new TextWatcher() { 
			public void afterTextChanged(Editable s) {
				_specificController.beginUpdate();
				
				_specificController.setKilometer(s.toString());
				
				_specificController.endUpdate();				
			} 
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			} 

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
		};
		
		TextWatcher bemerkungWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				_specificController.beginUpdate();
				
				_specificController.setBemerkung(s.toString());
				
				_specificController.endUpdate();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
		};

		// Choosing a suggestion passes the Taetigkeit object rather than text to setBemerkung, and
		// this call is not wrapped in beginUpdate and endUpdate.
		_itemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				@SuppressWarnings("unchecked")
				DataObjectAdapter<Taetigkeit> adapter = (DataObjectAdapter<Taetigkeit>)parent.getAdapter();				
				_specificController.setBemerkung(adapter.getItem(pos));				
			}
		};

		// The third argument names the property shown for each item: "ListItemName" for Fahrlehrer
		// and Fahrzeug, "Bezeichnung" for Filiale.
		initSpinner(R.id.spinnerDetailsSonstigeTaetigkeitFahrlehrer, _specificController.getFahrlehrerList(), "ListItemName", false);
		initSpinner(R.id.spinnerDetailsSonstigeTaetigkeitFahrzeug, _specificController.getFahrzeugeList(), "ListItemName", true);
		initSpinner(R.id.spinnerDetailsSonstigeTaetigkeitFiliale, _specificController.getFilialenList(), "Bezeichnung", false);
		
		((EditText)findViewById(R.id.editTextDetailsSonstigeTaetigkeitKilometer)).addTextChangedListener(kilometerWatcher);
		
		initAutoCompleteTextView(R.id.autoCompleteTextViewDetailsSonstigeTaetigkeitBemerkung, _specificController.getTaetigkeitenList(), "Name", bemerkungWatcher, _itemClickListener);

		((Button)findViewById(R.id.buttonDetailsSonstigeTaetigkeitDauer)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Code 3 opens the duration picker, following the codes listed at
				// showDialogFragment.
				showDialogFragment(3);
			}
		});
		
		((CheckBox)findViewById(R.id.checkBoxDetailsSonstigeTaetigkeitBezahlt)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				_specificController.setBezahlt(isChecked);
			}
		});
		
		((CheckBox)findViewById(R.id.checkBoxDetailsSonstigeTaetigkeitPraktischeAusbildungstaetigkeit)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				_specificController.setPraktischeTaetigkeit(isChecked);
			}
		});

		((Button)findViewById(R.id.buttonDetailsSonstigeTaetigkeitDatum)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialogFragment(0);
			}
		});

		((Button)findViewById(R.id.buttonDetailsSonstigeTaetigkeitZeitVon)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialogFragment(1);
			}
		});
	}
	
	@Override
	protected void setVisibilities() {
	}

	@Override
	protected void bindViews() {
		// Setting the kilometre and remark texts here fires their TextWatchers, so those values
		// are passed back to the controller while this update is still open.
		_specificController.beginUpdate();
		
		Calendar dateVon = _specificController.getDateVon();
		
		((Button)findViewById(R.id.buttonDetailsSonstigeTaetigkeitDatum)).setText(Global.StandardDateFormat().format(dateVon.getTime()));
		((Button)findViewById(R.id.buttonDetailsSonstigeTaetigkeitZeitVon)).setText(Global.StandardTimeFormat().format(dateVon.getTime()));
		
		// These cached parts and the start time are taken from the same Calendar that the date and
		// time buttons display.
		_year = dateVon.get(Calendar.YEAR);
		_month = dateVon.get(Calendar.MONTH);
		_day = dateVon.get(Calendar.DAY_OF_MONTH);
		_timeStart = new Time(dateVon);
		// The duration is cached here as well, so the number picker opens at the value shown on
		// the button.
		_duration = _specificController.getDauer();
		
		((EditText)findViewById(R.id.editTextDetailsSonstigeTaetigkeitKilometer)).setText(Global.getIntString(_specificController.getKilometer()));
		((AutoCompleteTextViewExtended)findViewById(R.id.autoCompleteTextViewDetailsSonstigeTaetigkeitBemerkung)).setText(_specificController.getBemerkung());
		((Button)findViewById(R.id.buttonDetailsSonstigeTaetigkeitDauer)).setText(Global.getIntString(_specificController.getDauer()));
				
		((CheckBox)findViewById(R.id.checkBoxDetailsSonstigeTaetigkeitBezahlt)).setChecked(_specificController.isBezahlt());
		((CheckBox)findViewById(R.id.checkBoxDetailsSonstigeTaetigkeitPraktischeAusbildungstaetigkeit)).setChecked(_specificController.isPraktischeTaetigkeit());
		
		// Each spinner is set to the item whose "Guid" property matches the controller's foreign
		// id.
		bindSpinner(R.id.spinnerDetailsSonstigeTaetigkeitFahrlehrer, _specificController.getFidFahrlehrer(), "Guid");
		bindSpinner(R.id.spinnerDetailsSonstigeTaetigkeitFahrzeug, _specificController.getFidFahrzeug(), "Guid");	
		bindSpinner(R.id.spinnerDetailsSonstigeTaetigkeitFiliale, _specificController.getFidfiliale(), "Guid");
		
		_specificController.endUpdate();
	}	

	// 0 = date picker, 1 = start time picker, 3 = duration picker
	protected void showDialogFragment(int type) {
		FragmentManager fm = getSupportFragmentManager();

		DialogFragment fragment = null;
		
		// An unknown type falls through to the default branch, leaves fragment null and shows
		// nothing.
		switch (type) {
		case 0: {
			DatePickerDialogFragment f = new DatePickerDialogFragment();
			fragment = f;
			
			f.setArguments(_specificController.getDateVon(), _dateSetListener);
			
			break;
		}
		case 1: {
			TimePickerDialogFragment f = new TimePickerDialogFragment();
			fragment = f;
			
			// A fresh Calendar keeps today's date, and only its hour and minute are set, so a
			// stored start of 14:30 opens the picker at 14:30.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, _timeStart.getHour());
			calendar.set(Calendar.MINUTE, _timeStart.getMinute());
			
			f.setArguments(calendar, _timeSetListenerStart);
			
			break;
		}
		case 3: {
			NumberPickerDialogFragment f = new NumberPickerDialogFragment();
			fragment = f;
			
			// The picker gets the cached duration, a step value from the general settings, the
			// title resource and the listener that stores the result.
			f.setArguments(_duration, SettingsGeneral.getInstance().spinwertMinuten(), R.string.dialog_numberpicker_dauer, _durationSetListener);
			
			break;
		}
		default:
		}
		
		if(fragment != null) {
			// Every picker uses the same fragment tag "dialog".
			fragment.show(fm, "dialog");
		}
	}

	
	protected DatePickerDialog.OnDateSetListener _dateSetListener =
		new DatePickerDialog.OnDateSetListener() {

	        public void onDateSet(DatePicker view, int year, int monthOfYear,
	                int dayOfMonth) {
	        	
	        	// The chosen date is cached first, so the next bindViews or date-picker call
	        	// starts from the new value.
	        	_year = year;
	        	_month = monthOfYear;
	        	_day = dayOfMonth;
	        	
	         	// CalendarUtils builds a Calendar from the zero-based month, and only its Date is
	         	// handed to the controller.
	         	_specificController.setDatum(CalendarUtils.getNewCalendar(_year, _month, _day).getTime());

				// The views are refreshed here only when _restoredFromStateSaverModus is true.
				if(SonstigeTaetigkeitDetailsActivity.this._restoredFromStateSaverModus == true) {
					bindViews();
				}
	        }
	    };

	protected TimePickerDialog.OnTimeSetListener _timeSetListenerStart =
        new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	// The chosen hour and minute replace the cached start time, so the next time picker
        	// opens at this value.
        	_timeStart = new Time(hourOfDay, minute);
			 
        	_specificController.setTimeVon(_timeStart);
        	
			if(SonstigeTaetigkeitDetailsActivity.this._restoredFromStateSaverModus == true) {
				bindViews();
			}
         }
     };

     protected NumberPickerDialog.OnNumberSetListener _durationSetListener =
		new NumberPickerDialog.OnNumberSetListener() {
	
	        public void onNumberSet(int number) {
	        	// The cached duration is updated first, so it is written to the bundle on save and
	        	// used as the picker's next initial value.
	        	_duration = number;
	        	
	        	_specificController.setDauer(_duration);
	        	
				if(SonstigeTaetigkeitDetailsActivity.this._restoredFromStateSaverModus == true) {
					bindViews();
				}
	        }
	    };     
	    
}
