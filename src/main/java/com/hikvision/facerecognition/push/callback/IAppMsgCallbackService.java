/*
 * Callback for an application push message arriving on a channel. It returns a body, and
 * AppMsgCallbackServiceImpl returns the body it received.
 */
package com.hikvision.facerecognition.push.callback;

import android.support.annotation.NonNull;

import com.hikvision.facerecognition.push.commons.rpc.message.AppCommBaseBody;
import com.hikvision.facerecognition.push.commons.rpc.service.channel.CommChannel;

public interface IAppMsgCallbackService {
    AppCommBaseBody getAppPushMsgCallback(CommChannel commChannel, @NonNull AppCommBaseBody callbackBody);
}
