/*
 * The code is fixed when the error is built. A 404 response gives the message "HTTP 404" and code
 * 404; a wrapped exception gives code 0 and no response.
 */
package com.hikvision.http.base;

/**
 * 请求错误基类。错误码：有HTTP响应时为其状态码，网络不通/连接失败/超时为0（调用方据此提示“无法连接服务器”），
 * 也可由业务层指定（如服务器返回的ret）。
 */
public class VolleyError extends Exception {

	public final NetworkResponse networkResponse;

	private final int errorCode;

	public VolleyError() {
		this.networkResponse = null;
		this.errorCode = 0;
	}

	public VolleyError(NetworkResponse response) {
		super("HTTP " + response.statusCode);
		this.networkResponse = response;
		this.errorCode = response.statusCode;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		this.networkResponse = null;
		this.errorCode = 0;
	}

	public VolleyError(String msg, int code) {
		super(msg);
		this.networkResponse = null;
		this.errorCode = code;
	}

	/**
	 * 错误码，0表示未连接到服务器
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
