/*
 * Shows a searchable list of driving-school records (Schueler) from a cursor, filtered by a base
 * SQL condition chosen from the launching Intent's action and the default Fahrlehrer's list-stop
 * flag. onActivityCreated builds this condition in _whereClause, gets a cursor from
 * SchuelerListController, and wires the adapter, fast scroller, search field and OK button. Typing
 * in the search field runs onTextChanged, which adds a name prefix condition to _whereClause and
 * swaps the adapter's cursor. refresh() reloads with the base condition alone, and runs when a
 * CloudSyncService.SyncCompletedEvent arrives while the fragment is between onStart and onStop.
 * The context menu reads the row at the selected position to open details, call, text or start new
 * entries.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;
import com.dallenix.android.fsmMobileOffice2.Adapters.CursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.SchuelerCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Controller.SchuelerListController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Services.CloudSyncService;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.Views.EmptyRecyclerView;
import com.dallenix.android.fsmMobileOffice2.Views.RecyclerViewFastScroller;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchuelerListFragment extends RecyclerListFragment implements TextWatcher {
    /**
     * Created only in onActivityCreated; refresh() returns early while it is null.
     */
    private SchuelerListController _controller;

    private RecyclerView _listView;
    /**
     * Base SQL condition without search text, set once in onActivityCreated and reused by
     * onTextChanged and refresh().
     */
    private String _whereClause = "";
    /**
     * Read from the "multiselect" Intent extra; controls preselected ids, checkboxes in the
     * adapter and whether the OK button is shown.
     */
    private boolean _multiSelect = false;

    /**
     * Passes the list layout, list view id, the details fragment class (the tablet variant when
     * Global.isTablet() is true) and the details layout to RecyclerListFragment.
     */
    public SchuelerListFragment() {
        super(R.layout.list_schueler, R.id.listViewSchueler, Global.isTablet() ? SchuelerDetailsTabletFragment.class : SchuelerDetailsFragment.class,
                R.layout.details_schueler);

    }

    public static SchuelerListFragment newInstance() {
        return new SchuelerListFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so sync events only reach the fragment
        // while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread, so refresh() can touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloudSyncService.SyncCompletedEvent syncCompleted) {
        refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Default title; only the Weiterbildungsteilnehmer and Kostentraeger actions replace it.
        int titleId = R.string.fahrschueler;

        try {
            String action = getActivity().getIntent().getAction();

            // Intent action picks the base filter on the atype column: 'T' for
            // Weiterbildungsteilnehmer, 'K' for Kostentraeger, otherwise rows with no atype or
            // another value.
            if ("android.intent.action.fsmMobileOffice2.ACTION_SELECT_WEITERBILDUNGSTEILNEHMER".equals(action) || "android.intent.action.fsmMobileOffice2.ACTION_SHOW_WEITERBILDUNGSTEILNEHMER_LIST".equals(action)) {
                _whereClause = "atype = 'T'";
                titleId = R.string.weiterbildungsteilnehmer;
            } else if ("android.intent.action.fsmMobileOffice2.ACTION_SHOW_KOSTENTRAEGER_LIST".equals(action)) {
                _whereClause = "atype = 'K'";
                titleId = R.string.kostentraeger;
            } else if ("android.intent.action.fsmMobileOffice2.ACTION_SELECT_ALL_SCHUELER".equals(action)
                    && SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Weiterbildungsteilnehmer)) {
                // Select-all includes 'T' rows only when the device security setting allows
                // Weiterbildungsteilnehmer; without that permission this action falls through to
                // the default filter.
                _whereClause = "(atype IS NULL OR (atype <> 'K'))";
            } else {
                _whereClause = "(atype IS NULL OR (atype <> 'K' AND atype <> 'T'))";
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString() + " " + ex.getStackTrace().toString());
            // Returning here leaves _controller and _adapter null, so onTextChanged and refresh()
            // do nothing for this fragment.
            return;
        }

        try {
            String kennung = SettingsDevice.getInstance().getDefaultFahrlehrerKennung();

            if (kennung != null) {
                // Kennung is matched both as stored and trimmed, so a padded or unpadded value in
                // the table still finds the Fahrlehrer.
                String[] selectionArgs = new String[]{kennung, kennung.trim()};
                Fahrlehrer fahrlehrer = Fahrlehrer.getItem(Fahrlehrer.class, "kennung = ? OR kennung = ?", selectionArgs);

                if (fahrlehrer != null && fahrlehrer.getListenstopp()) {
                    // When the default Fahrlehrer has Listenstopp set, rows whose listen_flag is
                    // set to a nonzero value are hidden from every list query, because all later
                    // queries build on _whereClause.
                    _whereClause += " AND (listen_flag = 0 OR listen_flag IS NULL)";
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }

        try {
            Bundle extras = getActivity().getIntent().getExtras();
            long[] ids = null;

            if (extras != null) {
                _multiSelect = extras.getBoolean("multiselect", false);
                // Preselected ids are only handed to the adapter when multiselect is also true;
                // otherwise they are ignored.
                ids = extras.getLongArray("ItemIds");
            }

            _controller = new SchuelerListController();

            EmptyRecyclerView recyclerView = getView().findViewById(R.id.listViewSchueler);
            _listView = recyclerView;
            _cursor = _controller.getListCursor(_whereClause);
            _adapter = new SchuelerCursorRecyclerAdapter(getActivity(), _cursor, _multiSelect, ids != null && _multiSelect ? ids : null);

            _adapter.setOnItemClickListener(new CursorRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CursorRecyclerAdapter _adapter, View view, int position, long id) {

                    // Shared element transition: the row's picture view is paired with the name
                    // "detailsPicture", and the options bundle is stored via setBundle before the
                    // superclass opens the details.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(getActivity(), Pair.create(view.findViewById(R.id.imageViewSchuelerPicture), "detailsPicture"));

                    setBundle(options.toBundle());

                    SchuelerListFragment.super.onItemClick(null, view, position, id);
                }
            });

            _adapter.setOnItemLongClickListener(new CursorRecyclerAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(CursorRecyclerAdapter _adapter, View view, int position, long id) {
                }
            });

            RecyclerViewFastScroller fastScroller = getView().findViewById(R.id.fastscroller);
            _listView.setAdapter(_adapter);
            // Custom layout manager decides after each layout pass whether the fast scroller is
            // needed.
            _listView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    super.onLayoutChildren(recycler, state);

                    final int firstVisibleItemPosition = findFirstVisibleItemPosition();
                    // First visible position -1 means nothing is laid out (empty list), so the
                    // scroller is hidden; any other nonzero position means the list is scrolled
                    // and the current visibility is kept.
                    if (firstVisibleItemPosition != 0) {
                        if (firstVisibleItemPosition == -1) {
                            fastScroller.setVisibility(View.GONE);
                        }
                        return;
                    }
                    final int lastVisibleItemPosition = findLastVisibleItemPosition();
                    // Example: positions 0 to 9 visible gives itemsShown 10; with 12 items the
                    // scroller is shown, with 10 or fewer it is hidden.
                    int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                    //if there aren't enough child views to scroll, hide the scrollbar
                    if (_adapter.getItemCount() > itemsShown) {
                        fastScroller.setVisibility(View.VISIBLE);
                    } else {
                        fastScroller.setVisibility(View.GONE);
                    }
                }
            });
            fastScroller.setRecyclerView(_listView);
            fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);

            EditText editText = getView().findViewById(R.id.editTextSchueler);
            // The fragment itself is the TextWatcher, so every edit runs onTextChanged and
            // requeries.
            editText.addTextChangedListener(this);

            Button buttonOk = (Button) getView().findViewById(R.id.buttonSchuelerListOk);
            // OK button exists only for multiselect; it returns the checked ids under the same
            // "ItemIds" key used for preselection, with RESULT_OK, and closes the activity.
            buttonOk.setVisibility(_multiSelect ? View.VISIBLE : View.GONE);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchuelerCursorRecyclerAdapter adapter = (SchuelerCursorRecyclerAdapter) _adapter;

                    long[] ids = adapter.getCheckedItems();
                    Intent data = new Intent();

                    data.putExtra("ItemIds", ids);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            });

        } catch (Exception ex) {
            Log.e(TAG, ex.toString() + " " + ex.getStackTrace().toString());
        }

        try {
            // Separate try so the title is still attempted if list setup failed.
            getActivity().setTitle(titleId);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString() + " " + ex.getStackTrace().toString());
        }
    }


    /**
     * Moves _cursor to the context menu position, reads id and phone columns from that row, then
     * runs the chosen action; always returns the superclass result.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            _cursor.moveToPosition(info.position);

            int schuelerId = _cursor.getInt(_cursor.getColumnIndex("_id"));

            String mobilePhone = _cursor.getString(_cursor.getColumnIndex("telefonmobil"));
            String privatePhone = _cursor.getString(_cursor.getColumnIndex("telefonprivat"));
            String firmPhone = _cursor.getString(_cursor.getColumnIndex("telefonfirma"));

            // Keys are labels with the number, values the bare number; blank numbers are left out,
            // so the map holds 0 to 3 entries.
            HashMap<String, String> telefons = new HashMap<>();

            if (!Global.isNullOrBlank(privatePhone))
                telefons.put(String.format(Locale.GERMAN, "Privat: %s", privatePhone), privatePhone);

            if (!Global.isNullOrBlank(mobilePhone))
                telefons.put(String.format(Locale.GERMAN, "Mobil: %s", mobilePhone), mobilePhone);

            if (!Global.isNullOrBlank(firmPhone))
                telefons.put(String.format(Locale.GERMAN, "Firma: %s", firmPhone), firmPhone);

            int itemId = item.getItemId();

            if (itemId == R.id.menuitem_schuelerlist_open) {
                ((CommonActivity) getActivity()).openActivity(0, getDetailsAction(), schuelerId);
            } else if (itemId == R.id.menuitem_schuelerlist_call) {

                // Calls only when exactly one number exists; with none or several, choosing call
                // does nothing here.
                if (telefons.size() == 1) {
                    Global.call((CommonActivity) getActivity(), telefons.get(telefons.keySet().toArray()[0]));
                }
            } else if (itemId == R.id.menuitem_schuelerlist_sendsms) {
                // SMS always uses the mobile number, even when it is blank.
                Global.sendSMS(getActivity(), mobilePhone);
            } else if (itemId == R.id.menuitem_schuelerlist_new_fahrstunde) {
                Bundle bundle = new Bundle();
                bundle.putInt("SchuelerId", schuelerId);
                ((CommonActivity) getActivity()).openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_FAHRSTUNDE_NEW", bundle);
            } else if (itemId == R.id.menuitem_schuelerlist_new_zahlung) {
                Bundle bundle = new Bundle();
                bundle.putInt("SchuelerId", schuelerId);
                ((CommonActivity) getActivity()).openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_ZAHLUNG_NEW", bundle);
            } else if (itemId == R.id.menuitem_schuelerlist_new_leistung) {
                // Leistung erfassen receives the student through Global.setLastUsedSchueler
                // instead of a bundle, unlike the Fahrstunde and Zahlung actions.
                Global.setLastUsedSchueler(schuelerId);
                ((CommonActivity) getActivity()).openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_LEISTUNG_ERFASSEN");
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Rebuilds the query on each text change; empty text gives "name like '%'" which matches every
     * row with a non-null name that passes the base filter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (_adapter == null)
            return;

        try {
            // Normalizes case for the prefix match, e.g. "mEIER" becomes "Meier".
            if (s.length() > 0) {
                String ss = s.subSequence(0, 1).toString().toUpperCase(Locale.GERMAN);

                if (s.length() > 1)
                    ss = String.format(Locale.GERMAN, "%s%s", ss, s.subSequence(1, s.length()).toString().toLowerCase(Locale.GERMAN));

                s = ss;
            }

            // quotes are doubled so the search text stays inside the SQL string literal
            String filter = s.toString().replace("'", "''");

            // Example: text "Mei" with base "atype = 'K'" gives "name like 'Mei%' AND (atype =
            // 'K')"; with an empty base the AND part is omitted.
            String whereClause = String.format(Locale.GERMAN, "name like '%s%%' %s", filter, !Global.isNullOrBlank(_whereClause) ? String.format(Locale.GERMAN, "AND (%s)", _whereClause) : "");

            int suchoption = SettingsDevice.getInstance().getSuchoption();

            // With the first-and-last-name search option the same prefix is also tried against
            // vornamen.
            if (suchoption == SettingsDevice.SUCHOPTION_VORUNDNACHNAME) {
                whereClause = String.format(Locale.GERMAN, "(name like '%s%%'OR vornamen like '%s%%') %s", filter, filter, !Global.isNullOrBlank(_whereClause) ? String.format(Locale.GERMAN, "AND (%s)", _whereClause) : "");
            }
            _cursor = _controller.getListCursor(whereClause);

            // Replaces the adapter's cursor and forces a full rebind of the list.
            _adapter.changeCursor(_cursor);
            _adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected String getDetailsAction() {
        return "android.intent.action.fsmMobileOffice2.ACTION_SCHUELER_DETAILS";
    }


    /**
     * Closes the current cursor before requerying with the base _whereClause only, so text typed
     * in the search field is not applied to the reloaded list.
     */
    @Override
    public void refresh() {
        if (_controller == null || _adapter == null)
            return;

        try {
            if (_cursor != null && !_cursor.isClosed())
                _cursor.close();

            _cursor = _controller.getListCursor(_whereClause);
            _adapter.changeCursor(_cursor);
            _adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            Log.e("SchuelerListFragment", Global.getExceptionString(ex));
        }
    }

}
