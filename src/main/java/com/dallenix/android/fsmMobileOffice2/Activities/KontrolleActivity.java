/*
 * Shows the Leistungen of one Fahrlehrer on one day. The user can switch the list between Leistung
 * types, open, delete or sign entries, and move between days. A KontrolleController holds the
 * selected date and Fahrlehrer and supplies a cursor for each list mode. setViewMode swaps the
 * cursor and adapter, and bindViews refreshes the buttons, the work-time totals and the list from
 * that controller state. A three-page ViewPager keeps the list on the middle page, and a swipe to
 * either side page shifts the date by one day before snapping back. Deletes run in background
 * tasks that rebind the views when done, and the work-time totals are computed on an RxJava io
 * thread.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.dallenix.android.fsmMobileOffice2.Adapters.BaseLeistungCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.CursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.InfiniteLeistungenPagerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungBemerkungCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungFahrstundeCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungGebuehrCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungPruefungCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungSonstigeTaetigkeitCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungTheoriestundeCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungZahlungCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.FahrlehrerArbeitszeitenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungDetailCalculator;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Controller.BemerkungenDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.FahrstundenDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.GebuehrenDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.KontrolleController;
import com.dallenix.android.fsmMobileOffice2.Controller.PruefungDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.SonstigeTaetigkeitDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.TheoriestundenDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.ZahlungDetailsController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Fragments.DatePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.Views.HandShowcaseDrawer;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Members used here but not declared in this file, such as _controller, _progressDialog,
 * _restoredFromStateSaver, TAG and openActivity, come from the superclass chain. The page-change
 * listener interface drives day paging.
 */
public class KontrolleActivity extends DetailsActivity implements ViewPager.OnPageChangeListener {

  /**
   * List modes offered in the caption dialog. KeineLeistungen is the starting value and loads
   * nothing; setViewMode has no case for Testboegen or Rechnungen, so those would keep the
   * fallback caption.
   */
  private enum ViewModeLeistung {
    KeineLeistungen, AlleLeistungen, Fahrstunden, Theoriestunden, Pruefungen, SonstigeTaetigkeiten,
    Zahlungen, Gebuehren, Testboegen, Rechnungen, Bemerkungen;
  }
  /**
   * Typed reference to the same controller the superclass keeps. It is set in createController or,
   * after a restore, cast from _controller in onCreate.
   */
  private KontrolleController _specificController;
  /**
   * Subscription of the running work-time calculation. It is disposed before a new one starts and
   * in onDestroy, so a late result does not write into views that are gone.
   */
  private Disposable _arbeitszeitenDisposable;
  /**
   * Cursor behind the current list adapter, owned by this activity: setViewMode closes it before
   * querying a new one, and onDestroy closes it last.
   */
  private Cursor _leistungenCursor;
  /**
   * Saved under "currentViewMode" in onSaveInstanceState and read back in onCreate; bindViews
   * re-queries the list in this mode.
   */
  private ViewModeLeistung _currentViewMode = ViewModeLeistung.KeineLeistungen;
  /**
   * Adapter of the current mode; the context menu and item clicks read the selected row's id, guid
   * and type from it.
   */
  protected BaseLeistungCursorRecyclerAdapter _adapter = null;
  /**
   * Pager position last reported by onPageSelected, read once scrolling settles to decide the day
   * shift.
   */
  private int _focusedPage = 0;
  private InfiniteLeistungenPagerAdapter _pagerAdapter;
  /**
   * Screen orientation recorded before opening the signature screen, or -1 when none was recorded.
   */
  private int _orientationBeforeUnterschrift = -1;
  /**
   * Pager pages: the list layout in the middle at index 1, and busy layouts at 0 and 2 as swipe
   * targets for the previous and next day.
   */
  private final CommonActivity.Page[] _pages = new CommonActivity.Page[3];

  public KontrolleActivity() {
    super(R.layout.kontrolle);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Only when restored from the state saver does onCreate itself re-cast the controller and read
    // back the saved mode, and both must be set before initGUI runs.
    if (_restoredFromStateSaver) {
      _specificController = (KontrolleController)_controller;
      // valueOf throws if the key is missing or the string is not a mode name, so this key must
      // match the one written in onSaveInstanceState.
      _currentViewMode = ViewModeLeistung.valueOf(savedInstanceState.getString("currentViewMode"));
      initGUI();
    }
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    // Stored by enum name so onCreate can turn it back into the mode with valueOf.
    outState.putString("currentViewMode", _currentViewMode.name());
    super.onSaveInstanceState(outState);
  }

