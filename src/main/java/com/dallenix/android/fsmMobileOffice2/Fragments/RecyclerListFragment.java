/*
 * Base for list screens built on a RecyclerView with a CursorRecyclerAdapter; the subclass fills
 * _cursor and _adapter and forwards adapter clicks to onItemClick. A click reads the row's _id and
 * guid and reports them, with getDetailsAction, to the hosting activity if it implements
 * ListFragment.OnItemSelectedListener, and otherwise to a listener set through
 * setOnItemSelectedListener. Nothing opens details here, and onDestroyView closes the cursor.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;
import com.dallenix.android.fsmMobileOffice2.Adapters.CursorRecyclerAdapter;

public abstract class RecyclerListFragment extends StartFragment implements AdapterView.OnItemClickListener, DetailsFragment.ItemHandler {
    protected final String TAG = getClass().getSimpleName();
    protected int _listViewResourceId;
    protected int _detailLayoutResourceId;
    protected int _layoutResourceId;
    protected Cursor _cursor;
    protected CursorRecyclerAdapter _adapter;
    protected CommonActivity _parentActivity;
    protected Bundle _bundle;
    protected DetailsFragment _detailsFragment;
    protected Class<? extends DetailsFragment> _detailsFragmentClass;
    /**
     * Used only when the hosting activity does not implement the listener itself.
     */
    protected ListFragment.OnItemSelectedListener _onItemSelectedListener;


    public RecyclerListFragment(int layoutResourceId, int listViewResourceId, Class<? extends DetailsFragment> detailsFragmentClass, int detailLayoutResourceId) {
        _layoutResourceId = layoutResourceId;
        _listViewResourceId = listViewResourceId;
        _detailLayoutResourceId = detailLayoutResourceId;
        _detailsFragmentClass = detailsFragmentClass;
    }

    protected void setBundle(Bundle bundle) {
        _bundle = bundle;
    }

    public void setOnItemSelectedListener(ListFragment.OnItemSelectedListener listener) {
        _onItemSelectedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(_layoutResourceId, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cursor is closed together with the view, so a subclass fetches a new one when the
        // view is rebuilt.
        if (_cursor != null) {
            _cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // NO_POSITION (-1) from a list that is being updated
        if (position < 0) return;
        int _id;
        // The position maps straight to a cursor row, and that row must have _id and guid columns.
        _cursor.moveToPosition(position);
        _id = _cursor.getInt(_cursor.getColumnIndex("_id"));
        final String guid = _cursor.getString(_cursor.getColumnIndex("guid"));
        // The hosting activity takes precedence over an explicitly set listener
        if (getActivity() instanceof ListFragment.OnItemSelectedListener) {
            ((ListFragment.OnItemSelectedListener) getActivity()).onItemSelected(getDetailsAction(), parent, view, _id, guid, _bundle);
        } else {
            if (_onItemSelectedListener != null) {
                // This branch passes the adapter's id instead of the cursor's _id, and no guid, so
                // a listener set here must find the row by id alone.
                _onItemSelectedListener.
                        onItemSelected(getDetailsAction(), parent, view, id,null, _bundle);
            }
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

    @Override
    public void refresh() {

    }
}
