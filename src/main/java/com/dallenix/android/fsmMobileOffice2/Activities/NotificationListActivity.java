/*
 * Shows the stored notifications as a scrolling list inside the drawer screen, filled by a loader
 * with id 0. onCreate sets up the list and swipe-left deletion, then starts the loader, and each
 * finished load is shown by a new adapter in onLoadFinished. Between onResume and onPause, a
 * broadcast receiver for the NOTIFICATION_LIST action marks loader 0 as changed so it loads again.
 * Clicking a type 2 item with a link opens the link, marks the item shown and saves it, then
 * reloads in the same way.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.Adapters.NotificationRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.DataModels.Notification;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.Loaders.NotificationsLoader;
import com.dallenix.android.fsmMobileOffice2.NotificationUtils;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Views.EmptyRecyclerView;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.List;

public class NotificationListActivity extends CommonDrawerActivity implements LoaderManager.LoaderCallbacks<List<Notification>>, NotificationRecyclerAdapter.OnItemClickListener {

    /**
     * A new receiver is created in each onResume and unregistered in onPause, so it is registered
     * only while the activity is in the foreground.
     */
    private BroadcastReceiver _broadcastReceiver;
    /**
     * Replaced by a fresh adapter after every finished load and cleared in onDestroy; the swipe
     * and click handlers read it, so they rely on a load having finished first.
     */
    private NotificationRecyclerAdapter _adapter;
    private EmptyRecyclerView _recyclerView;

    public NotificationListActivity() {
        super(R.layout.notification_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadToolbar();
        loadNavigationDrawer();

        setSelectedItemId(R.id.drawerNotifications);

        _recyclerView = findViewById(R.id.recyclerViewNotifications);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(_recyclerView.getContext(), lm.getOrientation());
        _recyclerView.addItemDecoration(dividerItemDecoration);

        _recyclerView.setLayoutManager(lm);
        // Tells RecyclerView that adapter changes do not change the list's own size, so item
        // updates need no relayout of the list view itself.
        _recyclerView.setHasFixedSize(true);
        _recyclerView.setEmptyView(findViewById(R.id.emptyView));

        // Swiping an item to the left deletes the notification.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder vh1) {
                // Returning false rejects any drag; the callback was built with no drag directions
                // anyway.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder vh, int action) {

                if (action == ItemTouchHelper.LEFT) {

                    try {
                        // The row position is read before removal, and getItemId gives the
                        // database id of that row, which stable ids make the record key.
                        int pos = vh.getAdapterPosition();
                        long itemId = _adapter.getItemId(vh.getAdapterPosition());

                        // The record is deleted from the repository before the adapter is touched,
                        // so if delete throws, the catch only logs and the adapter is left
                        // unchanged.
                        RepositoryFactory.createRepository(Notification.class).delete((int) itemId);
                        _adapter.removeItem(pos);
                        _adapter.notifyItemRemoved(pos);
                        // Rebinds the rows from pos onward, whose positions shift down by one;
                        // removing position 2 of 5 leaves 4 items, and rows 2 and 3 are rebound.
                        _adapter.notifyItemRangeChanged(pos, _adapter.getItemCount());
                    } catch (Exception ex) {
                        Log.e("NotificationList", Global.getExceptionString(ex));
                    }
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(_recyclerView);

        NotificationUtils.removeNotification(this, 2);

        // forceLoad asks loader 0 to load now; the receiver and refresh look up this same id.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onResume() {

        super.onResume();

        IntentFilter filter = new IntentFilter("android.intent.action.fsmMobileOffice2.NOTIFICATION_LIST");

        _broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // getLoader returns null when no loader with id 0 exists, hence the check;
                // onContentChanged on a started loader brings a new result to onLoadFinished.
                Loader<List<Notification>> loader = getSupportLoaderManager().getLoader(0);

                // Reload the list when notifications change.
                if (loader != null)
                    getSupportLoaderManager().getLoader(0).onContentChanged();
            }
        };

        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(_broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(_broadcastReceiver, filter);
    }

    @Override
    public void onPause() {

        if (_broadcastReceiver != null)
            unregisterReceiver(_broadcastReceiver);

        super.onPause();
    }

    @Override
    public Loader<List<Notification>> onCreateLoader(int id, Bundle args) {
        return new NotificationsLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<Notification>> loader, List<Notification> data) {

        // Each load gets a new adapter; stable ids let the swipe and click handlers receive record
        // ids rather than just positions.
        _adapter = new NotificationRecyclerAdapter(data);
        _adapter.setOnItemClickListener(this);
        _adapter.setHasStableIds(true);

        // The live position is taken before the new adapter resets it, so a reload keeps it.
        if (_recyclerView != null) {
            Parcelable state = _recyclerView.getLayoutManager().onSaveInstanceState();
            _recyclerView.setAdapter(_adapter);
            _recyclerView.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Notification>> loader) {

    }

    /**
     * Marks loader 0 as changed so a fresh list is loaded and swapped in through onLoadFinished,
     * and meanwhile rebinds the current adapter's rows.
     */
    private void refresh() {

        Loader<List<Notification>> loader = getSupportLoaderManager().getLoader(0);

        if (loader != null)
            getSupportLoaderManager().getLoader(0).onContentChanged();

        _adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {

        if (_adapter != null) {
            // Clearing the listener drops the adapter's reference to this activity, which was set
            // in onLoadFinished.
            _adapter.setOnItemClickListener(null);
            _adapter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter parent, View view, int position, long id) {

        try {
            // The record is looked up by the id the adapter passes in; if none is found, nothing
            // happens.
            Notification notif = Notification.getItem(Notification.class, id);

            if (notif != null) {

                // Type 2 notifications carry a link that is opened in the browser.
                if (notif.getType() == 2 && !Global.isNullOrBlank(notif.getLink())) {

                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(notif.getLink()));
                    startActivity(browse);

                    IRepository repo = RepositoryFactory.createRepository(Notification.class);
                    // The record is marked shown and saved after the browser intent is started,
                    // and refresh then reloads the list so it reflects the saved change.
                    notif.setShown(true);
                    repo.store(notif);

                    refresh();
                }
            }
        }
        catch (Exception ex) {
            // Any failure, including no app able to handle the link's intent, is only logged.
            Log.e("NotificationList", Global.getExceptionString(ex));
        }
    }
}
