package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.TerminkalenderActivity;
import com.dallenix.android.fsmMobileOffice2.Adapters.RecyclerViewTermineAdapter;
import com.dallenix.android.fsmMobileOffice2.Controller.TerminActivityController;
import com.dallenix.android.fsmMobileOffice2.Controller.TerminFahrstundeActivityController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.Loaders.TermineLoader;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Services.CloudSyncService;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.Views.EmptyRecyclerView;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Start fragment for displaying upcoming appointments.
 */
public class StartFragmentTermine extends StartFragment implements
        LoaderManager.LoaderCallbacks<LinkedHashMap<Date, List<Termin>>>,
        RecyclerViewTermineAdapter.OnItemLongClickListener {
    public static final String TAG = "StartFragmentTermine";

    /**
     * Takes no arguments because the list content comes entirely from the loader.
     */
    public static StartFragmentTermine newInstance() {
        return new StartFragmentTermine();
    }

    private EmptyRecyclerView recyclerView;
    private RecyclerViewTermineAdapter adapter;
    private Parcelable recyclerViewState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start, container, false);

        recyclerView = view.findViewById(R.id.recyclerViewStart);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Lets the list skip re-measuring itself when items change, which holds because its size
        // depends on the layout and not on the data.
        recyclerView.setHasFixedSize(true);

        // Set empty view
        if (SettingsDevice.getInstance().isDemoMode()) {
            LinearLayout emptyViewDemo = (LinearLayout) view.findViewById(R.id.emptyViewDemo);
            // When no termine are available, open Synchronization activity
            emptyViewDemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs the host activity to be a CommonActivity, or the cast throws.
                    CommonActivity.startSyncActivity((CommonActivity) getActivity());
                }
            });
            // In demo mode an empty list leads to synchronization, while otherwise onResume makes
            // it open the appointment calendar.
            recyclerView.setEmptyView(emptyViewDemo);
        } else {
            recyclerView.setEmptyView(view.findViewById(R.id.emptyView));
        }

        // initLoader reuses an existing loader with the same id, so recreating the view does not
        // reload the data.
        initializeData();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerForContextMenu(recyclerView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set empty view for open termin calendar activity on click when no termine are
        // available
        View view = getView();
        // Demo mode is skipped so the sync listener set in onCreateView stays on its empty view.
        if (view != null && !SettingsDevice.getInstance().isDemoMode()) {
            View emptyView = view.findViewById(R.id.emptyView);
            if (emptyView != null) {
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Open termin calendar activity
                        Intent intent = new Intent(getActivity(), TerminkalenderActivity.class);
                        startActivity(intent);
                    }
                });
                recyclerView.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits sync refreshes to while the fragment
        // is started, and EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop stops events from arriving once the fragment is
        // stopping.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The position is kept in a field and not in outState, so it is only restored when this
        // same fragment instance rebuilds its list.
        super.onSaveInstanceState(outState);
        // Save list scroll position
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
    }

    // Register on OnSyncCompleted event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloudSyncService.SyncCompletedEvent event) {
        // Delivered on the main thread, because refresh calls into the LoaderManager.
        refresh();
    }

    /**
     * Inits the list data by creating a loader or adjusting the loader.
     */
    private void initializeData() {
        // Id 0 must match the id in refresh, or restarting would create a second loader.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Initializes a new {@link RecyclerViewTermineAdapter} with the given data and attaches
     * it to the {@link RecyclerView}.
     * @param data Appointment data to be delivered to the Adapter.
     */
    private void initializeAdapter(LinkedHashMap<Date, List<Termin>> data) {
        // Each load creates a new adapter, which resets the scroll position, so the saved state is
        // reapplied below.
        adapter = new RecyclerViewTermineAdapter(getActivity(), data);
        adapter.setOnItemLongClickListener(this);
        if (recyclerView != null) {
            // Attach adapter to RecyclerView
            recyclerView.setAdapter(adapter);
        }

        // Restore list scroll position
        if (recyclerViewState != null) {
            // Runs after setAdapter so the saved position is applied to the new items.
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            recyclerViewState = null;
        }
    }

    /**
     * Refreshes the backed {@link Loader} to load new data from the database.
     */
    @Override
    public void refresh() {
        // Sync events and dialog clicks can arrive after the fragment is detached, and then there
        // is no LoaderManager to restart.
        if (getActivity() != null) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * Returns a new {@link TermineLoader} that is used to load Appointments asynchronously in the
     * background.
     * @param id The loader ID.
     * @param args Neither used nor required.
     * @return New instance of the {@link TermineLoader}.
     */
    @Override
    public Loader<LinkedHashMap<Date, List<Termin>>> onCreateLoader(int id, Bundle args) {
        // The id and the args are ignored because this fragment has only one loader.
        return new TermineLoader(getActivity());
    }

    /**
     * Assigns an adapter with the loaded data if the loading has completed.
     * @param loader The loader that has loaded new data..
     * @param data The data that has been loaded asynchronously in the background.
     */
    @Override
    public void onLoadFinished(Loader<LinkedHashMap<Date, List<Termin>>> loader,
                               LinkedHashMap<Date, List<Termin>> data) {
        // Also runs when an existing loader hands back its data again, for example after the view
        // is recreated.
        initializeAdapter(data);
    }

    /**
     * Used to notify application about changed data (dropped loader).
     * @param loader The loader that has been dropped.
     */
    @Override
    public void onLoaderReset(Loader<LinkedHashMap<Date, List<Termin>>> loader) { }

    /**
     * Deletes an appointment
     * @param itemId Appointment to delete.
     */
    private void deleteAppointment(final long itemId) {
        // The dialog cannot be dismissed from outside, so only Yes or No closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getContext().getText(R.string.details_question_delete))
                .setCancelable(false)
                .setPositiveButton(getContext().getText(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The id started out as an int in onItemLongClick, so narrowing it back
                        // loses nothing.
                        TerminActivityController.delete(getContext(), (int)itemId);

                        // Refresh list
                        refresh();
                    }
                })
                .setNegativeButton(getContext().getText(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onItemLongClick(final int itemId) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(getContext());
        // The menu entries depend on the appointment, and the branches below match them by label,
        // so these labels must equal the string resources compared against.
        final CharSequence[] items = TerminkalenderActivity.getContextMenuItems(getContext(), itemId);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                CommonActivity activity = (CommonActivity)getActivity();
                // If two entries had the same label, the first matching branch would handle both.
                if (items[item].equals(getContext().getText(R.string.contextmenu_open))) {
                    // Open appointment detail view
                    ((CommonActivity)getContext()).openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_TERMIN_EDIT", itemId);
                } else if (items[item].equals(getContext().getText(R.string.contextmenu_delete))) {
                    // Delete appointment
                    deleteAppointment(itemId);
                } else if (items[item].equals(getContext().getText(R.string.contextmenu_buchen))) {
                    // Open appointment logbook
                    Bundle extras = new Bundle();
                    extras.putInt("TerminId", itemId);

                    // Call appropriate logbook activity depending on appointment type
                    Termin.Terminart terminart = TerminActivityController.getTerminart(getContext(), itemId);
                    // Appointment types other than these two have no logbook action, so choosing
                    // the entry does nothing.
                    if (terminart == Termin.Terminart.Fahrstunde) {
                        // Log lesson
                        activity.openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMIN_FAHRSTUNDE_BUCHEN", extras);
                    } else if (terminart == Termin.Terminart.Sonstiges) {
                        // Log misc event
                        activity.openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMIN_SONSTIGES_BUCHEN", extras);
                    }
                } else if (items[item].equals(getText(R.string.contextmenu_annehmen))) {
                    // Accept
                    TerminActivityController.changeAnfragestatus(getContext(), itemId, true);
                    // Refresh list
                    refresh();
                } else if (items[item].equals(getText(R.string.contextmenu_ablehnen))) {
                    // Decline
                    TerminActivityController.changeAnfragestatus(getContext(), itemId, false);
                    // Refresh list
                    refresh();
                } else if (items[item].equals(getContext().getText(R.string.contextmenu_send_sms))) {
                    // Send as SMS
                    TerminFahrstundeActivityController
                            .sendAsSMS(getContext(), itemId);
                } else if (items[item].equals((getContext().getText(R.string.contextmenu_share)))) {
                    // Share as prepared text
                    TerminFahrstundeActivityController
                            .share(getContext(), itemId);
                } else if (items[item].equals(getContext().getText(R.string.contextmenu_open_schueler))) {
                    // Open student detail view depending on appointment type
                    int fahrschuelerId = TerminFahrstundeActivityController
                            .getFahrschuelerId(getContext(), itemId);
                    // -1 means no student is linked, so nothing is opened.
                    if (fahrschuelerId != -1) {
                        ((CommonActivity) getContext()).openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_SCHUELER_DETAILS", fahrschuelerId);
                    }
                }
            }
        });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
