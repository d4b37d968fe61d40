/*
 * Declares the one callback a details fragment receives after a successful store;
 * DetailsFragmentOld leaves it empty.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

public interface IDetailsFragment {
    void onStoreSuccessful();
}
