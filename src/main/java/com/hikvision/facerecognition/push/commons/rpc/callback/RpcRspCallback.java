/*
 * Base class for server-side handling of one incoming request. run hands the body to a
 * ServiceCallback on the services pool, waits up to RSP_TIMEOUT seconds for its result, and passes
 * that result to the subclass's write. Subclasses decide how the reply is framed and sent.
 */
package com.hikvision.facerecognition.push.commons.rpc.callback;

import com.hikvision.facerecognition.push.commons.constant.BaseConstant;
import com.hikvision.facerecognition.push.commons.constant.PrefixType;
import com.hikvision.facerecognition.push.commons.rpc.message.CommContent;
import com.hikvision.facerecognition.push.commons.rpc.service.channel.CommChannel;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务端接收客户端请求默认回调
 */
public abstract class RpcRspCallback extends RpcCallback {

	private static final Logger log = LoggerFactory.getLogger(RpcRspCallback.class);
	
	private long timestamp = 0;
	private CommContent request;
	private CommChannel channel;
 
	public RpcRspCallback(CommContent request, CommChannel channel){
		this.request = request;
		// The reply reuses the request's idx, which is also the key suffix under which
		// CallbackFactory stored this callback.
		setIdx(request.getHeader().getIdx());
		this.channel = channel;
		timestamp = System.currentTimeMillis();
	}
	
	@Override
	public void run() {
		Future<Object> future = null;
		String sid = request.getHeader().getSid();
		try {
			ServiceCallback callback = new ServiceCallback(request.getBodyContent(), channel, sid);
			future = CallbackFactory.getServicesPool().submit(callback);
			
			// A timeout, a service exception or an interrupt skips write, so no reply is sent and
			// only an error is logged.
			write(future.get(BaseConstant.RSP_TIMEOUT, TimeUnit.SECONDS));
			long end = System.currentTimeMillis();
			log.debug("请求消息序号为[{}],通道号为[{}],会话id为[{}]的[{}]服务执行耗时:[{}]ms", request.getHeader().getIdx(), channel.getCid(), channel.getSessionId(), CallbackFactory.getServiceName(request.getHeader().getSid()), end - timestamp);
		} catch (Exception e) {
			log.error("服务响应时，sid=[{}]、serviceName=[{}]的服务反射调用异常", sid, CallbackFactory.getServiceName(sid), e);
		} finally{
			// Cancelling with interrupt stops a service that is still running after a timeout; on
			// a completed future it has no effect.
			if(future != null){
				future.cancel(true);
			}
			//清除回调任务
			RpcCallback callback = CallbackFactory.delCallback(PrefixType.RSP.getVal() + getIdx());
			if(callback != null && callback.getFuture() != null){
				callback.getFuture().cancel(true);
			}
		}
	}
	
	/**
	 * Receives the service's return value, which is null when the lookup failed or the handler
	 * returned nothing.
	 */
	protected abstract void write(Object o);

	public CommChannel getChannel() {
		return channel;
	}

	public CommContent getRequest() {
		return request;
	}

}
