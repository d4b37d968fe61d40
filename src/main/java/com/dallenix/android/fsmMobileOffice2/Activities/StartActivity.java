/*
 * Runs the app's start screen. onCreate first checks that external storage is mounted, the
 * application files are in place and the database passes its self-check, and it may offer demo
 * data. Once that succeeds, onSelfCheckSuccessful brings the database schema up to date, loads the
 * settings and builds the page: the chosen start fragment, header counters, navigation drawer,
 * floating button and a one-time tutorial. The flag _selfCheckSuccessful lets onResume rebuild the
 * page on every return, and _created limits the sync-server scan to the first build after
 * creation. Header counters come from loader id 0 and are reloaded when an EventBus sync-completed
 * event arrives.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dallenix.android.fsmMobileOffice2.AdditionalSoftwareInfo;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.ChangeLog;
import com.dallenix.android.fsmMobileOffice2.DataCache;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuch;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuchung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewTerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.Fragments.ListFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.RecyclerListFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.SchuelerListFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.StartFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.StartFragmentTermine;
import com.dallenix.android.fsmMobileOffice2.FsmAndroid;
import com.dallenix.android.fsmMobileOffice2.GCMManager;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.InfoDialog;
import com.dallenix.android.fsmMobileOffice2.Loaders.HeaderInfoLoader;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Services.AdditionalSoftwareDownloaderService;
import com.dallenix.android.fsmMobileOffice2.Services.CloudSyncService;
import com.dallenix.android.fsmMobileOffice2.Services.ScanIPSyncService;
import com.dallenix.android.fsmMobileOffice2.SettingsAgenda;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.SettingsIniFile;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ocpsoft.prettytime.PrettyTime;

/**
 * Content view is the start drawer layout passed to the superclass. The loader callbacks deliver
 * the header counters shown in the drawer header area.
 */
public class StartActivity extends CommonDrawerActivity implements LoaderManager.LoaderCallbacks<HeaderInfoLoader.HeaderInfo> {
	
    private static final String TAG = "StartActivity" ;
    /**
     * Holds the inflated options menu; it is assigned in onCreateOptionsMenu.
     */
    private Menu _optionsMenu ;
	/**
	 * Becomes true when every self-check passes, or after the user accepts demo data. Until then
	 * onResume does not build the page.
	 */
	private boolean _selfCheckSuccessful = false ;
	/**
	 * Set in onCreate and cleared by the first onSelfCheckSuccessful. This makes the sync-server
	 * IP scan run at most once per creation, even though the page is rebuilt on every resume.
	 */
	private boolean _created = false ;
	
	public StartActivity() {
		super(R.layout.start_drawer_layout) ;
	}
		
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		this.loadToolbar() ;
		this.mCollapsingToolbarLayout.setTitle("fsmAndroid v2") ;
        // With this key mode, typing on a hardware keyboard starts a local search instead of being
        // dropped.
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

		// Firebase messaging auto-initialisation follows the device analytics setting, so push
		// tokens are only created automatically when analytics is on.
		FirebaseMessaging.getInstance().setAutoInitEnabled(SettingsDevice.getInstance().isAnalyticsEnabled()) ;

