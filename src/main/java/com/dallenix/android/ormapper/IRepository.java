/*
 * Declares create, read, update and delete operations for one data object type over a database
 * table, with transaction support inherited from ISupportsTransactions. Items can be looked up by
 * integer row id, by guid, or by a where clause with positional parameters and a sort string.
 * Deletes and counts return ints and store returns a long, and callers can also get raw cursors.
 */
package com.dallenix.android.ormapper;

import android.database.Cursor;

import java.util.List;

public interface IRepository<T extends IDataObject> extends ISupportsTransactions {
	void cleanTable(String table_name) throws Exception;
	long store(T dataObject) throws Exception;
	int delete(T dataObject) throws Exception;
	int delete(int id) throws Exception;
	int delete(String where, String[] whereArgs) throws Exception;
	T getItem(String guid) throws Exception;
	T getItem(int id) throws Exception;
	T getItem(String where, String[] params, String sort) throws Exception;
	List<T> getItems() throws Exception;
	List<T> getItems(String where, String[] params, String sort) throws Exception;
	int getRecordCount() throws Exception;
	boolean itemExists(int id) throws Exception;
	boolean itemExists(T dataObject) throws Exception;
	boolean itemExists(String guid) throws Exception;
	boolean itemExists(String where, String[] params) throws Exception;
	void dispose();
	Cursor getCursor(String where, String sort) throws Exception;
	Cursor getCursor(String where, String[] params, String sort) throws Exception;
}
