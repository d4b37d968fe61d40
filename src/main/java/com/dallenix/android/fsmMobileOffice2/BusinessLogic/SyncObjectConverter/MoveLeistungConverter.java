/*
 * Builds a SyncObject for the table fsmleistung that only links a service to its successor, with a
 * null operation and null old values.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;

public class MoveLeistungConverter {

    public static SyncObject getSyncObject(String nachfolge_id, String guid_leistung) throws Exception {
        SyncObject syncObject = new SyncObject(guid_leistung, "fsmleistung", null);
        syncObject.addData("id", null, guid_leistung);
        syncObject.addData("nachfolge_id", null, nachfolge_id);
        return syncObject;
    }
}
