/*
 * Shows a student's training record for one licence class: personal data, theory lessons split
 * into lessons without a class id and lessons for the chosen class, and practical lessons. The
 * student and class ids come from the "Fidschueler" and "Fidklasse" intent extras. onCreate loads
 * the printable lesson types and then calls bindViews. bindViews fills the static fields from
 * local data, then starts two background loads on the io scheduler and binds each result to its
 * RecyclerView on the main thread. Both subscriptions are held in _disposables, which onDestroy
 * disposes so that no callback reaches a destroyed activity.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.Adapters.AusbildungsnachweisPraktischRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.AusbildungsnachweisTheorieRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels.ViewModelFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels.ViewModelTheoriestunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AusbildungsnachweisActivity extends CommonActivity {
	private List<Fahrlehrer> _fahrlehrer;
	private List<Fahrstundenart> _fahrstundenarten;
	private String _fidschueler;
	private String _fidklasse;
	private RecyclerView.Adapter _adapterPraktisch = null;
	private RecyclerView.Adapter _adapterGrundstoff = null;
	private RecyclerView.Adapter _adapterKlassenspezifisch = null;
	private final CompositeDisposable _disposables = new CompositeDisposable();
	
	/**
	 * Orders lessons by date, earliest first. If t1 is a day earlier than t2, before() is true and
	 * the result is -1. Equal dates give 0. Both datum values must be non-null, or before()
	 * throws.
	 */
	private static Comparator<ViewModelTheoriestunde> theoriestundenComparer = (t1, t2) ->{
		if(t1.datum.before(t2.datum)){
			return -1;
		} else if(t1.datum.equals(t2.datum)){
			return 0;
		} else{
			return 1;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ausbildungsnachweis);

		Intent intent = getIntent();
		this._fidschueler = intent.getStringExtra("Fidschueler");
		this._fidklasse = intent.getStringExtra("Fidklasse");
		// The lesson types are loaded once, before bindViews, so that the practical adapter always
		// gets a list; a failed query yields an empty list.
		this._fahrstundenarten = getFahrstundenarten();
		
		bindViews();
	}
	
	@Override
	protected void onDestroy() {
		_disposables.dispose();
		super.onDestroy();
	}
	
	protected void bindViews() {
		try {
			Schueler schueler = Schueler.getItemByGuid(Schueler.class, this._fidschueler);
			Ausbildungsklasse klasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, this._fidklasse);
			// The instructor list must be set before the background loads start, because both bind
			// methods pass _fahrlehrer to their adapters.
			_fahrlehrer = Fahrlehrer.getList(Fahrlehrer.class);
			
			TextView textViewTitle = (TextView) findViewById(R.id.textViewAusbildungsnachweisTitle);
			// The title text in the layout holds a "{Klasse}" placeholder, which is replaced with
			// the class's getEntspricht value.
			String title = textViewTitle.getText().toString().replace("{Klasse}", klasse.getEntspricht());
			textViewTitle.setText(title);
			
			((TextView) findViewById(R.id.textViewAusbildungsnachweisName)).setText(schueler.getName());
			((TextView) findViewById(R.id.textViewAusbildungsnachweisVorname)).setText(schueler.getVornamen());
			((TextView) findViewById(R.id.textViewAusbildungsnachweisStrasse)).setText(schueler.getStrasse());
			((TextView) findViewById(R.id.textViewAusbildungsnachweisOrt)).setText(schueler.getWohnort());
			((TextView) findViewById(R.id.textViewAusbildungsnachweisGeburtsdatum)).setText(Global.getDateString(schueler.getGeburtsdatum()));
			((TextView) findViewById(R.id.textViewAusbildungsnachweisKlasse)).setText(schueler.getAusbildungsklassenString());
			((TextView) findViewById(R.id.textViewAusbildungsnachweisVorhandeneKlassen)).setText(schueler.getVorhandene_klassen());
			
			//Theoretische Ausbildung asynchron binden
			_disposables.add(Maybe.fromCallable(() -> {
				// Caught here: an error after dispose would go to RxJavaPlugins and end the app.
				try { return CloudHelper.getTheoriestunden(CloudHelper.authFSMOnline(), _fidschueler); }
				catch (Exception e) { Log.e("Ausbildung", Global.getExceptionString(e)); return null; }
			})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				(theoriestunden) -> bindTheoretischeAusbildung(theoriestunden),
				(error) -> Log.e("Ausbildung", Global.getExceptionString(error))
			));
			
			//Praktische Ausbildung asynchron binden
			_disposables.add(Maybe.fromCallable(() -> {
				// Caught here: an error after dispose would go to RxJavaPlugins and end the app.
				try { return CloudHelper.getFahrstunden(CloudHelper.authFSMOnline(), _fidschueler); }
				catch (Exception e) { Log.e("Ausbildung", Global.getExceptionString(e)); return null; }
			})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				(fahrstunden) -> bindPraktischeAusbildung(fahrstunden),
				(error) -> Log.e("Ausbildung", Global.getExceptionString(error))
			));
		} catch(Exception e) {
			// Only the synchronous part ends up here, that is the lookups and the view binding,
			// and the remaining steps are skipped; errors from the two background loads are
			// handled inside their own callables.
			Log.e("Ausbildung", Global.getExceptionString(e));
		}
	}
	
	/**
	 * Runs on the main thread only when the load returned a list. A null from the callable makes
	 * the Maybe complete without a value, so no theory list is bound after a failed load. The same
	 * list is filtered twice, once for each RecyclerView.
	 */
	private void bindTheoretischeAusbildung(List<ViewModelTheoriestunde> theoriestunden){
		List<ViewModelTheoriestunde> grundstoffTS = this.filterTheoriestundenGrundstoff(theoriestunden);
		RecyclerView listViewGrundunterricht = (RecyclerView) findViewById(R.id.recyclerViewGrundunterricht);
		listViewGrundunterricht.setLayoutManager(new LinearLayoutManager(this));
		RecyclerView.Adapter adapterGrundstoff = new AusbildungsnachweisTheorieRecyclerAdapter(grundstoffTS, this._fahrlehrer);
		listViewGrundunterricht.setAdapter(adapterGrundstoff);
		_adapterGrundstoff = adapterGrundstoff;
		
		List<ViewModelTheoriestunde> klassenspezifischTS = this.filterTheoriestundenKlassenspezifisch(theoriestunden, this._fidklasse);
		RecyclerView listViewKlassenspezifisch = (RecyclerView) findViewById(R.id.recyclerViewKlassenspezifisch);
		listViewKlassenspezifisch.setLayoutManager(new LinearLayoutManager(this));
		RecyclerView.Adapter adapterKlassenspezifisch = new AusbildungsnachweisTheorieRecyclerAdapter(klassenspezifischTS, this._fahrlehrer);
		listViewKlassenspezifisch.setAdapter(adapterKlassenspezifisch);
		_adapterKlassenspezifisch = adapterKlassenspezifisch;
	}
	
	/**
	 * Keeps lessons whose fidKlasse is null or blank and sorts them by date. A null input is
	 * passed through as null rather than as an empty list.
	 */
	private List<ViewModelTheoriestunde> filterTheoriestundenGrundstoff(List<ViewModelTheoriestunde> theoriestunden){
		if(theoriestunden == null)
			return null;
		
		List<ViewModelTheoriestunde> grundstoffTheoriestunden = new ArrayList<>();
		for (ViewModelTheoriestunde theoriestunde : theoriestunden) {
			if(Global.isNullOrBlank(theoriestunde.fidKlasse)){
				grundstoffTheoriestunden.add(theoriestunde);
			}
		}

		Collections.sort(grundstoffTheoriestunden, theoriestundenComparer);
		
		return grundstoffTheoriestunden;
	}
	
	/**
	 * Matches fidKlasse case-insensitively, so "ab12" and "AB12" count as equal. A null list or a
	 * blank class id gives an empty list, which leaves this section empty.
	 */
	private List<ViewModelTheoriestunde> filterTheoriestundenKlassenspezifisch(List<ViewModelTheoriestunde> theoriestunden, String fidKlasse){
		List<ViewModelTheoriestunde> klassenspezifischeTheoriestunden = new ArrayList<>();
		if(theoriestunden == null || Global.isNullOrBlank(fidKlasse))
			return klassenspezifischeTheoriestunden;
		
		for (ViewModelTheoriestunde theoriestunde : theoriestunden) {
			if(fidKlasse.equalsIgnoreCase(theoriestunde.fidKlasse))
				klassenspezifischeTheoriestunden.add(theoriestunde);
		}

		Collections.sort(klassenspezifischeTheoriestunden, theoriestundenComparer);
		return klassenspezifischeTheoriestunden;
	}
	
	/**
	 * Like the theory binding, this runs only after a successful load and hands the adapter the
	 * filtered list together with the loaded lesson types and instructors.
	 */
	private void bindPraktischeAusbildung(List<ViewModelFahrstunde> fahrstunden) {
		List<ViewModelFahrstunde> fahrstundenFiltered = filterFahrstunden(fahrstunden, this._fidklasse);
		RecyclerView listViewPraktisch = (RecyclerView) findViewById(R.id.recyclerViewPraktisch);
		listViewPraktisch.setLayoutManager(new LinearLayoutManager(this));
		RecyclerView.Adapter adapterPraktisch = new AusbildungsnachweisPraktischRecyclerAdapter(fahrstundenFiltered, this._fahrstundenarten, this._fahrlehrer);
		listViewPraktisch.setAdapter(adapterPraktisch);
		_adapterPraktisch = adapterPraktisch;
	}
	
	/**
	 * A null list returns null, and a blank class id returns the input unchanged and unsorted.
	 * Otherwise only the lessons whose fidklasse matches case-insensitively are copied and sorted
	 * by date. For example, with fidklasse "B" and lessons of classes "b", "A" and "B", the two B
	 * lessons are kept in date order.
	 */
	private List<ViewModelFahrstunde> filterFahrstunden(List<ViewModelFahrstunde> fahrstunden, String fidklasse){
		if(fahrstunden==null)
			return null;
		
		if(Global.isNullOrBlank(fidklasse))
			return fahrstunden;
		
		List<ViewModelFahrstunde> filteredList = new ArrayList<>();
		for (ViewModelFahrstunde fahrstunde : fahrstunden) {
			if(fidklasse.equalsIgnoreCase(fahrstunde.fidklasse)){
				filteredList.add(fahrstunde);
			}
		}
		
		// Uses the same ascending date order as theoriestundenComparer, so each datum must be
		// non-null.
		Collections.sort(filteredList, (f1, f2) -> {
			if(f1.datum.before(f2.datum))
				return -1;
			else if(f1.datum.equals(f2.datum))
				return 0;
			else
				return 1;
		});
		
		return filteredList;
	}
	
	/**
	 * Only lesson types flagged with druckaufausbildungsnachweis = 1 are loaded, and an empty list
	 * is returned on any failure.
	 */
	public List<Fahrstundenart> getFahrstundenarten() {
		try{
			return Fahrstundenart.getList(Fahrstundenart.class, "druckaufausbildungsnachweis = 1", new String[]{}, "");
		} catch(Exception e){
			Log.e("Ausbildung", Global.getExceptionString(e));
			return new ArrayList<>();
		}
	}
	
	/**
	 * Builds an SQL IN clause from the lesson type guids. A null or empty list gives "", which
	 * means the caller must not add the clause then.
	 */
	public String getFahrstundenartenListAsWhereClause(List<Fahrstundenart> fahrstundenarten){
		if(fahrstundenarten == null || fahrstundenarten.size() == 0)
			return "";
		
		String whereClause = "fidfahrstundenart IN (";
		for (Fahrstundenart fahrstundenart : fahrstundenarten) {
			whereClause += "'" + fahrstundenart.getGuid() + "',";
		}
		// Removes the trailing comma by appending a "$" marker and replacing ",$". For guids a and
		// b, "fidfahrstundenart IN ('a','b',$" becomes "fidfahrstundenart IN ('a','b'" and then
		// gets the closing ")".
		whereClause += "$";
		whereClause = whereClause.replace(",$", "");
		whereClause += ")";
		
		return whereClause;
	}
}
