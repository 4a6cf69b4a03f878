/*
 * Static registry and thread pools that connect outgoing requests and incoming calls to locally
 * registered handler methods. initService must first load the sid-to-name table, where each name
 * is a class name followed by a method name after the last dot. getService resolves the class
 * through SpiServiceFactory, and getMethod resolves the method by reflection and caches it.
 * Pending RpcCallback tasks are stored under a prefix-plus-idx key and run on callbackPool, while
 * the service bodies that response callbacks wait on run on servicesPool. All of this state is
 * static and shared by every caller.
 */
package com.hikvision.facerecognition.push.commons.rpc.callback;

import com.hikvision.facerecognition.push.commons.constant.PrefixType;
import com.hikvision.facerecognition.push.commons.spi.SpiServiceFactory;
import com.hikvision.util.StringUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务调用，消息回调工厂类
 */
public class CallbackFactory {

	private static final Logger log = LoggerFactory.getLogger(CallbackFactory.class);
    
	/**
	 * callbackPool runs the waiting callbacks and servicesPool runs the service invocations those
	 * callbacks wait on; both are cached pools that add threads on demand.
	 */
	private static ExecutorService callbackPool = Executors.newCachedThreadPool();
	private static ExecutorService servicesPool = Executors.newCachedThreadPool();
	/**
	 * Global sequence for idx values; RpcReqCallback takes the next value when a header has none,
	 * so the first generated idx is "1".
	 */
	public static AtomicLong idx = new AtomicLong(0);
	
	/**
	 * callbacks holds pending tasks by prefix+idx key, services caches a Method by full service
	 * name, and methods maps a sid to that name.
	 */
	private static ConcurrentHashMap<String, RpcCallback> callbacks = new ConcurrentHashMap<>();
	private static ConcurrentHashMap<String, Method> services = new ConcurrentHashMap<>();
	private static ConcurrentHashMap<String, String> methods = new ConcurrentHashMap<>();
   
    protected static ExecutorService getServicesPool(){
    	return servicesPool;
    }
    
    /**
     * 添加回调
     * @param callback
     */
    public static void addCallback(RpcCallback callback){
		// A callback that is neither subclass is filed under the REQ prefix.
		PrefixType prefix = PrefixType.REQ;
		if(callback instanceof RpcReqCallback){
			prefix = PrefixType.REQ;
		}else if(callback instanceof RpcRspCallback){
			prefix = PrefixType.RSP;
		}
    	// The entry is stored before submission, so it is present when the task's finally block
    	// removes it. The key matches the one RpcReqCallback and RpcRspCallback rebuild from their
    	// prefix and idx.
    	callbacks.put(prefix.getVal() + callback.getIdx(), callback);
    	callback.setFuture(callbackPool.submit(callback));
    }
    
    /**
     * 添加回调
     * @param callback
     */
    public static void addServiceCallback(ServiceCallback callback){
    	callbackPool.submit(callback);
    }
    
    /**
     * 获取回调
     * @param key
     * @return
     */
    public static RpcCallback getCallback(String key){
    	return callbacks.get(key);
    }
    
    /**
     * 删除回调
     * @param key
     * @return
     */
    public static RpcCallback delCallback(String key){
    	return callbacks.remove(key);
    }
    
    /**
     * 初始化服务缓存
     * @param methods
     */
    public static void initService(Map<String, String> methods){
    	// Entries are merged into the existing table, and a sid that is already present is
    	// overwritten by the new name.
    	CallbackFactory.methods.putAll(methods);
    }
    
    /**
     * 验证sid是否注册
     * @param sid
     * @return
     */
    public static boolean checkService(String sid){
    	String serviceName = methods.get(sid);
		// A sid counts as registered only when it maps to a non-empty name.
		return StringUtils.isNotEmpty(serviceName);
    }
    
    /**
     * 获取服务实例
     * @param sid
     * @return
     */
    protected static Object getService(String sid){
    	if(!checkService(sid)){
    		return null;
    	}
    	String serviceName = methods.get(sid);
		try {
			// Everything before the last dot is the class name, so "a.b.Foo.bar" yields class
			// a.b.Foo; the instance itself comes from SpiServiceFactory.
			Class<?> clazz = Class.forName(serviceName.substring(0, serviceName.lastIndexOf(".")));
			return SpiServiceFactory.getService(clazz);
		} catch (ClassNotFoundException e) {
			log.error("服务名[{}]转服务对象实例异常", serviceName, e);
			return null;
		}
    }
    
    /**
     * 获取服务名称
     * @param sid
     * @return
     */
    protected static String getServiceName(String sid){
    	return methods.get(sid);
    }
    
    protected static Method getMethod(String sid){
    	if(!checkService(sid)){
    		return null;
    	}
    	String serviceName = methods.get(sid);
    	// The cache is keyed by service name, not by sid, so two sids that share one name also
    	// share one Method.
    	Method method = services.get(serviceName);
    	if(method == null){
    		try{
    			Class<?> clazz = Class.forName(serviceName.substring(0, serviceName.lastIndexOf(".")));
    			Method[] methods = clazz.getMethods();
    			String methodName = serviceName.substring(serviceName.lastIndexOf(".") + 1);
    			// Methods are matched by name only. With overloads, the last match returned by
    			// getMethods is kept; for "a.b.Foo.bar" that is a public method named bar.
    			for(Method m : methods){
    				if(m.getName().equals(methodName)){
    					method = m;
    				}
    			}
    			// A failed lookup is not cached, so it is retried on every call.
    			if(method != null){
    				services.put(serviceName, method);
    			}
    		}catch(ClassNotFoundException e){
    			log.error("通过服务名[{}]获取服务方法对象异常", serviceName, e);
    		}
    	}
    	return method;
    }

}
