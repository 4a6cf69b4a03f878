package com.hikvision.core.assist.deque;

/**
 * 定义图片加载的顺序
 *
 */
public enum QueueProcessingType {
	/**
	 * FIFO
	 */
	FIFO,

	/**
	 * LIFO
	 */
	LIFO
}
