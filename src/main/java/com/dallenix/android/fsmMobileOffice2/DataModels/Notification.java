/*
 * Maps rows of table notification and supplies its factory; the two int constants name the text
 * and appointment-request notification types.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.NotificationFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.NotificationBase;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "notification", primaryKeyColumn = "_id")
public class Notification extends NotificationBase {
    public static final int NOTIFICATION_TYPE_TEXT = 1;
    public static final int NOTIFICATION_TYPE_APPOINTMENT_REQUEST = 2;

    @Override
    public IDataObjectFactory<? extends IDataObject> getFactory() {
        // A new factory instance is returned on each call.
        return new NotificationFactory();
    }
}
