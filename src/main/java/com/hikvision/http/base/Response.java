/*
 * Carries one request outcome: either a result with its cache entry, or a VolleyError. Each
 * private constructor sets one side and nulls the other, so the static factories choose which.
 * isSuccess tests only whether error is null.
 */
package com.hikvision.http.base;

public class Response<T> {

	public boolean intermediate = false;

	public final T result;

	public final Cache.Entry cacheEntry;

	public final VolleyError error;
	/**
	 * 成功监听
	 * @param <T>
	 */
	public interface Listener<T> {
		public void onResponse(T response);
	}
	/**
	 * 错误监听
	 *
	 */
	public interface ErrorListener {
		public void onErrorResponse(VolleyError error);
	}

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(error);
	}

	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}

	/**
	 * 请求是否成功
	 */
	public boolean isSuccess() {
		return error == null;
	}

}
