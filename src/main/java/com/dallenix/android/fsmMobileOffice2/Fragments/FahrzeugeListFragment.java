/*
 * Lists vehicles in a RecyclerView, with rows from a cursor that FahrzeugeListController supplies.
 * All setup happens in onActivityCreated: the controller builds the cursor, the adapter wraps it
 * and forwards row taps to the base list fragment's onItemClick, and the list gets a linear layout
 * with dividers. Any failure during setup is logged and the remaining steps are skipped.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dallenix.android.fsmMobileOffice2.Adapters.CursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.FahrezugCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Controller.FahrzeugeListController;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Views.EmptyRecyclerView;

@SuppressWarnings("UnusedDeclaration")
public class    FahrzeugeListFragment extends RecyclerListFragment{
    FahrzeugeListController _controller;
    EmptyRecyclerView _listView;
    /**
     * Read only when onActivityCreated builds the cursor, so setRestrictFahrzeugwahl must be
     * called before that to have an effect.
     */
    boolean _restrictFahrzeugwahl = false;

    public FahrzeugeListFragment() {
        // The layout and list id match the view looked up in onActivityCreated.
        super(R.layout.list_fahrzeuge, R.id.listViewFahrzeuge, null, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            _listView = (EmptyRecyclerView) getView().findViewById(R.id.listViewFahrzeuge);

            _controller = new FahrzeugeListController();
            _cursor = _controller.getListCursor(_restrictFahrzeugwahl);
            _adapter = new FahrezugCursorRecyclerAdapter(getActivity(), _cursor);
            _adapter.setOnItemClickListener(new CursorRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CursorRecyclerAdapter adapter, View view, int position, long id) {
                    // Delegates to the base handler with no adapter view, passing only the row
                    // view, position and id.
                    FahrzeugeListFragment.super.onItemClick(null, view, position, id);
                }
            });

            _listView.setAdapter(_adapter);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            _listView.setLayoutManager(mLayoutManager);
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(_listView.getContext(), mLayoutManager.getOrientation());
            _listView.addItemDecoration(mDividerItemDecoration);
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(getActivity(), ex));
        }
    }

    @Override
    public void refresh() {

    }

    public void setRestrictFahrzeugwahl(boolean restrict) {
        _restrictFahrzeugwahl = restrict;
    }

    @Override
    protected String getDetailsAction() {
        // Returns null, so this list names no details action.
        return null;
    }
}
