/*
 * Parses each aggregated HTTP response body as a JSON CommContent and routes it by the header's
 * comm type. Requests from the server are checked by sid against CallbackFactory and registered as
 * a DefaultRspCallback bound to this channel. Responses are matched to the pending RpcReqCallback
 * whose idx HttpClientOutboundHandler assigned. Idle timeouts and exceptions close the channel,
 * and exceptions also broadcast a failure notice and a reconnect request.
 */
package com.hikvision.facerecognition.push.commons.rpc.client.handler.netty;

import android.content.Intent;

import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.BroadcastConstants;
import com.hikvision.facerecognition.push.commons.constant.CommType;
import com.hikvision.facerecognition.push.commons.constant.MsgBroadCastConstants;
import com.hikvision.facerecognition.push.commons.constant.PrefixType;
import com.hikvision.facerecognition.push.commons.rpc.callback.CallbackFactory;
import com.hikvision.facerecognition.push.commons.rpc.callback.DefaultRspCallback;
import com.hikvision.facerecognition.push.commons.rpc.callback.RpcCallback;
import com.hikvision.facerecognition.push.commons.rpc.callback.RpcReqCallback;
import com.hikvision.facerecognition.push.commons.rpc.message.CommContent;
import com.hikvision.facerecognition.push.commons.rpc.service.channel.CommChannel;
import com.hikvision.facerecognition.push.commons.utils.FastJsonTool;
import com.hikvision.util.StringUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于http的数据包公共解析类
 */
public class HttpClientInboundHandler extends SimpleChannelInboundHandler<Object> {

    private static Logger log = LoggerFactory.getLogger(HttpClientInboundHandler.class);


    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);


        log.error("通道[{}]处于[{}]空闲状态,远程服务地址[{}]",ctx.channel().id(),evt.getClass().getName(),ctx.channel().remoteAddress());
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // With the IdleStateHandler(0, 0, timeout) that NettyClient installs, only ALL_IDLE
            // events occur, so the last branch is the one that closes the channel there.
            if (e.state() == IdleState.READER_IDLE) {
                // 读空闲关闭
                ctx.close();
            }else if (e.state() == IdleState.WRITER_IDLE) {
                // 写空闲不做处理
            }else if(e.state() == IdleState.ALL_IDLE){
                //关闭当前通道 断开连接
                ctx.close();
            }
        }

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) {
        if (ctx != null && ctx.channel() != null && ctx.channel().id() != null) {
            log.error("通道[{}]出现异常,远程服务地址[{}]", ctx.channel().id(), ctx.channel().remoteAddress(), e);
        }
        // Both broadcasts below go out even when ctx is null, so every caught exception reaches
        // the UI and the reconnect logic.
        if (ctx != null) {
            //关闭连接
            ctx.close();
        }
        //通知页面
        MyApplication.getInstance().sendBroadcast(new Intent(MsgBroadCastConstants.ACTION_NETTY_CONNECT_NOTIFY_FAILED));
        //进行重连操作
        MyApplication.getInstance().sendBroadcast(new Intent(BroadcastConstants.ACTION_NETTY_CONN_RETRY));
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Only FullHttpResponse messages are handled, and anything else is dropped.
        // SimpleChannelInboundHandler releases msg after this method returns, so the body must be
        // read into a String here.
        if(msg instanceof FullHttpResponse){
            FullHttpResponse response = (FullHttpResponse) msg;
            ByteBuf buf = response.content();
            String res = buf.toString(Charset.forName("UTF-8"));
            if (StringUtils.isEmpty(res)) {
                log.warn("通道cid=[{}],收到一条空记录", ctx.channel().id().toString());
            } else {
                CommContent commContent = null;
                // A parse failure is only logged. commContent stays null, and the null check below
                // drops the message.
                try {
                    commContent = FastJsonTool.json2Object(res.trim(), CommContent.class);
                }catch (Exception e){
                    log.error("通道cid=[{}],收到一条消息=[{}],但是使用json转换时异常",ctx.channel().id().toString(),res,e);
                }
                if (commContent == null) {
                    log.warn("通道cid=[{}],收到一条消息=[{}],但是使用json转换为null", ctx.channel().id().toString(),res);
                    return ;
                }
                // Any exception from here on, such as a missing header or a non-numeric sid,
                // reaches exceptionCaught, which closes the channel and requests a reconnect.
                if (commContent.getHeader().getCommType() == CommType.req.getVal()) {
                    // A request for a sid that CallbackFactory does not know is dropped without a
                    // reply.
                    if (!CallbackFactory.checkService(commContent.getHeader().getSid())) {
                        return;
                    }
                    CommChannel commChannel = new CommChannel();
                    commChannel.setChannel(ctx.channel());
                    commChannel.setType(CommType.req.getVal());
                    DefaultRspCallback rspCallback = new DefaultRspCallback(commContent, commChannel);
                    CallbackFactory.addCallback(rspCallback);
                } else {
                    // Responses are checked against the sid one above their own, e.g. sid "100" is
                    // checked as "101".
                    String sid = Integer.valueOf(commContent.getHeader().getSid()) + 1 + "";
                    //检查service是否存在
                    if (!CallbackFactory.checkService(sid)) {
                        return;
                    }
                    // The key is the REQ prefix plus the idx stamped on the original request. A
                    // missing entry or another callback type leaves the response unused.
                    RpcCallback rpcCallback = CallbackFactory.getCallback(PrefixType.REQ.getVal() + commContent.getHeader().getIdx());
                    if (rpcCallback instanceof RpcReqCallback) {
                        RpcReqCallback reqCallback = (RpcReqCallback) rpcCallback;
                        reqCallback.setResponse(commContent);
                    }
                }
            }
        }
    }
}
