package com.hikvision.bitmap.core.assist;

/**
 * 加载位置
 *
 */
public enum LoadedFrom {
	//从网络
	NETWORK,
	// 从磁盘缓存
	DISC_CACHE,
	//从内存缓存
	MEMORY_CACHE
}
