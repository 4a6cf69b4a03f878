/*
 * Owns the cache and network queues, one cache thread, four network threads and a delivery bound
 * to the main looper. add() records a request in currentRequests and queues it for the cache
 * thread. The request leaves that set through finish(), once its final result is delivered or it
 * is dropped as canceled. cancelAll only sets flags; the threads and the delivery then skip the
 * canceled requests.
 */
package com.hikvision.http.base;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求队列：一个缓存线程和若干网络线程处理请求，结果在主线程分发
 */
public class RequestQueue {

	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

	/**
	 * cancelAll时用来挑选请求
	 */
	public interface RequestFilter {
		public boolean apply(Request<?> request);
	}

	/**
	 * Access is guarded by the set's own monitor, because add, finish and cancelAll run on
	 * different threads.
	 */
	private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();

	private final BlockingQueue<Request<?>> cacheQueue = new LinkedBlockingQueue<Request<?>>();

	private final BlockingQueue<Request<?>> networkQueue = new LinkedBlockingQueue<Request<?>>();

	private final Cache cache;

	private final Network network;

	private final ResponseDelivery delivery;

	private final NetworkDispatcher[] dispatchers;

	private CacheDispatcher cacheDispatcher;

	public RequestQueue(Cache cache, Network network) {
		this.cache = cache;
		this.network = network;
		this.delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
		this.dispatchers = new NetworkDispatcher[DEFAULT_NETWORK_THREAD_POOL_SIZE];
	}

	/**
	 * 启动（或重启）调度线程
	 */
	public void start() {
		// Stopping first makes the old threads exit at their next wait, so a repeated start() does
		// not keep two sets of threads on the same queues.
		stop();
		cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, delivery);
		cacheDispatcher.start();
		for (int i = 0; i < dispatchers.length; i++) {
			dispatchers[i] = new NetworkDispatcher(networkQueue, network, cache, delivery);
			dispatchers[i].start();
		}
	}

	/**
	 * 停止调度线程，未处理的请求留在队列中
	 */
	public void stop() {
		if (cacheDispatcher != null) {
			cacheDispatcher.quit();
		}
		for (NetworkDispatcher dispatcher : dispatchers) {
			if (dispatcher != null) {
				dispatcher.quit();
			}
		}
	}

	public void cancelAll(RequestFilter filter) {
		synchronized (currentRequests) {
			for (Request<?> request : currentRequests) {
				if (filter.apply(request)) {
					request.cancel();
				}
			}
		}
	}

	public <T> Request<T> add(Request<T> request) {
		request.setRequestQueue(this);
		synchronized (currentRequests) {
			currentRequests.add(request);
		}
		// Every request passes through the cache thread first, even when no entry exists.
		cacheQueue.add(request);
		return request;
	}

	void finish(Request<?> request) {
		synchronized (currentRequests) {
			currentRequests.remove(request);
		}
	}
}
