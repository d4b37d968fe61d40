package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dallenix.android.fsmMobileOffice2.Fragments.DetailsFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.ListFragment;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

/**
 * Drawer screen with a list and, where the layout has a details pane (R.id.details, tablets), the
 * details of the chosen item beside it. Without the pane a chosen item opens its details action
 * in its own activity. The list fragment is part of the layout.
 */
public abstract class ListDetailFragmentActivity extends CommonDrawerActivity implements ListFragment.OnItemSelectedListener, DetailsFragment.ItemHandler {
    private final String TAG = getClass().getSimpleName();

    protected final Class<? extends DetailsFragment> _detailsFragmentClass;
    protected final int _detailLayoutResId;

    /**
     * True when the layout shows the details pane beside the list.
     */
    protected boolean _dualPane;
    protected DetailsFragment _detailsFragment;

    public ListDetailFragmentActivity(Class<? extends DetailsFragment> detailsFragmentClass, int layoutResId, int detailLayoutResId) {
        super(layoutResId);
        _detailsFragmentClass = detailsFragmentClass;
        _detailLayoutResId = detailLayoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View details = findViewById(R.id.details);
        _dualPane = details != null && details.getVisibility() == View.VISIBLE;

        loadToolbar();
        loadNavigationDrawer();

        // After a restore the fragment manager already holds the details fragment
        if (_dualPane && savedInstanceState != null && savedInstanceState.getBoolean("restore")) {
            _detailsFragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
        }

        setSafeAreaMargins();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("restore", _detailsFragment != null);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemSelected(String action, AdapterView<?> parent, View view, long id, String guid, Bundle bundle) {
        if (!_dualPane) {
            openActivity(0, action, bundle, id);
            return;
        }

        try {
            _detailsFragment = DetailsFragment.newInstance(this, _detailsFragmentClass, _detailLayoutResId, (int) id, null, this);
            _detailsFragment.loadItem();
            getSupportFragmentManager().beginTransaction().replace(R.id.details, _detailsFragment).commit();
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (_dualPane && _detailsFragment != null && item.getItemId() != android.R.id.home) {
            _detailsFragment.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (_detailsFragment != null) {
            _detailsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (_detailsFragment != null) {
            _detailsFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeItemLoading() {
    }

    @Override
    public void beforeDeleting() {
    }

    /**
     * The options menu of the dual pane depends on the loaded item.
     */
    @Override
    public void onItemLoaded() {
        invalidateOptionsMenu();
    }

    @Override
    public void onItemDeleted() {
    }
}
