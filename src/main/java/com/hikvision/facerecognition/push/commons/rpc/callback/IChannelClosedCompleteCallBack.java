package com.hikvision.facerecognition.push.commons.rpc.callback;

/**
 * @Description: 服务连接关闭完成后回调处理
 */
public interface IChannelClosedCompleteCallBack {

    /**
     * 连接关闭完成后回调处理
     *
     */
    void channelClosedCompleteCallBack();
}
