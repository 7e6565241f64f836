/*
 * A LinkedHashMap whose eviction hook enforces its owner's size limit.
 */
package com.zenvitra.fruitslink.util;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap extends LinkedHashMap {
	final LruCache owner;

	LruMap(LruCache owner, int capacity, float factor, boolean sort) {
		super(capacity, factor, sort);
		this.owner = owner;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		// Called after each put: with maxSize 60, adding the 61st entry drops the least recently
		// used one.
		if (size() > owner.maxSize) {
			if (owner.getLimit() > 0 && owner.evicted.size() < owner.getLimit()) {
				owner.evicted.add(eldest.getValue());
			}
			return true;
		}
		return false;
	}
}
