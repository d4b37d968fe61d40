package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dallenix.android.fsmMobileOffice2.Fragments.FahrzeugeListFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.ListFragment;

/**
 * Vehicle picker for ACTION_FAHRZEUG_SELECT. With the extra "restrictFahrzeugwahl" only vehicles
 * without a Fahrlehrer (and the default Fahrlehrer's own) are listed. The chosen vehicle's guid is
 * returned as "ItemGuid".
 */
public class FahrzeugListActivity extends CommonActivity implements ListFragment.OnItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            FahrzeugeListFragment listFragment = new FahrzeugeListFragment();
            listFragment.setRestrictFahrzeugwahl(getIntent().getBooleanExtra("restrictFahrzeugwahl", false));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, listFragment).commit();
        }

        setSafeAreaMargins();
    }

    @Override
    public void onItemSelected(String action, AdapterView<?> parent, View view, long id, String guid, Bundle bundle) {
        Intent resultData = new Intent();
        resultData.putExtra("ItemGuid", guid);
        setResult(RESULT_OK, resultData);
        finish();
    }
}
