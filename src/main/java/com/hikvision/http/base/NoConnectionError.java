/*
 * NetworkError subtype for connection-state failures, optionally wrapping the causing Throwable.
 */
package com.hikvision.http.base;

/**
 *连接状态异常 
 */
public class NoConnectionError extends NetworkError {
	public NoConnectionError() {
		super();
	}

	public NoConnectionError(Throwable reason) {
		super(reason);
	}
}
