/*
 * Maps the blobobjects table and holds the string codes for blob operations, states and types.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.BlobObjectFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.BlobObjectBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "blobobjects")
public class BlobObject extends BlobObjectBase {
    /**
     * Operation codes for a blob entry.
     */
    public static final String OPERATION_ADD = "ADD";
    public static final String OPERATION_DELETE = "DELETE";
    public static final String OPERATION_RENAME = "RENAME";

    /**
     * Processing states for a blob entry.
     */
    public static final String STATE_CREATED = "CREATED";
    public static final String STATE_SUCCESS = "SUCCESS";
    public static final String STATE_ERROR = "ERROR";

    public static final String BLOBTYPE_PASSBILD = "50";
    /**
     * The same "30" that UnterschriftenmappeController.store passes to
     * CloudSyncManager.addBlobEntry for signature images.
     */
    public static final String BLOBTYPE_UNTERSCHRIFT = "30";

    public static final int MAX_SEND_COUNT = 99;

    @Override
    public IDataObjectFactory<BlobObject> getFactory () {
        return new BlobObjectFactory();
    }
}
