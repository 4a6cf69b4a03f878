/*
 * Posts results and errors to the Handler's thread. There, DeliveryRunnable calls the request's
 * callbacks, finishes the request and then runs an optional follow-up action.
 */
package com.hikvision.http.base;

import android.os.Handler;

/**
 * 通过Handler把结果分发到其线程（主线程）
 */
class ExecutorDelivery implements ResponseDelivery {

	private final Handler handler;

	ExecutorDelivery(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void postResponse(Request<?> request, Response<?> response) {
		postResponse(request, response, null);
	}

	@Override
	public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
		// The request is marked before posting, so a network thread can tell a cached result is
		// already on its way and drop a later 304 result. postError does not mark the request.
		request.markDelivered();
		handler.post(new DeliveryRunnable(request, response, runnable));
	}

	@Override
	public void postError(Request<?> request, VolleyError error) {
		handler.post(new DeliveryRunnable(request, Response.error(error), null));
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static class DeliveryRunnable implements Runnable {
		private final Request request;
		private final Response response;
		private final Runnable runnable;

		DeliveryRunnable(Request request, Response response, Runnable runnable) {
			this.request = request;
			this.response = response;
			this.runnable = runnable;
		}

		@Override
		public void run() {
			// A request canceled before this runs gets no callback but is still removed from its
			// queue. Its follow-up, such as a queued refresh, is skipped as well.
			if (request.isCanceled()) {
				request.finish();
				return;
			}
			if (response.isSuccess()) {
				request.deliverResponse(response.result);
			} else {
				request.deliverError(response.error);
			}
			// 中间结果（缓存需刷新）之后还有网络结果，请求暂不结束
			if (!response.intermediate) {
				request.finish();
			}
			if (runnable != null) {
				runnable.run();
			}
		}
	}
}
