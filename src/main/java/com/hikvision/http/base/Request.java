/*
 * Base of every request. It holds the method, URL, error listener, retry policy and the
 * per-request state that the queue, the cache thread, the network threads and the delivery share.
 * Subclasses parse the reply on a worker thread and receive the result through deliverResponse on
 * the delivery thread. finish() removes the request from its queue's set of current requests.
 */
package com.hikvision.http.base;

import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 请求基类：由RequestQueue调度，网络线程解析响应，主线程分发结果
 */
public abstract class Request<T> {

	/**
	 * 支持的请求方式
	 */
	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int method;

	private final String url;

	private final Response.ErrorListener errorListener;

	private Object tag;

	private RetryPolicy retryPolicy;

	private RequestQueue requestQueue;

	private Cache.Entry cacheEntry;

	private volatile boolean canceled = false;

	/**
	 * Set through markDelivered when a result is posted. A network thread reads it to drop a 304
	 * that follows a cached result.
	 */
	private boolean responseDelivered = false;

	public Request(int method, String url, Response.ErrorListener listener) {
		this.method = method;
		this.url = url;
		this.errorListener = listener;
		// Each request gets its own DefaultRetryPolicy, so retry counts and timeouts are not
		// shared between requests.
		setRetryPolicy(new DefaultRetryPolicy());
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 缓存键：GET为url，其他请求方式加上方法码，避免与GET共用缓存
	 */
	public String getCacheKey() {
		return method == Method.GET ? url : method + "-" + url;
	}

	public Request<?> setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getTag() {
		return tag;
	}

	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
		return this;
	}

	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	/**
	 * Follows the policy's current timeout, which grows after each retry.
	 */
	public final int getTimeoutMs() {
		return retryPolicy.getCurrentTimeout();
	}

	void setRequestQueue(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	void finish() {
		// A request that was never added to a queue has no queue, so finishing it does nothing.
		if (requestQueue != null) {
			requestQueue.finish(this);
		}
	}

	void setCacheEntry(Cache.Entry entry) {
		this.cacheEntry = entry;
	}

	public Cache.Entry getCacheEntry() {
		return cacheEntry;
	}

	/**
	 * 取消后不再分发任何回调
	 */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	void markDelivered() {
		responseDelivered = true;
	}

	boolean hasHadResponseDelivered() {
		return responseDelivered;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/**
	 * 请求体，null表示没有请求体
	 */
	public byte[] getBody() throws AuthFailureError {
		return null;
	}

	@Deprecated
	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	@Deprecated
	public byte[] getPostBody() throws AuthFailureError {
		return getBody();
	}

	/**
	 * 请求实体（用于HttpClientStack），null表示使用getBody()
	 */
	public HttpEntity getHttpEntity() {
		return null;
	}

	/**
	 * 上传/下载进度，在网络线程上调用
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
