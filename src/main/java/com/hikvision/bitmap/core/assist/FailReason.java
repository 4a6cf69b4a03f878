package com.hikvision.bitmap.core.assist;

/**
 * 加载失败的原因
 */
public class FailReason {

	private final Throwable cause;

	public FailReason(Throwable cause) {
		this.cause = cause;
	}

	/**
	 * 导致失败的异常（网络、读文件、解码或内存不足）
	 */
	public Throwable getCause() {
		return cause;
	}
}
