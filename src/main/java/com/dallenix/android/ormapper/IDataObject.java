/*
 * Declares the contract for a persisted record. A record has an integer id and a guid string as
 * its identity. Changes are tracked through a dirty flag, a list of changed properties and
 * property-change listeners. The contract also covers getter and setter lookup by property name,
 * several clone variants, store and delete hooks, and a factory that builds instances from a
 * cursor row.
 */
package com.dallenix.android.ormapper;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public interface IDataObject {
	int getId();
	void setId(int value);
	String getGuid();
	void setGuid(String value);
	void renewGuid();
	void renewGuid(String layerPrefix);
	void setChild(IDataObject childObject);
	IDataObject getChild();
	String getListItemName();
	/**
	 * RepositoryEnhanced asks a fresh instance for this factory, and a null result makes it fall
	 * back to its base class's row mapping.
	 */
	IDataObjectFactory<? extends IDataObject> getFactory();
	
	Method getGetMethod(String name);
	Method getSetMethod(String name);
	List<String> getChangedProperties();
	
	public Object clone() throws CloneNotSupportedException;
	public Object clone(boolean clone_null_values) throws CloneNotSupportedException;
	public Object clone(IDataObject owner, boolean clone_null_values, String layerPrefix) throws CloneNotSupportedException;
	
	Date getLast_change();
	void setLast_change(Date last_change);
	
	void onStore();
	void onDelete();
	
	/**
	 * RepositoryEnhanced sets this to false on every object it builds from a row.
	 */
	boolean isDirty();
	void setDirty(boolean isDirty);
	
	public void registerPropertyChangedListener(PropertyChangedListener listener);
	public void unregisterPropertyChangedListener(PropertyChangedListener listener);
	
	public List<IDataObject> getDependingObjects() throws Exception;
}
