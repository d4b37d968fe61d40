/*
 * Builds a Notification from the cursor's current row, reading each column by name. The datum text
 * becomes a date only when it is non-blank, and a parse failure is logged and leaves datum unset
 * instead of failing the item.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Notification;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

/**
 * Data adapter for {@link com.dallenix.android.fsmMobileOffice2.DataModels.Notification notification}
 */
public class NotificationFactory extends DataObjectFactory<Notification> {

    @Override
    public Notification getItem(Cursor dataCursor) throws Exception {
        Notification dataObject = new Notification();

        dataObject.setId(dataCursor.getInt(dataCursor.getColumnIndex("_id")));
        dataObject.setGuid(dataCursor.getString(dataCursor.getColumnIndex("guid")));
        try {
            // Text that Global.StandardDbDateTimeFormat can't parse throws into the catch, which
            // logs it under the Factory tag.
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("datum")))) {
                dataObject.setDatum(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("datum"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        // shown is stored as an integer flag, and only 1 means true.
        dataObject.setShown(dataCursor.getInt(dataCursor.getColumnIndex("shown")) == 1);
        dataObject.setData(dataCursor.getString(dataCursor.getColumnIndex("data")));
        // type is read as an int here, unlike the string type column in MobiData.
        dataObject.setType(dataCursor.getInt(dataCursor.getColumnIndex("type")));
        dataObject.setLink(dataCursor.getString(dataCursor.getColumnIndex("link")));
        dataObject.setTitle(dataCursor.getString(dataCursor.getColumnIndex("title")));

        return dataObject;
    }

}
