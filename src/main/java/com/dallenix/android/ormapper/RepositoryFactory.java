package com.dallenix.android.ormapper;

public class RepositoryFactory {
	private static ICacheManager<String, IDataObject> _cacheManager = null;
	private static boolean _useCache = true;
	
	public static <T extends IDataObject> RepositoryEnhanced<T> createRepository(Class<T> type) {
		// The cache is created once on first use and shared by every repository. With caching off
		// it stays null, and null is passed to each repository.
		if (_cacheManager == null && _useCache) {
			_cacheManager = new CacheManagerKitty(3600, 500);
		}
		
		return new CachedRepository<T>(type, _cacheManager);
	}
	
	public static void useCache(boolean value) {
		_useCache = value;
	}
	
	public static void dispose() {
		if (_cacheManager != null) {
			_cacheManager.dispose();
		}
	}
}
