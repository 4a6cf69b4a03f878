/*
 * Registers, in one call to CallbackFactory, which callback handles each response type. Each value
 * is an interface's qualified name, followed by a dot and the method to call. The map is rebuilt
 * on every call, and its keys are response constants, not request constants.
 */
package com.hikvision.facerecognition.push.commons.utils;

import com.hikvision.facerecognition.push.commons.constant.RequestTypeConstants;
import com.hikvision.facerecognition.push.commons.rpc.callback.CallbackFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求--反馈关系
 *
 */
public class NettyServiceCallBackUtil {
   /**
    * 初始化所有的请求／反馈命令和反馈方法的映射
    */
   public static void initCallBackServices() {
      Map<String, String> map = new HashMap<>();
      //登录注册
      map.put(RequestTypeConstants.RESPONSE_TYPE_LOGIN_AUTH, "com.hikvision.facerecognition.push.callback.IOnlineMonitorService.registerAndLoginCallback");
      //心跳
      map.put(RequestTypeConstants.RESPONSE_TYPE_HEART, "com.hikvision.facerecognition.push.callback.IOnlineMonitorService.heartBeatCallback");
      //应用通知
      map.put(RequestTypeConstants.RESPONSE_TYPE_PUSH_MSG, "com.hikvision.facerecognition.push.callback.IAppMsgCallbackService.getAppPushMsgCallback");
      CallbackFactory.initService(map);
   }
}
