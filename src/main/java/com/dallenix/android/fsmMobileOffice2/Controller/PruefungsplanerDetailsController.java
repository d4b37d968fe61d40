/*
 * Backs a list of Prueftermin dates with an optional year filter. getPrueftermineYearsList builds
 * a list once, on first use: "Alle" followed by distinct year prefixes, newest first.
 * setYearFilter picks one entry by its list position and fires a change event.
 * getPrueftermineListCursor then returns only rows that have a datum, newest first, limited to the
 * chosen year unless "Alle" is chosen. The edit methods are no-ops.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Prueftermin;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewPrueftermineJahre;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.ArrayList;
import java.util.List;

public class PruefungsplanerDetailsController extends DetailsController {

	private List<String> _yearsList = null;
	private String _yearFilter = null;

	public PruefungsplanerDetailsController(){
	}
	
	/**
	 * The position indexes _yearsList, so getPrueftermineYearsList must have run first; position 0
	 * is "Alle".
	 */
	public void setYearFilter(int position) {
		_yearFilter = _yearsList.get(position);
		doOnDataChanged();
	}
	
	public List<String> getPrueftermineYearsList() {
		if (_yearsList == null) {
			loadPrueftermineYearsList();
		}
		
		return _yearsList;
	}

	/**
	 * Each jahre value is cut to its first four characters, or kept whole if shorter, and added
	 * only once, so values with the same first four characters give a single entry. After an
	 * exception the list keeps the entries added so far.
	 */
	private void loadPrueftermineYearsList() {
		try {
			_yearsList = new ArrayList<String>();
			_yearsList.add("Alle");
			List<ViewPrueftermineJahre> viewPrueftermineJahre = ViewPrueftermineJahre.getList(ViewPrueftermineJahre.class, "", null, "jahre desc");
			for (ViewPrueftermineJahre viewPrueftermineJahr : viewPrueftermineJahre){
				if (viewPrueftermineJahr.getJahre() != null && !_yearsList.contains(viewPrueftermineJahr.getJahre().substring(0, Math.min(viewPrueftermineJahr.getJahre().length(), 4)))){
					_yearsList.add(viewPrueftermineJahr.getJahre().substring(0, Math.min(viewPrueftermineJahr.getJahre().length(), 4)));
				}				
			}
		} catch (Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
		}
	}
	
	@Override
	public void initData(int id) {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public String validate() {
		return null;
	}

	@Override
	public void store() throws Exception {
	}

	public Cursor getPrueftermineListCursor() {
		try{
			// A filter Y adds "datum like 'Y%'", while a null filter or "Alle" adds no condition.
			// The cursor is null on error.
			boolean yearSelected = _yearFilter != null && !"Alle".equals(_yearFilter);
			String yearParam = yearSelected ? " AND datum like ?" : "";
			String[] yearParams = yearSelected ? new String[]{_yearFilter + "%"} : null;
			return RepositoryFactory.<Prueftermin>createRepository(Prueftermin.class).getCursor("datum IS NOT NULL" + yearParam, yearParams, "datum desc");
		}
		catch (Exception e){
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}

}
