/*
 * Reads one cursor row into a Zuordnung that holds its own guid plus two further guid strings,
 * guid1 and guid2. The last_change text is parsed into a Date only when it is set.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Zuordnung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class ZuordnungFactory extends DataObjectFactory <Zuordnung> {

    @Override
    public Zuordnung getItem(Cursor c) throws Exception {
        Zuordnung obj = new Zuordnung();

        obj.setId(c.getInt(c.getColumnIndex("_id")));
        obj.setGuid(c.getString(c.getColumnIndex("guid")));
        obj.setGuid1(c.getString(c.getColumnIndex("guid1")));
        obj.setGuid2(c.getString(c.getColumnIndex("guid2")));

        // A parse failure is logged under "Factory" instead of being thrown, so the object is
        // still returned with Last_change unset.
        try {
            if (!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change"))))
                obj.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
        }catch(Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }

        return obj;
    }
}
