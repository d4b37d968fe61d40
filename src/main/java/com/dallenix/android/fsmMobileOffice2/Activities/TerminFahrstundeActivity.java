/*
 * Edit screen for a Fahrstunde appointment, built on TerminActivity with the termin_fahrstunde
 * layout. createController installs a TerminFahrstundeActivityController that is shared as both
 * _specificController and the base's _terminActivityController. initViews wires spinners, the
 * meeting-point autocomplete and buttons to that controller's setters. bindViews copies controller
 * values back into the views and the base date/time fields. Controller changes from listeners and
 * from binding are wrapped in beginUpdate/endUpdate pairs. Student selection goes out and comes
 * back through request code 0.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dallenix.android.controls.AutoCompleteTextViewExtended;
import com.dallenix.android.controls.DataObjectAdapter;
import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.TerminFahrstundeActivityController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.Treffpunkt;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TerminFahrstundeActivity extends TerminActivity
{
	protected final String TAG = this.getClass().getSimpleName();	
	
	private TerminFahrstundeActivityController _specificController;
	
	// --- Initialisierung der Activity --------------------------------------------------------------------------------
	
	public TerminFahrstundeActivity()
	{
		super(R.layout.termin_fahrstunde);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// On restore, the typed reference is re-taken from the base's _controller so
		// _specificController is set before initGUI wires views that call it.
		if (_restoredFromStateSaver)
		{
			_specificController = (TerminFahrstundeActivityController)_controller;
			initGUI();
		}
	}

	@Override
	protected IDetailsController createController() 
	{
		// One instance goes into both fields so this class and the base class work on the same
		// controller state.
		_specificController = new TerminFahrstundeActivityController();
		_terminActivityController = _specificController;
		return _specificController;
	}
	
	// --- Bearbeiten der Activity-eigenen Result-Nachricht ------------------------------------------------------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Ergebnis der Schuelerauswahl
		if (requestCode == 0)
		{			
			if (data != null)
			{
				// A missing extra yields -1, which is passed to setFahrschueler unchanged.
				long id = data.getLongExtra("ItemId", -1);
				_specificController.setFahrschueler(id);
			}		
		}
	}

	/**
	 * @brief Initialisiere die relevanten Views der Activitiy
	 */
	@Override
	protected void initViews() 
	{
		try
		{
			_itemSelectedListener = new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					// One listener serves every spinner and the autocomplete, so it branches on
					// the parent view id.
					_specificController.beginUpdate(); // fange Transaktion an
					
					if (parent.getId() == R.id.spinnerTerminFahrstundeFahrlehrer)
					{
						DataObjectAdapter adapter = (DataObjectAdapter)parent.getAdapter();
						_specificController.setFahrlehrer((Fahrlehrer)adapter.getItem(position));
					}
					else
					if (parent.getId() == R.id.spinnerTerminFahrstundeFahrzeug)
					{
						DataObjectAdapter adapter = (DataObjectAdapter)parent.getAdapter();
						_specificController.setFahrzeug((Fahrzeug)adapter.getItem(position));
					}
					else
					if (parent.getId() == R.id.spinnerTerminFahrstundeBegleitfahrzeug)
					{
						DataObjectAdapter adapter = (DataObjectAdapter)parent.getAdapter();
						_specificController.setBegleitfahrzeug((Fahrzeug)adapter.getItem(position));
					}
					else
					if (parent.getId() == R.id.spinnerTerminFahrstundeFahrstundenart)
					{
						DataObjectAdapter adapter = (DataObjectAdapter)parent.getAdapter();
						_specificController.setFahrstundenart((Fahrstundenart)adapter.getItem(position));
						
						// Bei einer neuen Pruefungsfahrt wird die Dauer auf 55 Minuten gesetzt
						
						Fahrstundenart pruefungsfahrt = Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Pruefungsfahrt);
						// The selected type is compared to the Pruefungsfahrt type by GUID,
						// ignoring case.
						String sPruefungsfahrt = pruefungsfahrt.getGuid();
						boolean bPruefungsfahrt = sPruefungsfahrt.equalsIgnoreCase(_specificController.getFahrstundenart());
						
						// Only a new appointment gets the fixed length: 45 + 10 = 55 minutes. An
						// edited one keeps its stored duration.
						if ((getEditMode() == DetailsController.EditMode.Create) && (bPruefungsfahrt == true))
						{
							_specificController.setDauer(45 + 10);
							
							// The button is updated here directly because bindViews does not run
							// again after a selection.
							Button buttonDauer = (Button) findViewById(R.id.buttonTerminFahrstundeDauer);
							buttonDauer.setText(Global.getIntString(_specificController.getDauer()));
						}
					}
					else
					if (parent.getId() == R.id.autoCompleteTextViewTerminFahrstundeTreffpunkt)
					{
						DataObjectAdapter adapter = (DataObjectAdapter)parent.getAdapter();
						_specificController.setTreffpunkt((Treffpunkt)adapter.getItem(position));
					} 
					else if (parent.getId() == R.id.spinnerTerminFahrstundeSerienmuster)
					{
						// List order follows the serienmuster array positions: 0 daily, 1 weekly,
						// 2 monthly, 3 yearly. For example, position 2 shows only the monthly
						// radio group.
						List<View> allLayouts = new ArrayList<View>();
						
						RadioGroup taeglich = (RadioGroup) findViewById(R.id.radioGroupTerminFahrstundeSerienmusterTaeglich);
						LinearLayout woechenlich = (LinearLayout) findViewById(R.id.llayTerminFahrstundeSerienmusterWoechentlich);
						RadioGroup monatlich = (RadioGroup) findViewById(R.id.radioGroupTerminFahrstundeSerienmusterMonatlich);
						RadioGroup jaehrlich = (RadioGroup) findViewById(R.id.radioGroupTerminFahrstundeSerienmusterJaehrlich);
						
						allLayouts.add(taeglich);
						allLayouts.add(woechenlich);
						allLayouts.add(monatlich);
						allLayouts.add(jaehrlich);
												
						// erst einmal schließen
						for (View next: allLayouts)
						{
							// Every panel is hidden first so exactly one pattern panel stays
							// visible after the switch.
							next.setVisibility(View.GONE);
						}
						
						// jetzt das auswählte öffnen
						View selected = allLayouts.get(position);
						if (selected != null)
						{
							selected.setVisibility(View.VISIBLE);
						}
					}
					
					_specificController.endUpdate(); // beende Transaktion
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) 
				{
				}
			};
			
			// Choosing a suggestion stores the Treffpunkt object itself, while typed text goes
			// through the watcher below as a plain string.
			_itemClickListener = new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					DataObjectAdapter adapter = (DataObjectAdapter)parent.getAdapter();
					_specificController.setTreffpunkt((Treffpunkt)adapter.getItem(position));
				}				
			};
			
			TextWatcher watcher = new TextWatcher()
			{
				@Override
				public void afterTextChanged(Editable s)
				{
					_specificController.beginUpdate(); // fange Transaktion an
					// This fires after every text change, so each keystroke updates the
					// controller's meeting point.
					_specificController.setTreffpunkt(s.toString());
					_specificController.endUpdate(); // beende Transaktion
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}				
			};
							
			// Erzeuge Listeneinträge der Spinner
			initSpinner(R.id.spinnerTerminFahrstundeFahrlehrer, _specificController.getFahrlehrerList(), "ListItemName", true);
			// Each list shows a different display property: "Bezeichnung" for lesson types and
			// "ListItemName" for instructors and vehicles.
			initSpinner(R.id.spinnerTerminFahrstundeFahrstundenart, _specificController.getFahrstundenartenList(), "Bezeichnung", false);
			initSpinner(R.id.spinnerTerminFahrstundeFahrzeug, _specificController.getFahrzeugeList(), "ListItemName", false);
			initSpinner(R.id.spinnerTerminFahrstundeBegleitfahrzeug, _specificController.getBegleitfahrzeugeList(), "ListItemName", true);
			
			// Autovervollstaendigung
			initAutoCompleteTextView(R.id.autoCompleteTextViewTerminFahrstundeTreffpunkt, _specificController.getTreffpunkteList(), "Name", watcher);
			
			// Serienmuster
			initSpinner(R.id.spinnerTerminFahrstundeSerienmuster, Arrays.asList(getResources().getStringArray(R.array.serienmuster)));
			// These spinners hold fixed resource strings for the series details and take no part
			// in the controller's item-selected branches.
			initSpinner(R.id.spinnerTerminFahrstundeWoche, Arrays.asList(getResources().getStringArray(R.array.wochentag_im_monat)));
			initSpinner(R.id.spinnerTerminFahrstundeWochentag, Arrays.asList(getResources().getStringArray(R.array.wochentage)));
			initSpinner(R.id.spinnerTerminFahrstundeMonat, Arrays.asList(getResources().getStringArray(R.array.monate)));
			
			// Fahrlehrer nur mit Berechtigung auswaehlbar
			View ntfm = findViewById(R.id.spinnerTerminFahrstundeFahrlehrer);
			// Without the device permission to edit appointments for all instructors, the
			// instructor spinner still shows its bound value but cannot be changed.
			boolean bManageDetails = SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineFuerAlleFahrlehrerBearbeiten);
			ntfm.setEnabled(bManageDetails);
			
			// Initialisiere die Buttons fuer die Datums und Zeiteinstellung
			Button buttonDauer = (Button) findViewById(R.id.buttonTerminFahrstundeDauer);
			buttonDauer.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Dialog ids passed to showDialogFragment: 3 duration, 0 date, 1 start time.
					showDialogFragment(3);
			    }
			});
			
			Button buttonDatum = (Button) findViewById(R.id.buttonTerminFahrstundeDatum);
			buttonDatum.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					showDialogFragment(0);
			    }
			});
			
			Button buttonAbfahrt = (Button) findViewById(R.id.buttonTerminFahrstundeZeitVon);
			buttonAbfahrt.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					showDialogFragment(1);					
			    }
			});
			
			Button buttonSchueler = (Button) findViewById(R.id.buttonTerminFahrstundeSchueler);
			buttonSchueler.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_SCHUELER");
					// The chosen student returns in onActivityResult under request code 0.
					startActivityForResult(intent, 0);
			    }
			});

			CardView cardViewName = (CardView) findViewById(R.id.cardViewDetailsFahrstundeName);
			cardViewName.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A negative id means no student is set yet. Tapping the card then starts the
					// selection; otherwise it opens that student's details.
					int id = _specificController.getSchuelerId();
					
					if (id < 0)
					{
						Intent intent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_SCHUELER");
						startActivityForResult(intent, 0);
					}
					else
					{
						openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_SCHUELER_DETAILS", id);
					}
				}				
			});
		}
		catch (Exception ex)
		{
			// Errors are only logged, so super.initViews still runs for the base setup.
			Log.e(TAG, Global.getExceptionString(this, ex));
		}
		
		super.initViews();
	}
	
	/**
	 * @brief Binden der Parameter
	 */
	@Override
	protected void bindViews() 
	{
		// Binding is wrapped in the same update transaction the listeners use.
		_specificController.beginUpdate(); // fange Transaktion an
		
		Calendar datumZeitVon = _specificController.getDateVon();
		Calendar datumZeitBis = _specificController.getDateBis();

		Button buttonDatum = (Button) findViewById(R.id.buttonTerminFahrstundeDatum);
		buttonDatum.setText(Global.StandardDateFormat().format(datumZeitVon.getTime()));

		Button buttonAbfahrt = (Button) findViewById(R.id.buttonTerminFahrstundeZeitVon);
		buttonAbfahrt.setText(Global.StandardTimeFormat().format(datumZeitVon.getTime()));

		Button buttonSchueler = (Button) findViewById(R.id.buttonTerminFahrstundeSchueler);
		String schuelerName = _specificController.getFahrschuelerName();
		// When no student is set, the button shows the selection prompt instead of a name.
		buttonSchueler.setText((schuelerName != null) ? schuelerName : getString(R.string.select_schueler));

		TextView textViewName = (TextView) findViewById(R.id.textViewDetailsFahrstundeName);
		textViewName.setText(schuelerName);

		AutoCompleteTextViewExtended autoCompleteTreffpunkt = (AutoCompleteTextViewExtended) findViewById(R.id.autoCompleteTextViewTerminFahrstundeTreffpunkt);
		autoCompleteTreffpunkt.setText(_specificController.getTreffpunkt());

		Button buttonDauer = (Button) findViewById(R.id.buttonTerminFahrstundeDauer);
		buttonDauer.setText(Global.getIntString(_specificController.getDauer()));
		
		// The base fields take the start date, start and end times, and duration from the
		// controller so the date/time dialogs start from the stored values.
		_year = datumZeitVon.get(Calendar.YEAR);
		_month = datumZeitVon.get(Calendar.MONTH);
		_day = datumZeitVon.get(Calendar.DAY_OF_MONTH);		
		_timeStart = new Time(datumZeitVon);
		_timeEnd = new Time(datumZeitBis);
		_duration = _specificController.getDauer();

		// Spinners are positioned by matching their items' "Guid" property against the foreign
		// keys held by the controller.
		bindSpinner(R.id.spinnerTerminFahrstundeFahrlehrer, _specificController.getFidFahrlehrer(), "Guid");
		// The vehicle list is filled again before its selection is bound.
		initSpinner(R.id.spinnerTerminFahrstundeFahrzeug, _specificController.getFahrzeugeList(), "ListItemName", false);
		bindSpinner(R.id.spinnerTerminFahrstundeFahrzeug, _specificController.getFidFahrzeug(), "Guid");
		bindSpinner(R.id.spinnerTerminFahrstundeBegleitfahrzeug, _specificController.getFidBegleitfahrzeug(), "Guid");
		bindSpinner(R.id.spinnerTerminFahrstundeFahrstundenart, _specificController.getFahrstundenart(), "Guid");
		
		_specificController.endUpdate();
		
		super.bindViews();
	}

	@Override
	public void onStoreSuccessful()
	{
		// The student id is read before the base store handling so that, when _newAfterStore is
		// set, the next entry keeps the same student.
		int schuelerId = _specificController.getSchuelerId();		
		
		super.onStoreSuccessful();
		
		if (_newAfterStore)
			_specificController.setFahrschueler(schuelerId);
			
		// Das ist für die Komponente, die die TerminActivity geöffnet hat
		Intent intent = new Intent();
		// The "Refresh" flag tells the opener to reload. TerminDispatcherActivity forwards this
		// result to its own caller.
		intent.putExtra("Refresh", true);
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void setVisibilities()
	{
		int visibility = View.GONE;
		
		// The companion-vehicle label and spinner are shown only when the general setting for
		// recording it is on; otherwise both are GONE.
		if (SettingsGeneral.getInstance().begleitfahrzeugErfassen())
		{
			visibility = View.VISIBLE;
		}
		
		TextView begleitfahrzeug = (TextView) findViewById(R.id.textViewTerminFahrstundeBegleitfahrzeugLabel);
		Spinner spinner = (Spinner) findViewById(R.id.spinnerTerminFahrstundeBegleitfahrzeug);
		
		begleitfahrzeug.setVisibility(visibility);
		spinner.setVisibility(visibility);
	}
}
