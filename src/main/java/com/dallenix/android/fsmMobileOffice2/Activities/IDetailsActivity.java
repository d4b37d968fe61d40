package com.dallenix.android.fsmMobileOffice2.Activities;

/**
 * Callback for a details screen, run after its data was stored.
 */
public interface IDetailsActivity {
    public void onStoreSuccessful();    //Nach dem Speichern
}
