/*
 * Hosts a DetailsFragment for one item chosen by the ItemId and ItemGuid intent extras, and
 * forwards options menu, activity results and key presses to it. On first creation it builds the
 * fragment, asks it to load the item and places it in fragment_container. The fragment class is
 * SchuelerDetailsTabletFragment when Global.isTablet() is true and SchuelerDetailsFragment
 * otherwise, with the details_schueler layout in both cases. On recreation it instead looks up the
 * existing fragment by the id saved in onSaveInstanceState. The options menu drops entries the
 * device settings do not permit before the fragment adds its own, and the ItemHandler callbacks do
 * nothing.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dallenix.android.fsmMobileOffice2.Fragments.DetailsFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.SchuelerDetailsFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.SchuelerDetailsTabletFragment;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

public class SchuelerDetailsActivity extends CommonDrawerActivity implements DetailsFragment.ItemHandler
{
    /**
     * The tag is taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Protected so the tablet subclass can replace it; it stays null if fragment creation throws,
     * and every forwarding method below checks for that.
     */
    protected DetailsFragment _detailsFragment;

    public SchuelerDetailsActivity()
    {
        super(R.layout.fragment_container_no_toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing ItemId gives -1; the long extra is narrowed to int for the fragment.
        int itemId = (int) getIntent().getLongExtra("ItemId", -1);
        String itemGuid = getIntent().getStringExtra("ItemGuid");

        // The restore flag is written only when a fragment existed at save time; without it a
        // fresh fragment is built.
        if (savedInstanceState != null && savedInstanceState.getBoolean("restore"))
        {
            Log.d(TAG, "Restoring...");

            // The fragment manager re-attaches the fragment itself; only the reference is looked
            // up here, by the container id saved earlier.
            _detailsFragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(savedInstanceState.getInt("fragmentId"));
        }
        else
        {
            try
            {
                Class fragmentClass = SchuelerDetailsFragment.class;
                int layout = R.layout.details_schueler;

                if (Global.isTablet())
                {
                    fragmentClass = SchuelerDetailsTabletFragment.class;
                }
                _detailsFragment = DetailsFragment.newInstance(this, fragmentClass, layout, itemId, itemGuid, this);
                _detailsFragment.loadItem();

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, _detailsFragment).commit();

            }
            catch (Exception ex)
            {
                // Failures are only logged, and the container then shows no details fragment.
                Log.e(TAG, Global.getExceptionString(ex));
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Nothing is saved without a fragment, so the next onCreate builds a new one.
        if (_detailsFragment != null)
        {
            savedInstanceState.putBoolean("restore", true);
            savedInstanceState.putInt("fragmentId", _detailsFragment.getId());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.schueler_details_optionsmenu, menu);

        // The call and SMS entries are both gated by the single Anrufen permission.
        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Anrufen))
        {
            menu.removeItem(R.id.menuitem_schuelerdetails_call);
            menu.removeItem(R.id.menuitem_schuelerdetails_sendsms);
        }

        SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.LeistungenErfassen);

        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.SchuelerBearbeiten))
        {
            menu.removeItem(R.id.menuitem_schuelerdetails_edit);
        }

        if (!SettingsDevice.getInstance().isPassbildActive())
        {
            menu.removeItem(R.id.menuitem_schuelerdetails_take_picture);
        }

        if (_detailsFragment != null)
        {
            // The fragment adjusts the menu only after the permission filtering above.
            _detailsFragment.onCreateOptionsMenu(menu, inflater);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (_detailsFragment != null)
        {
            // The fragment's return value is not used; the result always comes from super.
            _detailsFragment.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (_detailsFragment != null)
        {
            _detailsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (_detailsFragment != null)
        {
            // The fragment sees the key first, and the event then always continues to super, so
            // default Back handling still runs.
            _detailsFragment.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The ItemHandler callbacks are deliberately empty here.
     */
    @Override
    public void onItemDeleted() {

    }

    @Override
    public void beforeDeleting() {

    }

    @Override
    public void beforeItemLoading() {

    }

    @Override
    public void onItemLoaded() {

    }
}
