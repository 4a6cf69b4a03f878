/*
 * Handles an incoming application push message. It logs the body, converts it to a
 * FacePushMessage, stores it through the shared DAO and broadcasts it inside the app only if the
 * insert reports success. When the conversion returns null or the insert returns false, no
 * broadcast is sent, and the original body is returned in every case. All three methods are
 * synchronized on the instance, so callbacks on one instance run one at a time.
 */
package com.hikvision.facerecognition.push.callback.impl;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.BroadcastConstants;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.facerecognition.push.callback.IAppMsgCallbackService;
import com.hikvision.facerecognition.push.commons.rpc.message.AppCommBaseBody;
import com.hikvision.facerecognition.push.commons.rpc.service.channel.CommChannel;
import com.hikvision.facerecognition.push.commons.utils.CommMessageUtil;
import com.hikvision.facerecognition.sql.FacePushMessage;
import com.hikvision.facerecognition.sql.FacePushMessageDao;
import com.alromex.ecs.CLog;

public class AppMsgCallbackServiceImpl implements IAppMsgCallbackService,BroadcastConstants,PolicePushConstants{

    private static final String TAG = "AppMsgCallbackServiceImpl";

    /**
     * One DAO instance shared by every instance of this class.
     */
    private static FacePushMessageDao facePushMsgDao = FacePushMessageDao.getInstance();

    @Override
    public synchronized AppCommBaseBody getAppPushMsgCallback(CommChannel commChannel, @NonNull AppCommBaseBody callbackBody) {
        CLog.e(TAG,"接收推送消息");
        CLog.e(TAG,new Gson().toJson(callbackBody));
        FacePushMessage facePushMessage = CommMessageUtil.bodyToPushMsg(callbackBody);
        if (facePushMessage != null){
            // A false return from the insert skips the broadcast, so listeners only hear about
            // messages that were stored.
            if (insertMsgToLocal(facePushMessage)){
                sendMsgToService(facePushMessage);
            }
        }
        // Returns the same body it received, whether or not a message was stored.
        return callbackBody;
    }

    private synchronized boolean insertMsgToLocal(FacePushMessage facePushMessage) {
        return facePushMsgDao.insert(facePushMessage);
    }

    private synchronized void sendMsgToService(@NonNull FacePushMessage facePushMessage) {
        // The action and extra key come from the constant interfaces this class implements.
        Intent intent = new Intent(ACTION_RECEIVED_MSG_NOTIFY);
        // Restricting the intent to this app's package keeps the broadcast from reaching receivers
        // in other apps.
        intent.setPackage(MyApplication.getInstance().getPackageName());
        intent.putExtra(KEY_PUSH_MSG, facePushMessage);
        MyApplication.getInstance().sendBroadcast(intent);
    }
}
