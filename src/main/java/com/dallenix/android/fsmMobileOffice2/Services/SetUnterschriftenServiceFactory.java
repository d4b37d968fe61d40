/*
 * Returns a new SetUnterschriftenService typed as IBackgroundService, so callers depend only on
 * the interface.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

public class SetUnterschriftenServiceFactory {
    public static IBackgroundService create()
    {
        return new SetUnterschriftenService();
    }
}
