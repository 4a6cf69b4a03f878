/*
 * Contract for a client bound to one host and port that sends CommMessage objects, reports its
 * connection state and channel id, and disconnects either synchronously or with a completion
 * callback.
 */
package com.hikvision.facerecognition.push.commons.rpc.client.transport;

import com.hikvision.facerecognition.push.commons.rpc.callback.IChannelClosedCompleteCallBack;
import com.hikvision.facerecognition.push.commons.rpc.message.CommMessage;

/**
 * 客户端接口
 */
public interface ICommClient {

    public boolean connect(String host, int port);
    public boolean send(CommMessage message);
    public void stop();
    public boolean isConnect();
    public String channelId();
    public void setAddr(String host, int port);
    public void disConnect();

    public void disConnectAsync(IChannelClosedCompleteCallBack callBack);

}
