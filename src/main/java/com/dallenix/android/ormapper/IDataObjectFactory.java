/*
 * Builds one typed data object from the cursor's current row.
 */
package com.dallenix.android.ormapper;

import android.database.Cursor;

public interface IDataObjectFactory<T extends IDataObject> {
	public T getItem(Cursor cursor) throws Exception;
}
