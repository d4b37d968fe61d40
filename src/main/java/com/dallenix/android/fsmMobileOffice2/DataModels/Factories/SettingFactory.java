/*
 * Builds one Setting from the cursor's current row. Id, guid and the grouping, type and value
 * columns are copied directly, while last_change is parsed from text and is only logged if parsing
 * fails.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Setting;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class SettingFactory extends DataObjectFactory<Setting> {
    @Override
    public Setting getItem(Cursor cursor) throws Exception {
        Setting setting = new Setting();

        setting.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        setting.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

        // A null or blank last_change skips the setter. A parse failure is logged under Factory
        // and does not stop the Setting from being returned.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change")))) {
                setting.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        setting.setGruppe(cursor.getString(cursor.getColumnIndex("gruppe")));
        setting.setUntergruppe(cursor.getString(cursor.getColumnIndex("untergruppe")));

        // wert is always kept as text. The type column is stored beside it, but no conversion by
        // type happens here.
        setting.setType(cursor.getString(cursor.getColumnIndex("type")));
        setting.setWert(cursor.getString(cursor.getColumnIndex("wert")));

        setting.setSettingid(cursor.getString(cursor.getColumnIndex("settingid")));

        return setting;
    }
}
