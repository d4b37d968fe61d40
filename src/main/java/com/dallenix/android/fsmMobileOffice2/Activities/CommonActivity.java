/*
 * Base for the app's activities. It forwards runtime-permission results to an optional listener
 * and launches other screens by intent action string, using a reused startup bundle that carries
 * an item id or GUID. It also wires the shared toolbar and floating action button; subclasses call
 * these after setting their layout. Static helpers choose between the cloud and the classic
 * synchronisation screen. closeApplication releases the database, repositories and settings
 * singletons before finishing.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dallenix.android.fsmMobileOffice2.Fragments.FloatingActionFragment;
import com.dallenix.android.fsmMobileOffice2.Listener.FabOnClickListener;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsAgenda;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.RepositoryFactory;

public abstract class CommonActivity extends AppCompatActivity {
    protected Toolbar mToolbar;
    protected FloatingActionButton fab;
    protected FabOnClickListener fabOnClickListener;
    /**
     * Shared by every launch. Each openActivity overload clears it first, so extras from an
     * earlier launch do not carry into the next intent.
     */
    protected Bundle _bundleDataStartup = new Bundle();
    /**
     * Optional callback. While it is null, permission results reach only the superclass.
     */
    public OnRequestPermissionResultListener OnRequestPermissionResult;
    private static final String TAG = CommonActivity.class.getSimpleName();

    public CommonActivity() {
    }

    public interface OnRequestPermissionResultListener {
        void onRequestPermissionResult(int id, String[] permissions, int[] grantedStates);
    }

    /**
     * Non-static so it can use the outer activity's inflater. The view is inflated without a
     * parent, so its root gets no layout params from a container.
     */
    public class Page {
        public int pos;
        public View view;

        public Page(int _pos, int viewId) {
            pos = _pos;
            view = getLayoutInflater().inflate(viewId, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (OnRequestPermissionResult != null) {
            OnRequestPermissionResult.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void openActivity(int _requestCode, String args) {
        openActivity(_requestCode, args, -1);
    }

    public void openActivity(int _requestCode, String args, Bundle options) {
        openActivity(_requestCode, args, options, -1);
    }

    public void openActivity(int _requestCode, String args, long id) {
        openActivity(_requestCode, args, null, id);
    }

    /**
     * ItemId is written before options is merged, so an ItemId key inside options wins; e.g. id -1
     * with options holding ItemId 7 sends 7. The same options bundle is also passed as the
     * launch-options argument below.
     */
    public void openActivity(int _requestCode, String args, Bundle options, long id) {
        _bundleDataStartup.clear();
        _bundleDataStartup.putLong("ItemId", id);

        if (options != null) {
            _bundleDataStartup.putAll(options);
        }

        // The string is an intent action, so the target screen is resolved through intent filters
        // rather than by class.
        Intent intent = new Intent(args);
        intent.putExtras(_bundleDataStartup);

        ActivityCompat.startActivityForResult(this, intent, _requestCode, options);
    }

    /**
     * This variant sets only ItemGuid; no ItemId extra is sent.
     */
    public void openActivity(int _requestCode, String args, String itemGuid) {
        _bundleDataStartup.clear();
        _bundleDataStartup.putString("ItemGuid", itemGuid);

        Intent intent = new Intent(args);
        intent.putExtras(_bundleDataStartup);
        startActivityForResult(intent, _requestCode);
    }

    public View getView(int res) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(res, null);
    }

    public void loadFab() {
        loadFab(null);
    }

    /**
     * The layout must contain R.id.fab, or setVisibility fails on null. The button is hidden only
     * when neither LeistungenErfassen nor Terminplaner is allowed; either right alone shows it.
     */
    public void loadFab(FloatingActionFragment fragment) {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility((!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.LeistungenErfassen) &&
                !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Terminplaner)) ? View.GONE : View.VISIBLE);

        fabOnClickListener = new FabOnClickListener(this, fragment);
        fab.setOnClickListener(fabOnClickListener);
    }

    public void loadToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        } else
            Log.d(TAG, "Title Bar not found!");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Beendet die Applikation
     */
    protected void closeApplication() {
        // The database and repositories are released before the settings singletons are disposed,
        // and only then is the activity finished.
        DBHelper.getInstance().close();
        RepositoryFactory.dispose();

        SettingsGeneral.dispose();
        SettingsAgenda.dispose();
        SettingsDevice.dispose();

        finish();
    }

    public static void startSyncActivity(final CommonActivity activity) {
        // Syncs straight away unless this is the first sync or the default teacher code is "DEMO".
        // In those cases the user is asked about a cloud account. Either answer stores the cloud
        // flag and starts the sync, so the dialog only decides which screen opens.
        if (!SettingsDevice.getInstance().isFirstSync() && !"DEMO".equals(SettingsDevice.getInstance().getDefaultFahrlehrerKennung())) {
            startSync(activity);
        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setMessage(R.string.cloud_account_available_text)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SettingsDevice.getInstance().setCloudSyncEnabled(true);
                            startSync(activity);
                        }
                    })
                    .setTitle(R.string.cloud_account_available)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SettingsDevice.getInstance().setCloudSyncEnabled(false);
                            startSync(activity);
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Uses request code 0, and the stored cloud flag picks the cloud or the classic
     * synchronisation action.
     */
    private static void startSync(CommonActivity activity) {
        if (SettingsDevice.getInstance().isCloudSyncEnabled()){
            activity.openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_CLOUD_SYNCHRONISATION");
        }
        else {
            activity.openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_SYNCHRONISATION");
        }
    }

    protected void setSafeAreaMargins() {
        // Applies only from API 30 on; older devices keep the default content layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewGroup content = findViewById(android.R.id.content);
            content.setOnApplyWindowInsetsListener((v, insets) -> {
                    WindowInsets rootInsets = v.getRootWindowInsets();
                if (rootInsets != null) {
                    // Gesten-Zone der Nav-Bar
                    Insets navGestures = rootInsets.getInsets(WindowInsets.Type.systemGestures());

                    // Via Padding wird versucht den Screen "einzurücken"
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();

                    // Fülle den eingerückten Bereich mit der Primärfarbe
                    content.setBackgroundColor(getColor(R.color.primary));
                    // Only the top and bottom system-gesture insets become padding; left and right
                    // stay 0. The listener runs on every inset dispatch, so the padding follows
                    // later inset changes.
                    content.setPadding(0, navGestures.top, 0, navGestures.bottom);
                }

                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            });
        }
    }
}