		// Channel verstecken
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // The channel is created with low importance and its sound cleared, so notifications
            // posted to it stay silent. Creating a channel that already exists does not change the
            // user's settings for it.
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE) ;
			NotificationChannel channel = new NotificationChannel("fsmAndroid", this.getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW) ;
            channel.setSound(null, null) ;
            notificationManager.createNotificationChannel(channel) ;
        }

		// The change log and the info dialog are shown before the self-check, so they can appear
		// on top of, or under, the dialogs that selfCheck may open.
		final ChangeLog changeLog = new ChangeLog(this) ;
		if(changeLog.firstRun()) {
			changeLog.getLogDialog().show() ;
		}

		final InfoDialog infoDialog = new InfoDialog(this) ;
		if(infoDialog.shouldShow()) {
			infoDialog.getDialog().show() ;
		}

		// The database helper needs the application context before any repository or schema check
		// opens the database.
		DBHelper.getInstance().setContext(this.getApplicationContext()) ;
		// Screen metrics are written to the default preferences early, before any fragment is
		// built that might read them.
		this.calculateScreenSize() ;
        // Must be set before selfCheck. The demo-data dialog can call onSelfCheckSuccessful
        // directly, and that first call is the one that starts the IP scan.
        this._created = true ;

		Global.scanAppDir() ;
        this.selfCheck() ;
                       
    }

	/**
	 * Fills the drawer header: the last sync time as relative German text, or "nie" when none is
	 * stored, and the counters from loader 0.
	 */
	private void loadHeaderInfos() {

		TextView lastSyncTextView = (TextView) findViewById(R.id.textView_lastSync) ;
		long lastSync = SettingsDevice.getInstance().getLastSyncTime() ;
		Log.d(TAG, "Getting LastSyncTime: " + lastSync) ;
		// A stored time of 0 means no sync has happened yet. Any other value is taken as epoch
		// milliseconds for the Date.
		if (lastSync != 0) {
			PrettyTime prettyTime = new PrettyTime(new Locale("de")) ;
			lastSyncTextView.setText(prettyTime.format(new Date(lastSync))) ;
			Log.d(TAG, "Showing LastSyncTime: " + lastSync) ;
		} else {
			lastSyncTextView.setText("nie") ;
		}

		// initLoader reuses an existing loader with id 0 instead of creating a new one. To force
		// fresh counters, callers use onContentChanged on that loader, as onActivityResult does.
		getSupportLoaderManager().initLoader(0, null, this) ;

	}

	/**
	 * Loader id and arguments are ignored, because this activity only ever starts loader 0.
	 */
	@Override
	public Loader<HeaderInfoLoader.HeaderInfo> onCreateLoader(int i, Bundle bundle) {
		return new HeaderInfoLoader(this) ;
	}

	/**
	 * A null result leaves the previous counter texts unchanged. The numbers are turned into
	 * strings by concatenating them with an empty string.
	 */
	@Override
	public void onLoadFinished(Loader<HeaderInfoLoader.HeaderInfo> loader, HeaderInfoLoader.HeaderInfo o) {

		if(o == null) return ;
		TextView stuCountTextView = (TextView) findViewById(R.id.textView_schuelerZahl) ;
		TextView waitingUpdatesTextView = (TextView) findViewById(R.id.textView_waitingUpdates) ;

		stuCountTextView.setText("" + o.schuelerCount);
		waitingUpdatesTextView.setText("" + o.waitingUpdatesCount);

	}

	/**
	 * Nothing from the loader result is kept outside the two text views, so there is nothing to
	 * release here.
	 */
	@Override
	public void onLoaderReset(Loader<HeaderInfoLoader.HeaderInfo> loader) {

	}

	/**
	 * Stores four values in the default shared preferences: the width in dp, the density in dpi,
	 * the scaled density and the diagonal in inches. commit writes synchronously, so the values
	 * are on disk before onCreate continues.
	 */
	@SuppressWarnings("deprecation")
	private void calculateScreenSize() {
    	DisplayMetrics metrics = this.getResources().getDisplayMetrics();
    	float wpx = metrics.widthPixels;
    	float dpi = metrics.densityDpi;    	    	
    	// Converts pixels to dp by scaling with 160 over the real dpi. For example, 1080 px at 480
    	// dpi gives 1080 × 160 / 480 = 360 dp.
    	float width = (wpx * DisplayMetrics.DENSITY_DEFAULT / dpi);
    	float dp = metrics.scaledDensity;
    	
    	// Stays 0 when the diagonal cannot be computed, so readers of displaySize get 0 instead of
    	// a missing key.
    	float displaysize = 0 ;
    	try {
    		displaysize = this.calcDisplaySize() ;
    	} catch (Exception e) {
    		Log.e(TAG, "Could not determine displaysize: " + e.getMessage()) ;
	    }

    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	SharedPreferences.Editor ed = prefs.edit();
    	ed.putFloat("screenWidth", width);
    	ed.putFloat("screenDensity", metrics.densityDpi);
    	ed.putFloat("scaledDensity", dp);
    	ed.putFloat("displaySize", displaysize) ;
    	ed.commit();
	}	
	
	/**
	 * Works out the physical diagonal in inches by Pythagoras on the real pixel size divided by
	 * the per-axis dpi. For example, 1080 × 1920 px at 441 dpi both ways gives 2.449 and 4.354
	 * inches, and √(6.00 + 18.96) ≈ 5.0.
	 */
	private float calcDisplaySize() {
		int[] size = this.getRealDeviceSizeInPixels() ;

		int width = size[0] ;
		int height = size[1] ;
		
		DisplayMetrics dm = new DisplayMetrics() ;
		this.getWindowManager().getDefaultDisplay().getMetrics(dm) ;
		
		// width is an int but xdpi is a float, so the division is floating point and no fraction
		// is lost.
		float screenWidth = (float) Math.pow(width/dm.xdpi, 2) ;
		float screenHeight = (float) Math.pow(height/dm.ydpi, 2) ;
		
		float screen = (float) Math.sqrt(screenWidth + screenHeight) ;
		
		Log.d("debug", "Screensize : " + screen + "\" ") ;
		
		return screen ;
		
	}
	
	/**
	 * Returns {width, height} in pixels. It prefers the full display size including system bars
	 * and falls back to the window metrics if the getRealSize call fails.
	 */
	private int[] getRealDeviceSizeInPixels() {
		
		Display display = this.getWindowManager().getDefaultDisplay() ;
		DisplayMetrics displayMetrics = new DisplayMetrics() ;
		display.getMetrics(displayMetrics);
		
	    int widthPixels = displayMetrics.widthPixels ;
	    int heightPixels = displayMetrics.heightPixels ;
					 
	    try
	    {
	        // includes window decorations (statusbar bar/menu bar)
	        Point realSize = new Point();
	        // Called through reflection, so a missing method or a failed invocation throws into
	        // the empty catch, and the metrics values are kept.
	        Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
	        widthPixels = realSize.x;
	        heightPixels = realSize.y;
	  } catch (Exception ignored) {}
	 
	    int[] retVal = {widthPixels, heightPixels} ;
	    return retVal ;
	}	    
	
	/**
	 * Settings are reloaded on every resume, because other activities such as the settings screen
	 * may have changed them.
	 */
	@Override
	public void onResume() {
		super.onResume();

		SettingsDevice.initialize() ;
		// General and agenda settings are only initialised once the main database file exists.
		// Before the first sync or demo copy there is nothing to read them from.
		if(new File(Settings.getDatabasePath() + "fsmMobileOffice.db").exists()) {
			SettingsGeneral.initialize();
			SettingsAgenda.initialize();
		}
				
		// onSelfCheckSuccessful rebuilds the page on every resume. loadFragment keeps an existing
		// fragment, so the refresh below updates it in place. isAdded avoids refreshing a fragment
		// whose transaction has not attached it yet.
		if(_selfCheckSuccessful) {
            onSelfCheckSuccessful() ;
			if(this.fragment != null) {
				if(this.fragment.isAdded()) {
					this.fragment.refresh();
				}
			}
		}

	}

	/**
	 * Registration in onStart and removal in onStop keep the pair balanced. Sync-completed events
	 * are only received while the activity is visible.
	 */
	@Override
	protected void onStart() {
		super.onStart() ;

		EventBus.getDefault().register(this) ;

	}

	@Override
	protected void onStop() {

		EventBus.getDefault().unregister(this) ;

		super.onStop() ;
	}

	/**
	 * The start layout's background drawable is released before destruction, so the drawable does
	 * not keep the view tree alive.
	 */
	@Override
	protected void onDestroy() {
		
		View llayStart = this.findViewById(R.id.llayStart); 
	    if (llayStart != null) {  	    	
	    	llayStart.setBackground(null);
	    }	    	   

		// Only a request to the VM; collection is not guaranteed.
		System.gc() ;
		
		super.onDestroy();
	}
	
	/**
	 * A new MenuInflater is created with this activity as context instead of using
	 * getMenuInflater.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.start_optionsmenu, menu);
        
        // The search item is forced into the toolbar as an action. doShowcase later points its
        // second tutorial step at menu item 0.
        MenuItem item = menu.findItem(R.id.menuitem_search) ;
        if(item != null)
        	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS) ;
        
        this._optionsMenu = menu ;
        
        return(true) ;
    }

	/**
	 * Support and info entries are only visible while cloud sync is active. This runs each time
	 * the menu is about to be shown, so toggling the setting takes effect on the next display.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menuitem_support).setVisible(SettingsDevice.getInstance().isCloudSyncActive());
		menu.findItem(R.id.menuitem_info).setVisible(SettingsDevice.getInstance().isCloudSyncActive()) ;
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Every branch returns true, including unknown item ids, so no item selection reaches the
	 * superclass from here.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId() ;
       
        if(itemId == R.id.menuitem_search) {
            // Opens the student list through an implicit intent action string, not an explicit
            // class.
            this.startActivity(new Intent("android.intent.action.fsmMobileOffice2.ACTION_SHOW_SCHUELER_LIST")) ;
        	return true ;
        } else if(itemId == R.id.menuitem_info) {
			this.showInfoBox() ;
            return true ;
        } else if(itemId == R.id.menuitem_update) {
        	this.startActivity(new Intent(this, UpdateActivity.class)) ;
        	return true ;
        } else if(itemId == R.id.menuitem_reset) {
        	this.resetData() ;
        	return true ;
        } else if(itemId == R.id.menuitem_support) {
			this.startActivity(new Intent(this, SupportActivity.class)) ;
            return true ;
        } else if(itemId == R.id.menuitem_settings) {
        	// Started for a result with request code 0. onActivityResult does not check the code
        	// and only looks at the refresh extras.
        	this.startActivityForResult(new Intent(this, SettingsActivity.class), 0) ;
            return true ;
        } else if(itemId == R.id.menuitem_sync) {
			CommonActivity.startSyncActivity(this) ;
            return true ;
        } else {
			return true ;
        }
        
    }

	/**
	 * Back closes the whole application instead of just finishing this activity, but only when the
	 * superclass has not already handled the key, for example to close the drawer.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		if (!handled) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				closeApplication() ;				
				return true;
			}
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// "RefreshFragment" implies a full refresh. Set to true, it also drops the current start
		// fragment so that loadFragment builds a new one. A null intent means no refresh at all.
		boolean refreshFragment = data != null && data.getBooleanExtra("RefreshFragment", false) ;
		boolean refresh = refreshFragment || data != null && data.getBooleanExtra("Refresh", false)  ;
		if(refreshFragment) {
			this.removeFragment() ;
		}
		if(refresh) {
			// onContentChanged makes the existing header loader load again. Without it, initLoader
			// in loadHeaderInfos would hand back the previous counters.
			if((Loader) this.getSupportLoaderManager().getLoader(0) != null) {
				((Loader) this.getSupportLoaderManager().getLoader(0)).onContentChanged() ;
			}
			// Rebuilds the page after a refresh, even if the self-check flag is still false. This
			// is how a sync started from the demo-data dialog's "no" button can lead to a built
			// page once a refresh is requested.
			this.onSelfCheckSuccessful() ;
		}
		super.onActivityResult(requestCode, resultCode, data) ;
	}

	/**
	 * Delivered on the main thread, so loadHeaderInfos can touch views directly. The last-sync
	 * text and the counters are reloaded after a cloud sync finishes.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(CloudSyncService.SyncCompletedEvent event) {

		loadHeaderInfos() ;

	}

	/**
	 * Runs on every resume after a successful self-check, after the demo-data choice and after
	 * refresh requests. Each step must be safe to repeat: the schema check only changes what is
	 * missing, loadFragment keeps an existing fragment, and the tutorial steps are single-shot.
	 */
	public void onSelfCheckSuccessful() {
		// The schema is brought up to date before the settings are loaded and before the cache or
		// fragments query through repositories that expect the new columns and views.
		this.checkDBSchema();
		SettingsDevice.initialize();
		SettingsGeneral.initialize();
		SettingsAgenda.initialize();

		Global.cleanupBackups() ;

		// The cache flag is applied before DataCache.init.
		RepositoryFactory.useCache(SettingsDevice.getInstance().isCacheEnabled());
		DataCache.init() ;

		// Push registration is skipped for the login id "DEMO" and whenever cloud sync is off.
		if (SettingsDevice.getInstance().isCloudSyncActive() && !"DEMO".equals(SettingsDevice.getInstance().getDefaultFahrlehrerKennung())) {
		    // Beim Pusher registrieren
            GCMManager.handleGCMRegistration(FsmAndroid.getContext()) ;
        }

        // One-shot per creation. When no sync server is configured, ScanIPSyncService is started
        // to look for one. Later resumes skip this, because _created is now false.
        if (this._created) {
            _created = false;
            try {
                if (Global.isNullOrBlank(SettingsDevice.getInstance().getSyncServer())) {
                    Intent i = new Intent(this, ScanIPSyncService.class);
                    this.startService(i);
                }
            } catch (Exception e) {
                Log.e(StartActivity.class.getSimpleName(), Global.getExceptionString(e));
            }
        }

		// On first start the cache is switched off. useCache above already used the old value, so
		// the change only affects the next call of this method.
		if(SettingsDevice.getInstance().isFirstStart()) {
			SettingsDevice.getInstance().setCacheEnabled(false);
		}

		this.loadFragment() ;
		this.loadHeaderInfos();

		this.loadNavigationDrawer() ;
		this.loadFab() ;
		this.navigationView.setCheckedItem(R.id.drawerHome) ;

		// The add-start-page view is only visible when no fragment is set. Clicking it offers the
		// start-page list. setOnClickListener replaces the listener set by any earlier call, so
		// they do not pile up.
		View llayAddStartFragment = this.findViewById(R.id.llayAddStartFragment) ;
		if(llayAddStartFragment != null) {
			llayAddStartFragment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Global.getListDialog(StartActivity.this, getResources().getStringArray(R.array.start_page_fragment_labels), new Global.OnItemSelectedListener() {

						@Override
						public void onItemSelected(int position) {
							// A negative position means nothing was chosen. Otherwise the index is
							// stored as the default start fragment, and loadFragment maps 0 to
							// appointments and 1 to the student list.
							if(position >= 0) {
								SettingsDevice.getInstance().setDefaultStartFragment(position) ;
								removeFragment() ;
								if((Loader) getSupportLoaderManager().getLoader(0) != null) {
									((Loader) getSupportLoaderManager().getLoader(0)).onContentChanged() ;
								}
								// The full rebuild runs again: with the fragment removed and the
								// loader marked changed, the chosen page and fresh counters
								// appear.
								StartActivity.this.onSelfCheckSuccessful() ;
							}
						}

					}).show() ;

				}

			}) ;
		}

		// Runs on every rebuild. Because each tutorial step is single-shot, it only shows steps
		// not yet completed.
		this.doShowcase() ;

	}

	/**
	 * Chains three tutorial overlays: the navigation icon, then the first toolbar menu item, then
	 * the floating button. Each later step is only created in the previous step's did-hide
	 * callback, so they appear one after another and never together.
	 */
	private void doShowcase() {
		// The navigation icon has no id of its own, so its view is found by matching drawables. If
		// it is not found, no step of the tutorial starts.
		final View toolbarIcon = this.getToolbarIconView(this.mToolbar.getNavigationIcon()) ;
		if(toolbarIcon != null) {
			// singleShot ids 1, 4 and 5 make the library record each step as shown, so repeated
			// calls from every resume do not show it again.
			ShowcaseView sv = new ShowcaseView.Builder(this)
					.withMaterialShowcase(com.github.amlcurran.showcaseview.R.drawable.hand, true)
					.setStyle(R.style.CustomShowcaseTheme)
					.setTarget(new ViewTarget(toolbarIcon))
					.setContentTitle(R.string.showcase_navigation_title)
					.setContentText(R.string.showcase_navigation_text)
					.singleShot(1)
					.blockAllTouches()
					.setShowcaseEventListener(new OnShowcaseEventListener() {
						@Override
						public void onShowcaseViewHide(ShowcaseView showcaseView) {

						}

						@Override
						public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
							// The second step only runs if the toolbar and its menu are present.
							if(StartActivity.this.mToolbar != null && StartActivity.this.mToolbar.getMenu() != null && StartActivity.this.mToolbar.getMenu().getItem(0) != null) {
								ShowcaseView sv2 = new ShowcaseView.Builder(StartActivity.this)
										.withMaterialShowcase(com.github.amlcurran.showcaseview.R.drawable.hand_flipped, false)
										.setStyle(R.style.CustomShowcaseTheme)
										.setTarget(new ViewTarget(StartActivity.this.mToolbar.getMenu().getItem(0).getItemId(), StartActivity.this))
										.setContentTitle(R.string.showcase_schueler_title)
										.setContentText(R.string.showcase_schueler_text)
										.setButtonPosition(9, 12)
										.singleShot(4)
										.blockAllTouches()
										.setShowcaseEventListener(new OnShowcaseEventListener() {
											@Override
											public void onShowcaseViewHide(ShowcaseView showcaseView) {

											}

											@Override
											public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
												// The last step is skipped when there is no floating
												// button.
												if(StartActivity.this.fab != null) {
													ShowcaseView sv3 = new ShowcaseView.Builder(StartActivity.this)
															.withMaterialShowcase()
															.setStyle(R.style.CustomShowcaseTheme)
															.setTarget(new ViewTarget(StartActivity.this.fab))
															.setContentTitle(R.string.showcase_fab_title)
															.setContentText(R.string.showcase_fab_text)
															.setButtonPosition(9, 12)
															.singleShot(5)
															.blockAllTouches()
															.build() ;
													sv3.show() ;
												}
											}

											@Override
											public void onShowcaseViewShow(ShowcaseView showcaseView) {

											}

											@Override
											public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

											}
										})
										.build() ;
								sv2.show() ;
							}
						}

						@Override
						public void onShowcaseViewShow(ShowcaseView showcaseView) {

						}

						@Override
						public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

						}
					})
					.build() ;
			sv.show() ;
		}
	}

	/**
	 * Returns the toolbar child that displays the given drawable, or null if the toolbar is
	 * missing, empty or has no match.
	 */
	private View getToolbarIconView(Drawable icon) {

		if(this.mToolbar == null || this.mToolbar.getChildCount() == 0) return null ;

		for(int i=0;i<this.mToolbar.getChildCount();i++) {
			View v = this.mToolbar.getChildAt(i) ;
			// The drawable is compared by reference, not by equality, so only the view holding the
			// same Drawable instance matches.
			if(v instanceof ImageView && icon == ((ImageView) v).getDrawable()) {
				return v ;
			}
		}

		return null ;
	}
	
	/**
	 * The start page currently shown in the content frame. Null means none is loaded, either
	 * because none was chosen or because it was removed for a rebuild.
	 */
	StartFragment fragment ;

	/**
	 * Removes the current start fragment and clears the field so that the next loadFragment builds
	 * a new one. commitAllowingStateLoss lets this run even after the state was saved, for example
	 * from onActivityResult before onResume.
	 */
	private void removeFragment() {
		if(this.fragment != null) {
			this.mFragmentManager.beginTransaction().remove(this.fragment).commitAllowingStateLoss() ;
			this.fragment = null ;
		}
	}

	/**
	 * Builds the start fragment only when none exists. Settings value 0 gives the appointments
	 * page and 1 gives the student list. Any other value leaves it null, which shows the
	 * add-start-page view instead.
	 */
	private void loadFragment() {
		if(this.fragment == null) {
			if(SettingsDevice.getInstance().getDefaultStartFragment() == 0) {
				this.fragment = StartFragmentTermine.newInstance() ;
			} else if(SettingsDevice.getInstance().getDefaultStartFragment() == 1) {
				// In the student list, selecting an item opens the matching activity through
				// openActivity with the selected item's values and bundle.
				this.fragment = SchuelerListFragment.newInstance() ;
				((RecyclerListFragment) this.fragment).setOnItemSelectedListener(new ListFragment.OnItemSelectedListener() {
					@Override
					public void onItemSelected(String s, AdapterView<?> adapterView, View view, long l, String s1, Bundle bundle) {
						StartActivity.this.openActivity(0, s, bundle, l);
					}
				}) ;
			}
			// Both kinds of fragment are added with the appointments fragment's tag. replace
			// removes whatever was in the content frame before.
			if(this.fragment != null) {
				this.mFragmentManager.beginTransaction().replace(R.id.content_frame, this.fragment, StartFragmentTermine.TAG).commitAllowingStateLoss();
			}
		}
		// The picker for adding a start page is visible only while no fragment is loaded.
		this.findViewById(R.id.llayAddStartFragment).setVisibility((this.fragment == null ? View.VISIBLE : View.GONE)) ;
	}
	
	/**
	 * Asks for confirmation first. Only "yes" calls removeData; "no" just cancels the dialog.
	 */
	private void resetData() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
			builder.setTitle(this.getString(R.string.reset_data))
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(this.getString(R.string.question_reset_data))
			.setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					removeData() ;
				}
			})
			.setNegativeButton(this.getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel() ;
				}
			})
			.show() ;					
	}
	
	/**
	 * After removing the data and closing, the process is ended, so no static state such as loaded
	 * settings or caches survives into the next start.
	 */
	private void removeData() {
		Global.removeData(this);
		this.closeApplication() ;
		System.exit(0) ;		
	}

	/**
	 * Outcomes: with no mounted external storage, a dialog that cannot be cancelled only allows
	 * closing the app. Otherwise, files and database are checked, and a failure leads to the
	 * demo-data question. The .nomedia and resource steps below run right away, without waiting
	 * for the dialog answer.
	 */
	private void selfCheck() {

		// The external storage state must be exactly MEDIA_MOUNTED. Read-only or any other state
		// counts as unavailable.
		boolean mExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ;

		if (!mExternalStorageAvailable) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this) ;

			builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					closeApplication() ;
				}
			}) ;

			builder.setMessage(this.getString(R.string.error_sd_card_missing)) ;
			builder.setCancelable(false) ;
			builder.show() ;

		}	else {

			// An update prompt from checkVersion can appear together with the demo-data dialog
			// below, because neither waits for the other.
			this.checkVersion() ;

			// The empty template database is copied on every start, overwriting any previous copy,
			// before the database self-check runs.
			this.copyEmptyDatabase() ;

			// A return value of 0 means the check passed; any other value is treated as a failure.
			boolean selfCheckIniFiles = (SettingsIniFile.selfCheck() == 0) ;
			boolean selfCheckDatabase = (DBHelper.selfCheck() == 0) ;

			// If either check fails, the directories are created, missing settings are restored,
			// and the user chooses between demo data and a first sync.
			if (!selfCheckIniFiles || !selfCheckDatabase) {
				this.createApplicationDirectory() ;

				// The ini file is only replaced when the ini check failed. If only the database
				// check failed, the existing settings are kept.
				if (!selfCheckIniFiles) {
					this.copySettingsFiles() ;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this) ;

				builder.setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						copyDemodata() ;
						// onResume has already run by the time the user answers, so the page is
						// built here directly instead of waiting for the next resume.
						_selfCheckSuccessful = true ;
						onSelfCheckSuccessful() ;
					}
				}) ;

				builder.setNegativeButton(this.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// With "no", the flag stays false. The page is built later through the
						// refresh extras in onActivityResult, or on a resume after the flag was
						// set.
						CommonActivity.startSyncActivity(StartActivity.this);
					}
				}) ;

				builder.setMessage(this.getString(R.string.question_demo_data)) ;
				builder.setIcon(android.R.drawable.ic_dialog_alert) ;

				AlertDialog alert = builder.create() ;
				alert.show() ;
			} else {

				// onResume runs after onCreate, so it picks up this flag and builds the page.
				_selfCheckSuccessful = true ;
			}

            // An empty .nomedia file tells media scanners to skip the image folder. If the folder
            // does not exist, createNewFile throws, and the error is only logged.
            File noMediaFile = new File(Global.getImageDirectory() + ".nomedia") ;
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile() ;
                } catch(Exception e) {
                    Log.e(StartActivity.class.getSimpleName(), Global.getExceptionString(e)) ;
                }
            }

            // The reports folder only gets its .nomedia when the folder already exists. It is not
            // created here.
            File reportDirectory = new File(Global.getReportsDirectory()) ;

            if (reportDirectory.exists()) {
                noMediaFile = new File(Global.getReportsDirectory() + ".nomedia") ;
                if (!noMediaFile.exists()) {
                    try {
                        noMediaFile.createNewFile() ;
                    } catch (Exception e) {
					    Log.e(StartActivity.class.getSimpleName(), Global.getExceptionString(e)) ;
                    }
                }
            }

			// The bundled resource folder is unpacked when missing, and deleted and unpacked again
			// when its last-modified time is before a fixed cutoff date.
			File flmaxDirectory = new File(Settings.getDatabasePath() + "flMax/") ;
			if(flmaxDirectory.exists()) {
				Date lastModDate = new Date(flmaxDirectory.lastModified()) ;
				if (lastModDate.before(CalendarUtils.getNewCalendar(2016, 11, 6).getTime())) {
					FileHelper.deleteDirectory(flmaxDirectory) ;
					unpackFlMaxResources(this) ;
				}
			} else {
				unpackFlMaxResources(this) ;
			}
			
		}
			
	}
	
	/**
	 * Upgrades an older database in place. Each step tests for a missing column or view and only
	 * then alters the table or recreates the view, so running it again changes nothing. An
	 * exception stops the remaining steps, but the steps already run stay applied.
	 */
	private void checkDBSchema() {
		try {
			SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase() ;

			// The cursor is used only for its column names, to see whether a column is already
			// there. getColumnIndex returns -1 for a missing column.
			Cursor c = RepositoryFactory.createRepository(Schueler.class).getCursor("", "") ;
			if (c.getColumnIndex("b197") < 0) {
				db.execSQL("ALTER TABLE schueler ADD COLUMN b197 integer");
			}
			if (c.getColumnIndex("b78") < 0) {
				db.execSQL("ALTER TABLE schueler ADD COLUMN b78 integer");
			}
			c.close();

			c = RepositoryFactory.createRepository(SchuelerStammdaten.class).getCursor("", "");
			if (c.getColumnIndex("schalterstunden") < 0) {
				db.execSQL("ALTER TABLE schuelerstammdaten ADD COLUMN schalterstunden real");
			}
			if (c.getColumnIndex("sehhilfe") < 0) {
				db.execSQL("ALTER TABLE schuelerstammdaten ADD COLUMN sehhilfe integer");
			}
			c.close();

			c = RepositoryFactory.createRepository(Fahrzeug.class).getCursor("", "") ;
			if (c.getColumnIndex("automatik") < 0) {
				db.execSQL("ALTER TABLE fahrzeuge ADD COLUMN automatik integer");
			}
			c.close() ;

			// SQLite cannot add a column to a view, so views are dropped and created again with
			// the new select list. fahrzeuge.automatik was added above, before this view selects
			// it.
			c = RepositoryFactory.createRepository(ViewLeistungFahrstunde.class).getCursor("", "") ;
			if (c.getColumnIndex("automatik") < 0) {
				db.execSQL("DROP VIEW svi_leistungen_fahrstunden") ;
				db.execSQL("CREATE VIEW [svi_leistungen_fahrstunden] AS SELECT        leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten, leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag, leistungen.fidkostentraeger AS fidkostentraeger,\n" +
						"                         fahrlehrerleistungen.fidfahrlehrer AS fidfahrlehrer, leistungen.beschreibung AS beschreibung, leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, fahrlehrerleistungen.von AS von, fahrlehrerleistungen.bis AS bis, fahrstunden.bemerkung AS bemerkung,\n" +
						"                         fahrstunden.kilometer AS kilometer, fahrstunden.geplant AS geplant, fahrstunden.bezahlt AS bezahlt, fahrstunden.unterschrieben AS unterschrieben, fahrstunden.schecknr AS schecknr, fahrstunden.inhalte AS inhalte, fahrstunden.fidfahrzeug AS fidfahrzeug,\n" +
						"                         fahrstunden.fidbegleitfahrzeug AS fidbegleitfahrzeug, fahrlehrer.kennung AS fahrlehrer, ausbildungsklassen.kennung AS klasse, leistungen.fidausbildungsklasse AS fidausbildungsklasse,\n" +
						"                         fahrstundenarten.bezeichnung AS fahrstundenart, leistungen.fidsteuer AS fidsteuer, steuersaetze.prozent AS steuersatz, fahrzeuge_1.bezeichnung AS fahrzeug1,\n" +
						"                         fahrzeuge.bezeichnung AS fahrzeug2, fahrzeuge.automatik AS automatik, steuersaetze.kennung AS steuer, fahrstundenarten.kennung AS fahrstundenartkennung, fahrstunden.fidfahrstundenart AS fidfahrstundenart,\n" +
						"                         fahrstunden._id AS idfahrstunde, leistungen.rechnungsnummer AS rechnungsnummer, leistungen.zid AS zahlungsid, leistungen.fsmid AS fsmid, schueler.name AS name, schueler.vornamen AS vornamen, leistungen.berechnet AS berechnet\n" +
						"FROM            fahrstunden LEFT OUTER JOIN\n" +
						"                         fahrlehrerleistungen ON fahrstunden.fidfahrlehrerleistung = fahrlehrerleistungen.guid LEFT OUTER JOIN\n" +
						"                         leistungen ON fahrlehrerleistungen.fidleistung = leistungen.guid LEFT OUTER JOIN\n" +
						"                         fahrlehrer ON fahrlehrerleistungen.fidfahrlehrer = fahrlehrer.guid LEFT OUTER JOIN\n" +
						"                         fahrzeuge ON fahrstunden.fidbegleitfahrzeug = fahrzeuge.guid LEFT OUTER JOIN\n" +
						"                         fahrzeuge fahrzeuge_1 ON fahrstunden.fidfahrzeug = fahrzeuge_1.guid LEFT OUTER JOIN\n" +
						"                         steuersaetze ON leistungen.fidsteuer = steuersaetze.guid LEFT OUTER JOIN\n" +
						"                         fahrstundenarten ON fahrstunden.fidfahrstundenart = fahrstundenarten.guid LEFT OUTER JOIN\n" +
						"                         ausbildungsklassen ON leistungen.fidausbildungsklasse = ausbildungsklassen.guid LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid") ;
			}
			c.close() ;

			// Relies on schueler.b78 and b197 and schuelerstammdaten.sehhilfe, all added earlier
			// in this method.
			c = RepositoryFactory.createRepository(ViewSchueler.class).getCursor("", "") ;
			if (c.getColumnIndex("sehhilfe") < 0) {
				db.execSQL("DROP VIEW svi_schueler") ;
				db.execSQL("CREATE VIEW svi_schueler AS SELECT schueler._id AS _id, schueler.guid AS guid, schueler.fidschuelerstammdaten AS fidschuelerstammdaten, schueler.name AS name, schueler.vornamen AS vornamen, schueler.strasse AS strasse, schueler.wohnort AS wohnort,\n" +
						"                         schueler.ausbildungsklasse1 AS ausbildungsklasse1, schueler.ausbildungsklasse2 AS ausbildungsklasse2, schueler.ausbildungsklasse3 AS ausbildungsklasse3, schueler.ausbildungsklasse4 AS ausbildungsklasse4, schueler.vorhandene_klassen AS vorhandene_klassen,\n" +
						"                         schueler.fidfiliale AS fidfiliale, schueler.karteinr AS karteinr, schueler.telefonfirma AS telefonfirma, schueler.telefonmobil AS telefonmobil, schueler.telefonprivat AS telefonprivat, schueler.bf17 AS bf17, schueler.b78 AS b78, schueler.b197 AS b197, schueler.geburtsdatum AS geburtsdatum,\n" +
						"                         schueler.last_change AS last_change, schuelerstammdaten.fidfahrlehrer1 AS fidfahrlehrer1, schuelerstammdaten.fidfahrlehrer2 AS fidfahrlehrer2, schuelerstammdaten.zuzahlen AS zuzahlen, schuelerstammdaten.gezahlt AS gezahlt,\n" +
						"                         schuelerstammdaten.bankname AS bankname, schuelerstammdaten.ruecklauf_datum AS ruecklauf_datum, schuelerstammdaten.ruecklaufnummer AS ruecklaufnummer, schuelerstammdaten.email AS email,\n" +
						"                         schuelerstammdaten.zusatzfeld1 AS zusatzfeld1, schuelerstammdaten.zusatzfeld2 AS zusatzfeld2, schuelerstammdaten.zusatzfeld3 AS zusatzfeld3, schuelerstammdaten.anmeldedatum AS anmeldedatum,\n" +
						"                         schuelerstammdaten.behoerde AS behoerde, schuelerstammdaten.kostentraeger AS kostentraeger, schuelerstammdaten.vorhandeneklassen AS vorhandeneklassen, schuelerstammdaten.preisliste1 AS preisliste1,\n" +
						"                         schuelerstammdaten.individuelle_preise1 AS individuelle_preise1, schuelerstammdaten.preisliste2 AS preisliste2, schuelerstammdaten.individuelle_preise2 AS individuelle_preise2, schuelerstammdaten.liste2_gueltig_ab AS liste2_gueltig_ab,\n" +
						"                         schuelerstammdaten.preisliste3 AS preisliste3, schuelerstammdaten.individuelle_preise3 AS individuelle_preise3, schuelerstammdaten.liste3_gueltig_ab AS liste3_gueltig_ab, schuelerstammdaten.ausstellungsdatum AS ausstellungsdatum, schuelerstammdaten.atype AS atype,\n\t\t\t\t\t\t schuelerstammdaten.pflichttheorie AS pflichttheorie, schuelerstammdaten.theoriestunden AS theoriestunden, schuelerstammdaten.geburtsort AS geburtsort, schuelerstammdaten.passbild AS passbild, schuelerstammdaten.listen_flag AS listen_flag, schuelerstammdaten.sehhilfe AS sehhilfe\n" +
						"FROM            schueler INNER JOIN\n" +
						"                         schuelerstammdaten ON schueler.fidschuelerstammdaten = schuelerstammdaten.guid") ;
			}
			c.close() ;

            // The cash book tables get their branch and TSE columns. Existing rows get NULL in the
            // new columns.
            c = RepositoryFactory.createRepository(Kassenbuch.class).getCursor("", "") ;
            if (c.getColumnIndex("fidfiliale") < 0) {
                db.execSQL("ALTER TABLE kassenbuecher ADD COLUMN fidfiliale text");
            }
			if (c.getColumnIndex("tse") < 0) {
				db.execSQL("ALTER TABLE kassenbuecher ADD COLUMN tse integer");
			}
            c.close();

			c = RepositoryFactory.createRepository(Kassenbuchung.class).getCursor("", "") ;
			if (c.getColumnIndex("fidtsstransaction") < 0) {
				db.execSQL("ALTER TABLE kassenbuchungen ADD COLUMN fidtsstransaction text");
			}
			if (c.getColumnIndex("nummer") < 0) {
				db.execSQL("ALTER TABLE kassenbuchungen ADD COLUMN nummer integer");
			}
			c.close();

			// These two views are created only when sqlite_master has no view of that name,
			// because no cursor can be opened on a view that does not exist.
			boolean viewExists = db.compileStatement("SELECT count(*) FROM sqlite_master WHERE type='view' AND name = 'svi_preise'").simpleQueryForLong() > 0 ;
			if(!viewExists) {
				db.execSQL("CREATE VIEW svi_preise AS SELECT preise._id AS _id, preise.guid AS guid, preise.fidpreisliste AS fidpreisliste, preise.fidausbildungsklasse AS fidausbildungsklasse, preise.fidausbildungsklasse2 AS fidausbildungsklasse2, preise.bezeichnung AS bezeichnung, preise.abfahrtkontrolle as abfahrtkontrolle, preise.theorie AS theorie, preise.praxis AS praxis, preise.fidfahrzeug AS fidfahrzeug, preise.fidfahrstundenart AS fidfahrstundenart, preise.fidausbildungsklasse AS fidausbildungsklasse, preise.fidsteuersatz AS fidsteuersatz, preise.verbuchen_bei_anmeldung AS verbuchen_bei_anmeldung, preise.halbe_grundgebuehr AS halbe_grundgebuehr, preise.grundgebuehr_bei_erweiterung AS grundgebuehr_bei_erweiterung, preise.druck_auf_vertrag AS druck_auf_vertrag, preise.betrag AS betrag, preise.aufpreis AS aufpreis, preise.splitbetrag AS splitbetrag, preise.splitaufpreis AS splitaufpreis, preise.fidsplitsteuersatz AS fidsplitsteuersatz, preise.leistungsartkennzeichen AS leistungsartkennzeichen, preise.last_change AS last_change, fahrzeuge.automatik AS automatik FROM preise LEFT OUTER JOIN fahrzeuge ON preise.fidfahrzeug = fahrzeuge.guid") ;
			}
			viewExists = db.compileStatement("SELECT count(*) FROM sqlite_master WHERE type='view' AND name = 'svi_individuelle_preise'").simpleQueryForLong() > 0 ;
			if(!viewExists) {
				db.execSQL("CREATE VIEW svi_individuelle_preise AS SELECT individuelle_preise._id AS _id, individuelle_preise.guid AS guid, individuelle_preise.kennung AS kennung, individuelle_preise.fidschueler AS fidschueler, individuelle_preise.abfahrtkontrolle as abfahrtkontrolle, individuelle_preise.theorie AS theorie, individuelle_preise.praxis AS praxis, individuelle_preise.fidfahrzeug AS fidfahrzeug, individuelle_preise.fidfahrstundenart AS fidfahrstundenart, individuelle_preise.fidausbildungsklasse AS fidausbildungsklasse, individuelle_preise.fidsteuersatz AS fidsteuersatz, individuelle_preise.zahlung AS zahlung, individuelle_preise.betrag AS betrag, individuelle_preise.fidsplitsteuersatz AS fidsplitsteuersatz, individuelle_preise.splitzahlung AS splitzahlung, individuelle_preise.splitbetrag AS splitbetrag, individuelle_preise.bezeichnung AS bezeichnung, individuelle_preise.leistungsartkennzeichen AS leistungsartkennzeichen, individuelle_preise.last_change AS last_change, fahrzeuge.automatik AS automatik\n" +
						"FROM individuelle_preise LEFT OUTER JOIN fahrzeuge ON individuelle_preise.fidfahrzeug = fahrzeuge.guid");
			}

			// This view definition leaves out appointments whose geloescht flag is 1 and keeps
			// rows where it is NULL.
			c = RepositoryFactory.createRepository(ViewTerminFahrstunde.class).getCursor("", "") ;
			if(c.getColumnIndex("automatik") < 0) {
				db.execSQL("DROP VIEW svi_termine_fahrstunden") ;
				db.execSQL("CREATE VIEW svi_termine_fahrstunden AS SELECT termine._id AS _id, termine.guid AS guid, termine.kennzeichen AS kennzeichen, termine.datum AS datum, termine.fidfahrlehrer AS fidfahrlehrer, termine.texte texte, termine.von AS von, termine.bis AS bis, termine.bemerkung AS bemerkung, termine.[min] AS [min], " +
						"                         termine.gebucht AS gebucht, termine.fidfahrzeug AS fidfahrzeug, termine_fahrstunden.fidfahrzeug2 AS fidfahrzeug2, termine_fahrstunden.fidschueler AS fidschueler, " +
						"                         termine_fahrstunden.fidfahrstundenart AS fidfahrstundenart, fahrstundenarten.originalart AS originalart, fahrstundenarten.kennung AS fahrstundenart, termine.geloescht AS geloescht, termine.terminanfrage AS terminanfrage, termine.anfragestatus AS anfragestatus, fahrzeuge.automatik AS automatik " +
						"FROM            termine INNER JOIN " +
						"                         termine_fahrstunden ON termine.guid = termine_fahrstunden.fidtermin LEFT OUTER JOIN " +
						"                         fahrstundenarten ON termine_fahrstunden.fidfahrstundenart = fahrstundenarten.guid LEFT OUTER JOIN fahrzeuge ON termine.fidfahrzeug = fahrzeuge.guid WHERE termine.geloescht IS NULL OR termine.geloescht <> 1;") ;
			}
			c.close() ;

			// A new cursor is opened, because the one above was read before any of this method's
			// changes. The impfstatus columns must exist before svi_schueler is recreated to
			// select them.
			c = RepositoryFactory.createRepository(Schueler.class).getCursor("", "") ;
			if(c.getColumnIndex("elbe") < 0) {
				db.execSQL("ALTER TABLE schueler ADD COLUMN elbe integer");
			}
			if(c.getColumnIndex("impfstatus") < 0) {
				db.execSQL("ALTER TABLE schueler ADD COLUMN impfstatus integer");
			}
			if(c.getColumnIndex("impfstatus_gueltig_bis") < 0) {
				db.execSQL("ALTER TABLE schueler ADD COLUMN impfstatus_gueltig_bis text");
			}
			c.close() ;
			// On a very old database, svi_schueler may be recreated twice in one run. This later
			// definition adds the impfstatus columns and replaces the one from the sehhilfe step.
			c = RepositoryFactory.createRepository(ViewSchueler.class).getCursor("", "") ;
			if(c.getColumnIndex("impfstatus") < 0) {
				db.execSQL("DROP VIEW svi_schueler") ;
				db.execSQL("CREATE VIEW svi_schueler AS SELECT schueler._id AS _id, schueler.guid AS guid, schueler.fidschuelerstammdaten AS fidschuelerstammdaten, schueler.name AS name, schueler.vornamen AS vornamen, schueler.strasse AS strasse, schueler.wohnort AS wohnort," +
						"                         schueler.ausbildungsklasse1 AS ausbildungsklasse1, schueler.ausbildungsklasse2 AS ausbildungsklasse2, schueler.ausbildungsklasse3 AS ausbildungsklasse3, schueler.ausbildungsklasse4 AS ausbildungsklasse4, schueler.vorhandene_klassen AS vorhandene_klassen," +
						"                         schueler.fidfiliale AS fidfiliale, schueler.karteinr AS karteinr, schueler.telefonfirma AS telefonfirma, schueler.telefonmobil AS telefonmobil, schueler.telefonprivat AS telefonprivat, schueler.bf17 AS bf17, schueler.b78 AS b78, schueler.b197 AS b197, schueler.geburtsdatum AS geburtsdatum," +
						"                         schueler.last_change AS last_change, schuelerstammdaten.fidfahrlehrer1 AS fidfahrlehrer1, schuelerstammdaten.fidfahrlehrer2 AS fidfahrlehrer2, schuelerstammdaten.zuzahlen AS zuzahlen, schuelerstammdaten.gezahlt AS gezahlt," +
						"                         schuelerstammdaten.bankname AS bankname, schuelerstammdaten.ruecklauf_datum AS ruecklauf_datum, schuelerstammdaten.ruecklaufnummer AS ruecklaufnummer, schuelerstammdaten.email AS email," +
						"                         schuelerstammdaten.zusatzfeld1 AS zusatzfeld1, schuelerstammdaten.zusatzfeld2 AS zusatzfeld2, schuelerstammdaten.zusatzfeld3 AS zusatzfeld3, schuelerstammdaten.anmeldedatum AS anmeldedatum," +
						"                         schuelerstammdaten.behoerde AS behoerde, schuelerstammdaten.kostentraeger AS kostentraeger, schuelerstammdaten.vorhandeneklassen AS vorhandeneklassen, schuelerstammdaten.preisliste1 AS preisliste1," +
						"                         schuelerstammdaten.individuelle_preise1 AS individuelle_preise1, schuelerstammdaten.preisliste2 AS preisliste2, schuelerstammdaten.individuelle_preise2 AS individuelle_preise2, schuelerstammdaten.liste2_gueltig_ab AS liste2_gueltig_ab," +
						"                         schuelerstammdaten.preisliste3 AS preisliste3, schuelerstammdaten.individuelle_preise3 AS individuelle_preise3, schuelerstammdaten.liste3_gueltig_ab AS liste3_gueltig_ab, schuelerstammdaten.ausstellungsdatum AS ausstellungsdatum, schuelerstammdaten.atype AS atype," +
						"                         schuelerstammdaten.pflichttheorie AS pflichttheorie, schuelerstammdaten.theoriestunden AS theoriestunden, schuelerstammdaten.geburtsort AS geburtsort, schuelerstammdaten.passbild AS passbild, schuelerstammdaten.listen_flag AS listen_flag, schuelerstammdaten.sehhilfe AS sehhilfe," +
						"                         schueler.impfstatus AS impfstatus, schueler.impfstatus_gueltig_bis AS impfstatus_gueltig_bis FROM            schueler INNER JOIN" +
						"                         schuelerstammdaten ON schueler.fidschuelerstammdaten = schuelerstammdaten.guid;");
			}
			c.close() ;

		} catch (Exception e) {
			// The error is logged and the remaining migrations are skipped until the next call.
			// The finally block still closes the helper.
			Log.e(StartActivity.class.getSimpleName(), Global.getExceptionString(e)) ;
			return ;
		} finally {
			// statements prepared before the changes above keep the old columns: the next query prepares afresh
			DBHelper.getInstance().close();
		}
		
	}
	
	/**
	 * Reads an offered version code from the first line of version.inf. If it is greater than the
	 * installed versionCode, it shows an update dialog and returns. In every other case, it goes
	 * on to install additional software.
	 */
	private void checkVersion() {
		String newVersion = null ;
		try {
			File versionInfFile = new File(Global.getApplicationDirectory() + "version.inf") ;
			if(versionInfFile.exists()) {
				FileReader fr = new FileReader(versionInfFile) ;
				BufferedReader br = new BufferedReader(fr) ;
				// Only the first line is read; it must hold a plain integer.
				newVersion = br.readLine() ;
				br.close() ;
				fr.close() ;
				// All .inf and .dup files are deleted once the version has been read, so the same
				// offer is only processed once.
				this.cleanVersionfiles() ;
			} else {
				newVersion = null ;
			}
		} catch(Exception e) {
			Log.e(StartActivity.class.getSimpleName(), Global.getExceptionString(this, e)) ;
		}
			
		// A missing or unreadable file leaves newVersion null, which skips straight to the
		// additional software.
		if(newVersion != null) {
			// The starting values make nv > cv false until both values have been read
			// successfully.
			int nv = Integer.MIN_VALUE ;
			int cv = Integer.MAX_VALUE ;
			try {				
				nv = Integer.parseInt(newVersion);
				cv = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode ;
			} catch(Exception e) {
				Log.e(StartActivity.class.getSimpleName(), Global.getExceptionString(e)) ;
				// If parsing or the package lookup fails, both are set to MAX_VALUE, so nv > cv is
				// false and no update is offered. For example, "57" against an installed 55
				// prompts, while "abc" does not.
				nv = Integer.MAX_VALUE ;
				cv = Integer.MAX_VALUE ;				
			}
			
			if(nv > cv) {
				// With auto-update on, "yes" starts the installer for the downloaded APK and
				// closes the app. With it off, the dialog only informs the user.
				if(SettingsDevice.getInstance().autoUpdate()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
					 builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						 	public void onClick(DialogInterface dialog, int which) {
						 		Global.installApk(Global.getApplicationDirectory() + "fsmMobileOffice.apk", StartActivity.this) ;
								StartActivity.this.closeApplication() ;
						 	}

					 })
					 .setNegativeButton(R.string.no, null)
					 .setMessage(R.string.info_new_update_available_install)
					 .setIcon(android.R.drawable.ic_dialog_alert)
					 .setTitle(R.string.new_update_available);

					 AlertDialog dialog = builder.create();
					 dialog.show();
					 
				}	else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
					 builder.setPositiveButton(R.string.ok, null)
					 .setMessage(R.string.info_new_update_available)
					 .setIcon(android.R.drawable.ic_dialog_alert)
					 .setTitle(R.string.new_update_available);

					 AlertDialog dialog = builder.create();
					 dialog.show();
						
				}
				// While an update is pending, additional software is not installed on this start.
				return ;
			}
		}

		this.installAdditionalSoftware() ;
	}
	
	/**
	 * Starts the installer for each additional APK that is present in its folder, not yet
	 * installed and not flagged do-not-install. An exception stops the rest of the list.
	 */
	private void installAdditionalSoftware() {
		try {
			for(AdditionalSoftwareInfo info : AdditionalSoftwareDownloaderService.getAdditionalSoftwareInfo()) {
				File f = new File(Global.getAdditionalSoftwareDirectory() + info.apkName) ;
				if(f.exists() && !Global.isPackageInstalled(this, info.packageName) && !SettingsDevice.getInstance().doNotInstall(info.apkName)) {
					Global.installApk(f, this) ;
					// The flag is set as soon as the installer starts, so a cancelled install is
					// not offered again on later starts.
					SettingsDevice.getInstance().setDoNotInstall(info.apkName, true) ;
				}					
			}
		} catch(Exception e) {
			Log.e(StartActivity.class.getSimpleName(), Global.getExceptionString(e)) ;
			return ;
		}
		
	}
	
	/**
	 * Removes the files FileHelper lists in the application directory for the .inf and the .dup
	 * suffix, including the version.inf just read.
	 */
	private void cleanVersionfiles() {
		File[] fileList = FileHelper.getFileList(Global.getApplicationDirectory(), ".inf") ;
		for(File f : fileList) {
			if(f.exists()) {
				f.delete() ;
			}
		}
		fileList = FileHelper.getFileList(Global.getApplicationDirectory(), ".dup") ;
		for(File f : fileList) {
			if(f.exists()) {
				f.delete() ;
			}
		}
	}
	
	/**
	 * Creates the application directory, then the image directory. mkdir creates only one level,
	 * so each parent must already exist.
	 */
	private void createApplicationDirectory() {
		// Drops the last character of the directory path, for example "/a/app/" becomes "/a/app",
		// so that File gets the path without its trailing separator.
		String dirPath = Global.getApplicationDirectory().substring(0, Global.getApplicationDirectory().length()-1);
		File dir = new File(dirPath);
        if(!dir.exists()) { 
        	dir.mkdir();
        }
        dir = new File(Global.getImageDirectory()) ;
        if(!dir.exists()) {
        	dir.mkdir() ;
        }
	}
	
	/**
	 * Installs demo data: default settings, then the asset's bytes written as the main database
	 * file, replacing any existing database.
	 */
	private void copyDemodata() {		
		try {
			this.copySettingsFiles() ;
			FileHelper.copyStream(this.getAssets().open("fsmMobileOffice.png"), new FileOutputStream(Settings.getDatabasePath() + "fsmMobileOffice.db"));
			Global.scanAppDir() ; 
		} catch(Exception e) {
			Log.e(StartActivity.class.getSimpleName(), Global.getExceptionString(this, e)) ;
			return ;
		}
		
	}

	/**
	 * Makes sure the application directory exists and is a real directory; a plain file with that
	 * name is deleted first. Then the bundled empty template database is written, overwriting any
	 * earlier copy.
	 */
	private void copyEmptyDatabase() {
		try {
			File appDir = new File(Global.getApplicationDirectory()) ;
			if(!appDir.exists()) {
				this.createApplicationDirectory() ;
			} else {
				if(!appDir.isDirectory()) {
					appDir.delete() ;
					this.createApplicationDirectory() ;
				}
			}
			FileHelper.copyStream(this.getAssets().open("fsmMobileOfficeEmpty.png"), new FileOutputStream(Settings.getDatabasePath() + "fsmMobileOfficeEmpty.db"));
			Global.scanAppDir() ; 
		} catch(Exception e) {
			Log.e(StartActivity.class.getSimpleName(), Global.getExceptionString(this, e)) ;
			return ;
		}
	}
	
	/**
	 * Writes the bundled device.ini over the ini path, replacing any existing device settings. A
	 * failure is only logged.
	 */
	private void copySettingsFiles() {
		try {
			FileHelper.copyStream(this.getAssets().open("device.ini"), new FileOutputStream(SettingsIniFile.getInitFilePath() + "device.ini"));
			Global.scanAppDir() ; 
		} catch(Exception e) {
			Log.e(StartActivity.class.getSimpleName(), Global.getExceptionString(this, e)) ;
			return ;
		}
	}

	/**
	 * Static, so it can be called with any context. It unzips the bundled archive into the flMax
	 * folder under the database path. A failure is only logged and may leave a partly unpacked
	 * folder.
	 */
	public static void unpackFlMaxResources(Context context) {
		try {
			FileHelper.unzip(context.getAssets().open("flMax.zip"), Settings.getDatabasePath() + "flMax/") ;
			Global.scanAppDir() ;
		} catch(Exception e) {
			Log.e(StartActivity.class.getSimpleName(), Global.getExceptionString(context, e)) ;
			return ;
		}
	}

}
