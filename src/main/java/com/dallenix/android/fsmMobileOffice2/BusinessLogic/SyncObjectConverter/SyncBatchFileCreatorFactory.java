/*
 * Supplies a new SyncBatchFileCreator, typed as ISyncBatchFileCreator, on each call.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

public class SyncBatchFileCreatorFactory {
    public static ISyncBatchFileCreator create() {
        return new SyncBatchFileCreator();
    }
}
