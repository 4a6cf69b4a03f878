/*
 * One of several worker threads that share the network queue. Each one takes a request, performs
 * it, parses the reply, stores any cache entry the parser produced, and posts the result or the
 * error for delivery.
 */
package com.hikvision.http.base;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * 网络线程：执行请求、解析响应、写缓存并分发结果
 */
class NetworkDispatcher extends Thread {

	private final BlockingQueue<Request<?>> queue;

	private final Network network;

	private final Cache cache;

	private final ResponseDelivery delivery;

	/**
	 * This field is volatile so that a flag set by quit() from another thread stops the loop at
	 * its next wait.
	 */
	private volatile boolean quit = false;

	NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, Cache cache,
			ResponseDelivery delivery) {
		this.queue = queue;
		this.network = network;
		this.cache = cache;
		this.delivery = delivery;
	}

	void quit() {
		quit = true;
		interrupt();
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Request<?> request;
			try {
				request = queue.take();
			} catch (InterruptedException e) {
				if (quit) {
					return;
				}
				continue;
			}
			try {
				if (request.isCanceled()) {
					request.finish();
					continue;
				}
				NetworkResponse networkResponse = network.performRequest(request);
				// 304且已分发过缓存结果，不再重复分发
				if (networkResponse.notModified && request.hasHadResponseDelivered()) {
					request.finish();
					continue;
				}
				Response<?> response = request.parseNetworkResponse(networkResponse);
				// Only a parsed response that carries an entry is cached, under the same key the
				// cache thread reads.
				if (response.cacheEntry != null) {
					cache.put(request.getCacheKey(), response.cacheEntry);
				}
				delivery.postResponse(request, response);
			} catch (VolleyError error) {
				delivery.postError(request, error);
			} catch (Exception e) {
				delivery.postError(request, new VolleyError(e));
			}
		}
	}
}
