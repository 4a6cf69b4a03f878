/*
 * Invokes the handler registered for a request sid with the receiving channel and the request body
 * parsed from JSON, and returns the handler's result.
 */
package com.hikvision.facerecognition.push.commons.rpc.callback;

import com.hikvision.facerecognition.push.commons.rpc.service.channel.CommChannel;
import com.hikvision.facerecognition.push.commons.utils.FastJsonTool;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 执行服务调用回调
 */
public class ServiceCallback implements Callable<Object> {

	private static final Logger log = LoggerFactory.getLogger(ServiceCallback.class);
	
	private String body;
	private CommChannel channel;
	private String sid;

	
	public ServiceCallback(String body, CommChannel channel, String sid){
		this.body = body;
		this.channel = channel;
		this.sid = sid;
	}
	
	@Override
	public Object call() throws Exception {
		Object service = CallbackFactory.getService(sid);
		Method method = CallbackFactory.getMethod(sid);
		if(service != null && method != null){
			Class<?>[] clazzes = method.getParameterTypes();
			// Request handlers must take exactly two parameters, with the first declared exactly
			// as CommChannel; the JSON body is parsed into the second parameter's type.
			if(clazzes != null && clazzes.length == 2 && CommChannel.class.equals(clazzes[0])){
				Object bean = FastJsonTool.json2Object(body, clazzes[1]);
				// Exceptions from invoke propagate to the Future, where RpcRspCallback's get
				// surfaces them.
				return method.invoke(service, channel, bean);
			}else{
				log.error("作为响应服务回调的sid=[{}]、serviceName=[{}]的服务参数个数异常，只允许2个参数", sid, CallbackFactory.getServiceName(sid));
			}
		}else{
			log.error("根据sid=[{}]、serviceName=[{}],无法获取服务或者方法", sid, CallbackFactory.getServiceName(sid));
		}
		// Null here means the handler could not be found or had the wrong signature.
		return null;
	}

}
