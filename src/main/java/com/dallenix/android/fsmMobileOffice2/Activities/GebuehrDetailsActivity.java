/*
 * Provides the edit screen for a fee entry, built on the shared details activity, with a
 * GebuehrenDetailsController holding the data. Each input widget writes directly into the
 * controller through listeners, and bindViews copies the controller's values back into the
 * widgets. Choosing the fee type or training class rebuilds the fee-text suggestions, and the type
 * also decides which checkboxes are visible. A date dialog and a separate student-selection screen
 * feed their results into the controller, after which the views are refreshed.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dallenix.android.controls.AutoCompleteTextViewExtended;
import com.dallenix.android.controls.DataObjectAdapter;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.GebuehrenDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.IPreis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Steuersatz;
import com.dallenix.android.fsmMobileOffice2.Fragments.DatePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.ormapper.IDataObject;

import java.util.Calendar;

public class GebuehrDetailsActivity extends LeistungDetailsActivity {
	/**
	 * Same object as the base _controller, typed for fee-specific calls; set in createController
	 * or, after a state-saver restore, in onCreate.
	 */
	private GebuehrenDetailsController _specificController;
	/**
	 * Shared by initViews and the type and class spinners, which pass it in again each time the
	 * suggestion list is rebuilt.
	 */
	private final TextWatcher _textWatcherText = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Each edit is wrapped in the controller's beginUpdate/endUpdate pair, the same pair
			// that bindViews places around the whole binding.
			_specificController.beginUpdate();
			_specificController.setText(s.toString());
			_specificController.endUpdate();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Tapping a suggestion sets the controller's price to the adapter item at that position.
	 */
	private final AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
			_specificController.setPreis((IPreis) adapter.getItem(position));
		}
	};

	/**
	 * The last picked date parts, exactly as the picker reports them; DatePicker months are
	 * zero-based, so March arrives as 2.
	 */
	private int _year;
	private int _month;
	private int _day;
	protected DatePickerDialog.OnDateSetListener _dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
			_year = year;
			_month = monthOfYear;
			_day = dayOfMonth;

			_specificController.setDatum(CalendarUtils.getNewCalendar(_year, _month, _day).getTime());

			// Only in state-saver mode does this listener rebind the views itself, so the date
			// button shows the new date.
			if (_restoredFromStateSaverModus) {
				bindViews();
			}
		}
	};

	public GebuehrDetailsActivity() {
		// Passes the fee layout to the base class.
		super(R.layout.details_gebuehr);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restore, the typed reference is taken from the base controller and the GUI is
		// initialised here.
		if (_restoredFromStateSaver) {
			_specificController = (GebuehrenDetailsController) _controller;
			initGUI();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Removes focus from the fee text and moves it to a dummy layout, so no input field holds
		// focus when the screen returns.
		AutoCompleteTextViewExtended autoCompleteTextViewDetailsGebuehrText = (AutoCompleteTextViewExtended) findViewById(R.id.autoCompleteTextViewDetailsGebuehrText);
		if (autoCompleteTextViewDetailsGebuehrText != null) {
			autoCompleteTextViewDetailsGebuehrText.clearFocus();
		}

		LinearLayout llayFocusDummy = (LinearLayout) findViewById(R.id.llayFocusDummy);
		if (llayFocusDummy != null) {
			llayFocusDummy.requestFocus();
		}
	}

	/**
	 * Handles only id 0: a date picker preset to the controller's date, which reports back through
	 * _dateSetListener. Any other id shows nothing.
	 */
	protected void showDialogFragment(int id) {
		FragmentManager fm = getSupportFragmentManager();
		DialogFragment dialogFragment = null;

		switch (id) {
			// Datumsauswahl
			case 0:

				Calendar c = Calendar.getInstance();
				c.setTime(_specificController.getDatum());

				dialogFragment = new DatePickerDialogFragment();
				((DatePickerDialogFragment) dialogFragment).setArguments(c, _dateSetListener);
				break;
		}

		if (dialogFragment != null) {
			dialogFragment.show(fm, "dialog");
		}
	}

	@Override
	protected IDetailsController createController() {
		// Kept in the typed field as well as returned, so later calls need no cast.
		_specificController = new GebuehrenDetailsController();
		return _specificController;
	}

	@Override
	protected void initialize() {
		// One listener serves all four spinners and dispatches on the view id.
		_itemSelectedListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (parent.getId() == R.id.spinnerDetailsGebuehrTyp) {
					// The type is stored by position. The fee list depends on it, so the
					// suggestions are rebuilt and the visibilities recalculated.
					_specificController.setGebuehrentyp(position);

					initAutoCompleteTextView(R.id.autoCompleteTextViewDetailsGebuehrText, _specificController.getGebuehrenList(), "Bezeichnung", _textWatcherText, _onItemClickListener);
					setVisibilities();
				} else if (parent.getId() == R.id.spinnerDetailsGebuehrKlasse) {
					DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
					_specificController.setKlasse((Ausbildungsklasse) adapter.getItem(position));

					// A new class also changes the fee list, so the suggestions are rebuilt; the
					// type-dependent visibilities stay as they are.
					initAutoCompleteTextView(R.id.autoCompleteTextViewDetailsGebuehrText, _specificController.getGebuehrenList(), "Bezeichnung", _textWatcherText, _onItemClickListener);
				} else if (parent.getId() == R.id.spinnerDetailsGebuehrSteuersatz) {
					DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
					_specificController.setSteuersatz((Steuersatz) adapter.getItem(position));
				} else if (parent.getId() == R.id.spinnerDetailsGebuehrSplitsteuersatz) {
					DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
					_specificController.setSplitsteuersatz((Steuersatz) adapter.getItem(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};

		// The type spinner is filled before the base initialize runs, and it can be changed only
		// while a new entry is being created.
		initSpinner(R.id.spinnerDetailsGebuehrTyp, _specificController.getGebuehrentypenList());
		findViewById(R.id.spinnerDetailsGebuehrTyp).setEnabled(_specificController.getEditMode() == DetailsController.EditMode.Create);

		super.initialize();
	}

	@Override
	protected void initViews() {
		// Any failure while wiring the views is logged, and the activity keeps running.
		try {
			Button btn = (Button) findViewById(R.id.buttonDetailsGebuehrDatum);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialogFragment(0);
				}
			});
			btn = (Button) findViewById(R.id.buttonDetailsGebuehrSchueler);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the student picker with request code 0; the chosen id comes back in
					// onActivityResult.
					Intent intent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_ALL_SCHUELER");
					startActivityForResult(intent, 0);
				}
			});

			TextWatcher _textWatcherBetrag = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					_specificController.beginUpdate();
					_specificController.setBetrag(s.toString());
					_specificController.endUpdate();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			};

			TextWatcher _textWatcherSplitbetrag = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					_specificController.beginUpdate();
					_specificController.setSplitbetrag(s.toString());
					_specificController.endUpdate();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			};

			CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsGebuehrHalbeGrundgebuehr);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					_specificController.setHalbeGrundgebuehr(isChecked);
				}
			});

			checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsSplit);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Ticking split updates the controller and also shows or hides the
					// split-amount row.
					_specificController.setSplit(isChecked);
					LinearLayout llaySplitbetrag = (LinearLayout) findViewById(R.id.llaySplitbetrag);
					llaySplitbetrag.setVisibility(isChecked ? android.view.View.VISIBLE : android.view.View.GONE);
				}
			});

			initAutoCompleteTextView(R.id.autoCompleteTextViewDetailsGebuehrText, _specificController.getGebuehrenList(), "Bezeichnung", _textWatcherText, _onItemClickListener);
			// The class spinner shows each item's Kennung, and both tax-rate spinners show its
			// Bezeichnung.
			initSpinner(R.id.spinnerDetailsGebuehrKlasse, _specificController.getAusbildungsklassenList(), "Kennung", false);
			initSpinner(R.id.spinnerDetailsGebuehrSteuersatz, _specificController.getSteuersaetzeList(), "Bezeichnung", false);
			initSpinner(R.id.spinnerDetailsGebuehrSplitsteuersatz, _specificController.getSteuersaetzeList(), "Bezeichnung", false);

			EditText editText = (EditText) findViewById(R.id.editTextDetailsGebuehrBetrag);
			editText.addTextChangedListener(_textWatcherBetrag);

			editText = (EditText) findViewById(R.id.editTextDetailsGebuehrSplitbetrag);
			editText.addTextChangedListener(_textWatcherSplitbetrag);

			AutoCompleteTextViewExtended autoCompleteTextViewExt = (AutoCompleteTextViewExtended) findViewById(R.id.autoCompleteTextViewDetailsGebuehrText);
			autoCompleteTextViewExt.setOnItemSelectedListener(new AutoCompleteTextViewExtended.OnItemSelectedListener() {
				@Override
				public void onItemSelected(IDataObject item) {
					// Picking a fee fills split, split tax rate, price and tax rate for the
					// entry's date; a blank split tax rate for that date turns split off.
					IPreis preis = (IPreis) item;
					// Split und Splitsteuersatz werden vor dem Preis gesetzt
					if (!Global.isNullOrBlank(preis.getFidsplitsteuersatz(_specificController.getDatum()))) {
						_specificController.setSplit(true);
						_specificController.setSplitsteuersatz(preis.getFidsplitsteuersatz(_specificController.getDatum()));
					} else {
						_specificController.setSplit(false);
					}
					_specificController.setPreis(preis);
					_specificController.setSteuersatz(preis.getFidsteuersatz(_specificController.getDatum()));
				}
			});
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(this, ex));
		}
	}

	@Override
	protected void bindViews() {
		_specificController.beginUpdate();
		Button button = (Button) findViewById(R.id.buttonDetailsGebuehrDatum);
		// The date is shown in the standard date format.
		button.setText(Global.StandardDateFormat().format(_specificController.getDatum()));

		button = (Button) findViewById(R.id.buttonDetailsGebuehrSchueler);
		// The button falls back to the select-student prompt while no student is set; the label
		// beneath it shows the raw name.
		button.setText(_specificController.getSchuelerName() != null ? _specificController.getSchuelerName() : getString(R.string.select_schueler));

		TextView textViewDetailsGebuehrName = (TextView) findViewById(R.id.textViewDetailsGebuehrName);
		textViewDetailsGebuehrName.setText(_specificController.getSchuelerName());

		AutoCompleteTextViewExtended autoCompleteTextViewExt = (AutoCompleteTextViewExtended) findViewById(R.id.autoCompleteTextViewDetailsGebuehrText);
		autoCompleteTextViewExt.setText(_specificController.getText());

		// Spinners are matched by key fields: the class by Guid, the tax rates by Kennung and the
		// type by its string.
		bindSpinner(R.id.spinnerDetailsGebuehrKlasse, _specificController.getKlasse(), "Guid");
		bindSpinner(R.id.spinnerDetailsGebuehrTyp, _specificController.getGebuehrentyp());
		bindSpinner(R.id.spinnerDetailsGebuehrSteuersatz, _specificController.getSteuersatz(), "Kennung");
		bindSpinner(R.id.spinnerDetailsGebuehrSplitsteuersatz, _specificController.getSplitsteuersatz(), "Kennung");

		EditText editText = (EditText) findViewById(R.id.editTextDetailsGebuehrBetrag);
		// Amounts are turned back into text with Global.getDoubleString; setText also fires the
		// amount watchers added in initViews.
		editText.setText(Global.getDoubleString(_specificController.getBetrag()));

		editText = (EditText) findViewById(R.id.editTextDetailsGebuehrSplitbetrag);
		editText.setText(Global.getDoubleString(_specificController.getSplitbetrag()));

		CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsGebuehrHalbeGrundgebuehr);
		checkBox.setChecked(_specificController.getHalbeGrundgebuehr());

		checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsSplit);
		checkBox.setChecked(_specificController.getSplit());

		_specificController.endUpdate();
	}

	@Override
	protected void setVisibilities() {
		int visibility;

		// contentEquals is an exact, case-sensitive match, so only the type Grundgebühr shows the
		// half base fee option.
		visibility = _specificController.getGebuehrentyp().contentEquals("Grundgebühr") ? View.VISIBLE : View.GONE;

		TextView textView = (TextView) findViewById(R.id.textViewDetailsGebuehrHalbeGrundgebuehrLabel);
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsGebuehrHalbeGrundgebuehr);

		textView.setVisibility(visibility);
		checkBox.setVisibility(visibility);

		// The split checkbox appears only for Lehrmaterial, while the split-amount row follows the
		// checkbox's own state.
		visibility = _specificController.getGebuehrentyp().contentEquals("Lehrmaterial") ? View.VISIBLE : View.GONE;
		checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsSplit);
		checkBox.setVisibility(visibility);

		super.setVisibilities();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request code 0 is the student selection. The id extra defaults to -1 when it is absent,
		// and initViews runs again once the student is set.
		switch (requestCode) {
			// Schülerauswahl
			case 0:
				if (intent != null) {
					long ItemId = intent.getLongExtra("ItemId", -1);
					_specificController.setSchueler(ItemId);
					initViews();
				}
				break;
		}
	}
}
