/*
 * Puts a read-through cache in front of RepositoryEnhanced: reads try the cache before the
 * database, store refreshes both the id key and the guid key, and delete and rollback evict
 * entries. Classes whose name contains "View" are never cached, and without a cache manager every
 * call goes straight to the base repository.
 */
package com.dallenix.android.ormapper;

import java.util.Locale;

public class CachedRepository<T extends IDataObject> extends RepositoryEnhanced<T> {

	private final ICacheManager<String, IDataObject> _cacheManager;
	
	public CachedRepository(Class<T> type, ICacheManager<String, IDataObject> cacheManager) {
		super(type);
		_cacheManager = cacheManager;
	}

	public CachedRepository(Class<T> type) {
		this(type, null);
	}

	@SuppressWarnings("unchecked")
	public T getItem (String guid) throws Exception {

		IDataObject obj = null;
		if (_cacheManager != null){
			try{
				// A failing cache lookup is treated like a miss, and a dirty cached object is also
				// replaced by a fresh database read.
				obj = _cacheManager.get(getHashCode(guid));
			}catch(Exception e) {
				obj = null;
			}
		}
		
		if (obj == null || obj.isDirty()){
			obj = super.getItem(guid);
			if (_cacheManager != null && obj != null && ! obj.getClass().getName().contains("View")){
				// Only the guid key is written here, so a later getItem(id) for the same row
				// misses until that id is loaded or stored.
				_cacheManager.put(getHashCode(obj.getGuid()), obj);
			}
		}
		
		return (T)obj;
	}
	
	@SuppressWarnings("unchecked")
	public T getItem (int id) throws Exception {

		IDataObject obj = null;
		if (_cacheManager != null){
			try{
				obj = _cacheManager.get(getHashCode(id));
			}catch(Exception e) {
				obj = null;
			}
		}
		
		if (obj == null || obj.isDirty()){
			obj = super.getItem(id);
			if (_cacheManager != null && obj != null && ! obj.getClass().getName().contains("View")){
				_cacheManager.put(getHashCode(id), obj);
			}
		}
		
		return (T)obj;
	}
	
	public long store(T obj) throws Exception {
		long id = super.store(obj);
		if (obj != null){
			obj.setId((int)id);
			obj.setDirty(false);
		}
		
		if (_cacheManager != null && ! obj.getClass().getName().contains("View")){
			_cacheManager.put(getHashCode(obj.getId()), obj);
			_cacheManager.put(getHashCode(obj.getGuid()), obj);
		}
		
		return obj.getId();
	}

	public int delete(int id) throws Exception {

		T obj = getItem(id);
		if (obj == null){
			return 0;
		}
		
		return delete(obj);
	}

	public int delete(T obj) throws Exception {
		if (obj == null){
			return 0;
		}

		int returnValue = super.delete(obj);
		deleteFromCacheRecursive(obj);
		
        return returnValue;
	}
	
	public void rollback(){
		if (_cacheManager != null){
			_cacheManager.clear();
		}
		super.rollback();
	}
	
	private void deleteFromCacheRecursive(IDataObject obj){
		if (obj != null){
			int id = obj.getId();
			if (_cacheManager != null){
				// Removes both the id key and the guid key, then walks the getChild chain; child
				// keys are also built with this repository's class name.
				if (_cacheManager.containsKey(getHashCode(id))){					
					_cacheManager.remove(getHashCode(id));
				}
				if (_cacheManager.containsKey(getHashCode(obj.getGuid()))){					
					_cacheManager.remove(getHashCode(obj.getGuid()));
				}
			}
			IDataObject childItem = obj.getChild();
			if (childItem != null){
				deleteFromCacheRecursive(childItem);
			}
		}
	}
	
	public void dispose(){
		if (_cacheManager != null){
			_cacheManager.dispose();
		}
	}
	
	/**
	 * Keys join the full class name and the id, e.g. class com.x.Foo with id 42 gives
	 * "com.x.Foo42", so entity types sharing one static cache do not collide on the same id.
	 */
	private String getHashCode (long id){
		return String.format(Locale.GERMAN, "%s%d", _dataObjectClass.getName(), id);
	}
	
	private String getHashCode (String guid){
		return String.format(Locale.GERMAN, "%s%s", _dataObjectClass.getName(), guid);
	}
}
