/*
 * Base for list screens backed by a ListView and a CursorAdapter. The subclass supplies _cursor
 * and _adapter, onActivityCreated binds them to the ListView named by _listViewResourceId, and
 * onDestroyView closes the cursor. A tap reads the row's _id and guid from the cursor and then
 * either opens a details activity through the hosting CommonActivity or loads a DetailsFragment
 * into the details pane. In the pane case it also notifies the activity if the activity implements
 * OnItemSelectedListener.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

public abstract class ListFragment extends StartFragment implements AdapterView.OnItemClickListener, DetailsFragment.ItemHandler {
    protected final String TAG = getClass().getSimpleName();
    protected int _listViewResourceId;
    protected int _detailLayoutResourceId;
    protected int _layoutResourceId;
    protected Cursor _cursor;
    protected CursorAdapter _adapter;
    protected CommonActivity _parentActivity;
    protected Bundle _bundle;
    protected DetailsFragment _detailsFragment;
    protected Class<? extends DetailsFragment> _detailsFragmentClass;


    public ListFragment(int layoutResourceId, int listViewResourceId, Class<? extends DetailsFragment> detailsFragmentClass, int detailLayoutResourceId) {
        _layoutResourceId = layoutResourceId;
        _listViewResourceId = listViewResourceId;
        _detailLayoutResourceId = detailLayoutResourceId;
        _detailsFragmentClass = detailsFragmentClass;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a CommonActivity throws ClassCastException here, and the
            // exception is only logged; _parentActivity then stays null, so the listener call in
            // onItemClick is skipped.
            _parentActivity = (CommonActivity) activity;
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(_layoutResourceId, container, false);
    }

    @Override
    public void onDestroyView() {

        // The cursor lives only as long as the view, so a subclass must supply a fresh cursor and
        // adapter whenever the view is rebuilt.
        if (_cursor != null) {
            _cursor.close();
        }
        super.onDestroyView();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            ListView listView = (ListView) getView().findViewById(_listViewResourceId);
            // _adapter is read at this point, so a subclass must assign it before calling
            // super.onActivityCreated for the list to show rows.
            listView.setAdapter(_adapter);
            listView.setOnItemClickListener(this);
            listView.setOnCreateContextMenuListener(this);
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(getActivity(), ex));
        }
    }

    protected void setBundle(Bundle bundle) {
        _bundle = bundle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int _id;
        // The position indexes the cursor directly, so cursor rows must be in list order; the
        // cursor needs _id and guid columns, because getColumnIndex returns -1 for a missing
        // column.
        _cursor.moveToPosition(position);
        _id = _cursor.getInt(_cursor.getColumnIndex("_id"));
        final String guid = _cursor.getString(_cursor.getColumnIndex("guid"));
        try {
            // Without a details pane the details are shown in their own activity
            if (getActivity().findViewById(R.id.details) == null) {
                ((CommonActivity) getActivity()).openActivity(0, getDetailsAction(), _bundle, id);
                return;
            } else {
                // The item is chosen by the adapter's id, narrowed to int, not by the cursor's
                // _id.
                _detailsFragment = DetailsFragment.newInstance((CommonActivity) getActivity(), _detailsFragmentClass , _detailLayoutResourceId, (int) id, null, this);
                _detailsFragment.loadItem();
            }
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }
        // Reached only in the pane case, even when building the fragment threw, because the
        // activity branch has already returned.
        if (_parentActivity instanceof OnItemSelectedListener) {
            ((OnItemSelectedListener) _parentActivity).onItemSelected(getDetailsAction(), parent, view, _id, guid, _bundle);
        }
    }

    protected abstract String getDetailsAction();


    @Override
    public void beforeItemLoading() {

    }

    @Override
    public void onItemLoaded() {

    }

    @Override
    public void onItemDeleted() {

    }

    @Override
    public void beforeDeleting() {

    }

    public void refresh() {

    }

    public interface OnItemSelectedListener {
        void onItemSelected(String action, AdapterView<?> parent, View view, long id, @Nullable String guid, @Nullable Bundle bundle);
    }
}
