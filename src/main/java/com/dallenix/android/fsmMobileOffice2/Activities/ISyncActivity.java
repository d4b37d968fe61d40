package com.dallenix.android.fsmMobileOffice2.Activities;

/**
 * Receives sync events. Progress comes either as percent with text or as item counts.
 */
public interface ISyncActivity {
    public void onSyncStarted(); //Synchronisation wurde gestartet

    public void onSyncActiveChanged(boolean SyncActive); //Synchronisation wurde aktiviert oder deaktiviert

    public void onSyncComplete(boolean success); //Nach dem Ende einer Synchronisationsaktion

    public void setProgress(int percentage, String text); //Fortschritt der Synchronisation in Prozent und Vorgang

    public void setProgress(int itemsSynced, int SyncItemsCount);
}
