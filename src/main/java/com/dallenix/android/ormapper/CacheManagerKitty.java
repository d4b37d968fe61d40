/*
 * Wraps a KittyCache that is static and built lazily on first use, so all instances share one
 * cache sized by whichever instance first calls getCache. Each put passes this instance's
 * _secondsToLive along with the entry.
 */
package com.dallenix.android.ormapper;

public class CacheManagerKitty implements ICacheManager<String, IDataObject> {

	private static KittyCache<String, IDataObject> _cache;
	private final int _secondsToLive;
	private final int _cacheSize;
	
	public CacheManagerKitty(int secondsToLive, int cacheSize){
		_secondsToLive = secondsToLive;
		_cacheSize = cacheSize;
	}
	
	private KittyCache<String, IDataObject> getCache (){
		if (_cache == null){
			_cache = new KittyCache<String, IDataObject>(_cacheSize);
		}
		
		return _cache;
	}
	
	public void put(String key, IDataObject value) {
		getCache().put(key, value, _secondsToLive);
	}

	public void remove(String key) {
		getCache().remove(key);
	}
	
	public IDataObject get(String key) {
		return getCache().get(key);
	}

	/**
	 * A key stored with a null value, or one the cache no longer returns, reads as absent here.
	 */
	public boolean containsKey(String key) {
		return (getCache().get(key) != null);
	}

	@Override
	public void dispose() {
		if (_cache != null){
			_cache.clear();
		}
	}
	
	@Override
	public void clear() {
		if (_cache != null){
			_cache.clear();
		}
	}
}
