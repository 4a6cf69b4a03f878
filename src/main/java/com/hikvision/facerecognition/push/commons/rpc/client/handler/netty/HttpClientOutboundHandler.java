/*
 * Turns outgoing CommMessage objects into HttpJsonRequest writes. The message header is marked as
 * a request and given a new idx, and an RpcReqCallback for it is registered with CallbackFactory
 * before the write, so the inbound handler can match the response by idx. CommContent is wrapped
 * unchanged, and other objects pass through as given.
 */
package com.hikvision.facerecognition.push.commons.rpc.client.handler.netty;

import com.hikvision.facerecognition.push.commons.constant.CommType;
import com.hikvision.facerecognition.push.commons.rpc.callback.CallbackFactory;
import com.hikvision.facerecognition.push.commons.rpc.callback.RpcReqCallback;
import com.hikvision.facerecognition.push.commons.rpc.codec.http.HttpJsonRequest;
import com.hikvision.facerecognition.push.commons.rpc.message.CommContent;
import com.hikvision.facerecognition.push.commons.rpc.message.CommMessage;
import com.hikvision.facerecognition.push.commons.utils.FastJsonTool;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

/**
 * 基于http的数据包公共发送处理类
 */
public class HttpClientOutboundHandler extends ChannelOutboundHandlerAdapter {
    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof CommMessage) {
            CommContent commContent = new CommContent();
            CommMessage cm = (CommMessage) msg;
            commContent.setHeader(cm.getHeader());
            //标记为请求类型
            commContent.getHeader().setCommType(CommType.req.getVal());
            // The idx is the next value of the shared CallbackFactory counter as a string, e.g. a
            // counter at 41 gives "42".
            commContent.getHeader().setIdx(CallbackFactory.idx.incrementAndGet() + "");
            if (cm.getBody() != null) {
                commContent.setBodyContent(FastJsonTool.object2Json(cm.getBody()));
            }
            RpcReqCallback callback = new RpcReqCallback(commContent.getHeader());
            CallbackFactory.addCallback(callback);
            HttpJsonRequest request = new HttpJsonRequest(null, commContent);
            // Writing through ctx hands the request to the handlers ahead of this one, starting
            // with HttpJsonRequestEncoder, and ties the result to the caller's promise.
            ctx.writeAndFlush(request, promise);
        }else if(msg instanceof CommContent){
            CommContent commContent = (CommContent) msg;
            HttpJsonRequest request = new HttpJsonRequest(null, commContent);
            ctx.writeAndFlush(request, promise);
        }
        else {
            ctx.writeAndFlush(msg, promise);
        }
    }
}