  @Override
  protected IDetailsController createController() {
    // Keeps the concrete type for the Kontrolle calls (date, Fahrlehrer, list cursors) while
    // returning the interface the superclass expects.
    _specificController = new KontrolleController();
    return _specificController;
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any child screen can ask for a reload by returning the "Refresh" extra; this rebind runs
    // before the request-specific handling below.
    if (data != null && data.getBooleanExtra("Refresh", false)) {
      bindViews();
    }

    // Request code 1 comes from the Fahrlehrer picker started in initViews; without result data
    // the Fahrlehrer stays as it was.
    if (requestCode == 1) {
      // Liste der Lehrer
      if (data != null) {
        _specificController.setFahrlehrer(data.getStringExtra("ItemGuid"));
      }
    }

    // Request code 2 comes from the signature screen opened from the context menu.
    if (requestCode == 2) {
      // Rückkehr von der Unterschrift
      if (_orientationBeforeUnterschrift > -1) {
        // Only landscape is restored as landscape; any other recorded orientation value is locked
        // as portrait.
        setRequestedOrientation(_orientationBeforeUnterschrift == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      // Re-queries the Fahrstunden cursor and sets the caption if the list was in another mode.
      setViewMode(ViewModeLeistung.Fahrstunden);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // When this callback runs the activity is not recreated, so the layout is inflated again for
    // the new configuration, and listeners, pager and list are rebuilt on the new views.
    setContentView(_layoutResourceId);

    // initViews keeps the list's current mode, and bindViews afterwards reloads it.
    initViews();
    bindViews();

    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onDestroy() {
    // Stops delivery of a pending work-time result before the views go away.
    if (_arbeitszeitenDisposable != null) _arbeitszeitenDisposable.dispose();
    if (_leistungenCursor != null && !_leistungenCursor.isClosed()) _leistungenCursor.close();

    super.onDestroy();
  }

  @Override
  protected void initViews() {
    loadNavigationDrawer();
    loadFab();

    // Marks this screen's entry in the navigation drawer.
    setSelectedItemId(R.id.drawerKontrolle);

    final Button buttonKontrolleDatum = findViewById(R.id.buttonKontrolleDatum);
    buttonKontrolleDatum.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dialog id 0 is the only one showDialogFragment handles: the date picker.
        showDialogFragment(0);
      }
    });

    final Button buttonKontrolleLehrer = findViewById(R.id.buttonKontrolleLehrer);
    buttonKontrolleLehrer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // While the KontrolleNurEigeneLeistungen rule applies the button does nothing, so the
        // Fahrlehrer cannot be changed from here.
        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.KontrolleNurEigeneLeistungen)) {
          final Intent intent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_LEHRER");
          // The result arrives in onActivityResult under request code 1 with the chosen
          // "ItemGuid".
          startActivityForResult(intent, 1);
        }
      }
    });

    final Button buttonKontrolleLeistungenCaption = findViewById(R.id.buttonKontrolleLeistungenCaption);
    buttonKontrolleLeistungenCaption.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final CharSequence[] items = getResources().getTextArray(R.array.dialogmenu_leistungen_items);

        // Copied into an ArrayList because the array from getTextArray cannot shrink.
        ArrayList<CharSequence> filteredItems = new ArrayList<>(Arrays.asList(items));
        if (SettingsDevice.getInstance().isCloudSyncActive()) {
          if (SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.ZahlungenNichtErfassen)) {
            // Drops the entry at index 2 of the resource array, but only when cloud sync is active
            // and ZahlungenNichtErfassen is allowed. The click handler below matches entries by
            // text, not by position, so the shifted positions after this removal still map to the
            // right mode.
            filteredItems.remove(2);
          }
        }
        final CharSequence[] finalItems = filteredItems.toArray(new CharSequence[filteredItems.size()]);

        final AlertDialog.Builder builder = new AlertDialog.Builder(KontrolleActivity.this);
        builder.setItems(finalItems, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int item) {
            // Each entry's text is compared with the menu strings in turn; text that matches none
            // of them leaves the mode unchanged.
            if (getString(R.string.dialogmenu_leistungen_alle).equals(finalItems[item])) {
              setViewMode(ViewModeLeistung.AlleLeistungen);
              return;
            }
            if (getString(R.string.dialogmenu_leistungen_fahrstunden).equals(finalItems[item])) {
              setViewMode(ViewModeLeistung.Fahrstunden);
              return;
            }
            if (getString(R.string.dialogmenu_leistungen_zahlungen).equals(finalItems[item])) {
              setViewMode(ViewModeLeistung.Zahlungen);
              return;
            }
            if (getString(R.string.dialogmenu_leistungen_theoriestunden).equals(finalItems[item])) {
              setViewMode(ViewModeLeistung.Theoriestunden);
              return;
            }
            if (getString(R.string.dialogmenu_leistungen_pruefungen).equals(finalItems[item])) {
              setViewMode(ViewModeLeistung.Pruefungen);
              return;
            }
            if (getString(R.string.dialogmenu_leistungen_sonstigetaetigkeiten).equals(finalItems[item])) {
              setViewMode(ViewModeLeistung.SonstigeTaetigkeiten);
              return;
            }
            if (getString(R.string.dialogmenu_leistungen_gebuehren).equals(finalItems[item])) {
              setViewMode(ViewModeLeistung.Gebuehren);
              return;
            }
            if (getString(R.string.dialogmenu_leistungen_bemerkungen).equals(finalItems[item])) {
              setViewMode(ViewModeLeistung.Bemerkungen);
            }
          }
        });
        AlertDialog alert = builder.create();
        alert.show();
      }
    });

    _pages[0] = new CommonActivity.Page(0, R.layout.viewpager_busy);
    _pages[1] = new CommonActivity.Page(1, R.layout.viewpager_kontrolle);
    _pages[2] = new CommonActivity.Page(2, R.layout.viewpager_busy);

    final ViewPager viewPager = findViewById(R.id.viewPager);

    // The adapter gets all three pages; positions 0 and 2 only serve as swipe targets, see
    // onPageScrollStateChanged.
    _pagerAdapter = new InfiniteLeistungenPagerAdapter(_pages);
    viewPager.setAdapter(_pagerAdapter);
    // setOnPageChangeListener replaces any earlier listener rather than adding one.
    viewPager.setOnPageChangeListener(this);
    // Starting on the middle page leaves a neighbour on each side, so the user can swipe to the
    // previous or the next day.
    viewPager.setCurrentItem(1);

    final RecyclerView recyclerViewLeistungen = _pages[1].view.findViewById(R.id.recyclerViewLeistungen);
    recyclerViewLeistungen.setLayoutManager(new LinearLayoutManager(this));
    // Sets the list's first mode, keeping a mode chosen before restore or rotation. The reset to
    // KeineLeistungen makes the call count as a change, so the caption is set.
    final ViewModeLeistung previousViewMode = _currentViewMode;
    _currentViewMode = ViewModeLeistung.KeineLeistungen;
    setViewMode(previousViewMode == ViewModeLeistung.KeineLeistungen ? ViewModeLeistung.AlleLeistungen : previousViewMode);

    // Hint over the list. singleShot(3) records shot id 3 so the hint shows only once for that id,
    // and blockAllTouches keeps the screen from reacting while it is shown.
    new ShowcaseView.Builder(this)
        .setStyle(R.style.CustomShowcaseTheme)
        .setShowcaseDrawer(new HandShowcaseDrawer(getResources(), getTheme()))
        .setTarget(new ViewTarget(recyclerViewLeistungen))
        .setOffset(0, (int) getResources().getDimension(R.dimen.showcase_kontrolle_offsetY))
        .setContentTitle(R.string.showcase_kontrolle_title)
        .setContentText(R.string.showcase_kontrolle_text)
        .singleShot(3)
        .blockAllTouches()
        .build()
        .show();
  }

  @Override
  protected void bindViews() {
    // The work-time totals load asynchronously; the rest of bindViews does not wait for them.
    updateArbeitszeiten();

    final Button buttonKontrolleDatum = findViewById(R.id.buttonKontrolleDatum);
    // Shows the controller's current date, which the date picker and day swipes change.
    buttonKontrolleDatum.setText(Global.StandardDateFormat().format(_specificController.getDate().getTime()));

    final Button buttonKontrolleLehrer = findViewById(R.id.buttonKontrolleLehrer);
    // Without a Fahrlehrer the button shows the select_lehrer prompt.
    buttonKontrolleLehrer.setText(_specificController.getFahrlehrer() != null ? _specificController.getFahrlehrer().toString() : getString(R.string.select_lehrer));

    // Same mode again, so the cursor is re-queried for the current date and Fahrlehrer while the
    // caption stays as it is.
    setViewMode(_currentViewMode);
  }

  /**
   * Builds the dialog for the given id and shows it under the tag "dialog"; any id other than 0
   * shows nothing.
   */
  protected void showDialogFragment(final int dialogId) {
    final FragmentManager fm = getSupportFragmentManager();
    DialogFragment result = null;

    switch (dialogId) {
      case 0:
        // The picker opens on the controller's date and reports back through _dateSetListener.
        final Calendar date = _specificController.getDate();

        result = new DatePickerDialogFragment();
        ((DatePickerDialogFragment)result).setArguments(date, _dateSetListener);
        break;
    }

    if (result != null) {
      result.show(fm, "dialog");
    }
  }

  @Override
  protected void setVisibilities() {
  }

  @Override
  public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
    MenuInflater inflater = getMenuInflater();
    // The list menu is inflated only for the Leistungen list; for any other view the menu stays
    // empty before the visibility rules run.
    switch (v.getId()) {
      case R.id.recyclerViewLeistungen:
        inflater.inflate(R.menu.leistungen_list_contextmenu, menu);
        break;
      default:
        break;
    }
    setContextMenuVisibilities(menu);
  }

  /**
   * Dispatches the delete by the Leistungstyp of the selected row. Fahrstunde, Pruefung,
   * GeplantePruefung, SonstigeTaetigkeit, the three fee types and Bemerkung go through
   * LoeschenTask. Theoriestunde and Zahlung have their own tasks with an extra flag, and types
   * without a case are ignored.
   */
  private void deleteLeistung(final String leistungstypkennzeichen, final int iDetailItemId) {
    int detailItemId = iDetailItemId;

    switch (Leistung.getLeistungstyp(leistungstypkennzeichen)) {
      case Fahrstunde:
        fahrstundeLoeschen(detailItemId);
        break;
      case Theoriestunde:
        // Asks a second question. Yes deletes with deleteAll set to true, no deletes with it
        // false, and the dialog cannot be dismissed without an answer.
        new AlertDialog.Builder(KontrolleActivity.this)
            .setMessage(getText(R.string.details_question_delete_all_theoriestunden))
            .setCancelable(false)
            .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int _which) {
                theoriestundeLoeschen(detailItemId, true);
              }
            })
            .setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int _which) {
                theoriestundeLoeschen(detailItemId, false);
              }
            })
            .show();
        break;
      case Pruefung:
      case GeplantePruefung:
        pruefungLoeschen(detailItemId);
        break;
      case SonstigeTaetigkeit:
        sonstigeTaetigkeitLoeschen(detailItemId);
        break;
      case Grundbetrag:
      case SonstigeGebuehr:
      case Lehrmaterial:
        gebuehrLoeschen(detailItemId);
        break;
      case Bemerkung:
        bemerkungLoeschen(detailItemId);
        break;
      case Zahlung:
        // The result of korrekturBuchung becomes the flag passed on to
        // ZahlungDetailsController.deleteZahlung.
        if (ZahlungDetailsController.korrekturBuchung(KontrolleActivity.this, detailItemId)) {
          zahlungLoeschen(detailItemId, true);
        } else {
          zahlungLoeschen(detailItemId, false);
        }
        break;
    }
  }

  @Override
  public boolean onContextItemSelected(final MenuItem item) {
    final BaseLeistungCursorRecyclerAdapter adapter = _adapter;
    final String leistungstypkennzeichen = adapter.getLeistungstypkennzeichen(adapter.getSelectedPos());
    // Row id from the adapter. In AlleLeistungen mode it is a Leistung id that still has to be
    // mapped to the id of the detail record.
    int detailItemId = (int) adapter.getItemId(adapter.getSelectedPos());

    if (_currentViewMode == ViewModeLeistung.AlleLeistungen) {
      // Loads the Leistung and lets LeistungDetailCalculator visit it to find its detail item id.
      // Any exception is logged and returns false, so the menu action is dropped.
      try {
        final Leistung leistung = Leistung.getItem(Leistung.class, detailItemId);
        final LeistungDetailCalculator leistungDetailCalculator = new LeistungDetailCalculator();
        leistung.accept(leistungDetailCalculator);
        detailItemId = leistungDetailCalculator.getDetailItemId();
      } catch (Exception ex) {
        Log.e(TAG, Global.getExceptionString(this, ex));
        return false;
      }
    }

    // In the other modes the row id is used directly as the detail item id.
    if (_currentViewMode != ViewModeLeistung.AlleLeistungen) {
      detailItemId = (int)_adapter.getItemId(_adapter.getSelectedPos());
    }

    final int id = item.getItemId();
    if (id == R.id.menuitem_leistung_open) {
      // The action always comes from the row's Leistungstyp, whatever the mode. A type without an
      // edit action, such as GeplantePruefung, yields null and nothing opens.
      final String action = getAction(leistungstypkennzeichen);
      if (action != null) {
        // Opens by numeric detail id, unlike the item click in setViewMode, which passes the row's
        // guid.
        openActivity(0, action, detailItemId);
      }
    } else if (id == R.id.menuitem_leistung_delete) {
      // Copied to a final local so the dialog listener can capture it.
      final int finalDetailItemId = detailItemId;
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(getText(R.string.details_question_delete)).setCancelable(false).setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int _which) {
          // Exceptions thrown while starting the delete are only logged.
          try {
            deleteLeistung(leistungstypkennzeichen, finalDetailItemId);
          } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(KontrolleActivity.this, ex));
          }
        }
      }).setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int _which) {
          dialog.cancel();
        }
      });
      AlertDialog alert = builder.create();
      alert.show();
    } else if (id == R.id.menuitem_leistung_unterschreiben) {
      // Signing is offered only for Fahrstunden; setContextMenuVisibilities removes the entry in
      // other modes, and this check guards the call as well.
      if (_currentViewMode == ViewModeLeistung.Fahrstunden) {
        final String guid = _adapter.getGuid(_adapter.getSelectedPos());

        if (!Global.isNullOrBlank(guid)) {
          // Recorded so onActivityResult can lock the screen back to this orientation when the
          // signature screen returns under request code 2.
          _orientationBeforeUnterschrift = getResources().getConfiguration().orientation;

          final Bundle arguments = new Bundle();
          arguments.putString("LeistungId", guid);
          arguments.putBoolean("Store", true);

          openActivity(2, "android.intent.action.fsmMobileOffice2.ACTION_UNTERSCHRIFT", arguments);
        }
      }
    }
    // Reports the item as handled for every menu id once the row id has been resolved.
    return true;
  }

  /**
   * Switches the list to a mode: closes the old cursor, queries a new one from the controller,
   * builds the matching adapter and attaches it. Called with the current mode, it works as a
   * reload.
   */
  private void setViewMode(final ViewModeLeistung viewModeLeistung) {
    // Only a real change rewrites the caption button below; bindViews relies on this to reload
    // without touching the caption.
    boolean newViewMode = viewModeLeistung != _currentViewMode;

    _currentViewMode = viewModeLeistung;
    final RecyclerView recyclerViewLeistungen = _pages[1].view.findViewById(R.id.recyclerViewLeistungen);

    // Closing here means a reload never leaves the previous cursor open once its replacement is
    // queried.
    if (_leistungenCursor != null && !_leistungenCursor.isClosed()) {
      _leistungenCursor.close();
    }

    // Used as the caption only for modes without a case below.
    String newViewModeName = "Leistungen";

    switch (_currentViewMode) {
      // KeineLeistungen queries nothing and leaves _adapter as it was.
      case KeineLeistungen:
        newViewModeName = getString(R.string.dialogmenu_leistungen_alle);
        break;
      case AlleLeistungen:
        _leistungenCursor = _specificController.getLeistungenListCursor();

        // The second constructor argument differs by mode: true for most lists, false for
        // Gebuehren and Bemerkungen. SonstigeTaetigkeiten uses a constructor without it.
        _adapter = new LeistungCursorRecyclerAdapter(_leistungenCursor, true);
        newViewModeName = getString(R.string.dialogmenu_leistungen_alle);
        break;
      case Fahrstunden:
        _leistungenCursor = _specificController.getLeistungenFahrstundenListCursor();

        // The Fahrstunden adapter also takes the activity, and setContextMenuVisibilities casts
        // _adapter to this type to read the signed state.
        _adapter = new LeistungFahrstundeCursorRecyclerAdapter(this, _leistungenCursor, true);
        newViewModeName = getString(R.string.dialogmenu_leistungen_fahrstunden);
        break;
      case Theoriestunden:
        _leistungenCursor = _specificController.getLeistungenTheoriestundenListCursor();

        _adapter = new LeistungTheoriestundeCursorRecyclerAdapter(_leistungenCursor, true);
        newViewModeName = getString(R.string.dialogmenu_leistungen_theoriestunden);
        break;
      case Zahlungen:
        _leistungenCursor = _specificController.getLeistungenZahlungenListCursor();

        _adapter = new LeistungZahlungCursorRecyclerAdapter(_leistungenCursor, true);
        newViewModeName = getString(R.string.dialogmenu_leistungen_zahlungen);
        break;
      case Pruefungen:
        _leistungenCursor = _specificController.getLeistungenPruefungenListCursor();

        _adapter = new LeistungPruefungCursorRecyclerAdapter(_leistungenCursor, true);
        newViewModeName = getString(R.string.dialogmenu_leistungen_pruefungen);
        break;
      case Gebuehren:
        _leistungenCursor = _specificController.getLeistungenGebuehrenListCursor();

        _adapter = new LeistungGebuehrCursorRecyclerAdapter(_leistungenCursor, false);
        newViewModeName = getString(R.string.dialogmenu_leistungen_gebuehren);
        break;
      case SonstigeTaetigkeiten:
        _leistungenCursor = _specificController.getLeistungenSonstigeTaetigkeitenListCursor();

        _adapter = new LeistungSonstigeTaetigkeitCursorRecyclerAdapter(_leistungenCursor);
        newViewModeName = getString(R.string.dialogmenu_leistungen_sonstigetaetigkeiten);
        break;
      case Bemerkungen:
        _leistungenCursor = _specificController.getLeistungenBemerkungenListCursor();

        _adapter = new LeistungBemerkungCursorRecyclerAdapter(_leistungenCursor, false);
        newViewModeName = getString(R.string.dialogmenu_leistungen_bemerkungen);
        break;
    }

    // Context menu and click listeners are set on every call, because each mode creates a fresh
    // adapter.
    _adapter.setOnCreateContextMenuListener(this);
    _adapter.setOnItemClickListener(new CursorRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(CursorRecyclerAdapter adapter, View view, int position, long id) {
        // Leistungen-Änderung erlaubt?
        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.LeistungenAendern)) {
          // Keine Änderung möglich
        } else {
          // Änderung ist möglich
          final String detailsAction;

          // Clicks do nothing unless LeistungenAendern is allowed. In AlleLeistungen the edit
          // screen depends on each row's type, and in any other mode on the mode itself. A null
          // action means the click opens nothing.
          if (_currentViewMode == ViewModeLeistung.AlleLeistungen) {
            final String kennzeichen = _adapter.getLeistungstypkennzeichen(position);
            detailsAction = getAction(kennzeichen);
          } else {
            detailsAction = getAction(_currentViewMode);
          }

          // Item clicks open by guid, while the context menu's open entry passes the numeric
          // detail id.
          final String guid = _adapter.getGuid(position);

          if (detailsAction != null) {
            openActivity(0, detailsAction, guid);
          }
        }
      }
    });

    // In KeineLeistungen the RecyclerView keeps whatever adapter and visibility it had.
    if (_currentViewMode != ViewModeLeistung.KeineLeistungen) {
      recyclerViewLeistungen.setAdapter(_adapter);
      recyclerViewLeistungen.setVisibility(_currentViewMode == ViewModeLeistung.KeineLeistungen ? View.INVISIBLE : View.VISIBLE);
    }

    if (newViewMode == true) {
      final Button buttonKontrolleLeistungenCaption = findViewById(R.id.buttonKontrolleLeistungenCaption);
      buttonKontrolleLeistungenCaption.setText(newViewModeName);
    }

    ((Button) findViewById(R.id.buttonKontrolleLehrer)).setEnabled(true);

    // Registering again on each call just sets the same context menu listener on the list.
    registerForContextMenu(recyclerViewLeistungen);
  }

  /**
   * Shows loading placeholders, then recalculates the Fahrlehrer's working minutes for the
   * controller's date off the main thread. Without a Fahrlehrer it does nothing, and the labels
   * keep their last text.
   */
  private void updateArbeitszeiten() {
    if (_specificController.getFahrlehrer() != null) {
      final TextView textViewArbeitszeitPraktisch = findViewById(R.id.textViewKontrolleArbeitszeitPraktisch);
      textViewArbeitszeitPraktisch.setText(String.format(Locale.GERMAN, "%s: %s  ", getString(R.string.praktische_taetigkeiten), getString(R.string.lade)));

      final TextView textViewArbeitszeitGesamt = findViewById(R.id.textViewKontrolleArbeitszeitGesamt);
      textViewArbeitszeitGesamt.setText(String.format(Locale.GERMAN, "%s: %s", getString(R.string.gesamt), getString(R.string.lade)));

      // A previous calculation may still be running, for example after quick day swipes; disposing
      // it drops its result, so only the latest request writes the labels.
      if (_arbeitszeitenDisposable != null) {
        _arbeitszeitenDisposable.dispose();
        Log.d("KontrolleActivity", "Disposing Calculator");
      }

      // Date and Fahrlehrer guid are read now, so later changes to the controller do not affect
      // this run.
      final FahrlehrerArbeitszeitenCalculator fahrlehrerArbeitszeitenCalculator = new FahrlehrerArbeitszeitenCalculator(_specificController.getDate().getTime(), _specificController.getFahrlehrer() != null ? _specificController.getFahrlehrer().getGuid() : null);

      // The callable turns exceptions from calculateByLeistungen into false, so onError only sees
      // failures outside that call.
      _arbeitszeitenDisposable = Single.fromCallable(new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
          try {
            fahrlehrerArbeitszeitenCalculator.calculateByLeistungen();
          } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return false;
          }
          return true;
        }
      })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(new DisposableSingleObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
              // On false the labels keep showing the loading text.
              if (!result)
                return;
              final TextView textViewArbeitszeitPraktisch = findViewById(R.id.textViewKontrolleArbeitszeitPraktisch);
              // With 95 practical minutes this reads "<label>: 95 (min)  ", keeping the two
              // trailing spaces of the loading text.
              textViewArbeitszeitPraktisch.setText(String.format(Locale.GERMAN, "%s: %d (min)  ", getString(R.string.praktische_taetigkeiten), fahrlehrerArbeitszeitenCalculator.getMinutenPraktischeTaetigkeiten()));

              final TextView textViewArbeitszeitGesamt = findViewById(R.id.textViewKontrolleArbeitszeitGesamt);
              textViewArbeitszeitGesamt.setText(String.format(Locale.GERMAN, "%s: %d (min)", getString(R.string.gesamt), fahrlehrerArbeitszeitenCalculator.getMinutenGesamt()));
            }

            @Override
            public void onError(Throwable ex) {
              Log.e("KontrolleActivity", Global.getExceptionString(ex));
            }
          });
    }
  }

  /**
   * Edit action by list mode, used for item clicks in single-type modes; it returns null for
   * KeineLeistungen, AlleLeistungen, Testboegen and Rechnungen.
   */
  private String getAction(final ViewModeLeistung leistung) {
    String result = null;

    switch (leistung) {
      case Fahrstunden:
        result = "android.intent.action.fsmMobileOffice2.ACTION_FAHRSTUNDE_EDIT";
        break;
      case Theoriestunden:
        result = "android.intent.action.fsmMobileOffice2.ACTION_THEORIESTUNDE_EDIT";
        break;
      case Pruefungen:
        result = "android.intent.action.fsmMobileOffice2.ACTION_PRUEFUNG_EDIT";
        break;
      case SonstigeTaetigkeiten:
        result = "android.intent.action.fsmMobileOffice2.ACTION_SONSTIGETAETIGKEIT_EDIT";
        break;
      case Zahlungen:
        result = "android.intent.action.fsmMobileOffice2.ACTION_ZAHLUNG_EDIT";
        break;
      case Gebuehren:
        result = "android.intent.action.fsmMobileOffice2.ACTION_GEBUEHR_EDIT";
        break;
      case Bemerkungen:
        result = "android.intent.action.fsmMobileOffice2.ACTION_BEMERKUNG_EDIT";
        break;
    }
    return result;
  }

  /**
   * Edit action by the row's Leistungstyp. Grundbetrag, SonstigeGebuehr and Lehrmaterial share the
   * Gebuehr action, and any type without a case, GeplantePruefung included, gives null.
   */
  private String getAction(final String leistungstypkennzeichen) {
    String result = null;

    switch (Leistung.getLeistungstyp(leistungstypkennzeichen)) {
      case Fahrstunde:
        result = "android.intent.action.fsmMobileOffice2.ACTION_FAHRSTUNDE_EDIT";
        break;
      case Theoriestunde:
        result = "android.intent.action.fsmMobileOffice2.ACTION_THEORIESTUNDE_EDIT";
        break;
      case Pruefung:
        result = "android.intent.action.fsmMobileOffice2.ACTION_PRUEFUNG_EDIT";
        break;
      case SonstigeTaetigkeit:
        result = "android.intent.action.fsmMobileOffice2.ACTION_SONSTIGETAETIGKEIT_EDIT";
        break;
      case Zahlung:
        result = "android.intent.action.fsmMobileOffice2.ACTION_ZAHLUNG_EDIT";
        break;
      case Grundbetrag:
      case SonstigeGebuehr:
      case Lehrmaterial:
        result = "android.intent.action.fsmMobileOffice2.ACTION_GEBUEHR_EDIT";
        break;
      case Bemerkung:
        result = "android.intent.action.fsmMobileOffice2.ACTION_BEMERKUNG_EDIT";
        break;
    }
    return result;
  }

  /**
   * Generic background delete. The IDeleteMethod does the work on the background thread and
   * returns a message or nothing, and a progress dialog shows while it runs.
   */
  protected class LoeschenTask extends ExtendedAsyncTask<Void, Void, String> {
    private final int _itemId;
    private final IDeleteMethod _deleteMethod;

    public LoeschenTask(int itemId, IDeleteMethod deleteMethod) {
      _itemId = itemId;
      _deleteMethod = deleteMethod;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      // This task opens its own progress dialog, whereas the Zahlung and Theoriestunde tasks rely
      // on their starter methods to show one.
      _progressDialog = new ProgressDialog(KontrolleActivity.this);
      _progressDialog.setMessage(getString(R.string.progress_data_deleting));
      _progressDialog.show();
    }

    protected String doInBackground(Void... params) {
      // Without a delete method the task returns null and does nothing else.
      if (_deleteMethod != null) {
        return _deleteMethod.delete(_itemId);
      }
      return null;
    }

    @Override
    protected void onPostExecute(final String message) {
      _progressDialog.dismiss();

      // Rebinds first, so the list reflects the stored data whether or not the delete went
      // through.
      bindViews();

      if (!Global.isNullOrBlank(message)) {
        // A non-blank message is shown in a dialog as the reason the delete did not happen, and
        // super.onPostExecute is skipped.
        notifyDeleteNotPossible(message);
      } else {
        super.onPostExecute(message);
      }
    }
  }

  /**
   * Deletes a Zahlung with the korrekturBuchung flag chosen in deleteLeistung; zahlungLoeschen
   * shows its progress dialog.
   */
  class ZahlungLoeschenTask extends ExtendedAsyncTask<Void, Void, String> {
    private final int _idZahlung;
    private final boolean _korrekturBuchung;

    public ZahlungLoeschenTask(int idZahlung, boolean korrekturBuchung) {
      _idZahlung = idZahlung;
      _korrekturBuchung = korrekturBuchung;
    }

    protected String doInBackground(Void... params) {
      return ZahlungDetailsController.deleteZahlung(_idZahlung, _korrekturBuchung);
    }

    @Override
    protected void onPostExecute(final String message) {
      _progressDialog.dismiss();

      bindViews();

      if (!Global.isNullOrBlank(message)) {
        notifyDeleteNotPossible(message);
      } else {
        super.onPostExecute(message);
      }
    }
  }

  /**
   * Deletes a Theoriestunde with the deleteAll choice made in the dialog of deleteLeistung.
   */
  class TheoriestundeLoeschenTask extends ExtendedAsyncTask<Void, Void, String> {
    private final int _idTheoriestunde;
    private final boolean _deleteAll;

    public TheoriestundeLoeschenTask(int idTheoriestunde, boolean deleteAll) {
      _idTheoriestunde = idTheoriestunde;
      _deleteAll = deleteAll;
    }

    protected String doInBackground(Void... params) {
      TheoriestundenDetailsController.deleteTheoriestunde(_idTheoriestunde, _deleteAll);
      // deleteTheoriestunde's outcome is not passed on, so this task never hands a refusal message
      // to onPostExecute.
      return "";
    }

    @Override
    protected void onPostExecute(final String message) {
      _progressDialog.dismiss();

      bindViews();

      if (!Global.isNullOrBlank(message)) {
        notifyDeleteNotPossible(message);
      } else {
        super.onPostExecute(message);
      }
    }
  }

  /**
   * Starts the Theoriestunde delete and shows a deleting progress dialog from the activity.
   */
  private void theoriestundeLoeschen(final int itemId, final boolean deleteAll) {
    new TheoriestundeLoeschenTask(itemId, deleteAll).executeParallel();
    _progressDialog = new ProgressDialog(this);
    _progressDialog.setMessage(getString(R.string.progress_data_deleting));
    _progressDialog.show();
  }

  /**
   * Same pattern as theoriestundeLoeschen, for a Zahlung.
   */
  private void zahlungLoeschen(final int itemId, final boolean korrekturBuchung) {
    new ZahlungLoeschenTask(itemId, korrekturBuchung).executeParallel();
    _progressDialog = new ProgressDialog(this);
    _progressDialog.setMessage(getString(R.string.progress_data_deleting));
    _progressDialog.show();
  }

  /**
   * Each of these helpers wraps one controller delete in a LoeschenTask; the text the anonymous
   * delete returns, if any, is shown as the refusal reason.
   */
  private void fahrstundeLoeschen(final int itemId) {
    new LoeschenTask(itemId, new IDeleteMethod() {
      @Override
      public String delete(int itemId) {
        return FahrstundenDetailsController.deleteFahrstunde(KontrolleActivity.this, itemId, false);
      }
    }).executeParallel();
  }

  private void pruefungLoeschen(final int itemId) {
    new LoeschenTask(itemId, new IDeleteMethod() {
      @Override
      public String delete(int itemId) {
        return PruefungDetailsController.deletePruefung(KontrolleActivity.this, itemId);
      }
    }).executeParallel();
  }

  private void sonstigeTaetigkeitLoeschen(final int itemId) {
    new LoeschenTask(itemId, new IDeleteMethod() {
      @Override
      public String delete(int itemId) {
        // Returns no message of its own, so this delete never shows the refusal dialog.
        SonstigeTaetigkeitDetailsController.deleteSonstigeTaetigkeit(KontrolleActivity.this, itemId);
        return "";
      }
    }).executeParallel();
  }

  private void gebuehrLoeschen(final int itemId) {
    new LoeschenTask(itemId, new IDeleteMethod() {
      @Override
      public String delete(int itemId) {
        return GebuehrenDetailsController.deleteGebuehr(itemId);
      }
    }).executeParallel();
  }

  private void bemerkungLoeschen(final int itemId) {
    new LoeschenTask(itemId, new IDeleteMethod() {
      @Override
      public String delete(int itemId) {
        // Like the SonstigeTaetigkeit delete, this one passes no message on.
        BemerkungenDetailsController.deleteBemerkung(KontrolleActivity.this, itemId);
        return "";
      }
    }).executeParallel();
  }

  /**
   * Shows the refusal text from a delete with a single OK button, whose null listener just closes
   * the dialog.
   */
  private void notifyDeleteNotPossible(final String errorMessage) {
    final AlertDialog.Builder dialog = new AlertDialog.Builder(KontrolleActivity.this);

    dialog.setPositiveButton("OK", null);
    dialog.setMessage(errorMessage);
    dialog.show();
  }

  /**
   * Adjusts the inflated context menu for the user's permissions and, in Fahrstunden mode, for the
   * selected row's signed state.
   */
  private void setContextMenuVisibilities(final Menu menu) {
    // Löschen zulässig?
    final MenuItem menuitemLeistungDelete = menu.findItem(R.id.menuitem_leistung_delete);
    // findItem returns null when the menu was not inflated from the list menu, so each item is
    // checked first.
    if (menuitemLeistungDelete != null) {
      menuitemLeistungDelete.setVisible(SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.LeistungenLoeschen));
    }

    // Feature "Details öffnen" nur anzeigen, wenn Leistungen gleichzeitig geändert werden dürfen
    final MenuItem menuitemLeistungOpen = menu.findItem(R.id.menuitem_leistung_open);
    if (menuitemLeistungOpen != null) {
      menuitemLeistungOpen.setVisible(SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.LeistungenAendern));
    }

    // Signing applies to Fahrstunden rows only; in other modes the entry is removed rather than
    // hidden.
    if (_currentViewMode == ViewModeLeistung.Fahrstunden) {
      try {
        // The cast holds in this mode because setViewMode builds a
        // LeistungFahrstundeCursorRecyclerAdapter for it; any exception is logged and leaves the
        // entry as inflated.
        boolean isUnterschrieben = ((LeistungFahrstundeCursorRecyclerAdapter) _adapter).isUnterschrieben(_adapter.getSelectedPos());
        // A row that is already signed keeps the entry visible but disabled.
        if (isUnterschrieben) {
          final MenuItem menuitemLeistungUnterschreiben = menu.findItem(R.id.menuitem_leistung_unterschreiben);
          menuitemLeistungUnterschreiben.setEnabled(false);
        }
      } catch (Exception ex) {
        Log.e(TAG, Global.getExceptionString(ex));
      }
    } else {
      menu.removeItem(R.id.menuitem_leistung_unterschreiben);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // When a swipe settles, turns the page it ended on into a day shift and returns to the middle
    // page: page 0 gives -1, page 2 gives +1 and page 1 gives 0. Example: a swipe from page 1 that
    // ends on page 2 moves the date from day N to day N+1, and the list page comes back without
    // animation.
    try {
      final ViewPager viewPager = findViewById(R.id.viewPager);

      if (state == ViewPager.SCROLL_STATE_IDLE) {
        int deltaDays = 0;
        if (_focusedPage == 0) {
          deltaDays = -1;
        } else if (_focusedPage == 2) {
          deltaDays = 1;
        }
        final RecyclerView recyclerViewLeistungen = _pages[1].view.findViewById(R.id.recyclerViewLeistungen);

        // Jumps back without animation, so the middle page holds the list again and both side
        // pages stay available.
        viewPager.setCurrentItem(1, false);
        // Also runs with a shift of 0 when the user lets go on the middle page.
        _specificController.setDate(CalendarUtils.addDays(_specificController.getDate(), deltaDays));
      }
    } catch (Exception ex) {
      // Errors here are logged at debug level only.
      Log.d(TAG, Global.getExceptionString(ex));
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // Only remembered here; the date changes when scrolling becomes idle.
    _focusedPage = position;
  }

  /**
   * Receives the date chosen in the picker opened by showDialogFragment(0).
   */
  protected DatePickerDialog.OnDateSetListener _dateSetListener = new DatePickerDialog.OnDateSetListener() {
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      // DatePicker months start at 0, and the values are passed to getNewCalendar as received.
      _specificController.setDate(CalendarUtils.getNewCalendar(year, monthOfYear, dayOfMonth));

      // The views are rebound here only while _restoredFromStateSaverModus is set.
      if (_restoredFromStateSaverModus) {
        bindViews();
      }
    }
  };

}
