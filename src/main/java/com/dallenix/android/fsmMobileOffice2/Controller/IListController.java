/*
 * Supplies list cursors, either unfiltered or limited by a search term.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.database.Cursor;

public interface IListController
{
	Cursor getListCursor(String searchTerm) throws Exception;

	Cursor getListCursor() throws Exception;
}
