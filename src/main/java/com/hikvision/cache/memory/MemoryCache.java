/*
 * Contract for an in-memory bitmap cache keyed by strings: put reports success as a boolean,
 * remove hands back the removed bitmap, and keys combined with get lets a caller walk every entry.
 */
package com.hikvision.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

public interface MemoryCache {
	
	/** 
	 * 返回存入缓存的bitmap，根据传入的key值
	 *  
	 */
	Bitmap get(String key);
	
	/** 
	 * 把图片的key:value键值对放到缓存中去
	 */
	boolean put(String key, Bitmap value);
	
	/** 
	 * 从缓存中删除传入的bitmap图片
	 */
	Bitmap remove(String key);
	
	/** 
	 * 返回存入缓存中所有的图片的key值，和get(key)结合你可以得到所有的bitmap
	 *  
	 */
	Collection<String> keys();

	/** 
	 * 清除在缓存中的图片 
	 */
	void clear();
}
