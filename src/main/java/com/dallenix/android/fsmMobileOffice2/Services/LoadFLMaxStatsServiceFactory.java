package com.dallenix.android.fsmMobileOffice2.Services;

public class LoadFLMaxStatsServiceFactory {
    /**
     * Backgrundservice erzeugen welcher die FL-Max-Statistiken lädt
     *
     * @return Backgroundservice
     */
    public static IBackgroundService create() {
        return new LoadFLMaxStatsService();
    }
}
