package com.hikvision.http.base;

/**
 * 网络异常（无响应），错误码为0
 */
public class NetworkError extends VolleyError {
	/**
	 * Error for a request that got no response at all; its error code stays 0.
	 */
	public NetworkError() {
		super();
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}
}
