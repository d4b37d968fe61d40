/*
 * Shows one person's record as a tabbed screen and handles the actions started from it. A
 * ViewPager reuses sections already in the activity layout as pages: master data, training or
 * continuing-education status, a filterable list of Leistung rows, appointments, and optional
 * chart-card and FLMax pages. SchuelerDetailsController supplies all data and
 * SchuelerLeistungenCursorLoader feeds the row list, keyed by the current view mode. Background
 * tasks build the chart-card view, build the training-status adapter and run deletions, and each
 * deletion ends in reinit. The mode, the chart-card selection and the chart objects survive
 * recreation through the Bundle and StateSaver under matching keys.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dallenix.android.controls.SlidingTabLayout;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.CommonDrawerActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.FLMaxStandActivity;
import com.dallenix.android.fsmMobileOffice2.Adapters.AusbildungsstandRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.BaseLeistungCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.CursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.FlMaxStatistikAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungBemerkungCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungFahrstundeCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungGebuehrCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungPruefungCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungTheoriestundeCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungZahlungCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.SchuelerTerminCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.VorpruefungAdapter;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungDetailCalculator;
import com.dallenix.android.fsmMobileOffice2.Controller.BemerkungenDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.DiagrammkartenController;
import com.dallenix.android.fsmMobileOffice2.Controller.FahrstundenDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.GebuehrenDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.PruefungDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.SchuelerDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.TerminActivityController;
import com.dallenix.android.fsmMobileOffice2.Controller.TerminFahrstundeActivityController;
import com.dallenix.android.fsmMobileOffice2.Controller.TheoriestundenDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.ZahlungDetailsController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.Weiterbildungsstand;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.GraphicHelper;
import com.dallenix.android.fsmMobileOffice2.Loaders.SchuelerLeistungenCursorLoader;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.StateSaver;
import com.dallenix.android.fsmMobileOffice2.Views.DiagrammkartenView;
import com.dallenix.android.fsmMobileOffice2.Views.WeiterbildungsstandView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Detail fragment that also serves as the LoaderManager callback for the Leistung list. Cursors
 * from the loader are handed to whichever adapter _adapter holds at the time.
 */
