/*
 * Declares a generic key-value cache with lookup, insertion, removal, clearing and disposal.
 */
package com.dallenix.android.ormapper;

public interface ICacheManager<TKey, TObject> {
	public boolean containsKey(TKey key);
	public TObject get(TKey key);
	public void put(TKey key, TObject value);
	public void remove(TKey key);
	public void clear();
	public void dispose();
}
