/*
 * Shows a learner's progress page for one id, which is taken from the launching intent or from the
 * saved state. When the device is online, a background task builds the page address and hands it
 * to an external viewer, and this screen then closes. With cloud sync on, the address comes from
 * the cloud helper; otherwise it is a formatted template. When offline, the screen loads a cached
 * HTML file into the embedded web view if downloads are enabled, or shows an error text. The
 * progress layout, web view and error text share the screen, the menu shows the online state, and
 * refresh repeats the whole load.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.Settings;

import java.io.File;

public class FLMaxStandActivity extends CommonActivity {

    public static final String TAG = "FLMaxStandActivity";
    public static final String MAXID_KEY = "maxId";
    /**
     * Template used when cloud sync is off; its positional placeholders take, in order, the id, a
     * user name and a password, all filled in by getFLMaxCacheRequest.
     */
    public static final String FLMAX_STATS_CACHE_BASE_URL = "https://statistik.example/?flmaxid=%1$s&username=%2$s&password=%3$s";
    public static final String FLMAX_STATS_CACHE_API_URL = "https://statistik.example/api/FLMaxAPI/GetUpdatedMaxIds?customer=%1$s&lastupdate=%2$s";

    private WebView _webView;
    private TextView _errorMessageText;
    private LinearLayout _progressLayout;
    /**
     * Boxed so that null can mark an id that could not be read; onCreate builds the web view only
     * when it is set.
     */
    private Integer _maxId;
    /**
     * Kept from onCreateOptionsMenu and null until the menu exists, which setOnlineStatusIcon
     * checks before touching it.
     */
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schueler_flmaxstand);
        loadToolbar();

        // A fresh start reads the id from the intent; a recreated activity takes the value stored
        // by onSaveInstanceState.
        if (savedInstanceState == null) {
            try {
                // When extras exist but lack the key, getInt yields 0; LoadMaxStandTask later
                // turns 0 into the not-found error. With no extras at all, getExtras() returns
                // null and the resulting exception lands in the catch.
                _maxId = getIntent().getExtras().getInt(MAXID_KEY);

            } catch (Exception e) {
                Log.e(TAG, "FLMaxData has not been initalized. Maybe the MaxId has not been set through extras");
                // finish() does not leave onCreate, so execution continues with _maxId still null
                // and the toast below is shown.
                finish();
            }
        } else {
            _maxId = savedInstanceState.getInt(MAXID_KEY);
        }
        if (_maxId != null) {
            initFLMaxWebView();
        } else {
            Toast.makeText(this, R.string.error_maxid_not_set, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Optionsmenü wird angezeigt
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.flmax_optionsmenu, menu);
        mMenu = menu;
        // The menu exists only from here on, so the icon is set again from the current network
        // state.
        setOnlineStatusIcon(Global.getNetworkConncted(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Refresh-Button
        if (item.getItemId() == R.id.menuitem_flmax_refresh) {
            // Refresh repeats the full load, including the network check, so it can switch between
            // online and cached content.
            initFLMaxWebView();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key as the intent extra, so the restore branch in onCreate reads
        // it back.
        outState.putInt(MAXID_KEY, _maxId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called from onCreate and from refresh. Each call looks up the views again and reattaches
     * both web clients before it chooses the content source.
     */
    private void initFLMaxWebView() {
        _errorMessageText = (TextView) findViewById(R.id.textViewErrorMessage);
        _progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        _webView = (WebView) findViewById(R.id.webViewFLMax);
        WebSettings webSettings = _webView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        _webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                // At 100 percent the page is complete; the empty string makes showWebView only
                // hide the progress layout, because blank addresses return before any intent is
                // built.
                if (progress == 100) {
                    showWebView("");
                }
            }
        });
        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(
                    WebView view, int errorCode, String description, String failingUrl) {
                // A load error replaces the web view with the connection error text.
                view.setVisibility(View.GONE);
                _errorMessageText.setVisibility(View.VISIBLE);
                _errorMessageText.setText(getString(R.string.error_connection));
            }

        });
        // Progress is shown and the web view hidden first; the branches below, or the task result,
        // replace that state later.
        showProgress();

        // Online takes priority over a cached copy, and the cloud-sync error applies only when
        // offline with downloads disabled.
        if (Global.getNetworkConncted(this)) {
            new FLMaxStandActivity.LoadMaxStandTask().execute(_maxId);
        } else if (SettingsDevice.getInstance().isDownloadMaxStandEnabled()) {
            String localLernstandPath = getLocalLernstandPath(_maxId);
            _webView.loadUrl(localLernstandPath);
            showWebView();
        } else if (SettingsDevice.getInstance().isCloudSyncActive()) {
            _errorMessageText.setVisibility(View.VISIBLE);
            _errorMessageText.setText(getString(R.string.error_flmax_connection));
            _progressLayout.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        _progressLayout.setVisibility(View.VISIBLE);
        _webView.setVisibility(View.GONE);
    }

    /**
     * Opens a local file in the platform browser by explicit class name. The progress layout is
     * hidden even when the file is null.
     */
    private void showWebView(File url) {
        if (_progressLayout != null) {
            _progressLayout.setVisibility(View.GONE);
        }
        if (url == null)
            return;
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.fromFile(url));
            i.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            startActivity(i);
            // Reached only if startActivity succeeded; on ActivityNotFoundException the screen
            // stays open and a toast explains why.
            finish();
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(this, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Takes the task result: a non-blank address is opened by whichever app handles ACTION_VIEW
     * for it, then this screen finishes. A blank address only hides the progress.
     */
    private void showWebView(String url) {
        if (_progressLayout != null) {
            _progressLayout.setVisibility(View.GONE);
        }
        if (Global.isNullOrBlank(url))
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(this, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Swaps the progress layout for the embedded web view; used for cached content.
     */
    private void showWebView() {
        _progressLayout.setVisibility(View.GONE);
        _webView.setVisibility(View.VISIBLE);
    }

    private String getLocalLernstandPath(int maxId) {
        setOnlineStatusIcon(Global.getNetworkConncted(this));
        // Cached pages live under the database path as flMax/<id>.html. For example, id 42 gives
        // <databasePath>flMax/42.html, and the pieces are joined without adding a separator.
        String filepath = Settings.getDatabasePath() + "flMax/" + maxId + ".html";
        File file = new File(filepath);
        if (file.exists()) {
            return "file://" + filepath;
        } else {
            Log.d(TAG, "No cached FLMax File found: " + filepath);
            _errorMessageText.setVisibility(View.VISIBLE);
            _errorMessageText.setText(getString(R.string.error_flmax_file_notfound));
            if (_progressLayout != null) {
                _progressLayout.setVisibility(View.GONE);
            }
        }

        return null;
    }

    /**
     * Both items are disabled indicators, and exactly one of them is visible, depending on
     * isOnline.
     */
    private void setOnlineStatusIcon(boolean isOnline) {
        if (mMenu != null) {
            MenuItem notOnlineItem = mMenu.findItem(R.id.menuitem_flmax_offline);
            notOnlineItem.setVisible(!isOnline);
            notOnlineItem.setEnabled(false);
            MenuItem onlineItem = mMenu.findItem(R.id.menuitem_flmax_online);
            onlineItem.setVisible(isOnline);
            onlineItem.setEnabled(false);
        }
    }

    /**
     * Runs on the task's background thread, and its result is used as the page address. With cloud
     * sync on, it logs in and returns the token for the stored credentials, or null if either
     * credential is missing. Otherwise it formats the base template after passing it through
     * getServerUrl.
     */
    private static String getFLMaxCacheRequest(Integer maxId) throws Exception {
        String request = null;
        if (SettingsDevice.getInstance().isCloudSyncActive()) {
            String identifier = SettingsDevice.getInstance().getUsername();
            String password = SettingsDevice.getInstance().getPassword();
            if (identifier != null && password != null) {
                String statsToken = CloudHelper.getFLVOnlineToken(CloudHelper.login(), maxId, identifier, password);
                Log.d(TAG, "FLMax Request created");
                return statsToken;
            } else {
                Log.e(TAG, "Username or Password not set.");
            }
        } else {
            request = String.format(SettingsDevice.getInstance().getServerUrl(FLMaxStandActivity.FLMAX_STATS_CACHE_BASE_URL), maxId, "demoUser", "PASSWORD_PLACEHOLDER");
        }
        return request;
    }

    /**
     * Builds the address off the main thread; onPostExecute then shows the page or the not-found
     * error on the main thread.
     */
    private class LoadMaxStandTask extends AsyncTask<Integer, Void, String> {

        private int currentMaxId;

        @Override
        protected String doInBackground(Integer... maxIds) {
            currentMaxId = maxIds[0];
            // 0 is what getInt returns for a missing extra, so no request is made for it.
            if (currentMaxId == 0) {
                return null;
            }
            try {
                return getFLMaxCacheRequest(currentMaxId);
            } catch (Exception e) {
                Log.e(TAG, "Fehler beim Anzeigen des Lernstands " + e);
            }

            return null;
        }

        protected void onPostExecute(String url) {
            // A null result covers id 0, missing credentials and failed requests alike.
            if (url != null) {
                showWebView(url);
            } else {
                _errorMessageText.setVisibility(View.VISIBLE);
                _errorMessageText.setText(getString(R.string.error_flmax_notfound));
                _progressLayout.setVisibility(View.GONE);
            }
        }
    }
}
