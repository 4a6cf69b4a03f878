package com.hikvision.cache.memory;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 以引用保存bitmap的内存缓存，引用的种类由子类决定
 */
public abstract class BaseMemoryCache implements MemoryCache {

	private final Map<String, Reference<Bitmap>> softMap = Collections.synchronizedMap(new HashMap<String, Reference<Bitmap>>());

	@Override
	public Bitmap get(String key) {
		Reference<Bitmap> reference = softMap.get(key);
		return reference == null ? null : reference.get();
	}

	@Override
	public boolean put(String key, Bitmap value) {
		softMap.put(key, createReference(value));
		return true;
	}

	@Override
	public Bitmap remove(String key) {
		Reference<Bitmap> reference = softMap.remove(key);
		return reference == null ? null : reference.get();
	}

	@Override
	public Collection<String> keys() {
		synchronized (softMap) {
			return new ArrayList<String>(softMap.keySet());
		}
	}

	@Override
	public void clear() {
		softMap.clear();
	}

	/**
	 * 为bitmap创建引用
	 */
	protected abstract Reference<Bitmap> createReference(Bitmap value);
}
