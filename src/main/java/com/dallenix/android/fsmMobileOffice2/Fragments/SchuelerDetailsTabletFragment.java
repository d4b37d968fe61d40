/*
 * Replaces the parent's initAusbildungsstaende so that the Ausbildungsstand list is laid out as a
 * two-column grid.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.R;

public class SchuelerDetailsTabletFragment extends SchuelerDetailsFragment {

    @Override
    protected void initAusbildungsstaende() {

            RecyclerView ausbRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerViewAusbildungsstand);
            // GridLayoutManager extends LinearLayoutManager, so the declared type fits; a span
            // count of 2 puts two items in each row.
            LinearLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            ausbRecyclerView.setLayoutManager(layoutManager);
            // Tells the RecyclerView that adapter changes do not alter its own size.
            ausbRecyclerView.setHasFixedSize(true);
    }



}
