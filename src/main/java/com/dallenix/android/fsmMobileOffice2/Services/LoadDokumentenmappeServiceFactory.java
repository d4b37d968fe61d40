package com.dallenix.android.fsmMobileOffice2.Services;

public class LoadDokumentenmappeServiceFactory {
    /**
     * Backgrundservice erzeugen welcher die Signaturaufträge und Tagesnachweise lädt
     *
     * @return Backgroundservice
     */
    public static IBackgroundService create() {
        return new LoadDokumentenmappeService();
    }
}
