package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dallenix.android.fsmMobileOffice2.Fragments.DetailsFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.LehrerDetailsFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.LehrerListFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.ListFragment;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

/**
 * Fahrlehrer screen. Started from the drawer it shows the list, on tablets with the details of the
 * chosen Fahrlehrer beside it; on phones a choice opens ACTION_LEHRER_DETAILS. With
 * ACTION_LEHRER_DETAILS (ItemId) it shows only those details, and with ACTION_SELECT_LEHRER it
 * shows only the list and returns the chosen Fahrlehrer's guid as "ItemGuid".
 */
public class LehrerFragmentActivity extends CommonDrawerActivity implements ListFragment.OnItemSelectedListener, DetailsFragment.ItemHandler {
    public static final String ACTION_SELECT_LEHRER = "android.intent.action.fsmMobileOffice2.ACTION_SELECT_LEHRER";
    public static final String ACTION_LEHRER_DETAILS = "android.intent.action.fsmMobileOffice2.ACTION_LEHRER_DETAILS";

    private final String TAG = getClass().getSimpleName();

    private boolean _selectMode;
    private boolean _dualPane;
    private DetailsFragment _detailsFragment;

    public LehrerFragmentActivity() {
        super(R.layout.lehrer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String action = getIntent().getAction();
        _selectMode = ACTION_SELECT_LEHRER.equals(action);
        final boolean detailsOnly = ACTION_LEHRER_DETAILS.equals(action);
        _dualPane = !_selectMode && !detailsOnly && Global.isTablet();

        if (_selectMode || detailsOnly) {
            // Picker and details screen are sub screens: no drawer.
            ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        }

        if (detailsOnly) {
            // The details layout brings its own toolbar with the Fahrlehrer's name.
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            findViewById(R.id.lehrer_list).setVisibility(View.GONE);
            findViewById(R.id.details).setVisibility(View.VISIBLE);
        } else {
            loadToolbar();
            if (!_selectMode) {
                loadNavigationDrawer();
                setSelectedItemId(R.id.drawerFahrlehrer);
            } else {
                setTitle(R.string.select_lehrer);
            }
            findViewById(R.id.details).setVisibility(_dualPane ? View.VISIBLE : View.GONE);
        }

        // After a restore the fragment manager brings the fragments back itself.
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.details);
            if (fragment instanceof DetailsFragment) _detailsFragment = (DetailsFragment) fragment;
            setSafeAreaMargins();
            return;
        }

        if (detailsOnly) {
            showDetails((int) getIntent().getLongExtra("ItemId", -1));
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.lehrer_list, new LehrerListFragment()).commit();
        }

        setSafeAreaMargins();
    }

    private void showDetails(int itemId) {
        try {
            // LehrerDetailsController loads by id, so no guid is handed on.
            _detailsFragment = DetailsFragment.newInstance(this, LehrerDetailsFragment.class, R.layout.details_lehrer, itemId, null, this);
            getSupportFragmentManager().beginTransaction().replace(R.id.details, _detailsFragment).commit();
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    @Override
    public void onItemSelected(String action, AdapterView<?> parent, View view, long id, String guid, Bundle bundle) {
        if (_selectMode) {
            Intent resultData = new Intent();
            resultData.putExtra("ItemGuid", guid);
            setResult(RESULT_OK, resultData);
            finish();
        } else if (_dualPane) {
            showDetails((int) id);
        } else {
            openActivity(0, action, id);
        }
    }

    @Override
    public void beforeItemLoading() {
    }

    @Override
    public void beforeDeleting() {
    }

    @Override
    public void onItemLoaded() {
    }

    @Override
    public void onItemDeleted() {
    }
}
