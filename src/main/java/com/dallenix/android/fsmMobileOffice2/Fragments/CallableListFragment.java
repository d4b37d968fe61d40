/*
 * Base for list fragments that can place a phone call: it passes layout, name, detail fragment
 * type and loader id on to ListFragment, and it offers a dialog for choosing among several
 * numbers, dialing the chosen one through Global.call with the hosting CommonActivity.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;
import com.dallenix.android.fsmMobileOffice2.Controller.CallableListController;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.HashMap;

public abstract class CallableListFragment extends ListFragment {

    protected CallableListController _controller;

    public CallableListFragment(int layoutId, int nameId, Class<? extends DetailsFragment> detailsFragment, int loaderId) {
        super(layoutId, nameId, detailsFragment, loaderId);
    }

    protected void showPhoneNumberSelection(final HashMap<String, String> numbers) {
        AlertDialog telephoneTypeSelectionDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.menu_call))
                .setItems(
                        numbers.keySet().toArray(new CharSequence[numbers.size()]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonActivity activity =(CommonActivity) getActivity();
                                // The key array is rebuilt here and indexed by which; it lines up
                                // with the labels shown in the dialog because an unmodified
                                // HashMap yields its keys in the same order each time.
                                Global.call(activity, numbers.get(numbers.keySet().toArray()[which]));
                            }
                        }
                ).create();

        telephoneTypeSelectionDialog.show();
    }

}
