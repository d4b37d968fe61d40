/*
 * Builds the settings screen from R.xml.preferences and attaches change listeners that keep
 * related preferences consistent and apply side effects. Listeners that need the host screen to
 * reload set RESULT_OK with a "Refresh" or "RefreshFragment" extra on the activity. Switching on
 * contact or calendar sync may first request permissions; the listener then rejects the change,
 * and onRequestPermissionsResult completes it under request code 1 for contacts or 2 for calendar.
 * Several preferences are enabled, hidden or removed depending on the device's cloud sync state
 * read from SettingsDevice.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.dallenix.android.fsmMobileOffice2.Activities.StartActivity;
import com.dallenix.android.fsmMobileOffice2.Authenticator;
import com.dallenix.android.fsmMobileOffice2.CalendarManager;
import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.PermissionUtils;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.Settings;

import java.io.File;

public class SettingsFragment extends PreferenceFragmentCompat {


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences must be inflated first; every findPreference call below depends on it.
        setPreferencesFromResource(R.xml.preferences, rootKey);

        ListPreference start_fragment_pref = (ListPreference) findPreference("start_fragment");
        if (start_fragment_pref != null) {
            start_fragment_pref.setOnPreferenceChangeListener((preference, newValue) -> {
                Intent data = new Intent();

                data.putExtra("RefreshFragment", true);

                // Returning true from each listener accepts and stores the new value.
                getActivity().setResult(Activity.RESULT_OK, data);

                return true;
            });
        }

        SwitchPreference karteikarte2_pref = (SwitchPreference) findPreference("karteikarte2");

        if (karteikarte2_pref != null) {
            PreferenceGroup groupGeneral = (PreferenceGroup) findPreference("category_general");

            if(karteikarte2_pref != null) {
                // Screens with a size value below 3 lose the karteikarte2 switch entirely; larger
                // ones show it checked from the stored setting.
                if (SettingsDevice.getInstance().getScreenSize() < 3) {
                    groupGeneral.removePreference(karteikarte2_pref);
                } else {
                    karteikarte2_pref.setChecked(SettingsDevice.getInstance().karteikarte2Aktiv());
                }
            }
        }

        Preference pref_sync_server = findPreference("sync_server");
        Preference pref_sync_port = findPreference("sync_port");
        Preference pref_sync_autoscan = findPreference("auto_scan");

        boolean cloudSyncEnabled = SettingsDevice.getInstance().isCloudSyncEnabled();
        boolean cloudSyncActive = SettingsDevice.getInstance().isCloudSyncActive();

        // Manual server, port and auto-scan settings are greyed out while cloud sync is enabled.
        if (pref_sync_port != null)
            pref_sync_port.setEnabled(!cloudSyncEnabled);

        if (pref_sync_server != null)
            pref_sync_server.setEnabled(!cloudSyncEnabled);

        if (pref_sync_autoscan != null)
            pref_sync_autoscan.setEnabled(!cloudSyncEnabled);

        PreferenceGroup groupSync = (PreferenceGroup) findPreference("category_sync");
        Preference prefCloudSync = findPreference("cloud_sync");

        if (prefCloudSync != null) {
            if (prefCloudSync != null)
                prefCloudSync.setEnabled(!cloudSyncActive);

            prefCloudSync.setOnPreferenceChangeListener((preference, newValue) -> {
                // Applies the same greying as at screen creation, using the new value before it is
                // stored.
                boolean enabled = (Boolean) newValue;

                if (pref_sync_port != null)
                    pref_sync_port.setEnabled(!enabled);

                if (pref_sync_server != null)
                    pref_sync_server.setEnabled(!enabled);

                if (pref_sync_autoscan != null)
                    pref_sync_autoscan.setEnabled(!enabled);

                Intent data = new Intent();

                data.putExtra("Refresh", true);

                getActivity().setResult(Activity.RESULT_OK, data);

                return true;
            });
        }

        if (pref_sync_server != null) {
            pref_sync_server.setOnPreferenceChangeListener((preference, newValue) -> {
                Intent data = new Intent();

                data.putExtra("Refresh", true);

                getActivity().setResult(Activity.RESULT_OK, data);

                return true;
            });
        }

        Preference cache = findPreference("cache");

        if (cache != null) {
            cache.setOnPreferenceChangeListener((preference, newValue) -> {
                // Cache setting takes effect immediately in the repository layer, not only on next
                // start.
                RepositoryFactory.useCache((Boolean) newValue);

                return true;
            });
        }

        Preference syncContactsSwitch = findPreference("sync_contacts");

        if (syncContactsSwitch != null) {
            syncContactsSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enabled = (boolean) newValue;

                // Enabling requires contact permissions when permission management is active; if
                // any is missing the request is sent and false keeps the switch off until
                // onRequestPermissionsResult sets it.
                if (enabled) {
                    String[] permissions = new String[]{
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS
                    };

                    if (SettingsDevice.permissionManagementActive()) {
                        if (!PermissionUtils.hasPermissions(getActivity(), permissions)) {
                            requestPermissions(permissions, 1);
                            return false;
                        } else {
                            Authenticator.addAccount(getActivity());
                        }
                    } else {
                        Authenticator.addAccount(getActivity());
                    }
                } else {
                    // Disabling marks contact sync markers for reset.
                    SettingsDevice.getInstance().setResetSyncMarkers("contacts", true);
                }

                // Runs for both directions once permissions are present or not required.
                Authenticator.toggleContactSync(getActivity(), enabled);
                Authenticator.toggleContactsVisibility(getActivity(), enabled);

                return true;
            });
        }

        Preference syncCalendarSwitch = findPreference("sync_calendar");

        if (syncCalendarSwitch != null) {
            syncCalendarSwitch.setOnPreferenceChangeListener((preference, newValue) -> {

                boolean enabled = (boolean) newValue;

                if (enabled) {
                    String[] permissions = new String[]{
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                    };

                    if (SettingsDevice.permissionManagementActive()) {
                        if (!PermissionUtils.hasPermissions(getActivity(), permissions)) {
                            requestPermissions(permissions, 2);
                            return false;
                        } else {
                            Authenticator.addAccount(getActivity());
                        }
                    } else {
                        Authenticator.addAccount(getActivity());
                    }
                } else {
                    // Disabling removes the app calendar first, then marks calendar sync markers
                    // for reset.
                    CalendarManager.deleteCalendar(getActivity());
                    SettingsDevice.getInstance().setResetSyncMarkers("calendar", true);
                }

                Authenticator.toggleCalendarSync(getActivity(), enabled);

                return true;
            });
        }

        SwitchPreference classicMaxStandPref = (SwitchPreference) findPreference("classicMaxStand_enabled");

        // Both max-stand switches are hidden while cloud sync is active.
        classicMaxStandPref.setVisible(!SettingsDevice.getInstance().isCloudSyncActive());

        SwitchPreference downloadMaxStandPref = (SwitchPreference) findPreference("downloadMaxStand_enabled");

        downloadMaxStandPref.setVisible(!SettingsDevice.getInstance().isCloudSyncActive());

        classicMaxStandPref.setOnPreferenceChangeListener((preference, newValue) -> {
            // Keeps the two switches opposite: turning classic on unchecks download. setChecked
            // does not run the download listener, so that listener's delete branch is not
            // triggered from here.
            downloadMaxStandPref.setChecked(!(boolean) newValue);
            return true;
        });

        downloadMaxStandPref.setOnPreferenceChangeListener((preference, newValue) -> {
            if (!(boolean) newValue) {
                // Turning download off resets the last sync time to 0 and deletes the flMax folder
                // under the database path; turning it on unpacks the bundled resources again.
                SettingsDevice.getInstance().setLastFlMaxSynceTime(0l);

                File dest = new File(Settings.getDatabasePath() + "flMax/");

                FileHelper.deleteDirectory(dest);
            } else {
                StartActivity.unpackFlMaxResources(getActivity());
            }

            return true;
        });

        // Runs after all listeners are attached; it may remove the classic switch from the screen.
        this.setVisibilities();
    }

    /**
     * With cloud sync enabled, the classic max-stand switch is removed from the general category
     * rather than only hidden.
     */
    private void setVisibilities() {
        PreferenceGroup groupGeneral = (PreferenceGroup) findPreference("category_general");

        if (SettingsDevice.getInstance().isCloudSyncEnabled()) {
            SwitchPreference classicMaxStand_enabled = (SwitchPreference) findPreference("classicMaxStand_enabled");

            groupGeneral.removePreference(classicMaxStand_enabled);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted only if at least one result came back and every one is PERMISSION_GRANTED; an
        // empty result gives false, and e.g. [GRANTED, DENIED] also gives false.
        boolean granted = grantResults.length > 0;

        for (int i = 0, len = grantResults.length; i < len; i++) {
            granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }

        switch (requestCode) {
            // Contacts: finishes what the switch listener skipped, adding the account, enabling
            // sync and visibility, then checking the switch.
            case 1: {
                if (granted) {
                    Authenticator.addAccount(getActivity());
                    Authenticator.toggleContactSync(getActivity(), true);
                    Authenticator.toggleContactsVisibility(getActivity(), true);

                    SwitchPreference syncContactsSwitch = (SwitchPreference) findPreference("sync_contacts");

                    syncContactsSwitch.setChecked(true);
                }

                break;
            }
            // Calendar: adds the account, enables calendar sync and checks the switch.
            case 2: {
                if (granted) {
                    Authenticator.addAccount(getActivity());
                    Authenticator.toggleCalendarSync(getActivity(), true);

                    SwitchPreference syncCalendarSwitch = (SwitchPreference) findPreference("sync_calendar");

                    syncCalendarSwitch.setChecked(true);
                }
            }
        }
    }
}
