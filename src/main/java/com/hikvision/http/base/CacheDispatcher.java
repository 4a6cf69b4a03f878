/*
 * Single background thread that answers requests from the cache where it can and forwards the rest
 * to the shared network queue. A fresh entry is delivered as the final result. An entry that needs
 * a refresh is delivered as an intermediate result, and the request is then re-queued for the
 * network. A missing or expired entry is attached to the request, and the request goes straight to
 * the network.
 */
package com.hikvision.http.base;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * 缓存线程：命中未过期的缓存直接分发，需刷新的先分发缓存再走网络，其余交给网络线程
 */
class CacheDispatcher extends Thread {

	private final BlockingQueue<Request<?>> cacheQueue;

	private final BlockingQueue<Request<?>> networkQueue;

	private final Cache cache;

	private final ResponseDelivery delivery;

	/**
	 * This field is volatile so that a flag set by quit() on another thread is seen by the loop.
	 */
	private volatile boolean quit = false;

	CacheDispatcher(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue,
			Cache cache, ResponseDelivery delivery) {
		this.cacheQueue = cacheQueue;
		this.networkQueue = networkQueue;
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
		cache.initialize();
		while (true) {
			final Request<?> request;
			try {
				request = cacheQueue.take();
			} catch (InterruptedException e) {
				// Only an interrupt that follows quit() ends the thread; any other interrupt is
				// ignored, and the loop waits again.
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
				Cache.Entry entry = cache.get(request.getCacheKey());
				if (entry == null || entry.isExpired()) {
					// The expired entry, or null, stays on the request so the network stage can
					// use it.
					request.setCacheEntry(entry);
					networkQueue.put(request);
					continue;
				}
				Response<?> response = request.parseNetworkResponse(
						new NetworkResponse(200, entry.data, entry.responseHeaders, false));
				if (!entry.refreshNeeded()) {
					delivery.postResponse(request, response);
				} else {
					request.setCacheEntry(entry);
					response.intermediate = true;
					// The follow-up runs on the delivery thread after the cached result has been
					// handed over, so the network refresh starts only after that.
					delivery.postResponse(request, response, new Runnable() {
						@Override
						public void run() {
							networkQueue.add(request);
						}
					});
				}
			} catch (Exception e) {
				delivery.postError(request, new VolleyError(e));
			}
		}
	}
}
