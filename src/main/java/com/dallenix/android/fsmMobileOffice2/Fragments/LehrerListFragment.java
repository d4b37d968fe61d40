/*
 * Shows the teacher list in a RecyclerView filled from a cursor that LehrerListController
 * supplies. Setup waits for onActivityCreated, when the view exists, and then wires the cursor,
 * adapter, click forwarding, layout manager and divider in that order. Row taps go to
 * RecyclerListFragment.onItemClick, which reports the row under this class's details action.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.os.Bundle;
import android.transition.Explode;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dallenix.android.fsmMobileOffice2.Adapters.CursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Adapters.LehrerCursorRecyclerAdapter;
import com.dallenix.android.fsmMobileOffice2.Controller.LehrerListController;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Views.EmptyRecyclerView;

public class LehrerListFragment extends RecyclerListFragment {
    private LehrerListController _controller;
    private EmptyRecyclerView _listView;

    public LehrerListFragment()
    {
        // Hands the list layout, the list view id inside it, the details fragment class and its
        // layout to the base class, which inflates the layout in onCreateView.
        super(R.layout.list_lehrer, R.id.listViewLehrer, LehrerDetailsFragment.class, R.layout.details_lehrer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            _controller = new LehrerListController();
            // Stored in the base-class field so RecyclerListFragment can move it on a click and
            // close it in onDestroyView; a new cursor is fetched each time the view is built.
            _cursor = _controller.getListCursor();
            _listView = (EmptyRecyclerView) getView().findViewById(R.id.listViewLehrer);
            _adapter = new LehrerCursorRecyclerAdapter(getActivity(), _cursor);
            _adapter.setOnItemClickListener(new CursorRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CursorRecyclerAdapter adapter, View view, int position, long id) {
                    // A RecyclerView has no AdapterView, so parent reaches the base method, and
                    // any listener it calls, as null.
                    LehrerListFragment.super.onItemClick(null, view, position, id);
                }
            });
            _listView.setAdapter(_adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            _listView.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(_listView.getContext(), layoutManager.getOrientation());
            _listView.addItemDecoration(dividerItemDecoration);

        } catch (Exception ex) {
            // A failure anywhere in the setup is only logged, which leaves the list empty or
            // partly wired.
            Log.e(TAG, Global.getExceptionString(getActivity(), ex));
        }
        // These calls sit outside the try, so the window transitions are set even when list setup
        // failed.
        getActivity().getWindow().setEnterTransition(new Explode());
        getActivity().getWindow().setExitTransition(new Explode());
    }


    @Override
    public void refresh() {

    }

    @Override
    protected String getDetailsAction() {

        return "android.intent.action.fsmMobileOffice2.ACTION_LEHRER_DETAILS";
    }
}
