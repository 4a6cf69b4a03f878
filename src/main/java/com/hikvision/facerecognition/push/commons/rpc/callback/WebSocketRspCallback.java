/*
 * Sends a service result back to a WebSocket client by serializing the reply CommContent to JSON
 * and sending it as a single text frame.
 */
package com.hikvision.facerecognition.push.commons.rpc.callback;

import com.hikvision.facerecognition.push.commons.constant.CommType;
import com.hikvision.facerecognition.push.commons.rpc.message.CommContent;
import com.hikvision.facerecognition.push.commons.rpc.message.CommHeader;
import com.hikvision.facerecognition.push.commons.rpc.service.channel.CommChannel;
import com.hikvision.facerecognition.push.commons.utils.FastJsonTool;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

/**
 * 拓展服务响应给出回调
 */
public class WebSocketRspCallback extends RpcRspCallback {
	
    public WebSocketRspCallback(CommContent request, CommChannel channel) {
        super(request, channel);
    }

    @Override
    protected void write(Object body) {
        CommContent commContent = new CommContent();
        CommHeader header = new CommHeader();
        header.setSid(this.getRequest().getHeader().getSid());
        header.setIdx(this.getIdx());
        header.setCommType(CommType.rsp.getVal());
        // Unlike DefaultRspCallback, this copies the request's structType into the reply header.
        header.setStructType(this.getRequest().getHeader().getStructType());
        commContent.setHeader(header);
        // A null result gives a header-only reply, and no warning is logged.
        if (body != null) {
            commContent.setBodyContent(FastJsonTool.object2Json(body));
        }

        // The frame text is the whole message with its header, not just the body.
        TextWebSocketFrame tws = new TextWebSocketFrame(FastJsonTool.object2Json(commContent));
        this.getChannel().getChannel().writeAndFlush(tws);
    }
}
