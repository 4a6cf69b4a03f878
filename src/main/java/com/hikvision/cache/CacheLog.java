/*
 * Shared logger for the cache code, tagged with the simple name CacheLog.
 */
package com.hikvision.cache;

import com.hikvision.common.logger.Logger;

/**
 * 缓存工具Log类
 *
 */
public class CacheLog {
	public static final Logger L = Logger.getLogger(CacheLog.class.getSimpleName());
}
