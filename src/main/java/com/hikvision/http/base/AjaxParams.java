/*
 * Holds string parameters in insertion order and renders them as a URL-encoded query string, which
 * getEntity also wraps as a form body.
 */
package com.hikvision.http.base;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * 请求参数：GET时作为url查询串，POST时作为表单实体
 */
public class AjaxParams {

	private static final String ENCODING = "UTF-8";

	/**
	 * The LinkedHashMap keeps the order in which the source map was iterated, so the output order
	 * is stable and each key appears once.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	/**
	 * 空键或空值的参数不会加入
	 */
	public AjaxParams(Map<String, String> source) {
		if (source != null) {
			for (Map.Entry<String, String> entry : source.entrySet()) {
				// Entries with a null key or value are dropped, so URLEncoder.encode never
				// receives null.
				if (entry.getKey() != null && entry.getValue() != null) {
					urlParams.put(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	/**
	 * application/x-www-form-urlencoded 表单实体
	 */
	public HttpEntity getEntity() {
		return new StringEntity(toString(), ContentType.create("application/x-www-form-urlencoded", ENCODING));
	}

	/**
	 * URL编码的查询串，如 a=1&b=x+y
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (result.length() > 0) {
					result.append('&');
				}
				// Keys and values are encoded separately, so an '&' or '=' inside them becomes %26
				// or %3D and cannot split a pair. For example, {a:"1", b:"x y"} becomes
				// "a=1&b=x+y".
				result.append(URLEncoder.encode(entry.getKey(), ENCODING)).append('=')
						.append(URLEncoder.encode(entry.getValue(), ENCODING));
			}
		} catch (UnsupportedEncodingException e) {
			// Every JVM supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return result.toString();
	}
}
