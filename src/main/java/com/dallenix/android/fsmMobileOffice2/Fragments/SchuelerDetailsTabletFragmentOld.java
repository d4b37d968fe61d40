/*
 * Shows one student's details on a tablet layout: appointments, services, optional statistics and
 * pre-exam lists, passport photo, training status per class and further-training dates. initViews
 * wires the lists, spinners and dialog once, and bindViews then fills the data inside a
 * beginUpdate/endUpdate bracket on the shared _specificController. Training status for two classes
 * is loaded off the UI thread by AusbildungsstandBinderTask, which shows a wait animation, fetches
 * records in doInBackground and writes the text views in onPostExecute. The two selected positions
 * survive recreation through the saved-instance Bundle, and onDestroy cancels a running load task.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Adapters.FlMaxStatistikAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungCursorAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.SchuelerTerminCursorAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.VorpruefungAdapter;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.AusbildungsstandLogic;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.Weiterbildungsstand;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.util.Date;
import java.util.Locale;

public class SchuelerDetailsTabletFragmentOld extends SchuelerDetailsFragment
{
	/**
	 * Kept so onDestroy can cancel the load; it is replaced each time bindAusbildungsstand starts
	 * a new task.
	 */
	private AusbildungsstandBinderTask _ausbildungsstandBinderTask;
	private final int SCREEN_OVERVIEW = 1;
	private final int SCREEN_TERMINE = 3;
	/**
	 * Zero-based positions of the two classes shown side by side; AusbildungsstandBinderTask adds
	 * 1 to each, so the defaults 0 and 1 load ids 1 and 2.
	 */
	private int _currentAusbildungsstand1 = 0;
	private int _currentAusbildungsstand2 = 1;
	
	public SchuelerDetailsTabletFragmentOld()
	{
		// These screen ids are inherited fields assigned here, while SCREEN_OVERVIEW and
		// SCREEN_TERMINE are local constants; together they number the screens 1 to 6 without gaps
		// or repeats.
		SCREEN_LEISTUNGEN = 2;
		SCREEN_DIAGRAMMKARTEN = 4;
		SCREEN_FLMAX = 5;
		SCREEN_VORPRUEFUNGEN = 6;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate, so the flag reflects what the base class set there. The keys
		// read here must match the ones written in onSaveInstanceState.
		if (_restoredFromStateSaver)
		{
			_currentAusbildungsstand1 = savedInstanceState.getInt("currentAusbildungsstand1");
			_currentAusbildungsstand2 = savedInstanceState.getInt("currentAusbildungsstand2");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Written before super.onSaveInstanceState so both values are in the Bundle when the base
		// class handles it.
		outState.putInt("currentAusbildungsstand2", _currentAusbildungsstand2);
		outState.putInt("currentAusbildungsstand1", _currentAusbildungsstand1);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy()
	{
		if (_ausbildungsstandBinderTask != null)
		{
			// Only a task still in RUNNING state is cancelled, with interruption allowed. A task
			// that is pending or finished is left as it is.
			if (_ausbildungsstandBinderTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				_ausbildungsstandBinderTask.cancel(true);
			}
		}
		
		super.onDestroy();
	}

	@Override
	protected void initViews()
	{
		// Shared listener for both diagram spinners. It tells them apart by view id, so a spinner
		// with any other id changes nothing.
		_itemSelectedListener = new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, 
								       int pos, long id)
			{
				// Set proper Klasse and Ausbildungsstufe position
				// for diagram rendering
				if (adapterView.getId() == R.id.spinnerSchuelerDetailsDiagrammkarteKlasse)
				{
					// Spinner positions are zero-based and the class and level numbers are
					// one-based, so position 0 selects class 1. Picking a class resets the level
					// to 1 and refills the level spinner with that class's levels.
					_currentDiagrammkartenklasse = pos+1;
					_currentDiagrammkartenausbildungsstufe = 1;
					
					initSpinner(R.id.spinnerSchuelerDetailsDiagrammkarteAusbildungsstufe, 
							    _diagrammkartenController.getAusbildungsstufen(_currentDiagrammkartenklasse), 
							    "Bezeichnung", "Ausbildungsstufe", false);
				}
				else if (adapterView.getId() == R.id.spinnerSchuelerDetailsDiagrammkarteAusbildungsstufe)
				{
					_currentDiagrammkartenausbildungsstufe = pos+1;
					// Only a level change redraws the diagram. A class change just refills the
					// level spinner, and that spinner's own selection event then triggers the
					// redraw.
					_diagrammkartenView.setAusbildungsstufe(_currentDiagrammkartenklasse, _currentDiagrammkartenausbildungsstufe);
				}
			}
			
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		};
		
		
		ListView listView = (ListView) getView().findViewById(R.id.listViewSchuelerDetailsTermine);
		listView.setEmptyView(getView().findViewById(R.id.textViewTermineListEmpty));
		
		// The cursor is stored in the inherited field rather than only handed to the adapter.
		_termineCursor = _specificController.getTermineListCursor();
		SchuelerTerminCursorAdapter terminAdapter = SchuelerTerminCursorAdapter.createInstance(_parentActivity, _termineCursor);
		listView.setAdapter(terminAdapter);
		// Registered so long presses on appointments can open the context menu handled elsewhere
		// in the class hierarchy.
		registerForContextMenu(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				// Opens the appointment editor with the row id of the tapped appointment as its
				// key.
				_parentActivity.openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_TERMIN_EDIT", id);
			}
		});

		// Set the Leistungen listview

		listView = (ListView) getView().findViewById(R.id.listViewSchuelerDetailsLeistungen);
		listView.setEmptyView(getView().findViewById(R.id.textViewLeistungenListEmpty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps do nothing at all unless the device security settings allow changing
				// services.
				if (SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.LeistungenAendern))
				{
					// In the all-services mode rows are of mixed types. The editor action comes
					// from each row's type marker and the record is opened by its GUID. In a
					// single-type mode the action follows the mode and the record is opened by its
					// row id. The cast assumes the list's adapter is a LeistungCursorAdapter
					// whenever this mode is active.
					if (_currentViewMode == ViewModeLeistung.AlleLeistungen)
					{
						LeistungCursorAdapter adapter = (LeistungCursorAdapter) parent.getAdapter();
						String leistungstypKennzeichen = adapter.getLeistungstypkennzeichen(position);
						String action = getAction(leistungstypKennzeichen);
						String gUID = adapter.getGuid(position);
						// getAction can return null for a type with no editor, and then the tap is
						// ignored.
						if (action != null)
						{
							_parentActivity.openActivity(0, action, gUID);
						}
					}
					else
					{
						String action = getAction(_currentViewMode);
						if (action != null)
						{
							_parentActivity.openActivity(0, action, id);
						}						
					}
				}
			}
		});
		
		// The statistics and pre-exam lists are filled only when the classic max-stand setting is
		// on. Each view is null-checked because the inflated layout may not contain it.
		if (SettingsDevice.getInstance().isClassicMaxStandEnabled())
		{
			ExpandableListView expListView;
			
			expListView = (ExpandableListView) getView().findViewById(R.id.listViewFlMax);
			if (expListView != null)
			{
				expListView.setEmptyView(getView().findViewById(R.id.textViewFlMaxListEmpty));
				FlMaxStatistikAdapter flmaxAdapter = new FlMaxStatistikAdapter(_parentActivity, _specificController.getFlMaxData());
				expListView.setAdapter(flmaxAdapter);
				// Opens the first group so its entries are visible without a tap.
				expListView.expandGroup(0);
			}
			ListView vorpruefungenListView = (ListView) getView().findViewById(R.id.listViewVorpruefungen);
			if (vorpruefungenListView != null)
			{
				vorpruefungenListView.setEmptyView(getView().findViewById(R.id.textViewVorpruefungenListEmpty));
				VorpruefungAdapter vorpruefungAdapter = new VorpruefungAdapter(_parentActivity, _specificController.getVorpruefungen());
				vorpruefungenListView.setAdapter(vorpruefungAdapter);
			}
		}

		initPassbildView();
		
		Button captionButton = (Button) getView().findViewById(R.id.buttonSchuelerDetailsLeistungenCaption);
		captionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The chosen entry is matched by comparing its text with individual string
				// resources. Entries in the array must therefore equal those strings exactly, and
				// an entry that matches none of them changes nothing.
				final CharSequence[] items = getResources().getTextArray(R.array.dialogmenu_schueler_leistungen_items);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(_parentActivity);
				builder.setItems(items, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						if (getString(R.string.dialogmenu_leistungen_alle).equals(items[item]))
						{
							setViewMode(ViewModeLeistung.AlleLeistungen);
						}
						else if (getString(R.string.dialogmenu_leistungen_fahrstunden).equals(items[item]))
						{
							setViewMode(ViewModeLeistung.Fahrstunden);
						}
						else if (getString(R.string.dialogmenu_leistungen_zahlungen).equals(items[item]))
						{
							setViewMode(ViewModeLeistung.Zahlungen);
						}
						else if (getString(R.string.dialogmenu_leistungen_theoriestunden).equals(items[item]))
						{
							setViewMode(ViewModeLeistung.Theoriestunden);
						}
						else if (getString(R.string.dialogmenu_leistungen_pruefungen).equals(items[item]))
						{
							setViewMode(ViewModeLeistung.Pruefungen);
						}
						else if (getString(R.string.dialogmenu_leistungen_gebuehren).equals(items[item]))
						{
							setViewMode(ViewModeLeistung.Gebuehren);
						}
						else if (getString(R.string.dialogmenu_leistungen_bemerkungen).equals(items[item]))
						{
							setViewMode(ViewModeLeistung.Bemerkungen);
						}
					}
					});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		// Called last, after every view above has been set up.
		setTitle();
	}
	
	/**
	 * Overrides the base hook with an empty body, so no visibilities are changed at this point.
	 */
	@Override
	protected void setVisibilities()
	{
		
	}
	
	@Override
	public void bindViews()
	{
		// endUpdate sits in the finally block, so the controller's update bracket is closed even
		// when binding throws.
		_specificController.beginUpdate();
		
		try
		{
			// Load and display passport image if activated
			if (SettingsDevice.getInstance().isPassbildActive())
			{
				// The photo is loaded only when the feature is active and the student has one. If
				// getPassbild returns null, the camera drawable is shown instead.
				if (_specificController.hasPassbild())
				{
					ImageView imageView = (ImageView) getView().findViewById(R.id.imageViewSchuelerDetailsPicture);
					Drawable drawable = _specificController.getPassbild(130);
					if (drawable != null)
					{
						imageView.setImageDrawable(drawable);
					}
					else
					{
						imageView.setImageResource(R.drawable.camera); 
					}
				}
			}
			
			// Re-applies the current services view mode, so the list reflects data loaded in this
			// update.
			setViewMode(_currentViewMode);
		}
		catch (Exception e)
		{
			// Any failure here is logged and not rethrown, so the fragment stays up with whatever
			// was bound so far.
			Log.e(TAG, Global.getExceptionString(_parentActivity, e));
		}
		finally
		{
			_specificController.endUpdate();
		}
	}
	
	@SuppressWarnings("unused")
	private void bindAusbildungsstand(int ausbildungsstand1, int ausbildungsstand2)
	{
		// The new task replaces the stored reference. Parameters are zero-based positions, which
		// the task turns into one-based ids.
		_ausbildungsstandBinderTask = new AusbildungsstandBinderTask(ausbildungsstand1, ausbildungsstand2);
		_ausbildungsstandBinderTask.executeParallel();
	}
	
	@Override
	protected void bindWeiterbildungsstand()
	{
		try
		{
    		TextView tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsKostentraeger);
    		// The cost bearer is set before the null check below, so it shows even when the
    		// student has no further-training record.
    		tv.setText(_specificController.getKostentraeger());
    		
    		// Retrieve Weiterbildung object
    		Weiterbildungsstand weiterbildung = _specificController.getWeiterbildungsstand();
    		if (weiterbildung == null)
    		{
    			return;
    		}

    		tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsKlassenLabel);
    		// This label is also written by AusbildungsstandBinderTask in a different format, so
    		// whichever runs last decides the text.
    		tv.setText(String.format(Locale.GERMAN, "%s", _specificController.getAusbildungsklassen()));
    		
    		tv = (TextView) getView().findViewById(R.id.textViewWeiterbildungsstandEinheiten);
    		// Example: 14 completed units give 14 × 90 / 60 = 21.0, shown with German decimals as
    		// "3,0 (21 h)" after dividing by 7.
    		double stunden = weiterbildung.getAbsolvierte_einheiten() * 90.0 / 60.0;
    		tv.setText(String.format(Locale.GERMAN, "%.1f (%.0f h)", stunden / 7, stunden)); 
    		
    		tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsWeiterbildungBKF);
    		// The tab runs pad the labels so their dates line up. Each date passes through
    		// Global.getDateString.
    		tv.setText(String.format(Locale.GERMAN, "BKF:\t\t\t\t\t%s", Global.getDateString(weiterbildung.getBkf_stichtag())));
    		tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsWeiterbildungADR);
    		tv.setText(String.format(Locale.GERMAN, "ADR:\t\t\t\t\t\t%s", Global.getDateString(weiterbildung.getAdr_stichtag())));
    		tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsWeiterbildungFuehrerschein);
    		tv.setText(String.format(Locale.GERMAN, "F\u00fchrerschein:\t%s", Global.getDateString(weiterbildung.getFuehrerschein_gueltig_bis())));
    		tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsWeiterbildungFahrerkarte);
    		tv.setText(String.format(Locale.GERMAN, "Fahrerkarte:\t\t%s", Global.getDateString(weiterbildung.getFahrerkarte_stichtag())));
    		tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsWeiterbildungModul1);
    		tv.setText(String.format(Locale.GERMAN, "1: %s", Global.getDateString(weiterbildung.getDatum_modul1())));
    		tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsWeiterbildungModul2);
    		tv.setText(String.format(Locale.GERMAN, "2: %s", Global.getDateString(weiterbildung.getDatum_modul2())));
    		tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsWeiterbildungModul3);
    		tv.setText(String.format(Locale.GERMAN, "3: %s", Global.getDateString(weiterbildung.getDatum_modul3())));
    		tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsWeiterbildungModul4);
    		tv.setText(String.format(Locale.GERMAN, "4: %s", Global.getDateString(weiterbildung.getDatum_modul4())));
    		tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsWeiterbildungModul5);
    		tv.setText(String.format(Locale.GERMAN, "5: %s", Global.getDateString(weiterbildung.getDatum_modul5())));
    	}
    	catch  (Exception e)
    	{
    		Log.e(TAG, Global.getExceptionString(_parentActivity, e));
    	}
	}
	
	/**
	 * The wait layout is null-checked because a layout may not contain it, and then the call does
	 * nothing. True shows it, false removes it with GONE, so it takes up no space.
	 */
	protected void toggleWaitAnimation(boolean state)
	{
		View llay = getView().findViewById(R.id.llayWaitAnimationAusbildungsstand);
		int visibility = state ? View.VISIBLE : View.GONE;
		if (llay != null)
		{
			llay.setVisibility(visibility);
		}
	}
	
	/**
	 * Loads two training-status records and their required-hours objects on a background thread,
	 * then writes them into the status and exam views on the UI thread. Class one is required;
	 * class two is shown only when its data is present.
	 */
	private class AusbildungsstandBinderTask extends ExtendedAsyncTask<Void, Void, Void>
	{
		private final int _id1;
		private final int _id2;
		private Ausbildungsstand _ausbildungsstand1;
		private Ausbildungsstand _ausbildungsstand2;
		private AusbildungsstandLogic.Pflichtstunden _pflichtstunden1;
		private AusbildungsstandLogic.Pflichtstunden _pflichtstunden2;
		
		public AusbildungsstandBinderTask(int id1, int id2)
		{
			// Converts the zero-based positions to the one-based ids the controller expects. For
			// example, 0 and 1 become 1 and 2.
			_id1 = id1 + 1;
			_id2 = id2 + 1;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			// Shown before loading starts. onPostExecute hides it again before any early return,
			// so it does not stay visible when data is missing.
			toggleWaitAnimation(true);
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// All four lookups share one try block. An exception stops the rest and leaves
				// later fields null, and onPostExecute checks for that.
				_ausbildungsstand1 = _specificController.getAusbildungsstand(_id1);
				_ausbildungsstand2 = _specificController.getAusbildungsstand(_id2);

				_pflichtstunden1 = _specificController.getPflichtstunden(_id1);
				_pflichtstunden2 = _specificController.getPflichtstunden(_id2);
			}
			catch (Exception e)
			{
				Log.e(TAG, Global.getExceptionString(e));
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Skips every view update once the task is cancelled, because the fragment may already
			// be gone.
			if (!isCancelled())
			{
				try
				{
					toggleWaitAnimation(false);
					
					// Without class one's record or required hours nothing is written. The wait
					// animation has already been hidden above.
					if (_ausbildungsstand1 == null || _pflichtstunden1 == null)
					{
						return;
					}
					TextView tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsKlassenLabel);
					tv.setText(String.format(Locale.GERMAN, "Klassen (%s)", _specificController.getAusbildungsklassen()));
					
					tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsAusbildungsstandKlasse1);
					tv.setText(Ausbildungsklasse.getAusbildungsklasseAbkuerzung(_ausbildungsstand1.getKlasse()));
					TextView tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsUebungsfahrtenKlasse1);
					tvAbs.setText(String.format(Locale.GERMAN, "%.2f / %d", _ausbildungsstand1.getUebungsfahrten(), _pflichtstunden1.getUebungsfahrten()));
					tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsUeberlandfahrtenKlasse1);
					tvAbs.setText(String.format(Locale.GERMAN, "%.2f / %d", _ausbildungsstand1.getUeberlandfahrten(), _pflichtstunden1.getUeberlandfahrten()));
					tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsAutobahnfahrtenKlasse1);
					tvAbs.setText(String.format(Locale.GERMAN, "%.2f / %d", _ausbildungsstand1.getAutobahnfahrten(), _pflichtstunden1.getAutobahnfahrten()));
					tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsNachtfahrtenKlasse1);
					tvAbs.setText(String.format(Locale.GERMAN, "%.2f / %d", _ausbildungsstand1.getNachtfahrten(), _pflichtstunden1.getNachtfahrten()));
					tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsSonstigeKlasse1);
					// The "other" cell adds other hours and instruction hours into one value,
					// shown against the single required figure.
					tvAbs.setText(String.format(Locale.GERMAN, "%.2f / %d", _ausbildungsstand1.getSonstige_stunden() + _ausbildungsstand1.getUnterweisungen(), _pflichtstunden1.getSonstige()));
					tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsTheorieKlasse1);
					
					// Shows done theory hours without decimals against required hours with two,
					// e.g. 12 and 14 become "12 / 14,00". For class "96" the fixed value 1.7
					// replaces the stored requirement.
					tvAbs.setText(String.format(Locale.GERMAN, "%.0f / %.2f", 
                                                              _ausbildungsstand1.getTheoriestunden(),
							                                  "96".equals(_ausbildungsstand1.getKlasse()) ? 1.7 : _ausbildungsstand1.getPflicht_theoriestunden()));
					
					// Update Theoriestunden description label
					tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsTheorieLabel);
					// Unlike the per-class cells, this label uses the master-data theory totals
					// from the controller.
					tvAbs.setText(String.format(Locale.GERMAN, "Theorie %.0f/%d", 
							                    _specificController.getStammdatenTheoriestunden(),
                                                _specificController.getStammdatenPflichttheorie()));
								
					// Only set values for Second Ausbildungsstand if necessary data is available
					if (_ausbildungsstand2 != null && _pflichtstunden2 != null)
					{
						tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsAusbildungsstandKlasse2);
						tv.setText(Ausbildungsklasse.getAusbildungsklasseAbkuerzung(_ausbildungsstand2.getKlasse()));
						tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsUebungsfahrtenKlasse2);
						tvAbs.setText(String.format(Locale.GERMAN, "%.2f / %d", _ausbildungsstand2.getUebungsfahrten(), _pflichtstunden2.getUebungsfahrten()));
						tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsUeberlandfahrtenKlasse2);
						tvAbs.setText(String.format(Locale.GERMAN, "%.2f / %d", _ausbildungsstand2.getUeberlandfahrten(), _pflichtstunden2.getUeberlandfahrten()));
						tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsAutobahnfahrtenKlasse2);
						tvAbs.setText(String.format(Locale.GERMAN, "%.2f / %d", _ausbildungsstand2.getAutobahnfahrten(), _pflichtstunden2.getAutobahnfahrten()));
						tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsNachtfahrtenKlasse2);
						tvAbs.setText(String.format(Locale.GERMAN, "%.2f / %d", _ausbildungsstand2.getNachtfahrten(), _pflichtstunden2.getNachtfahrten()));
						tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsSonstigeKlasse2);
						tvAbs.setText(String.format(Locale.GERMAN, "%.2f / %d", _ausbildungsstand2.getSonstige_stunden() + _ausbildungsstand2.getUnterweisungen(), _pflichtstunden2.getSonstige()));
						tvAbs = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsTheorieKlasse2);
						tvAbs.setText(String.format(Locale.GERMAN, "%.0f / %.2f", _ausbildungsstand2.getTheoriestunden(), "96".equals(_ausbildungsstand2.getKlasse()) ? 1.7 : _ausbildungsstand2.getPflicht_theoriestunden()));
					}
	
					int theoriepruefungen1 = _ausbildungsstand1.getTheoriepruefungen();
					String ergebnis_theoriepruefung1 = _ausbildungsstand1.getErgebnis_theoriepruefung();
					Date datum_theoriepruefung1 = _ausbildungsstand1.getDatum_theoriepruefung();
					int praxispruefungen1 = _ausbildungsstand1.getPraxispruefungen();
					String ergebnis_praxispruefung1 = _ausbildungsstand1.getErgebnis_praxispruefung();
					Date datum_praxispruefung1 = _ausbildungsstand1.getDatum_praxispruefung();
					
					tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsPruefungKlasse1);
					tv.setText(Ausbildungsklasse.getAusbildungsklasseAbkuerzung(_ausbildungsstand1.getKlasse()));
					
					String ergebnis = "";
					// Maps the stored result marker to a sign: one code becomes "+", the other
					// "-", and anything else, including null, leaves the sign empty.
					if ("\u00B9".equals(ergebnis_theoriepruefung1))
					{
						ergebnis = "+";
					}
					else if ("\u00DD".equals(ergebnis_theoriepruefung1))
					{
						ergebnis = "-";
					}
					
					tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsPruefungErgebnisTheorieKlasse1);
					// The pattern is date, two spaces, attempt count, then sign, e.g. a date
					// followed by "  2+". A missing date gives an empty first part, so only the
					// count and sign show.
					tv.setText(String.format(Locale.GERMAN, "%s  %d%s", 
							                 datum_theoriepruefung1 != null ? Global.ShortDateFormat().format(datum_theoriepruefung1) : "", 
							                 theoriepruefungen1, ergebnis));
					
					ergebnis = "";
					if ("\u00B9".equals(ergebnis_praxispruefung1))
					{
						ergebnis = "+";
					}
					else if ("\u00DD".equals(ergebnis_praxispruefung1))
					{
						ergebnis = "-";
					}
					
					tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsPruefungErgebnisPraxisKlasse1);
					tv.setText(String.format(Locale.GERMAN, "%s  %d%s", 
							                 datum_praxispruefung1 != null ? Global.ShortDateFormat().format(datum_praxispruefung1) : "", 
									         praxispruefungen1, ergebnis));
					
					// Class two's exam results need only its record, since required hours are not
					// used here.
					if (_ausbildungsstand2 != null)
					{
						tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsPruefungKlasse2);
						tv.setText(Ausbildungsklasse.getAusbildungsklasseAbkuerzung(_ausbildungsstand2.getKlasse()));
	
						int theoriepruefungen2 = _ausbildungsstand2.getTheoriepruefungen();
						String ergebnis_theoriepruefung2 = _ausbildungsstand2.getErgebnis_theoriepruefung();
						Date datum_theoriepruefung2 = _ausbildungsstand2.getDatum_theoriepruefung();
						int praxispruefungen2 = _ausbildungsstand2.getPraxispruefungen();
						String ergebnis_praxispruefung2 = _ausbildungsstand2.getErgebnis_praxispruefung();
						Date datum_praxispruefung2 = _ausbildungsstand2.getDatum_praxispruefung();
	
						// The sign is reset before each result so a value from the previous result
						// never carries over.
						ergebnis = "";
						if ("\u00B9".equals(ergebnis_theoriepruefung2))
						{
							ergebnis = "+";
						}
						else if ("\u00DD".equals(ergebnis_theoriepruefung2))
						{
							ergebnis = "-";
						}
						
						tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsPruefungErgebnisTheorieKlasse2);
						tv.setText(String.format(Locale.GERMAN, "%s  %d%s", 
								                 datum_theoriepruefung2 != null ? Global.ShortDateFormat().format(datum_theoriepruefung2) : "", 
								                 theoriepruefungen2, ergebnis));
						
						ergebnis = ""; 
						if ("\u00B9".equals(ergebnis_praxispruefung2))
						{
							ergebnis = "+";
						}
						else if ("\u00DD".equals(ergebnis_praxispruefung2))
						{
							ergebnis = "-";
						}
						
						tv = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsPruefungErgebnisPraxisKlasse2);
						tv.setText(String.format(Locale.GERMAN, "%s  %d%s", 
								                 datum_praxispruefung2 != null ? Global.ShortDateFormat().format(datum_praxispruefung2) : "", 
										         praxispruefungen2, ergebnis));
					}
				}
				catch (Exception e)
				{
					Log.e(TAG, Global.getExceptionString(_parentActivity, e));
				}
			}
		}
	}

	protected void hidePassbildLayout()
	{
		
	}

	public void onButtonNavClick(View v)
	{
		
	}

	private void bindDatapartInfo()
	{
		
	}

}
