/*
 * Key-value cache contract: lookup of one or many keys, put with seconds to live, remove, count
 * and clear.
 */
package com.dallenix.android.ormapper;

import java.util.Collection;
import java.util.Map;

public interface KCache<K, V> {
	V get(K key);
	V removeAndGet(K key);
	void put(K key, V value, int secondsToLive);
	boolean remove(K key);
	int size();
	Map<K, V> getAll(Collection<K> keys);
	void clear();
}
