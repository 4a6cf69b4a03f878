package com.hikvision.cache.memory.impl;

import android.graphics.Bitmap;

import com.hikvision.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Supplies BaseMemoryCache with weak references, so the garbage collector may drop a cached bitmap
 * once nothing else holds it.
 */
public class WeakMemoryCache extends BaseMemoryCache {
	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<Bitmap>(value);
	}
}
