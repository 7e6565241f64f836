/*
 * Synchronized wrapper over an access-ordered LruMap that keeps at most maxSize entries.
 */
package com.zenvitra.fruitslink.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * LRU: Least Recently Used
 */
public class LruCache {
	int maxSize;

	List evicted;

	private LinkedHashMap map;

	private final int unusedLimit = 0;

	public LruCache(int capacity) {
		init(capacity, 0);
	}

	/**
	 * An initial capacity of ceil(capacity / 0.75) + 1, e.g. 81 for 60, holds capacity entries
	 * without rehashing; the true flag makes iteration follow access order.
	 */
	private void init(int capacity, int unusedLimit) {
		maxSize = capacity;
		if (unusedLimit > 0) {
			evicted = new ArrayList(unusedLimit);
		}
		// load factor for 'maxSize' items
		map = new LruMap(this, (int) Math.ceil(capacity / 0.75f) + 1, 0.75f,
				true);
	}

	public int getLimit() {
		return unusedLimit;
	}

	public Object get(Object key) {
		synchronized (map) {
			return map.get(key);
		}
	}

	public void put(Object key, Object object) {
		synchronized (map) {
			map.put(key, object);
		}
	}

}
