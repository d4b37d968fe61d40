package com.dallenix.android.fsmMobileOffice2.Activities;

import android.os.Bundle;

import com.dallenix.android.fsmMobileOffice2.Fragments.SettingsFragment;
import com.dallenix.android.fsmMobileOffice2.R;

/**
 * Hosts the {@link SettingsFragment}. The fragment sets this activity's result ("Refresh",
 * "RefreshFragment") for the calling screen.
 */
public class SettingsActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        loadToolbar();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsContainer, new SettingsFragment())
                    .commit();
        }
    }
}
