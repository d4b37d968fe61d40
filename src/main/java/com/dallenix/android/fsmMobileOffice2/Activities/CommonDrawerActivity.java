/*
 * Base for screens with the navigation drawer. onCreate sets either a layout given to the
 * constructor or the shared drawer layout; only for the shared layout does it also wire the
 * drawer. Wiring fills the header, trims the menu by settings and rights, and installs a listener
 * that opens the chosen screen 250 ms after closing the drawer. selectedItemId, set by subclasses
 * through setSelectedItemId, marks the current screen, so choosing it again only closes the
 * drawer. Back and key handling first close an open floating action menu or the drawer.
 * showInfoBox presents version, database and device details with an analytics switch.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.DBHelper;

import java.util.Locale;

public abstract class CommonDrawerActivity extends CommonActivity {
    protected CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * -1 means no custom layout. The default constructor leaves it so, and onCreate then uses
     * drawer_layout.
     */
    private int mLayoutResId = -1;
    protected NavigationView navigationView;
    private DrawerLayout mDrawerLayout;
    protected FragmentManager mFragmentManager;
    /**
     * Menu id of the screen currently shown. It stays 0 until setSelectedItemId is called.
     */
    private int selectedItemId;

    /**
     * Log tag taken from CommonActivity's simple name, so these messages appear under that tag.
     */
    private static final String TAG = CommonActivity.class.getSimpleName();

    public CommonDrawerActivity() {
    }

    public CommonDrawerActivity(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragmentManager = getSupportFragmentManager();

        // With a custom layout the drawer is not wired here. mDrawerLayout and navigationView stay
        // null until a subclass calls loadNavigationDrawer itself.
        if (mLayoutResId != -1) {
            setContentView(mLayoutResId);
        } else {
            setContentView(R.layout.drawer_layout);
            loadNavigationDrawer();
        }
    }

    public void loadNavigationDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Header info is bound before the menu is trimmed. A failure there is caught inside
        // bindDrawerInfo and does not stop the rest of the wiring.
        bindDrawerInfo();

        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        setVisibilities(navigationView);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem menuItem) {
                        // Picking the screen already shown skips the launch, but the drawer still
                        // closes below.
                        if (menuItem.getItemId() != selectedItemId){
                            // The Handler is created on the UI thread, so run executes there 250
                            // ms later. By then closeDrawers, called right after posting, has
                            // already begun closing the drawer.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int id = menuItem.getItemId();
                                    if (id == R.id.drawerHome) {
                                        Intent intent = new Intent(CommonDrawerActivity.this, StartActivity.class);
                                        // Neuer Task, der bisherige Activity-Stack wird geleert
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                    else if (id == R.id.drawerFahrschueler) {
                                        // List screens are opened by intent action and resolved
                                        // through intent filters, not by class.
                                        Intent intent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SHOW_SCHUELER_LIST");
                                        startActivity(intent);
                                    }
                                    else if (id == R.id.drawerWeiterbildungsteilnehmer) {
                                        Intent intent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SHOW_WEITERBILDUNGSTEILNEHMER_LIST");
                                        startActivity(intent);
                                    }
                                    else if (id == R.id.drawerKostentraeger) {
                                        Intent intent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SHOW_KOSTENTRAEGER_LIST");
                                        startActivity(intent);
                                    }
                                    else if (id == R.id.drawerTerminplaner) {
                                        Intent intent = new Intent(CommonDrawerActivity.this, TerminkalenderActivity.class);
                                        startActivity(intent);
                                    }
                                    else if (id == R.id.drawerPruefungsplaner) {
                                        Intent intent = new Intent(CommonDrawerActivity.this, PruefungsplanerActivity.class);
                                        startActivity(intent);
                                    }
                                    else if (id == R.id.drawerKontrolle) {
                                        Intent intent = new Intent(CommonDrawerActivity.this, KontrolleActivity.class);
                                        startActivity(intent);
                                    }
                                    else if (id == R.id.drawerFahrlehrer) {
                                        Intent intent = new Intent(CommonDrawerActivity.this, LehrerFragmentActivity.class);
                                        startActivity(intent);
                                    }
                                    else if (id == R.id.drawerUnterschriftenmappe) {
                                        Intent intent = new Intent(CommonDrawerActivity.this, UnterschriftenmappeActivity.class);
                                        startActivity(intent);
                                    }
                                    else if (id == R.id.drawerSync) {
                                        // Goes through the shared sync flow, which may first ask
                                        // about a cloud account.
                                        startSyncActivity(CommonDrawerActivity.this);
                                    }
                                    else if (id == R.id.drawerSettings) {
                                        Intent intent = new Intent(CommonDrawerActivity.this, SettingsActivity.class);
                                        // Unlike the other entries, settings are started for a
                                        // result, with request code 0.
                                        startActivityForResult(intent, 0);
                                    }
                                    else if (id == R.id.drawerInfo) {
                                        showInfoBox();
                                    }
                                    else if (id == R.id.drawerNotifications) {
                                        Intent intent = new Intent(CommonDrawerActivity.this, NotificationListActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }, 250);
                        }
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                }
        );

        // The toggle receives mToolbar as loadToolbar left it at the moment of this call.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState aligns the toggle's indicator with the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }

    /*
     * Legt fest, ob bestimmte Optionen im Drawer Menü angezeigt werden sollen
     */
    private void setVisibilities(NavigationView view) {
        // In demo mode every menu entry stays and no setting or right is consulted.
        if(SettingsDevice.getInstance().isDemoMode()) {
            return;
        }

        Menu menu = view.getMenu();

        if (menu != null) {
            // Notifications need the FL4 calendar feature. Each of the two BKF entries needs the
            // BKF feature plus its own right; e.g. BKF active but Kostentraeger not allowed
            // removes only that entry. The remaining entries depend on a right alone.
            if (!SettingsGeneral.getInstance().isFL4CalendarActive()) {
                menu.removeItem(R.id.drawerNotifications);
            }

            if (!SettingsGeneral.getInstance().isBKFActive() || !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Weiterbildungsteilnehmer)) {
                menu.removeItem(R.id.drawerWeiterbildungsteilnehmer);
            }

            if (!SettingsGeneral.getInstance().isBKFActive() || !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Kostentraeger)) {
                menu.removeItem(R.id.drawerKostentraeger);
            }

            if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Fahrlehrer)) {
                menu.removeItem(R.id.drawerFahrlehrer);
            }

            if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Terminplaner)) {
                menu.removeItem(R.id.drawerTerminplaner);
            }

            if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Pruefungsplaner)) {
                menu.removeItem(R.id.drawerPruefungsplaner);
            }

            if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Kontrolle)) {
                menu.removeItem(R.id.drawerKontrolle);
            }
        }
    }

    /*
     * Binds drawer information to the drawer
     */
    private void bindDrawerInfo() {
        // Demo mode leaves the header exactly as the layout defines it.
        if(SettingsDevice.getInstance().isDemoMode()) {
            return;
        }

        try {
            NavigationView mNavigationView = (NavigationView) findViewById(R.id.navigation_view);

            Fahrlehrer fahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
            View header = mNavigationView.getHeaderView(0);

            // Without a default teacher the name and email views keep their layout text, but the
            // profile image below still opens the info box.
            if (fahrlehrer != null) {
                TextView drawerNameTextView = (TextView) header.findViewById(R.id.textViewDrawerName);
                drawerNameTextView.setText(String.format("%s %s", fahrlehrer.getVorname(), fahrlehrer.getName()));
                TextView drawerEmailTextView = (TextView) header.findViewById(R.id.textViewDrawerEmail);
                // With cloud sync active the second line shows the sync username; otherwise it
                // shows the teacher's stored email.
                String value = SettingsDevice.getInstance().isCloudSyncActive() ? SettingsDevice.getInstance().getUsername(): fahrlehrer.getEmail();
                drawerEmailTextView.setText(value);
            }

            ImageView profileImage = header.findViewById(R.id.drawer_profile_image);
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        showInfoBox();
                    }
                });

        } catch (Exception ex) {
            // Any header failure is logged at debug level, and the drawer continues to load
            // without the header data.
            Log.d("CommonDrawerActivity", Global.getExceptionString(ex));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // Needs a wired drawer. On a screen with a custom layout, mDrawerLayout stays null
                // until loadNavigationDrawer has run.
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void loadToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // Same as the base version, plus the collapsing toolbar. findViewById returns null for
            // it when the layout has none.
            mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        } else
            Log.d(TAG, "Title Bar not found!");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key code is treated alike. A key-down first closes an activated floating action
        // menu, else an open drawer, and only otherwise reaches the default handling.
        boolean handeled = false;

        if (fab != null && fab.isActivated()) {
            // loadFab assigns fab and fabOnClickListener together, so a non-null fab implies a
            // listener.
            fabOnClickListener.close(fab);
            handeled = true;
        } else if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            handeled = true;
        } else {
            handeled = super.onKeyDown(keyCode, event);
        }

        return handeled;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fab != null) {
            // Each return to the screen collapses the floating action menu.
            fabOnClickListener.close(fab);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike onKeyDown, closing the menu does not consume Back. The drawer check or the
        // default back action follows in the same press.
        if (fab != null && fab.isActivated()) {
            fabOnClickListener.close(fab);
        }
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public void setSelectedItemId(int newSelectedItemId) {
        // navigationView must already exist, so call this only after loadNavigationDrawer.
        navigationView.setCheckedItem(newSelectedItemId);
        this.selectedItemId = newSelectedItemId;
    }

    private int getDbVersion() {
        // Reads the schema version stored in the SQLite database; the info box displays it.
        return DBHelper.getInstance().getReadableDatabase().getVersion();
    }

    /**
     * Displays a alert dialog with application infos
     */
    protected void showInfoBox() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // getPackageInfo throws if the package is not found. That and any other failure land
            // in the catch, and no dialog appears.
            String version = pInfo.versionName;

            String fahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrerKennung();

            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            View dialogContent = getLayoutInflater().inflate(R.layout.dialog_info, null, false);

            final CheckBox checkBoxAnalytics = dialogContent.findViewById(R.id.checkBoxInfoBoxAnalytics);
            // The checkbox starts from the stored analytics flag.
            checkBoxAnalytics.setChecked(SettingsDevice.getInstance().isAnalyticsEnabled());

            TextView textViewMessage = dialogContent.findViewById(R.id.textViewInfoBoxMessage);

            // The format string has fifteen placeholders, filled in order by fifteen arguments.
            // The sixth is %d for the integer database version, so adding or removing a line needs
            // the format and the arguments changed together. Locale.GERMAN fixes the formatting
            // locale whatever the device language.
            String message = String.format(Locale.GERMAN, "%s %s\n%s\n\n%s\n%s: %d\n\n%s: %s\n\n%s\n%s: %s\n%s: %s\"\n%s: %s",
                        this.getString(R.string.app_name),
                        version,
                        this.getString(R.string.about),
                        this.getString(R.string.contact),
                        this.getString(R.string.databaseVersion),
                        this.getDbVersion(),
                        this.getString(R.string.fahrlehrer),
                        Global.getString(fahrlehrer),
                        Global.getSystemId(),
                        "Large Device?",
                        Global.isLargeDevice() ? "Ja" : "Nein",
                        "Displaygröße",
                        SettingsDevice.getInstance().getDisplaySize(),
                        "HistoryId",
                        SettingsDevice.getInstance().getLastHistoryId());

            textViewMessage.setText(message);

            alertBuilder.setView(dialogContent);
            alertBuilder.setTitle(this.getString(R.string.info));

            alertBuilder.setNeutralButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        // The analytics choice is saved only when OK is pressed. Dismissing the
                        // dialog any other way leaves the stored flag unchanged.
                        boolean checked = checkBoxAnalytics.isChecked();
                        SettingsDevice.getInstance().setAnalyticsEnabled(checked);
                    }
                });
                alertBuilder.show();

        } catch (Exception ex) {
            // Failures are logged under the tag "StartActivity", and the user sees nothing.
            Log.e("StartActivity", Global.getExceptionString(this, ex));
        }
    }
}
