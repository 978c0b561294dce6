/*
 * Bounded LRU store for tile bitmaps keyed by string; every method is synchronized, since a lookup
 * in access order also reorders the map.
 */
package com.raldelio.map.mobile.mapengine.cache;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存切片缓存: holds at most capacity bitmaps and drops the least recently used one first.
 */
public class InMemoryTileCache implements TileCache {
	private final LinkedHashMap<String, Bitmap> map;

	public InMemoryTileCache(final int capacity) {
		// Access order true makes iteration order least recently used first; capacity doubles as
		// the initial table size.
		map = new LinkedHashMap<String, Bitmap>(capacity, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				// Checked after each put: with capacity 2, putting a and b, hitting a, then
				// putting c drops b.
				return size() > capacity;
			}
		};
	}

	@Override
	public synchronized boolean containsKey(String key) {
		// A hit counts as a use, so the tile moves to the most recent end.
		return map.get(key) != null;
	}

	@Override
	public synchronized void put(String key, Bitmap bitmap) {
		map.put(key, bitmap);
	}

	@Override
	public synchronized void destroy() {
		map.clear();
	}
}
