/*
 * Keeps one process-wide, size-bounded in-memory map from path to bitmap.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Thumbnails kept in memory by their path.
 */
public class ImageCache {

	private static final ImageCache instance = new ImageCache();

	/**
	 * The limit is 4 MiB counted in bitmap bytes via sizeOf, and least recently used entries are
	 * evicted past it.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static ImageCache getInstance() {
		return instance;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
