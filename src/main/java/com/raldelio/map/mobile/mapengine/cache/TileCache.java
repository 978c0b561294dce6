/*
 * Contract for string-keyed caches of tile bitmaps; InMemoryTileCache is an implementation.
 */
package com.raldelio.map.mobile.mapengine.cache;

import android.graphics.Bitmap;

/**
 * 切片缓存
 */
public interface TileCache {
	boolean containsKey(String key);

	void put(String key, Bitmap bitmap);

	void destroy();
}
