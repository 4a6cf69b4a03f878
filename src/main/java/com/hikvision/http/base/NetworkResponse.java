/*
 * Raw status, body bytes and headers of one response. The cache thread also builds one with status
 * 200 from a cached entry.
 */
package com.hikvision.http.base;

import java.util.Map;

/**
 * 网络请求的原始响应
 */
public class NetworkResponse {

	public final int statusCode;

	public final byte[] data;

	public final Map<String, String> headers;

	/** 服务器返回304，data取自缓存 */
	public final boolean notModified;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
		this.notModified = notModified;
	}
}
