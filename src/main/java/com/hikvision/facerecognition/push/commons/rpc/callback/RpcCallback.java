/*
 * Abstract task whose subclasses supply run. Its message index and Future start null and are
 * filled in through the setters by the code that registers and submits it.
 */
package com.hikvision.facerecognition.push.commons.rpc.callback;

import java.util.concurrent.Future;

/**
 * 回调任务基类：按消息序号idx登记在CallbackFactory中，提交到线程池后保存其Future以便取消
 */
public abstract class RpcCallback implements Runnable {

	private String idx;
	private Future<?> future;

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public Future<?> getFuture() {
		return future;
	}

	public void setFuture(Future<?> future) {
		this.future = future;
	}

}
