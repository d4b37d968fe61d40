/*
 * Mapped entity for the settings table, keyed by _id, that adds only a factory hook: every
 * getFactory call returns a new SettingFactory instance.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.SettingFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.SettingBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "settings")
public class Setting extends SettingBase {

	@Override
	public IDataObjectFactory<Setting> getFactory() {
		return new SettingFactory();
	}
}
