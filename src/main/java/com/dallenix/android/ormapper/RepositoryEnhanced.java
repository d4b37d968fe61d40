/*
 * Maps rows through the data object's own factory when it supplies one. Each overridden read first
 * creates an instance of the data object class by reflection to ask for its factory. If the
 * factory is null, the read delegates to RepositoryStandard. Otherwise it queries the table,
 * builds objects from the cursor rows, marks each one not dirty and closes the cursor in a finally
 * block.
 */
package com.dallenix.android.ormapper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Repository class used for CRUD operations. Uses the data object's factory to build items when one is available
 * @param <T>  An object inheriting from the {@link IDataObject IDataObject} interface
 */
public class RepositoryEnhanced<T extends IDataObject> extends RepositoryStandard<T>
{
	public RepositoryEnhanced(Class<T> type) {
		super(type);
	}
	
	/**
	 * Retrieves an item based upon its row id
	 * @param id  Row id of item
	 * @return  Item
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T getItem(int id) throws Exception
	{
		T dataObj;
		Cursor cursor = null;
		// newInstance needs an accessible no-argument constructor, and the instance is used only
		// to obtain the factory.
		IDataObjectFactory<? extends IDataObject> fac = (_dataObjectClass.newInstance()).getFactory();
		
		if(fac==null)
			return super.getItem(id);
		try
		{
			String where = String.format("_id = ?");
			// The id is bound as a string parameter, so 42 becomes "42" for the _id = ?
			// placeholder.
			String[] params = {Integer.valueOf(id).toString()};
			SQLiteDatabase db = _dbHelper.getReadableDatabase();
			cursor = db.query(getTableName(), 
							  null, 
							  where, 
							  params, 
							  null, 
							  null, 
							  null);
			
			// Only the first matching row is mapped, and when no row matches the method returns
			// null rather than throwing.
			if(cursor != null && cursor.moveToFirst())
	       		{
				dataObj = (T) fac.getItem(cursor);
				dataObj.setDirty(false);
				return dataObj;
			}
	       		else
			return null;
		}
		finally
		{
			// Closing the cursor in finally releases it even when the factory throws while mapping
			// a row.
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public T getItem(String guid) throws Exception
	{
		T dataObj;
		Cursor cursor = null;
		IDataObjectFactory<? extends IDataObject> fac = (_dataObjectClass.newInstance()).getFactory();
		
		if(fac==null)
			return super.getItem(guid);
		try
		{
			String where = String.format("guid = ?");
			String[] params = {guid};
			SQLiteDatabase db = _dbHelper.getReadableDatabase();
			cursor = db.query(getTableName(), 
							  null, 
							  where, 
							  substituteNullValues(params), 
							  null, 
							  null, 
							  null);
			
			if(cursor != null && cursor.moveToFirst())
	       		{
				dataObj = (T) fac.getItem(cursor);
				dataObj.setDirty(false);
				return dataObj;
			}
	       		else
			return null;
		}
		finally
		{
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
						
	}
	@Override
	@SuppressWarnings("unchecked")
	public List<T> getItems(String where, String[] params, String sort) throws Exception
	{
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		IDataObjectFactory<? extends IDataObject> fac = (_dataObjectClass.newInstance()).getFactory();
		T dataObj;
		
		if(fac==null)
			return super.getItems(where, params, sort);
		
		try
		{
			params = substituteNullValues(params);
			SQLiteDatabase db = _dbHelper.getReadableDatabase();
			// A null sort leaves the ORDER BY empty, and other values are passed through
			// getSortString with the LOCALIZED option.
			cursor = db.query(getTableName(), 
							  null, 
							  where, 
							  params, 
							  null, 
							  null, 
							  (sort == null || sort == "" ) ? "" : String.format(Locale.GERMAN, "%s", getSortString(sort, "LOCALIZED")));
		
			// Every row is mapped in cursor order, and an empty result gives a new empty list
			// rather than null.
			if(cursor != null && cursor.moveToFirst())
		        {
				do
				{
					dataObj = (T) fac.getItem(cursor);
					dataObj.setDirty(false);
					list.add(dataObj);
				}while (cursor.moveToNext());
		        	return list;
		        }
		        else
		        	return new ArrayList<T>();  
		    
		}
		finally
		{
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
}
