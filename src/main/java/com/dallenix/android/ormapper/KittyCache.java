package com.dallenix.android.ormapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Size-bounded cache with per-entry expiry. The queue records keys in put order, so eviction
 * removes the oldest put first.
 */
public class KittyCache<K, V> implements KCache<K, V> {
	
	private final Map<K, CacheEntry<V>> cache;
	private final Queue<K> queue;
	private final AtomicInteger cacheSize = new AtomicInteger();
	private final int maxSize;
	
	public KittyCache(int maxSize) {
		this.maxSize = maxSize;
		cache = new ConcurrentHashMap<K, CacheEntry<V>>(maxSize);
		queue = new ConcurrentLinkedQueue<K>();
	}

	/**
	* Retrieve an object from the cache. Returns null if the key is unknown
	* or the entry has expired.
	*
	* @param key Key
	* @return Cache entry
	*/
	@Override
	public V get(K key) {
	  if (key == null) {
	    throw new IllegalArgumentException("Invalid Key.");
	  }
	
	  CacheEntry<V> entry = cache.get(key);
	  if (entry == null) {
	    // null value: key doesn't exist in the cache
	    return null;
	  }
	
	  long expires = entry.getExpireBy();
	  if (expires != -1 && System.currentTimeMillis() > expires) {
	    // expired: expiring time is not -1 until the current time has passed the expire time
	    remove(key);
	    return null;
	  }
	
	  return entry.getEntry();
	}
	
	@Override
	public V removeAndGet(K key) {
	    // A null key returns null here, while get and put throw on it.
	    if (key == null) return null;
	
	    if (cache.get(key) == null) {
	      return null;
	    } else {
	      cacheSize.decrementAndGet();
	      return cache.remove(key).getEntry();
	    }
	}
	
	/**
	 * Store an object in the cache
	 *
	 * @param key
	 * @param value
	 * @param expires lifetime in seconds, -1 for no expiry
	 */
	@Override
	public void put(K key, V value, int expires) {
	  if (key == null) {
	    throw new IllegalArgumentException("Invalid Key.");
	  }
	
	  if (value == null) {
	    throw new IllegalArgumentException("Invalid Value.");
	  }
	
	  // only if the expire value is set to something other than -1 will we set it properly in ms
	  long expireBy = expires != -1 ? System.currentTimeMillis() + expires * 1000L : expires;
	  // put the entry into the queue
	  if (!cache.containsKey(key)) {
		// increment size for new keys
	    cacheSize.incrementAndGet();
	    // evict oldest entries while the cache is over capacity
	    while(cacheSize.get() > maxSize) {
	        // Removes the oldest queued key. If that key is already gone, remove() returns false
	        // and the size is unchanged, so the loop polls again.
	        remove(queue.poll());
	    }
	    // insert into the queue
	    queue.add(key);
	  }
	  // Putting an existing key replaces its entry without changing cacheSize, and the key is
	  // not queued again.
	  cache.put(key, new CacheEntry<V>(expireBy, value));
	}
	
	@Override
	public boolean remove(K key) {
	  return (removeAndGet(key) != null);
	}
	
	@Override
	public int size() {
	  return cacheSize.get();
	}

	@Override
	public Map<K, V> getAll(Collection<K> keys) {
		Map<K, V> out = new HashMap<K, V>();
		for(K key : keys){
		// Unknown or expired keys map to null rather than being left out. A null key in the
		// collection throws.
		out.put(key, this.get(key));
	}
	return out;
	}
	
	@Override
	public void clear() {
	  // The queue keeps its keys. Later evictions poll those stale keys without changing the size.
	  cache.clear();
	  cacheSize.set(0);
	}
	
	public int mapSize() {
	  return cache.size();
	}
	
	/**
	 * This can exceed size(), because removed and cleared keys stay queued.
	 */
	public int queueSize() {
	  return queue.size();
	}

	private class CacheEntry<X> {
	
	  private final long expireBy;
	  private final X entry;
	
	  public CacheEntry(long expireBy, X entry) {
	    this.expireBy = expireBy;
	    this.entry = entry;
	  }
	
	  public long getExpireBy() {
	    return expireBy;
	  }
	
	  public X getEntry() {
	    return entry;
	  }
	}



}
