/*
 * Waits on a callbackPool thread for the reply to one outgoing request, then dispatches it to a
 * locally registered handler. The constructor fixes the idx, CallbackFactory.addCallback stores
 * and starts the task, and setResponse releases the wait. When a reply arrives, the handler
 * registered for the response sid is invoked with the parsed body. On timeout, the
 * MESSAGE_SEND_FAILED handler receives the original header instead. In both cases the callback
 * removes itself from the factory.
 */
package com.hikvision.facerecognition.push.commons.rpc.callback;

import com.hikvision.facerecognition.push.commons.constant.BaseConstant;
import com.hikvision.facerecognition.push.commons.constant.PrefixType;
import com.hikvision.facerecognition.push.commons.constant.RequestTypeConstants;
import com.hikvision.facerecognition.push.commons.rpc.message.CommContent;
import com.hikvision.facerecognition.push.commons.rpc.message.CommHeader;
import com.hikvision.facerecognition.push.commons.utils.FastJsonTool;
import com.hikvision.util.StringUtils;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端发送请求默认回调
 */
public class RpcReqCallback extends RpcCallback {

	private static final Logger log = LoggerFactory.getLogger(RpcReqCallback.class);

	/**
	 * Released once by setResponse; run waits on it for at most REQ_TIMEOUT seconds.
	 */
	private CountDownLatch latch = new CountDownLatch(1);
	private CommContent response = null;
	private long timestamp = 0;
	private CommHeader header;
	
	public RpcReqCallback(CommHeader header){
		// Start time for the network round-trip figure that is logged when the reply arrives.
		timestamp = System.currentTimeMillis();
		String idx = header.getIdx();
		// An empty idx is filled from the shared counter and written back into the header, so the
		// outgoing message and this callback carry the same idx.
		if(StringUtils.isEmpty(idx)){
			idx = "" + CallbackFactory.idx.incrementAndGet();
			header.setIdx(idx);
		}
		setIdx(header.getIdx());
		this.header = header;
	}
	
	@Override
	public void run() {
		// The response sid is the request sid plus one, so a heartbeat request "3" maps to handler
		// sid "4". A non-numeric sid throws before any wait, and then only the cleanup in finally
		// runs.
		try{
			//构造响应的sid
			String sid = "" + (Integer.valueOf(header.getSid()) + 1);
			//等待响应
			try {
				// An interrupt ends the wait early and is treated like a timeout while response is
				// still null.
				latch.await(BaseConstant.REQ_TIMEOUT, TimeUnit.SECONDS);
			} catch (Exception e) {
				log.error("请求回调的线程等待异常", e);
			}
			if(response != null){
				//响应解析为对象执行
				long start = System.currentTimeMillis();
				log.debug("收到响应消息序号为[{}]的[{}]服务网络通信耗时:[{}]ms", response.getHeader().getIdx(), CallbackFactory.getServiceName(sid), start - timestamp);
				Object service = CallbackFactory.getService(sid);
				Method method = CallbackFactory.getMethod(sid);
				if(service != null && method != null){
					Class<?>[] clazzes = method.getParameterTypes();
					// Response handlers must take exactly one parameter, and the reply's JSON body
					// is parsed into that parameter's type.
					if(clazzes != null && clazzes.length == 1){
						Object bean = FastJsonTool.json2Object(response.getBodyContent(), clazzes[0]);
						try {
							method.invoke(service, bean);
							long end = System.currentTimeMillis();
							log.debug("收到响应消息序号为[{}]的[{}]服务执行耗时:[{}]ms", response.getHeader().getIdx(), CallbackFactory.getServiceName(sid), end - start);
						} catch (Exception e) {
							log.error("sid=[{}]、serviceName=[{}]的服务反射调用异常", sid, CallbackFactory.getServiceName(sid), e);
						}
					}else{
						log.error("作为请求服务的回调，sid=[{}]、serviceName=[{}]的服务参数个数异常，只允许1个参数", sid, CallbackFactory.getServiceName(sid));
					}
				}else{
					log.error("根据sid=[{}]、serviceName=[{}],无法获取服务或者方法", sid, CallbackFactory.getServiceName(sid));
				}
			}else{
				//执行超时逻辑
				Object service = CallbackFactory.getService(RequestTypeConstants.MESSAGE_SEND_FAILED);
				Method method = CallbackFactory.getMethod(RequestTypeConstants.MESSAGE_SEND_FAILED);
				// On timeout the handler for MESSAGE_SEND_FAILED ("30") receives the original
				// request header, not a parsed body. The timeout error is logged whether or not
				// that handler exists.
				if(service != null && method != null){
					Class<?>[] clazzes = method.getParameterTypes();
					if(clazzes != null && clazzes.length == 1){
						try {
							method.invoke(service, header);
						} catch (Exception e) {
							log.error("sid=[{}]、serviceName=[{}]的服务反射调用异常", sid, CallbackFactory.getServiceName(sid), e);
						}
					}
				}
				log.error("收到响应消息序号为[{}]的[{}]服务响应超时", header.getIdx(), CallbackFactory.getServiceName(sid));
			}
		}finally{
			//清除回调任务
			RpcCallback callback = CallbackFactory.delCallback(PrefixType.REQ.getVal() + getIdx());
			// Removes this callback's own entry under the REQ prefix and cancels its own future.
			if(callback != null && callback.getFuture() != null){
				callback.getFuture().cancel(true);
			}
		}
	}
	
	/**
	 * The reply is stored before the count-down, so run sees it once the latch opens; a reply that
	 * arrives after the timeout is no longer waited for.
	 */
	public void setResponse(CommContent response){
		this.response = response;
		latch.countDown();
	}

}
