/*
 * Mutable wrapper around a netty Channel. The channel's id supplies both identifiers: its short
 * text is the channel number and its long text is the session id.
 */
package com.hikvision.facerecognition.push.commons.rpc.service.channel;

import io.netty.channel.Channel;

/**
 * 通讯通道：包装netty通道，服务回调通过它写回响应
 */
public class CommChannel {

    private Channel channel;
    private int type;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * 通道所承载消息的通讯类型（CommType的值）
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 通道号（netty通道id的短文本）
     */
    public String getCid() {
        // Both identifier getters return null until setChannel has stored a channel.
        return channel == null ? null : channel.id().asShortText();
    }

    /**
     * 会话id：一条连接即一个会话，取netty通道id的全文本
     */
    public String getSessionId() {
        return channel == null ? null : channel.id().asLongText();
    }
}
