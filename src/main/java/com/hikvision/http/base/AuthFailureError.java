/*
 * Error type for failed authentication, with or without the server response attached.
 */
package com.hikvision.http.base;

/**
 * 认证失败（HTTP 401/403）
 */
public class AuthFailureError extends VolleyError {
	public AuthFailureError() {
		super();
	}

	public AuthFailureError(NetworkResponse response) {
		super(response);
	}
}
