/*
 * Maps the cursor's current row to a MobiData by reading five columns by name and passing each
 * straight to its setter, with no parsing, fallback or related-object lookup.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;

import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.ormapper.DataObjectFactory;

/**
 * Data factory for {@link com.dallenix.android.fsmMobileOffice2.DataModels.MobiData} objects
 */
public class MobiDataFactory extends DataObjectFactory<MobiData> {

    /**
     * Creates a {@link com.dallenix.android.fsmMobileOffice2.DataModels.MobiData} object based on the passed data
     */
    @Override
    public MobiData getItem(Cursor dataCursor) throws Exception {
        // No read here is inside a try, so any failing column read aborts the whole item.
        MobiData dataObject = new MobiData();

        dataObject.setId(dataCursor.getInt(dataCursor.getColumnIndex("_id")));
        dataObject.setGuid(dataCursor.getString(dataCursor.getColumnIndex("guid")));
        dataObject.setData(dataCursor.getString(dataCursor.getColumnIndex("data")));
        dataObject.setRecordid(dataCursor.getInt(dataCursor.getColumnIndex("recordid")));
        dataObject.setType(dataCursor.getString(dataCursor.getColumnIndex("type")));

        return dataObject;
    }

}
