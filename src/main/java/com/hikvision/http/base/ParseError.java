package com.hikvision.http.base;

/**
 * 响应解析失败
 */
public class ParseError extends VolleyError {
	/**
	 * Wraps the cause of a failed parse; its error code is 0.
	 */
	public ParseError(Throwable cause) {
		super(cause);
	}
}
