/*
 * Abstract base for IDataObjectFactory implementations; it adds no members of its own.
 */
package com.dallenix.android.ormapper;

public abstract class DataObjectFactory<T extends IDataObject> implements IDataObjectFactory<T> {
}
