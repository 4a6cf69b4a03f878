/*
 * Handles the push connection's login result and heartbeat replies. A non-zero login result counts
 * as a failure and resends the login request until RETRY_MAX failures, then resets the counter and
 * broadcasts a connection failure. A zero result broadcasts success, resets the counter, schedules
 * a repeating alarm that broadcasts ACTION_HEART_RECEIVER every DELAY ms, records the time in
 * HeartBeatController.lastActive and asks NettyController to send offline messages. Heartbeat
 * replies only refresh lastActive. retryTimes and sender are static, so all instances share them.
 */
package com.hikvision.facerecognition.push.callback.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.BroadcastConstants;
import com.hikvision.facerecognition.push.callback.IOnlineMonitorService;
import com.hikvision.facerecognition.push.commons.constant.MsgBroadCastConstants;
import com.hikvision.facerecognition.push.commons.rpc.message.CommSystemBody;
import com.hikvision.facerecognition.push.control.HeartBeatController;
import com.hikvision.facerecognition.push.control.NettyController;
import com.alromex.ecs.CLog;

/**
 * 登录认证回调与心跳保持
 */
public class OnlineMonitorServiceImpl implements IOnlineMonitorService,BroadcastConstants,MsgBroadCastConstants{

    public static final long DELAY = 30000;//心跳间隔30秒

    public static final int RETRY_MAX = 3;//最大重试次数
    /**
     * A static counter shared across instances. It is reset after a successful login and on giving up.
     */
    public static int retryTimes = 0;

    private static final String TAG = "OnlineMonitorServiceImpl";
    /**
     * Kept across logins so a later success can cancel the alarm scheduled earlier.
     */
    public static PendingIntent sender;

    @Override
    public void registerAndLoginCallback(CommSystemBody callbackBody) {
        CLog.e(TAG,"接收认证消息回调");
        // The content must be a decimal byte string; Byte.parseByte throws NumberFormatException
        // for anything else, including null, and nothing here catches it.
        byte loginResult = Byte.parseByte(callbackBody.getContent());
        if(loginResult != 0){
            //登录失败处理
            CLog.e(TAG,"握手失败");
            retryTimes++;
            // With RETRY_MAX at 3, the first and second failures resend the login and the third
            // resets the counter and reports failure.
            if(retryTimes<RETRY_MAX){
                //重新发送登录请求
                NettyController.getInstance().sendLoginReqMsg();
            }else {
                retryTimes = 0;
                //通知连接失败
                MyApplication.getInstance().sendBroadcast(new Intent(ACTION_NETTY_CONNECT_NOTIFY_FAILED));
            }
        }else {
            //登录成功处理
            //启动心跳请求任务&&发送离线消息
            CLog.e(TAG,"握手成功");
            //通知连接成功
            MyApplication.getInstance().sendBroadcast(new Intent(ACTION_NETTY_CONNECT_NOTIFY_SUCCESS));
            retryTimes = 0;
            //启动心跳
            Intent i = new Intent(ACTION_HEART_RECEIVER);
            AlarmManager am = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            // A PendingIntent left from an earlier login is cancelled and reused, so only one
            // repeating alarm stays scheduled; the first login creates it instead.
            if (sender != null) {
                am.cancel(sender);
            }else {
                sender= PendingIntent.getBroadcast(MyApplication.getInstance(), 0, i, 0);
            }
            // The first heartbeat alarm fires 30 s after login, then every 30 s; RTC_WAKEUP wakes
            // the device for it.
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + DELAY, DELAY, sender);
            // A successful login counts as activity, just as a heartbeat reply does below.
            HeartBeatController.lastActive = System.currentTimeMillis();
            NettyController.getInstance().sendOfflineMsg();
        }

    }

    @Override
    public void heartBeatCallback(CommSystemBody callbackBody) {
        //心跳回调处理
        CLog.e(TAG,"接收心跳回调");
        HeartBeatController.lastActive = System.currentTimeMillis();
    }
}
