package com.dallenix.android.ormapper;

public class RepositoryFactory {
	private static ICacheManager<String, IDataObject> _cacheManager = null;
	private static boolean _useCache = true;
	
	public static <T extends IDataObject> RepositoryEnhanced<T> createRepository(Class<T> type) {
		// The cache is created on first use, and again after dispose, and shared by every
		// repository. With caching off null is passed to each repository.
		if (_cacheManager == null && _useCache) {
			_cacheManager = new CacheManagerKitty(3600, 500);
		}
		
		return new CachedRepository<T>(type, _useCache ? _cacheManager : null);
	}
	
	public static void useCache(boolean value) {
		_useCache = value;
	}
	
	public static void dispose() {
		if (_cacheManager != null) {
			_cacheManager.dispose();
			_cacheManager = null;
		}
	}
}
