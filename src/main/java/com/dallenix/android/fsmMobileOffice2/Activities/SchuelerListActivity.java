/*
 * Shows a SchuelerListFragment as the whole screen. When the activity was started with one of
 * three selection actions and without the multiselect extra set, a tapped row's id is returned to
 * the caller and the activity closes. In every other case a row selection does nothing here.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dallenix.android.fsmMobileOffice2.Fragments.ListFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.RecyclerListFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.SchuelerListFragment;
import com.dallenix.android.fsmMobileOffice2.Global;

public class SchuelerListActivity extends CommonActivity implements ListFragment.OnItemSelectedListener  {

	protected final String TAG = getClass().getSimpleName();

	private RecyclerListFragment _listFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			_listFragment = new SchuelerListFragment();
			// Replacing android.R.id.content puts the fragment directly into the activity's root
			// view, so no own layout is needed. A failure is only logged, which leaves the
			// activity open without a list.
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, _listFragment).commit();			
		} catch (Exception e) {
			Log.e(TAG, Global.getExceptionString(e));						
		}

		setSafeAreaMargins();
	}
		
	/**
	 * Of the parameters, only id is used; it is returned under the extra key ItemId.
	 */
	@Override
	public void onItemSelected(String list, AdapterView<?> parent, View view,
			long id, String key, Bundle arguments) {
		// Wenn eine Selektions-Action übergeben wurde, zurückgeben
		String action= null;
		if (getIntent() != null) {
			action = getIntent().getAction();
		}
		
		Bundle extras = getIntent().getExtras();
		boolean multiselect = false;
		if (extras != null) {
			multiselect = extras.getBoolean("multiselect", false);
		}
		
		// Example: ACTION_SELECT_SCHUELER with no extras gives multiselect false, so the id is
		// returned. The same action with multiselect true, or any other action, falls through and
		// the activity stays open.
		if (action !=null 
				&& (   ("android.intent.action.fsmMobileOffice2.ACTION_SELECT_SCHUELER".equals(action) 
							|| "android.intent.action.fsmMobileOffice2.ACTION_SELECT_WEITERBILDUNGSTEILNEHMER".equals(action) 
							|| "android.intent.action.fsmMobileOffice2.ACTION_SELECT_ALL_SCHUELER".equals(action)) 
					&& multiselect == false)) {
			Intent resultData = new Intent();
			resultData.putExtra("ItemId", id);
			setResult(RESULT_OK, resultData);
			// finish hands the result set just before back to the activity that started this one
			// for a result.
			finish();
		}
	}
	
}