public class SchuelerDetailsFragment extends DetailsFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The filters for the Leistung list. ordinal() is used as the loader id and name() is written
     * to the saved state, so reordering constants changes loader ids and renaming one breaks
     * restoring a saved mode.
     */
    public enum ViewModeLeistung {
        KeineLeistungen,
        AlleLeistungen,
        Fahrstunden,
        Theoriestunden,
        Pruefungen,
        Zahlungen,
        Gebuehren,
        Testboegen,
        Rechnungen,
        Bemerkungen,
    }

    /**
     * Page constants compared with ViewPager positions minus one. SCREEN_LEISTUNGEN 3 matches
     * pager position 2, the Leistungen page.
     */
    protected static int SCREEN_DIAGRAMMKARTEN = 5;
    protected static int SCREEN_FLMAX = 6;
    protected static int SCREEN_LEISTUNGEN = 3;
    protected static int SCREEN_VORPRUEFUNGEN = 7;
    /**
     * Holds only the most recent AusbildungsstandLoaderTask, because each bind starts a new one.
     * onDestroy uses it to cancel a task that is still running.
     */
    protected ExtendedAsyncTask _ausbildungsstandLoaderTask;
    protected DiagrammkartenController _diagrammkartenController;
    protected DiagrammkartenLoaderTask _diagrammkartenLoaderTask;
    protected DiagrammkartenView _diagrammkartenView;
    private SlidingTabLayout _slidingTabLayout;
    protected SchuelerDetailsController _specificController;
    /**
     * Cursor behind the appointments adapter, kept here so onDestroy can close it.
     */
    protected Cursor _termineCursor;
    private ViewPager _viewPager;
    protected WeiterbildungsstandView _weiterbildungsstandView;

    /**
     * Screen orientation saved before the signature activity opens. -1 means nothing was saved,
     * and onActivityResult then leaves the requested orientation alone.
     */
    private int _orientationBeforeUnterschrift = -1;
    protected ViewModeLeistung _currentViewMode = ViewModeLeistung.AlleLeistungen;
    /**
     * Both values are 1-based and come from spinner position plus one. They decide which chart
     * card DiagrammkartenView shows.
     */
    protected int _currentDiagrammkartenklasse = 1;
    protected int _currentDiagrammkartenausbildungsstufe = 1;

    /**
     * Replaced each time setViewMode switches mode. It starts null, so the first setViewMode call
     * always builds one.
     */
    protected BaseLeistungCursorRecyclerAdapter _adapter = null;
    protected SchuelerTerminCursorRecyclerAdapter _termineAdapter = null;

    @Override
    protected IDetailsController createController() {
        // Also kept in its specific type, so that Schueler-only getters can be used without
        // casting _controller.
        _specificController = new SchuelerDetailsController();
        return _specificController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a restore the base class has already reused the controller, so it is recast here. The
        // chart objects are popped under the same keys that onSaveInstanceState pushed.
        if (_restoredFromStateSaver) {
            _specificController = (SchuelerDetailsController) _controller;
            _diagrammkartenView = (DiagrammkartenView) StateSaver.pop("diagrammkartenView");
            _diagrammkartenController =
                    (DiagrammkartenController) StateSaver.pop("diagrammkartenController");
            _weiterbildungsstandView =
                    (WeiterbildungsstandView) StateSaver.pop("weiterbildungsstandView");

            // valueOf throws if the stored name no longer matches an enum constant.
            _currentViewMode = ViewModeLeistung.valueOf(savedInstanceState.getString("currentViewMode"));
            _currentDiagrammkartenklasse = savedInstanceState.getInt("currentDiagrammkartenklasse");
            _currentDiagrammkartenausbildungsstufe = savedInstanceState.getInt("currentDiagrammkartenausbildungsstufe");
        }
    }

    /**
     * The host activity must be both a CommonActivity and a CommonDrawerActivity, or these casts
     * throw ClassCastException. The toolbar, drawer and FAB are loaded before the base class runs
     * its own view setup.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((CommonActivity) getActivity()).loadToolbar();
        ((CommonDrawerActivity) getActivity()).loadNavigationDrawer();
        ((CommonActivity) getActivity()).loadFab(SchuelerFloatingActionFragment.newInstance(this._itemId));
        ((CommonDrawerActivity) getActivity()).setSelectedItemId(R.id.drawerFahrschueler);

        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Live view and controller objects are parked in StateSaver, while plain values go into
        // the Bundle. onCreate reads both back under these keys.
        StateSaver.push("weiterbildungsstandView", _weiterbildungsstandView);
        StateSaver.push("diagrammkartenController", _diagrammkartenController);
        StateSaver.push("diagrammkartenView", _diagrammkartenView);

        outState.putInt("currentDiagrammkartenausbildungsstufe", _currentDiagrammkartenausbildungsstufe);
        outState.putInt("currentDiagrammkartenklasse", _currentDiagrammkartenklasse);
        outState.putString("currentViewMode", _currentViewMode.name());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Chart-card data is stored before anything is torn down, while the view and its
        // controller still exist.
        storeDiagrammkarten();

        // Only tasks that are still RUNNING get cancelled. Finished or pending tasks are left
        // alone.
        if (this._diagrammkartenLoaderTask != null && this._diagrammkartenLoaderTask.getStatus() == AsyncTask.Status.RUNNING) {
            this._diagrammkartenLoaderTask.cancel(true);
        }
        if (this._ausbildungsstandLoaderTask != null && this._ausbildungsstandLoaderTask.getStatus() == AsyncTask.Status.RUNNING) {
            this._ausbildungsstandLoaderTask.cancel(true);
        }

        if (this._diagrammkartenView != null) {
            this._diagrammkartenView.onClose();
        }
        // The appointments adapter reads from this cursor, so it is closed only as the fragment
        // goes away.
        if (this._termineCursor != null) {
            this._termineCursor.close();
        }

        super.onDestroy();
    }

    @Override
    protected void initialize() {
        super.initialize();

        // Requires R.id.viewpager in the fragment view. The pager adapter returns views that
        // already exist, not inflated ones.
        _viewPager = ((ViewPager) getView().findViewById(R.id.viewpager));
        _viewPager.setAdapter(new SchuelerDetailsPagerAdapter(this));
        // The pages are the pager's own children, which get no layout when the pager picks them up
        // later: all of them are taken at the first layout.
        _viewPager.setOffscreenPageLimit(_viewPager.getAdapter().getCount());
        _slidingTabLayout = (SlidingTabLayout) getView().findViewById(R.id.sliding_tabs);
		_slidingTabLayout.setViewPager(_viewPager);

        // Building the chart card needs the pupil's GUID from the controller, so it is loaded off
        // the UI thread after the pager is set up.
        _diagrammkartenLoaderTask = new DiagrammkartenLoaderTask();
        _diagrammkartenLoaderTask.executeParallel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Chart-card edits are written out before the base class handles the configuration change.
        storeDiagrammkarten();

        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {

        super.onKeyDown(keyCode, event);

        // After the base key handling, the StateSaver entries under these keys are popped so none
        // of them remain for a later onCreate.
        StateSaver.pop("weiterbildungsstandView");
        StateSaver.pop("ausbildungsstandView");
        StateSaver.pop("diagrammkartenController");
        StateSaver.pop("diagrammkartenView");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // A missing or zero max id removes the FLMax entry, so that activity is never opened
        // without an id.
        if (this._specificController.getMaxId() == null || this._specificController.getMaxId() == 0)
            menu.removeItem(R.id.menuitem_schuelerdetails_flmax);

        // WhatsApp is offered only when that package is installed. Elbe needs API level 28 (P) or
        // higher and must also be enabled in the general settings for this record.
        if (!Global.isPackageInstalled(getActivity(), "com.whatsapp")) {
            menu.removeItem(R.id.menuitem_schuelerdetails_sendwhatsapp);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !SettingsGeneral.getInstance().isElbeEnabled(this._specificController.getElbeEnabled())) {
            menu.removeItem(R.id.menuitem_schuelerdetails_elbe);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any exception from an action is logged only. The method returns true for every item,
        // including ones it does not handle.
        try {

            int itemId = item.getItemId();
            if (itemId == R.id.menuitem_schuelerdetails_call) {
                Global.call(_parentActivity, _specificController.getTelefonPrivat());
            } else if (itemId == R.id.menuitem_schuelerdetails_sendwhatsapp) {
                Global.sendWhatsApp(_parentActivity, _specificController.getTelefonMobil(), "");
            } else if (itemId == R.id.menuitem_schuelerdetails_sendsms) {

                Global.sendSMS(_parentActivity, _specificController.getTelefonMobil());

            } else if (itemId == R.id.menuitem_schuelerdetails_edit) {
                Bundle bundle = new Bundle();
                bundle.putLong("ItemId", this._itemId);
                this._parentActivity.openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_SCHUELER_EDIT", bundle);
            } else if (itemId == R.id.menuitem_schuelerdetails_nav) {

                // Builds a google.navigation query from street and city. If no app can handle it,
                // startActivity throws and the error is only logged.
                String uri = String.format(Locale.GERMAN, "google.navigation:q=%s %s", this._specificController.getStrasse(), this._specificController.getOrt());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, Global.getExceptionString(e));
                }

            } else if (itemId == R.id.menuitem_schuelerdetails_take_picture) {
                // The result comes back in onActivityResult with the capture request code.
                GraphicHelper.takePicture(this._parentActivity, this._specificController.getPassbildPath());

            } else if (itemId == R.id.menuitem_schuelerdetails_flmax) {
                Intent intent = new Intent(this._parentActivity, FLMaxStandActivity.class);
                intent.putExtra("maxId", this._specificController.getMaxId());
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, Global.getExceptionString(e));
                }
            } else if (itemId == R.id.menuitem_schuelerdetails_elbe) {

                Global.openElbe(this._parentActivity, this._specificController.getSchuelerGuid(), this._specificController.getElbeSchueler());

            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A result without data, or without the Refresh extra, does not refresh on its own. The
        // photo branches below can still set it.
        boolean doRefresh = (data == null ? false : data.getBooleanExtra("Refresh", false));

        if (requestCode == GraphicHelper.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // A null intent counts as a camera result. An intent whose action is null or not
            // ACTION_IMAGE_CAPTURE counts as a picked image, and its content is then copied into
            // the Passbild file.
            boolean cameraFromCamera = true;
            if (data != null) {

                String action = data.getAction();
                if (action == null)
                    cameraFromCamera = false;
                else
                    cameraFromCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
            if (!cameraFromCamera) {

                try {
                    // data is non-null here, because cameraFromCamera can only be false when data
                    // was present.
                    Uri selectedImage = data.getData();
                    InputStream in = getActivity().getContentResolver().openInputStream(selectedImage);
                    FileOutputStream out = new FileOutputStream(new File(
                            _specificController.getPassbildPath()));
                    FileHelper.copyStream(in, out);
                } catch (Exception e) {
                    Log.e("SchuelerDetails", Global.getExceptionString(e));
                }
            }

            // When a crop activity exists, it takes over and its result arrives under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE. Otherwise the image is scaled in place and stored
            // straight away.
            if (Global.isIntentAvailable(this._parentActivity, "com.android.camera.action.CROP")) {
                GraphicHelper.cropPicture(this._parentActivity, this._specificController.getPassbildPath(),
                        this._specificController.getPassbildCroppedPath());
            } else {
                GraphicHelper.scaleImage(this.getResources(), this._specificController.getPassbildPath(), 148);
                this._specificController.setPassbild();
                doRefresh = true;
            }
        }
        // Only a successful crop result is applied. The cropped file is moved over the Passbild
        // file, and an existing target is removed first so the rename does not depend on
        // overwrite behaviour.
        if (requestCode == GraphicHelper.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            File src = new File(_specificController.getPassbildCroppedPath());
            File dest = new File(_specificController.getPassbildPath());
            if (dest.exists()) {
                dest.delete();
            }

            src.renameTo(dest);

            GraphicHelper.scaleImage(this.getResources(), this._specificController.getPassbildPath(), 148);
            this._specificController.setPassbild();
            doRefresh = true;

        }

        // Request code 2 is the one used when the signature activity is opened from the context
        // menu. It is handled for any result code, and the list switches to Fahrstunden so the
        // signed row is shown.
        if (requestCode == 2) {
            if (this._orientationBeforeUnterschrift > -1) {

                // The saved Configuration orientation is mapped to a fixed activity orientation.
                // Landscape gives landscape, and any other value gives portrait.
                this._parentActivity.setRequestedOrientation((_orientationBeforeUnterschrift == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
            }
            setViewMode(ViewModeLeistung.Fahrstunden);
        }

        // Reloads this record and sets RESULT_OK with Refresh=true on the host activity, so the
        // screen that opened it can reload as well.
        if (doRefresh) {
            this.reinit(this._itemId);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("Refresh", true);
            this._parentActivity.setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        MenuInflater inflater = _parentActivity.getMenuInflater();

        int viewId = v.getId();
        // The menu is chosen by the id of the card that was long-pressed. Only one of the two
        // menus is inflated per call.
        if (viewId == R.id.cardViewLeistung) {
            inflater.inflate(R.menu.leistungen_list_contextmenu, menu);

            // Signing is offered only in the Fahrstunden list. There the adapter is cast to the
            // Fahrstunde adapter, and a row that is already signed gets the item disabled.
            if (_currentViewMode != ViewModeLeistung.Fahrstunden)
                menu.removeItem(R.id.menuitem_leistung_unterschreiben);
            else {
                try {
                    if (((LeistungFahrstundeCursorRecyclerAdapter) _adapter).isUnterschrieben(_adapter.getSelectedPos()))
                        menu.findItem(R.id.menuitem_leistung_unterschreiben).setEnabled(false);
                } catch (Exception e) {
                    Log.e(TAG, Global.getExceptionString(e));
                }
            }

        } else if (viewId == R.id.cardViewTermin) {
            inflater.inflate(R.menu.termine_list_contextmenu, menu);

            // The selected appointment id is narrowed from long to int. -1 skips the bookability
            // check.
            int terminId = (int) _termineAdapter.getItemId(_termineAdapter.getSelectedPos());

            if (terminId != -1) {
                // Booking is removed only when the appointment cannot be booked and the user holds
                // the booking right. Without that right, setContextMenuVisibilities hides the item
                // anyway.
                if (!TerminFahrstundeActivityController.isBuchbar(this._parentActivity, terminId)) {
                    if (SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineAlsLeistungenVerbuchen)) {
                        menu.removeItem(R.id.menuitem_termin_buchen);
                    }
                }
            }

            // SMS and sharing stay only for appointments that isFahrstunde accepts.
            if (!TerminFahrstundeActivityController.isFahrstunde(this._parentActivity, terminId)) {
                menu.removeItem(R.id.menuitem_termin_send_sms);
                menu.removeItem(R.id.menuitem_termin_share);
            }

            if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineAendern)) {
                menu.removeItem(R.id.menuitem_termin_open);
            }
        }

        // Permission-based enabling and hiding is applied last, after the menu-specific removals.
        setContextMenuVisibilities(menu);
    }

    private void deleteLeistung(String leistungStypKennzeichen, int leistungId) {
        // Chooses the delete routine by the row's type code. Both Pruefung types share one
        // routine, the three fee types share another, and a type without a case deletes nothing.
        switch (Leistung.getLeistungstyp(leistungStypKennzeichen)) {
            case Fahrstunde:
                fahrstundeLoeschen(leistungId, false);
                break;
            case Theoriestunde:
                theoriestundeLoeschen(leistungId);
                break;
            case GeplantePruefung:
            case Pruefung:
                pruefungLoeschen(leistungId);
                break;
            case Grundbetrag:
            case SonstigeGebuehr:
            case Lehrmaterial:
                gebuehrLoeschen(leistungId);
                break;
            case Zahlung:

                // Whether the payment is a correction entry is asked here on the calling thread,
                // then passed to the delete task.
                boolean korrekturBuchung = ZahlungDetailsController.korrekturBuchung(_parentActivity, leistungId);

                zahlungLoeschen(leistungId, korrekturBuchung);
                break;
            case Bemerkung:
                bemerkungLoeschen(leistungId);
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Both adapters' current selections are read for every item, whichever menu was opened.
        String leistungstypkennzeichen = _adapter.getLeistungstypkennzeichen(_adapter.getSelectedPos());
        int leistungId = (int) _adapter.getItemId(_adapter.getSelectedPos());

        // In the combined list on the Leistungen page (pager position 2 = SCREEN_LEISTUNGEN - 1),
        // the row id is resolved to the id of its typed detail record through the
        // LeistungDetailCalculator visitor. If lookup fails, the menu action is abandoned.
        if (_currentViewMode == ViewModeLeistung.AlleLeistungen && _viewPager.getCurrentItem() == SCREEN_LEISTUNGEN - 1) {
            try {
                Leistung leistung = Leistung.getItem(Leistung.class, leistungId);
                LeistungDetailCalculator calculator = new LeistungDetailCalculator();
                leistung.accept(calculator);
                leistungId = calculator.getDetailItemId();
            } catch (Exception e) {
                Log.e(TAG, Global.getExceptionString(this._parentActivity, e));
                return false;
            }
        }

        // In a filtered mode the row id is already the detail id, so it is reread from the
        // adapter.
        if (_currentViewMode != ViewModeLeistung.AlleLeistungen) {
            leistungId = (int) _adapter.getItemId(_adapter.getSelectedPos());
        }

        int terminId = (int) _termineAdapter.getItemId(_termineAdapter.getSelectedPos());

        int itemId = item.getItemId();
        if (itemId == R.id.menuitem_leistung_open) {
            // Rows whose type has no editor action are ignored.
            String action = getAction(leistungstypkennzeichen);
            if (action != null) {
                this._parentActivity.openActivity(0, action, leistungId);
            }

        } else if (itemId == R.id.menuitem_leistung_delete) {

            // leistungId is reassigned above, so it is not effectively final. These final copies
            // let the dialog listener capture it.
            final String leistungstypKennzeichenFinal = leistungstypkennzeichen;
            final int finalItemId = leistungId;

            AlertDialog.Builder builder = new AlertDialog.Builder(_parentActivity);
            builder.setMessage(_parentActivity.getText(R.string.details_question_delete))
                    .setCancelable(false)
                    .setPositiveButton(_parentActivity.getText(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // Runs from the confirmation dialog. Each routine starts a
                                        // background task, so errors thrown here come only from
                                        // starting the delete.
                                        deleteLeistung(leistungstypKennzeichenFinal, finalItemId);
                                    } catch (Exception e) {
                                        Log.e(TAG, Global.getExceptionString(_parentActivity, e));
                                    }
                                }
                            })
                    .setNegativeButton(_parentActivity.getText(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            builder.create().show();

        } else if (itemId == R.id.menuitem_leistung_unterschreiben) {

            // A row is signed only in Fahrstunden mode and only when it has a GUID. Request code 2
            // routes the result to the orientation restore in onActivityResult.
            if (_currentViewMode == ViewModeLeistung.Fahrstunden) {
                String guid = _adapter.getGuid(_adapter.getSelectedPos());
                if (!Global.isNullOrBlank(guid)) {

                    _orientationBeforeUnterschrift = getResources().getConfiguration().orientation;

                    Bundle bundle = new Bundle();
                    bundle.putString("LeistungId", guid);
                    bundle.putBoolean("Store", true);
                    this._parentActivity.openActivity(2,
                            "android.intent.action.fsmMobileOffice2.ACTION_UNTERSCHRIFT", bundle);
                }
            }
        } else if (itemId == R.id.menuitem_termin_buchen) {
            Bundle bundle = new Bundle();
            bundle.putInt("TerminId", terminId);

            // Only Fahrstunde and Sonstiges appointments have a booking screen. Any other kind
            // does nothing.
            Termin.Terminart terminart = TerminActivityController.getTerminart(this._parentActivity, terminId);

            if (terminart == Termin.Terminart.Fahrstunde) {
                this._parentActivity.openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMIN_FAHRSTUNDE_BUCHEN", bundle);
            } else if (terminart == Termin.Terminart.Sonstiges) {
                this._parentActivity.openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMIN_SONSTIGES_BUCHEN", bundle);
            }
        } else if (itemId == R.id.menuitem_termin_open) {
            this._parentActivity.openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_TERMIN_EDIT", terminId);
        } else if (itemId == R.id.menuitem_termin_send_sms) {
            TerminFahrstundeActivityController.sendAsSMS(this._parentActivity, terminId);
        } else if (itemId == R.id.menuitem_termin_share) {
            TerminFahrstundeActivityController.share(_parentActivity, terminId);
        }


        return true;
    }

    protected void initAusbildungsstaende() {

        // Only the layout manager is set here. AusbildungsstandLoaderTask supplies the adapter
        // once its data is built.
        RecyclerView ausbildungsstaendeRecycler = (RecyclerView)
                getView().findViewById(R.id.recyclerViewAusbildungsstand);
        ausbildungsstaendeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initViews() {

        // Handles both chart-card spinners. Choosing the third class (position 2) sets class 3,
        // resets the stage to 1 and refills the stage spinner for class 3. Choosing a stage only
        // redraws the chart view.
        _itemSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> spinner, View view,
                                       int selectedItemPosition, long id) {

                if (spinner.getId() == R.id.spinnerSchuelerDetailsDiagrammkarteKlasse) {
                    _currentDiagrammkartenklasse = selectedItemPosition + 1;
                    _currentDiagrammkartenausbildungsstufe = 1;
                    initSpinner(R.id.spinnerSchuelerDetailsDiagrammkarteAusbildungsstufe, _diagrammkartenController.getAusbildungsstufen(_currentDiagrammkartenklasse), "Bezeichnung", "Ausbildungsstufe", false);
                } else if (spinner.getId() == R.id.spinnerSchuelerDetailsDiagrammkarteAusbildungsstufe) {
                    _currentDiagrammkartenausbildungsstufe = selectedItemPosition + 1;
                    _diagrammkartenView.setAusbildungsstufe(_currentDiagrammkartenklasse, _currentDiagrammkartenausbildungsstufe);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) { /* nop */ }

        };

        // Continuing-education records show a status page instead of the training-status list, so
        // that list needs no setup.
        if (!_specificController.isWeiterbildungsteilnehmer()) {
            this.initAusbildungsstaende();
        }
        RecyclerView leistungenRecycler = (RecyclerView)
                getView().findViewById(R.id.recyclerViewLeistungen);
        leistungenRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        RecyclerView termineRecycler = (RecyclerView)
                getView().findViewById(R.id.recyclerViewTermine);
        termineRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The appointments cursor is taken once per initViews and stays open until onDestroy.
        _termineCursor = _specificController.getTermineListCursor();
        _termineAdapter = new SchuelerTerminCursorRecyclerAdapter(_termineCursor);
        _termineAdapter.setOnItemClickListener(new CursorRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CursorRecyclerAdapter adapter, View view, int position, long id) {
                // Tapping an appointment opens its editor only for users allowed to change
                // appointments.
                if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineAendern))
                    return;

                _parentActivity.openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_TERMIN_EDIT", id);
            }
        });
        _termineAdapter.setOnCreateContextMenuListener(this);
        termineRecycler.setAdapter(_termineAdapter);

        // The FLMax and pre-exam lists exist only in the classic layout. A missing view is
        // skipped.
        if (SettingsDevice.getInstance().isClassicMaxStandEnabled()) {
            ExpandableListView listViewFlMax = ((ExpandableListView) getView().findViewById(R.id.listViewFlMax));
            if (listViewFlMax != null) {
                listViewFlMax.setEmptyView(getView().findViewById(R.id.textViewFlMaxListEmpty));
                listViewFlMax.setAdapter(new FlMaxStatistikAdapter(_parentActivity, _specificController.getFlMaxData()));

                try {
                    // Opens the first group. Any failure here is logged, and the rest of the view
                    // setup continues.
                    listViewFlMax.expandGroup(0);
                } catch (Exception e) {
                    Log.e("SchuelerDetailsActivity", Global.getExceptionString(e));
                }
            }
            ListView listViewVorpruefungen = ((ListView) getView().findViewById(R.id.listViewVorpruefungen));
            if (listViewVorpruefungen != null) {
                listViewVorpruefungen.setEmptyView(getView().findViewById(R.id.textViewVorpruefungenListEmpty));
                listViewVorpruefungen.setAdapter(new VorpruefungAdapter(this._parentActivity, this._specificController.getVorpruefungen()));

            }
        }

        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsZusatzfeld1)).setText(String.format(Locale.GERMAN, "%s:", SettingsGeneral.getInstance().getBeschriftungZusatzfeld1()).replace("::", ":"));
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsZusatzfeld2)).setText(String.format(Locale.GERMAN, "%s:", SettingsGeneral.getInstance().getBeschriftungZusatzfeld2()).replace("::", ":"));
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsZusatzfeld3)).setText(String.format(Locale.GERMAN, "%s:", SettingsGeneral.getInstance().getBeschriftungZusatzfeld3()).replace("::", ":"));

        this.initPassbildView();

        Button button = ((Button) getView().findViewById(R.id.buttonSchuelerDetailsLeistungenCaption));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The dialog entries are matched to modes by comparing their text with the string
                // resources. An entry that matches none of them leaves the mode unchanged.
                final CharSequence[] items = getResources().getTextArray(R.array.dialogmenu_schueler_leistungen_items);

                AlertDialog.Builder builder = new AlertDialog.Builder(_parentActivity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        if (getString(R.string.dialogmenu_leistungen_alle).equals(items[item]))
                            setViewMode(ViewModeLeistung.AlleLeistungen);
                        else if (getString(R.string.dialogmenu_leistungen_fahrstunden).equals(items[item]))
                            setViewMode(ViewModeLeistung.Fahrstunden);
                        else if (getString(R.string.dialogmenu_leistungen_zahlungen).equals(items[item]))
                            setViewMode(ViewModeLeistung.Zahlungen);
                        else if (getString(R.string.dialogmenu_leistungen_theoriestunden).equals(items[item]))
                            setViewMode(ViewModeLeistung.Theoriestunden);
                        else if (getString(R.string.dialogmenu_leistungen_pruefungen).equals(items[item]))
                            setViewMode(ViewModeLeistung.Pruefungen);
                        else if (getString(R.string.dialogmenu_leistungen_gebuehren).equals(items[item]))
                            setViewMode(ViewModeLeistung.Gebuehren);
                        else if (getString(R.string.dialogmenu_leistungen_bemerkungen).equals(items[item]))
                            setViewMode(ViewModeLeistung.Bemerkungen);

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        setTitle();
    }

    protected void setTitle() {

        // The activity title is cleared so that only the name appears, set on the collapsing
        // toolbar. That toolbar must exist in the activity layout.
        this.getActivity().setTitle(null);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.getActivity().findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(_specificController.getName());
    }


    protected void initPassbildView() {

        // Only when photos are enabled does tapping the picture start a capture. The result is
        // handled in onActivityResult.
        if (SettingsDevice.getInstance().isPassbildActive()) {
            ImageView imageViewPicture = (ImageView) getView().findViewById(R.id.imageViewSchuelerDetailsPicture);
            imageViewPicture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GraphicHelper.takePicture(_parentActivity, _specificController.getPassbildPath());
                }

            });

        }

    }

    private void bindStammdaten() {

        // A null drawable makes the picture INVISIBLE, so it keeps its space in the layout.
        // Without a stored photo the view is not touched at all.
        if (SettingsDevice.getInstance().isPassbildActive()) {
            if (_specificController.hasPassbild()) {
                ImageView imageViewPicture = (ImageView) this.getView().findViewById(R.id.imageViewSchuelerDetailsPicture);
                Drawable drawablePicture = this._specificController.getPassbild(100);
                if (drawablePicture != null)
                    imageViewPicture.setImageDrawable(drawablePicture);
                else
                    imageViewPicture.setVisibility(View.INVISIBLE);
            }
        }

        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsKarteiNr)).setText(_specificController.getKarteinummer());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsAusbildungsklassen)).setText(_specificController.getAusbildungsklassen());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsVorhandeneKlassen)).setText(_specificController.getVorhandeneKlassen());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsZuZahlen)).setText(Global.getCurrencyString(_specificController.getZuZahlen()));
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsGezahlt)).setText(Global.getCurrencyString(_specificController.getGezahlt()));

        // Open balance coloring uses the value rounded to two places: above zero is red, below
        // zero is green, and zero keeps the current color. For example, -12.5 shows green.
        TextView textViewOffen = (TextView) getView().findViewById(R.id.textViewSchuelerDetailsOffen);
        textViewOffen.setText(Global.getCurrencyString(_specificController.getOffen()));
        if (Global.round(_specificController.getOffen(), 2) > 0) {
            textViewOffen.setTextColor(Color.RED);
        } else if (Global.round(_specificController.getOffen(), 2) < 0) {
            textViewOffen.setTextColor(Color.rgb(0, 127, 14));
        }

        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsZahlungsart)).setText(_specificController.getZahlungsart());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsPapiere)).setText(_specificController.getPapiere());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsEmail)).setText(_specificController.getEmail());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsTelefon)).setText(_specificController.getTelefonPrivat());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsMobil)).setText(_specificController.getTelefonMobil());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsTelefonFirma)).setText(_specificController.getTelefonFirma());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsStrasse)).setText(_specificController.getStrasse());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsOrt)).setText(_specificController.getOrt());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsGeburtsdatum)).setText(String.format("am: %s", _specificController.getGeburtsdatum()));
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsAlter)).setText(String.format("Alter: %s", _specificController.getAlter()));
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsGeburtsort)).setText(String.format("in: %s", _specificController.getGeburtsort()));
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsZusatzfeld1)).setText(String.format(Locale.GERMAN, "%s: %s", SettingsGeneral.getInstance().getBeschriftungZusatzfeld1(), _specificController.getZusatzfeld1()).replace("::", ":"));
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsZusatzfeld2)).setText(String.format(Locale.GERMAN, "%s: %s", SettingsGeneral.getInstance().getBeschriftungZusatzfeld2(), _specificController.getZusatzfeld2()).replace("::", ":"));
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsZusatzfeld3)).setText(String.format(Locale.GERMAN, "%s: %s", SettingsGeneral.getInstance().getBeschriftungZusatzfeld3(), _specificController.getZusatzfeld3()).replace("::", ":"));
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsAnmeldedatum)).setText(_specificController.getAnmeldedatum());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsFiliale)).setText(_specificController.getFiliale());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsBehoerde)).setText(_specificController.getBehoerde());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsFahrlehrer1)).setText(_specificController.getFahrlehrer1());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsFahrlehrer2)).setText(_specificController.getFahrlehrer2());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsPreisliste)).setText(_specificController.getPreisliste());
        ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsKostentraeger)).setText(_specificController.getKostentraeger());

        // Shows the green bank icon when direct debit is set, otherwise the red one.
        int imageResourceBankeinzug = (_specificController.getBankeinzug() ? R.drawable.bank_green : R.drawable.bank_red);
        ((ImageView) getView().findViewById(R.id.imageViewBankeinzug)).setImageResource(imageResourceBankeinzug);

        // The submitted and billed pairs show the same two controller values. setVisibilities
        // shows only one pair, depending on whether registration was before the Datapart start.
        if (_specificController.isDatapartAktiv()) {
            ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsDatapartUebermittelt)).setText(Global.getCurrencyString(_specificController.getDatapartAbgerechnet()));
            ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsDatapartNichtUebermittelt)).setText(Global.getCurrencyString(_specificController.getDatapartNaechsteAbrechnung()));
            ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsDatapartAbgerechnet)).setText(Global.getCurrencyString(_specificController.getDatapartAbgerechnet()));
            ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsDatapartNichtAbgerechnet)).setText(Global.getCurrencyString(_specificController.getDatapartNaechsteAbrechnung()));
            ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsDatapartAlteLeistungen)).setText(Global.getCurrencyString(_specificController.getDatapartAlteLeistungen()));
            ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsDatapartOffen)).setText(Global.getCurrencyString(_specificController.getDatapartOffen()));

            TextView textViewOPBetrag = ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsDatapartOPSumme));
            textViewOPBetrag.setText(Global.getCurrencyString(_specificController.getDatapartOPBetrag()));
            // The OP total turns red from dunning level 1 and the level text from level 2. Level 1
            // leaves the level text in its default color.
            if (_specificController.getDatapartMahnstufe() > 0)
                textViewOPBetrag.setTextColor(Color.RED);
            TextView textViewMahnstufe = ((TextView) getView().findViewById(R.id.textViewSchuelerDetailsDatapartMahnstufe));
            textViewMahnstufe.setText(Global.getIntString(_specificController.getDatapartMahnstufe()));
            if (_specificController.getDatapartMahnstufe() > 1)
                textViewMahnstufe.setTextColor(Color.RED);
        }

        // Rebinding the master data also reattaches the list adapter and restarts its loader for
        // the current mode.
        setViewMode(_currentViewMode);
    }


    @Override
    public void bindViews() {

        // The data reads run between beginUpdate and endUpdate. The finally block runs endUpdate
        // even when binding throws, and that exception is only logged.
        this._specificController.beginUpdate();

        try {
            if (_specificController.isWeiterbildungsteilnehmer())
                bindWeiterbildungsstand();
            else
                bindAusbildungsstaende();

            bindStammdaten();
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(_parentActivity, e));
        } finally {
            this._specificController.endUpdate();
        }
    }


    /**
     * The controller is built in the background and the view is built on the UI thread in
     * onPostExecute. This task fills _diagrammkartenController and _diagrammkartenView, which
     * onSaveInstanceState and onDestroy rely on.
     */
    private class DiagrammkartenLoaderTask extends ExtendedAsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            _diagrammkartenController = new DiagrammkartenController(_specificController.getSchuelerGuid());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // A task cancelled by onDestroy builds no view.
            if (this.isCancelled())
                return;

            try {

                _diagrammkartenView = new DiagrammkartenView(_parentActivity, _diagrammkartenController);

                LinearLayout llDiagrammkarte = (LinearLayout)
                        getView().findViewById(R.id.llayDiagrammkarte);

                // The chart container exists only when the layout has the chart page. Without it
                // the view is built but never attached.
                if (llDiagrammkarte != null) {
                    llDiagrammkarte.addView(_diagrammkartenView.getView());

                    // The stage spinner is filled for the current class before the class spinner,
                    // whose selection listener then rebuilds the stages.
                    initSpinner(R.id.spinnerSchuelerDetailsDiagrammkarteAusbildungsstufe,
                            _diagrammkartenController.getAusbildungsstufen(_currentDiagrammkartenklasse), "Bezeichnung",
                            "Ausbildungsstufe", false);

                    initSpinner(R.id.spinnerSchuelerDetailsDiagrammkarteKlasse,
                            _specificController.getKlassen());
                }
            } catch (Exception e) {
                Log.e(TAG, Global.getExceptionString(e));
            }
        }
    }

    protected void bindAusbildungsstaende() {
        // Each call starts a new task. If a task is already running, it continues but is no longer
        // tracked for cancellation.
        _ausbildungsstandLoaderTask = new AusbildungsstandLoaderTask();
        _ausbildungsstandLoaderTask.executeParallel();
    }

    protected void bindWeiterbildungsstand() {
        Weiterbildungsstand weiterbildungsstand = _specificController.getWeiterbildungsstand();

        // Without status data, the page keeps whatever it showed before.
        if (weiterbildungsstand == null)
            return;

        ((TextView) getView().findViewById(R.id.textViewWeiterbildungsstandStichtag))
                .setText(Global.getDateString(weiterbildungsstand.getBkf_stichtag()));

        TextView textViewEinheiten = (TextView) getView()
                .findViewById(R.id.textViewWeiterbildungsstandEinheiten);

        // Units times 1.5, shown as the hour figure. That figure divided by 7 is shown with one
        // decimal. For example, 10 units give 15, shown as "2,1 (15 h)" in the German locale.
        double minuten = weiterbildungsstand.getAbsolvierte_einheiten() * 90.0 / 60.0;

        textViewEinheiten.setText(String.format(Locale.GERMAN, "%.1f (%.0f h)", minuten / 7.0, minuten));

        ((TextView) getView().findViewById(R.id.textViewWeiterbildungsstandZuletzt))
                .setText(Global.getDateString(weiterbildungsstand.getDatum_letzte_theoriestunde()));

        ((TextView) getView().findViewById(R.id.textViewWeiterbildungsstandFuehrerscheinGueltigBis))
                .setText(Global.getDateString(weiterbildungsstand.getFuehrerschein_gueltig_bis()));

        ((TextView) getView().findViewById(R.id.textViewWeiterbildungsstandFahrerkarteGueltigBis))
                .setText(Global.getDateString(weiterbildungsstand.getFahrerkarte_stichtag()));

        ((TextView) getView().findViewById(R.id.textViewWeiterbildungsstandADRGueltigBis))
                .setText(Global.getDateString(weiterbildungsstand.getAdr_stichtag()));
    }

    @Override
    protected void setVisibilities() {

        // The card-number field and its label follow the same setting.
        getView().findViewById(R.id.textViewSchuelerDetailsKarteiNr).setVisibility(
                (SettingsGeneral.getInstance().karteinummerAnzeigen() ? View.VISIBLE : View.GONE));
        getView().findViewById(R.id.textViewSchuelerDetailsKarteiNrLabel).setVisibility(
                (SettingsGeneral.getInstance().karteinummerAnzeigen() ? View.VISIBLE : View.GONE));

        // Pupils registered after the Datapart start see the submitted and not-submitted pair.
        // Earlier registrations see the billed, not-billed, old-services and open fields instead.
        // The two groups are complementary.
        getView().findViewById(R.id.textViewSchuelerDetailsDatapartUebermitteltLabel).setVisibility(
                (!_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));


        getView().findViewById(R.id.textViewSchuelerDetailsDatapartUebermittelt).setVisibility(
                (!_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));

        getView().findViewById(R.id.textViewSchuelerDetailsDatapartNichtUebermitteltLabel).setVisibility(
                (!_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));

        getView().findViewById(R.id.textViewSchuelerDetailsDatapartNichtUebermittelt).setVisibility(
                (!_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));

        getView().findViewById(R.id.textViewSchuelerDetailsDatapartAbgerechnetLabel).setVisibility(
                (_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));


        getView().findViewById(R.id.textViewSchuelerDetailsDatapartAbgerechnet).setVisibility(
                (_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));

        getView().findViewById(R.id.textViewSchuelerDetailsDatapartNichtAbgerechnetLabel).setVisibility(
                (_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));

        getView().findViewById(R.id.textViewSchuelerDetailsDatapartNichtAbgerechnet).setVisibility(
                (_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));


        getView().findViewById(R.id.textViewSchuelerDetailsDatapartAlteLeistungenLabel).setVisibility(
                (_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));

        getView().findViewById(R.id.textViewSchuelerDetailsDatapartAlteLeistungen).setVisibility(
                (_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));


        getView().findViewById(R.id.textViewSchuelerDetailsDatapartOffenLabel).setVisibility(
                (_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));

        getView().findViewById(R.id.textViewSchuelerDetailsDatapartOffen).setVisibility(
                (_specificController.wasAnmeldungVorDatapartStart() ? View.VISIBLE : View.GONE));

        // The OP sum shows only when non-zero, and the dunning level shows only when it is above
        // 0.
        getView().findViewById(R.id.textViewSchuelerDetailsDatapartOPSummeLabel).setVisibility(
                (_specificController.getDatapartOPBetrag() != 0 ? View.VISIBLE : View.GONE));

        getView().findViewById(R.id.textViewSchuelerDetailsDatapartOPSumme).setVisibility(
                (_specificController.getDatapartOPBetrag() != 0 ? View.VISIBLE : View.GONE));

        getView().findViewById(R.id.textViewSchuelerDetailsDatapartMahnstufeLabel).setVisibility(
                (_specificController.getDatapartMahnstufe() > 0 ? View.VISIBLE : View.GONE));

        getView().findViewById(R.id.textViewSchuelerDetailsDatapartMahnstufe).setVisibility(
                (_specificController.getDatapartMahnstufe() > 0 ? View.VISIBLE : View.GONE));

        // An extra field whose label is null or blank is hidden. Nothing here makes it visible
        // again.
        if ((SettingsGeneral.getInstance().getBeschriftungZusatzfeld1() == null) || ("".equals(SettingsGeneral.getInstance().getBeschriftungZusatzfeld1().trim()))) {
            getView().findViewById(R.id.textViewSchuelerDetailsZusatzfeld1).setVisibility(View.GONE);
        }
        if ((SettingsGeneral.getInstance().getBeschriftungZusatzfeld2() == null) || ("".equals(SettingsGeneral.getInstance().getBeschriftungZusatzfeld2().trim()))) {
            getView().findViewById(R.id.textViewSchuelerDetailsZusatzfeld2).setVisibility(View.GONE);
        }
        if ((SettingsGeneral.getInstance().getBeschriftungZusatzfeld3() == null) || ("".equals(SettingsGeneral.getInstance().getBeschriftungZusatzfeld3().trim()))) {
            getView().findViewById(R.id.textViewSchuelerDetailsZusatzfeld3).setVisibility(View.GONE);
        }

        // The payment-method row disappears when direct debit is off in the settings.
        if (!SettingsGeneral.getInstance().bankeinzug()) {
            getView().findViewById(R.id.textViewSchuelerDetailsZahlungsartLabel).setVisibility(View.GONE);
            getView().findViewById(R.id.textViewSchuelerDetailsZahlungsart).setVisibility(View.GONE);
        }

        // The controller returns "-" for an empty contact value, and such rows are hidden with
        // their labels. Kostentraeger uses a single space for the same purpose.
        int visibilityTelefon = ("-".equals(_specificController.getTelefonPrivat()) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.textViewSchuelerDetailsTelefonLabel).setVisibility(visibilityTelefon);
        getView().findViewById(R.id.textViewSchuelerDetailsTelefon).setVisibility(visibilityTelefon);

        int visibilityTelefonFirma = ("-".equals(_specificController.getTelefonFirma()) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.textViewSchuelerDetailsTelefonFirmaLabel).setVisibility(visibilityTelefonFirma);
        getView().findViewById(R.id.textViewSchuelerDetailsTelefonFirma).setVisibility(visibilityTelefonFirma);

        int visibilityMobil = ("-".equals(_specificController.getTelefonMobil()) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.textViewSchuelerDetailsMobilLabel).setVisibility(visibilityMobil);
        getView().findViewById(R.id.textViewSchuelerDetailsMobil).setVisibility(visibilityMobil);

        int visibilityEmail = ("-".equals(_specificController.getEmail()) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.textViewSchuelerDetailsEmailLabel).setVisibility(visibilityEmail);
        getView().findViewById(R.id.textViewSchuelerDetailsEmail).setVisibility(visibilityEmail);

        int visibilityFahrlehrer1 = ("-".equals(_specificController.getFahrlehrer1()) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.textViewSchuelerDetailsFahrlehrer1Label).setVisibility(visibilityFahrlehrer1);
        getView().findViewById(R.id.textViewSchuelerDetailsFahrlehrer1).setVisibility(visibilityFahrlehrer1);

        int visibilityFahrlehrer2 = ("-".equals(_specificController.getFahrlehrer2()) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.textViewSchuelerDetailsFahrlehrer2Label).setVisibility(visibilityFahrlehrer2);
        getView().findViewById(R.id.textViewSchuelerDetailsFahrlehrer2).setVisibility(visibilityFahrlehrer2);

        int visibilityKostentraeger = (" ".equals(_specificController.getKostentraeger()) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.textViewSchuelerDetailsKostentraegerLabel).setVisibility(visibilityKostentraeger);
        getView().findViewById(R.id.textViewSchuelerDetailsKostentraeger).setVisibility(visibilityKostentraeger);

        // INVISIBLE rather than GONE, so the surrounding layout does not shift.
        getView().findViewById(R.id.imageViewBirthday).setVisibility((this._specificController.isBirthday() ? View.VISIBLE : View.INVISIBLE));

        // Saldo permission controls both cards. With permission, an active Datapart and, for
        // example, 3 Datapart services, only the Datapart card shows. With no Datapart services,
        // only the balances card shows. Without permission, both are gone.
        boolean datapartAktiv = SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.SchuelerSaldoSichtbar) && _specificController.isDatapartAktiv() && _specificController.getDatapartLeistungen() > 0;
        boolean schuelerSaldoSichtbar = SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.SchuelerSaldoSichtbar);
        getView().findViewById(R.id.cardViewSalden).setVisibility(!datapartAktiv && schuelerSaldoSichtbar ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.cardViewDatapart).setVisibility(datapartAktiv && schuelerSaldoSichtbar ? View.VISIBLE : View.GONE);

        View imageViewSehHilfe = getView().findViewById(R.id.imageViewSehhilfe);
        // The glasses icon is optional in the layout, so it is null-checked.
        if (imageViewSehHilfe != null)
            imageViewSehHilfe.setVisibility((!_specificController.getSehhilfe() ? View.GONE : View.VISIBLE));
    }

    protected void setViewMode(ViewModeLeistung viewMode) {

        String text = "";

        // A new adapter is built only when the mode changes or none exists yet. Calling with the
        // same mode keeps the adapter and only reloads its cursor.
        boolean adapterChanged = !viewMode.equals(_currentViewMode) || _adapter == null;

        _currentViewMode = viewMode;

        RecyclerView leistungenRecycler = (RecyclerView)
                getView().findViewById(R.id.recyclerViewLeistungen);

        if (adapterChanged) {
            // Each new adapter starts with a null cursor, and onLoadFinished supplies the data.
            // Modes without a case keep the previous adapter.
            switch (_currentViewMode) {
                case Fahrstunden: {
                    _adapter = new LeistungFahrstundeCursorRecyclerAdapter(this._parentActivity, null, false);
                    text = getString(R.string.dialogmenu_leistungen_fahrstunden);
                    break;
                }
                case Theoriestunden: {
                    _adapter = new LeistungTheoriestundeCursorRecyclerAdapter(null, false);
                    text = getString(R.string.dialogmenu_leistungen_theoriestunden);
                    break;
                }
                case Zahlungen: {
                    _adapter = new LeistungZahlungCursorRecyclerAdapter(null, false);
                    text = getString(R.string.dialogmenu_leistungen_zahlungen);
                    break;
                }
                case Pruefungen: {
                    _adapter = new LeistungPruefungCursorRecyclerAdapter(null, false);
                    text = getString(R.string.dialogmenu_leistungen_pruefungen);
                    break;
                }
                case Gebuehren: {
                    _adapter = new LeistungGebuehrCursorRecyclerAdapter(null, false);
                    text = getString(R.string.dialogmenu_leistungen_gebuehren);
                    break;
                }
                case AlleLeistungen: {
                    _adapter = new LeistungCursorRecyclerAdapter(null, false);
                    text = getString(R.string.dialogmenu_leistungen_alle);
                    break;
                }
                case Bemerkungen: {
                    _adapter = new LeistungBemerkungCursorRecyclerAdapter(null, false);
                    text = getString(R.string.dialogmenu_leistungen_bemerkungen);
                    break;
                }
                default:
                    text = getString(R.string.leistungen_anzeigen);
            }
        } else {
            text = "Alle Leistungen";
        }

        // Listeners are set on every call, including when the adapter is reused.
        _adapter.setOnCreateContextMenuListener(this);
        _adapter.setOnItemClickListener(new CursorRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CursorRecyclerAdapter adapter, View view, int position, long id) {

                // Opening a row needs the permission to change services. In the combined list, the
                // editor is chosen by the row's type, otherwise by the mode. The row is opened by
                // its GUID.
                if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.LeistungenAendern))
                    return;

                String action;
                if (_currentViewMode == ViewModeLeistung.AlleLeistungen) {
                    String leistungstypKennzeichen = _adapter.getLeistungstypkennzeichen(position);
                    action = getAction(leistungstypKennzeichen);
                } else {
                    action = getAction(_currentViewMode);
                }
                String guid = _adapter.getGuid(position);
                if (action != null) {
                    _parentActivity.openActivity(0, action, guid);
                }
            }
        });

        // In KeineLeistungen mode the recycler keeps its previous adapter but is made invisible
        // below.
        if (_currentViewMode != ViewModeLeistung.KeineLeistungen) {
            leistungenRecycler.setAdapter(_adapter);
        }

        // initialize loader
        getLoaderManager().restartLoader(_currentViewMode.ordinal(), null, this);

        leistungenRecycler.setVisibility(_currentViewMode == ViewModeLeistung.KeineLeistungen ? View.INVISIBLE : View.VISIBLE);

        // The caption button changes only when a new adapter was built.
        if (adapterChanged) {
            Button button = (Button) getView().findViewById(R.id.buttonSchuelerDetailsLeistungenCaption);
            button.setText(text);
        }
        registerForContextMenu(leistungenRecycler);
    }

    private void zahlungLoeschen(int leistungId, boolean korrekturBuchung) {
        // The payment task has no onPreExecute hook, so the item handler is told here, after the
        // task has been started.
        new ZahlungLoeschenTask(leistungId, korrekturBuchung).executeParallel();

        if (this._itemHandler != null)
            this._itemHandler.beforeDeleting();
    }

    private void fahrstundeLoeschen(int leistungId, boolean korrekturBuchung) {
        // Every delete goes through LoeschenTask. The delegate returns a message when deleting is
        // not possible, and null or blank when it succeeds.
        new LoeschenTask(leistungId, new DetailsFragment.IDeleteMethod() {
            @Override
            public String delete(int itemId) {
                return FahrstundenDetailsController.deleteFahrstunde(_parentActivity, itemId, false);
            }
        }).executeParallel();
    }

    private void theoriestundeLoeschen(int leistungId) {
        new LoeschenTask(leistungId, new DetailsFragment.IDeleteMethod() {
            @Override
            public String delete(int itemId) {
                // Returns null, so the task always treats this delete as successful.
                TheoriestundenDetailsController.deleteTheoriestunde(itemId);
                return null;
            }
        }).executeParallel();
    }

    private void pruefungLoeschen(int leistungId) {
        new LoeschenTask(leistungId, new DetailsFragment.IDeleteMethod() {
            @Override
            public String delete(int itemId) {
                return PruefungDetailsController.deletePruefung(_parentActivity, itemId);
            }
        }).executeParallel();
    }

    private void gebuehrLoeschen(int leistungId) {
        new LoeschenTask(leistungId, new DetailsFragment.IDeleteMethod() {
            @Override
            public String delete(int itemId) {
                return GebuehrenDetailsController.deleteGebuehr(itemId);
            }
        }).executeParallel();
    }

    private void bemerkungLoeschen(int leistungId) {
        new LoeschenTask(leistungId, new DetailsFragment.IDeleteMethod() {
            @Override
            public String delete(int itemId) {
                BemerkungenDetailsController.deleteBemerkung(_parentActivity, itemId);
                return null;
            }
        }).executeParallel();
    }

    /**
     * Shows the message from a refused delete with a single OK button.
     */
    private void notifyDeleteNotPossible(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this._parentActivity);
        builder.setPositiveButton("OK", null);
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Maps a filtered mode to its editor action. AlleLeistungen, KeineLeistungen and any other
     * mode without a case give null, and callers then open nothing.
     */
    protected String getAction(ViewModeLeistung viewMode) {
        switch (viewMode) {
            case Fahrstunden:
                return "android.intent.action.fsmMobileOffice2.ACTION_FAHRSTUNDE_EDIT";
            case Theoriestunden:
                return "android.intent.action.fsmMobileOffice2.ACTION_THEORIESTUNDE_EDIT";
            case Pruefungen:
                return "android.intent.action.fsmMobileOffice2.ACTION_PRUEFUNG_EDIT";
            case Gebuehren:
                return "android.intent.action.fsmMobileOffice2.ACTION_GEBUEHR_EDIT";
            case Zahlungen:
                return "android.intent.action.fsmMobileOffice2.ACTION_ZAHLUNG_EDIT";
            case Bemerkungen:
                return "android.intent.action.fsmMobileOffice2.ACTION_BEMERKUNG_EDIT";
        }
        return null;
    }

    /**
     * Maps a row's type code to its editor action. A null code, or a type without a case, gives
     * null.
     */
    protected String getAction(String leistungStypKennzeichen) {

        if (leistungStypKennzeichen == null)
            return null;

        switch (Leistung.getLeistungstyp(leistungStypKennzeichen)) {
            case Fahrstunde:
                return "android.intent.action.fsmMobileOffice2.ACTION_FAHRSTUNDE_EDIT";
            case Theoriestunde:
                return "android.intent.action.fsmMobileOffice2.ACTION_THEORIESTUNDE_EDIT";
            case Pruefung:
                return "android.intent.action.fsmMobileOffice2.ACTION_PRUEFUNG_EDIT";
            case Grundbetrag:
            case SonstigeGebuehr:
            case Lehrmaterial:
                return "android.intent.action.fsmMobileOffice2.ACTION_GEBUEHR_EDIT";
            case Bemerkung:
                return "android.intent.action.fsmMobileOffice2.ACTION_BEMERKUNG_EDIT";
            case Zahlung:
                return "android.intent.action.fsmMobileOffice2.ACTION_ZAHLUNG_EDIT";
        }
        return null;
    }

    private void setContextMenuVisibilities(Menu menu) {

        // Each item is null-checked because only one of the two context menus is inflated. Delete
        // is disabled but stays visible, while open and booking are hidden.
        MenuItem menuItemDelete = menu.findItem(R.id.menuitem_leistung_delete);
        if (menuItemDelete != null)
            menuItemDelete.setEnabled(SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.LeistungenLoeschen));

        MenuItem menuItemOpen = menu.findItem(R.id.menuitem_leistung_open);
        if (menuItemOpen != null)
            menuItemOpen.setVisible(SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.LeistungenAendern));

        MenuItem menuItemBuchen = menu.findItem(R.id.menuitem_termin_buchen);
        if (menuItemBuchen != null)
            menuItemBuchen.setVisible(SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineAlsLeistungenVerbuchen));
    }

    /**
     * Runs on the calling thread. A failure is logged so that teardown and the configuration
     * change can continue.
     */
    private void storeDiagrammkarten() {
        try {
            if (_diagrammkartenView != null)
                _diagrammkartenView.store();
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }
    }

    /**
     * Stores the chart cards in the background. When built with finish=true, it closes the host
     * activity once the store has finished.
     */
    class StoreDiagrammkarteTask extends ExtendedAsyncTask<Void, Void, Void> {

        boolean _finish;

        public StoreDiagrammkarteTask(boolean finish) {
            this._finish = finish;
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (_diagrammkartenView == null)
                return null;

            try {
                _diagrammkartenView.store();
            } catch (Exception e) {
                Log.e(TAG, Global.getExceptionString(e));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            if (_finish)
                _parentActivity.finish();
        }
    }

    /**
     * Serves views that already exist in the activity layout instead of inflating them, and does
     * not add them to the container. Together with the empty destroyItem, this keeps every page
     * alive.
     */
    class SchuelerDetailsPagerAdapter extends PagerAdapter {

        DetailsFragment _detailsFragment;

        public SchuelerDetailsPagerAdapter(DetailsFragment fragment) {

            this._detailsFragment = fragment;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return getView(position);
        }

        private View getView(int position) {

            // Positions 4 and 5 depend on the settings. With both chart cards and FLMax on there
            // are six pages: 4 is the chart card and 5 is FLMax. With only FLMax, FLMax is page 4.
            int viewId = 0;
            switch (position) {
                case 0:
                    viewId = R.id.scrollViewSchuelerDetails;
                    break;
                case 1:
                    viewId = (_specificController.isWeiterbildungsteilnehmer() ? R.id.scrollViewWeiterbildungsstand :
                            R.id.llayAusbildungsstand);
                    break;
                case 2:
                    viewId = R.id.llayLeistungen;
                    break;
                case 3:
                    viewId = R.id.llayTermine;
                    break;
                case 4:
                    if (SettingsDevice.getInstance().diagrammkartenAktiv())
                        viewId = R.id.llayDiagrammkarte;
                    else if (SettingsDevice.getInstance().isClassicMaxStandEnabled())
                        viewId = R.id.llayFlMax;
                    break;
                case 5:
                    if (SettingsDevice.getInstance().isClassicMaxStandEnabled())
                        viewId = R.id.llayFlMax;
                    break;
            }

            // The master data is rebound each time any page is instantiated.
            bindStammdaten();

            return _detailsFragment.getActivity().findViewById(viewId);
        }

        @Override
        public int getCount() {

            // Four fixed pages, plus one each for chart cards and classic FLMax. initialize uses
            // this count as the offscreen limit.
            return 4 + (SettingsDevice.getInstance().diagrammkartenAktiv() ? 1 : 0) + (SettingsDevice.getInstance().isClassicMaxStandEnabled() ? 1 : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles follow the same position rules as getView. "X" appears only for a position
            // outside 0 to 5.
            String label = "X";
            switch (position) {
                case 0:
                    label = "STAMMDATEN";
                    break;
                case 1:
                    label = (_specificController.isWeiterbildungsteilnehmer() ? "WEITERBILDUNGSSTAND" : "AUSBILDUNGSSTAND");
                    break;
                case 2:
                    label = "LEISTUNGEN";
                    break;
                case 3:
                    label = "TERMINE";
                    break;
                case 4:
                    if (SettingsDevice.getInstance().diagrammkartenAktiv())
                        label = "DIAGRAMMKARTE";
                    else
                        label = "FLMAX";
                    break;
                case 5:
                    label = "FLMAX";
                    break;
            }
            return label;
        }

        /**
         * Pages are never removed, because they belong to the fragment's layout.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

    }

    private class AusbildungsstandLoaderTask extends ExtendedAsyncTask<Object, Void, Void> {

        RecyclerView _recyclerViewAusbildungsstaende;
        AusbildungsstandRecyclerAdapter _ausbildungsstandRecyclerAdapter;

        /**
         * Runs on the UI thread when the task is created, so the view lookup is done before the
         * work moves to the background.
         */
        public AusbildungsstandLoaderTask() {

            _recyclerViewAusbildungsstaende = (RecyclerView) getView()
                    .findViewById(R.id.recyclerViewAusbildungsstand);
        }

        @Override
        protected Void doInBackground(Object... params) {

            try {
                // All controller reads for the training status happen off the UI thread. If one
                // fails, the error is logged and the adapter stays null.
                _ausbildungsstandRecyclerAdapter =
                        new AusbildungsstandRecyclerAdapter(_specificController.getAusbildungsstaende(),
                                _specificController.getPflichtstunden(),
                                _specificController.getStammdatenTheoriestunden(),
                                _specificController.getB197(),
                                _specificController.getB78(),
                                _specificController.getSchalterstunden());
            } catch (Exception e) {
                Log.e("SchuelerDetails", Global.getExceptionString(e));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            // Sets whatever was built, which is null after a failure.
            _recyclerViewAusbildungsstaende.setAdapter(_ausbildungsstandRecyclerAdapter);
        }
    }

    class ZahlungLoeschenTask extends ExtendedAsyncTask<Void, Void, String> {

        private final int _idZahlung;
        private final boolean _korrekturBuchung;

        public ZahlungLoeschenTask(int idZahlung, boolean korrekturBuchung) {
            this._idZahlung = idZahlung;
            this._korrekturBuchung = korrekturBuchung;
        }

        @Override
        protected String doInBackground(Void... params) {

            return ZahlungDetailsController.deleteZahlung(this._idZahlung, this._korrekturBuchung);
        }

        @Override
        protected void onPostExecute(String result) {

            // The record is reloaded before the result is checked, so the list is refreshed even
            // when the delete was refused.
            reinit(_specificController.getId());

            // A non-blank result is the refusal message. It is shown, and the handler is not told
            // that a delete happened.
            if (!Global.isNullOrBlank(result)) {
                notifyDeleteNotPossible(result);
                return;
            }

            if (_itemHandler != null)
                _itemHandler.onItemDeleted();

            super.onPostExecute(result);
        }
    }


    protected class LoeschenTask extends ExtendedAsyncTask<Void, Void, String> {

        private final int _itemId;
        private final IDeleteMethod _deleteMethod;

        public LoeschenTask(int itemId, IDeleteMethod deleteMethod) {
            this._itemId = itemId;
            this._deleteMethod = deleteMethod;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (_itemHandler != null)
                _itemHandler.beforeDeleting();
        }

        @Override
        protected String doInBackground(Void... params) {

            // With no delete method the result is null, which counts as success.
            if (_deleteMethod != null) {
                return this._deleteMethod.delete(this._itemId);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Same order as the payment task: reload first, then either show the refusal or report
            // the deletion.
            reinit(_specificController.getId());

            if (!Global.isNullOrBlank(result)) {
                notifyDeleteNotPossible(result);
                return;
            }

            if (_itemHandler != null)
                _itemHandler.onItemDeleted();

            super.onPostExecute(result);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The id argument is ignored. The loader uses the mode current when it is created, and
        // setViewMode updates that mode before restarting.
        return new SchuelerLeistungenCursorLoader(_parentActivity, this._specificController, _currentViewMode);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.d(TAG, "onLoadFinished " + loader.getId());

        // Only a cursor for the current mode reaches the adapter. For example, a Fahrstunden load
        // (id 2) that finishes after a switch to Zahlungen (id 5) is dropped.
        if (loader.getId() == _currentViewMode.ordinal())
            _adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Clears the adapter's cursor so it holds no reference to one the loader is releasing.
        _adapter.swapCursor(null);
    }
}
