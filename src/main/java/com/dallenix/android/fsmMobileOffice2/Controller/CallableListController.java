/*
 * Abstract base for list controllers that also give phone numbers: subclasses supply list cursors,
 * with or without a filter text, plus private and mobile numbers by id.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.database.Cursor;

public abstract class CallableListController implements ICallableController, IListController {

	@Override
	public abstract Cursor getListCursor() throws Exception;

	@Override
	public abstract Cursor getListCursor(String filterText) throws Exception;
	
	@Override
	public abstract String getTelefonPrivat(int id) throws Exception;

	@Override
	public abstract String getTelefonMobil(int id) throws Exception;

}
