/*
 * Keeps data objects in a plain HashMap keyed by string, with no size limit or expiry. The map is
 * static, so every instance reads and writes one shared store, and clear or dispose on any
 * instance empties it for all of them.
 */
package com.dallenix.android.ormapper;

import java.util.HashMap;

public class CacheManagerDefault implements ICacheManager<String, IDataObject> {

	private static HashMap<String, IDataObject> _hashMap = new HashMap<String, IDataObject>();

	private HashMap<String, IDataObject> getHashMap(){
		if (_hashMap == null){
			_hashMap = new HashMap<String, IDataObject>();
		}
		return _hashMap;
	}
	
	public void put(String guid, IDataObject item) {
		getHashMap().put(guid, item);
	}
	
	public void remove(String key){
		getHashMap().remove(key);
	}
	
	public IDataObject get(String key){
		return getHashMap().get(key);
	}
	
	public boolean containsKey (String key){
		return _hashMap.containsKey(key);
	}

	@Override
	public void dispose() {
		_hashMap.clear();
	}
	
	@Override
	public void clear() {
		if (_hashMap != null){
			_hashMap.clear();
		}
	}
}
