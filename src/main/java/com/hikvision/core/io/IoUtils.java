package com.hikvision.core.io;

/**
 * 输入输出工具
 */
public final class IoUtils {

	private IoUtils() {
	}

	/**
	 * 复制进度监听
	 */
	public interface CopyListener {
		/**
		 * @param current 已复制的字节数
		 * @param total 总字节数，未知时为-1
		 * @return false 中止复制
		 */
		boolean onBytesCopied(int current, int total);
	}
}
