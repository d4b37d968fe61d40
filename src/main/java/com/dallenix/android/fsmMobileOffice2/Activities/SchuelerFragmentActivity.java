/*
 * Hosts the student list together with a details view. The base class gets the details fragment
 * class, chosen by Global.isTablet(), along with the list and details layouts. The options menu
 * belongs to the details side: it is built only in the two-column view and then trimmed by the
 * SettingsDevice permissions. Navigation button clicks go to the details fragment only when it is
 * a SchuelerDetailsTabletFragmentOld.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.view.Menu;
import android.view.View;

import com.dallenix.android.fsmMobileOffice2.Fragments.SchuelerDetailsFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.SchuelerDetailsTabletFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.SchuelerDetailsTabletFragmentOld;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

public class SchuelerFragmentActivity extends ListDetailFragmentActivity {

    public SchuelerFragmentActivity() {
        // The fragment class is fixed when the activity object is constructed: tablets get
        // SchuelerDetailsTabletFragment and other devices get SchuelerDetailsFragment.
        super(Global.isTablet() ? SchuelerDetailsTabletFragment.class : SchuelerDetailsFragment.class, R.layout.schueler, R.layout.details_schueler);
    }

    /**
     * In single-pane mode this returns true without inflating anything, so no details items are
     * added there.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Das Details-Menu wird nur in der Zweispaltenansicht angezeigt
        if (!_dualPane) {return true; }

        getMenuInflater().inflate(R.menu.schueler_details_optionsmenu, menu);

        //Wenn Anrufen nicht gestattet ist, wird der Button aus dem Menu entfernt
        if(!SettingsDevice.getInstance()
                .allowed(SettingsDevice.Sicherheit.Anrufen))
        {
            // Calling and sending SMS both depend on the single Anrufen permission, so the two
            // items are removed together.
            menu.removeItem(R.id.menuitem_schuelerdetails_call);
            menu.removeItem(R.id.menuitem_schuelerdetails_sendsms);
        }

        SettingsDevice.getInstance()
                .allowed(SettingsDevice.Sicherheit.LeistungenErfassen);

        // Each remaining permission removes at most one item, so the menu keeps only the actions
        // the device settings allow.
        if(!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.SchuelerBearbeiten)) {
            menu.removeItem(R.id.menuitem_schuelerdetails_edit);
        }

        if (!SettingsDevice.getInstance().isPassbildActive()) {
            menu.removeItem(R.id.menuitem_schuelerdetails_take_picture);
        }

        return true;
    }

    /**
     * Only a SchuelerDetailsTabletFragmentOld receives the click; with any other details fragment,
     * or none, the click is dropped.
     */
    public void onButtonNavClick(View v){
        // Navigationsbutton wurde gedrückt - an Detailsfragment weiterreichen, wenn aktiv
        if (_detailsFragment != null && _detailsFragment instanceof SchuelerDetailsTabletFragmentOld) {
            ((SchuelerDetailsTabletFragmentOld)_detailsFragment).onButtonNavClick(v);
        }
    }


}
