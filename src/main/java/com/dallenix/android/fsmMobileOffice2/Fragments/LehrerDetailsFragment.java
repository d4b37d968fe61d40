/*
 * Shows one teacher's details. It supplies a LehrerDetailsController, keeps a typed reference to
 * it, and copies its values into the toolbar title and text views. The typed field is set either
 * when createController builds a new controller or, after a restore, from the inherited
 * _controller. Loading starts through the inherited loadItem once super.onViewCreated has
 * returned.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.LehrerDetailsController;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

public class LehrerDetailsFragment extends DetailsFragment {
    /**
     * Typed reference to the controller; it must be set before initViews or bindViews read it.
     */
    LehrerDetailsController _specificController;

    @Override
    protected IDetailsController createController() {
        // Returns the same object it stores, so this field refers to the controller it hands back.
        return _specificController = new LehrerDetailsController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment does not go through createController, so the typed field is copied
        // from the inherited controller.
        if (_restoredFromStateSaver) {
            _specificController = (LehrerDetailsController) _controller;
        }
    }

    @Override
    protected void initViews() {
        // The toolbar is found in the fragment's own view, while the text fields below are found
        // through _detailsFrame.
        Toolbar toolbar = ((Toolbar) getView().findViewById(R.id.toolbar));
        toolbar.setTitle(_specificController.getName());
    }

    @Override
    public void bindViews() {
        // Any failure, such as a missing view, is logged and the remaining fields are left unset.
        try {
            ((TextView) _detailsFrame.findViewById(R.id.textViewLehrerDetailsStrasse)).setText(_specificController.getStrasse());
            ((TextView) _detailsFrame.findViewById(R.id.textViewLehrerDetailsOrt)).setText(_specificController.getOrt());
            ((TextView) _detailsFrame.findViewById(R.id.textViewLehrerDetailsTelefon)).setText(_specificController.getTelefonPrivat());
            ((TextView) _detailsFrame.findViewById(R.id.textViewLehrerDetailsMobil)).setText(_specificController.getTelefonMobil());
            ((TextView) _detailsFrame.findViewById(R.id.textViewLehrerDetailsEmail)).setText(_specificController.getEmail());
            ((TextView) _detailsFrame.findViewById(R.id.textViewLehrerDetailsGeburtsdatum)).setText(_specificController.getGeburtsdatum());
            ((TextView) _detailsFrame.findViewById(R.id.textViewLehrerDetailsAusbildungsklassen)).setText(_specificController.getAusbildungsklassen());
            ((TextView) _detailsFrame.findViewById(R.id.textViewLehrerDetailsFahrzeug)).setText(_specificController.getFahrzeug());
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(getActivity(), ex));
        }
    }

    @Override
    protected void setVisibilities() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated returns, so the base class has finished its view setup
        // before loading starts.
        loadItem();
    }
}
