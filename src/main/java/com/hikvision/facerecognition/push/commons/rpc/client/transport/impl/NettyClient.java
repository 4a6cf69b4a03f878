/*
 * Implements ICommClient on a Bootstrap built once in the constructor, with the ChannelFuture of
 * the current connection as its only connection state. Writes meet HttpClientOutboundHandler
 * first, which turns them into JSON HTTP requests for the encoders. Responses are decoded,
 * aggregated and handed to HttpClientInboundHandler. connect must succeed before send works, and
 * stop shuts the event loop group down for good.
 */
package com.hikvision.facerecognition.push.commons.rpc.client.transport.impl;

import com.hikvision.facerecognition.push.commons.constant.BaseConstant;
import com.hikvision.facerecognition.push.commons.rpc.callback.IChannelClosedCompleteCallBack;
import com.hikvision.facerecognition.push.commons.rpc.client.handler.netty.HttpClientInboundHandler;
import com.hikvision.facerecognition.push.commons.rpc.client.handler.netty.HttpClientOutboundHandler;
import com.hikvision.facerecognition.push.commons.rpc.client.transport.ICommClient;
import com.hikvision.facerecognition.push.commons.rpc.codec.http.HttpJsonRequestEncoder;
import com.hikvision.facerecognition.push.commons.rpc.message.CommMessage;
import com.hikvision.facerecognition.push.commons.ssl.SecureChatSslContextFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpRequestEncoder;
import io.netty.handler.codec.http.HttpResponseDecoder;
import io.netty.handler.timeout.IdleStateHandler;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyClient implements ICommClient {
    private final static Logger log = LoggerFactory.getLogger(NettyClient.class);
    private Bootstrap bootstrap;
    /**
     * This is null until connect runs and again after disConnect. send, isConnect and channelId
     * all check it.
     */
    private ChannelFuture channelFuture = null;
    private String host;
    private int port;
    private EventLoopGroup group;

    public NettyClient() {
        // Each client owns a group of up to 100 event loop threads. stop shuts it down, which ends
        // this instance's use.
        group = new NioEventLoopGroup(100);
        init();
    }

    public void init() {
        bootstrap = new Bootstrap();
        bootstrap.group(group).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true);
        bootstrap.handler(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel ch) throws Exception {
                //初始化SSL
                SSLContext sslContext = SecureChatSslContextFactory.getClientContext();
                SSLEngine sslEngine = sslContext.createSSLEngine();
                sslEngine.setNeedClientAuth(false);
                sslEngine.setUseClientMode(true);
                ch.pipeline().addLast("decoder", new HttpResponseDecoder());
                ch.pipeline().addLast("encoder", new HttpRequestEncoder());
                //不用进行分块，把多段消息转换成一段消息
                ch.pipeline().addLast("aggregator", new HttpObjectAggregator(65536));
                // Reader and writer idle times of 0 disable those checks. Only ALL_IDLE fires,
                // after BaseConstant.IDLE_TIMEOUT seconds without reads or writes, and the inbound
                // handler then closes the channel.
                ch.pipeline().addLast("idleStateHandler", new IdleStateHandler(0, 0, BaseConstant.IDLE_TIMEOUT));
                ch.pipeline().addLast(new HttpJsonRequestEncoder());
                //由于设置了把多份消息转换成一段消息，所以解析的工作不需要了
                ch.pipeline().addLast(new HttpClientInboundHandler());
                // Added last, this is the first outbound handler a channel write reaches, so
                // CommMessage conversion happens before HttpJsonRequestEncoder and
                // HttpRequestEncoder.
                ch.pipeline().addLast(new HttpClientOutboundHandler());
            }
        });
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);//连接超时时间10s，超过时间未建立连接则连接失败，将会触发异常
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);

    }

    @Override
    public boolean connect(String host, int port) {
        this.host = host;
        this.port = port;
        if (channelFuture != null) {
            // A client that already had a channel blocks here until that channel has closed.
            channelFuture.channel().closeFuture().awaitUninterruptibly();
        }
        //客户端开启
        channelFuture = bootstrap.connect(host, port);
        // Waits for the attempt to end, which the 10 s connect timeout bounds for a host that
        // never answers.
        channelFuture.awaitUninterruptibly();
        return channelFuture != null && channelFuture.isSuccess();
    }

    @Override
    public boolean send(CommMessage message) {
        if (channelFuture == null || channelFuture.channel() == null || !channelFuture.channel().isActive()) {
            log.warn("消息发送失败,与[{}:{}]连接尚未建立!", host, port);
            return false;
        } else {
            channelFuture.channel().writeAndFlush(message);
            // A result of true means the write was queued, not that the server received it.
            return true;
        }
    }

    @Override
    public void stop() {
        try {
            if (channelFuture != null && channelFuture.channel() != null) {
                channelFuture.channel().close();
            }
        } finally {
            if (group != null) {
                // This runs even if closing the channel throws, so the event loop threads are
                // released.
                group.shutdownGracefully();
            }
        }
    }

    @Override
    public boolean isConnect() {
        return channelFuture != null && channelFuture.channel() != null?channelFuture.channel().isActive():false;
    }

    @Override
    public String channelId() {
        return channelFuture != null && channelFuture.channel() != null?channelFuture.channel().id().toString():null;
    }

    @Override
    public void setAddr(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void disConnect() {
        if(channelFuture != null){
            try {
                // Waits for the disconnect. On interruption the stack trace is printed and the
                // field is still cleared, so send and isConnect then report no connection.
                channelFuture.channel().disconnect().sync();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            channelFuture = null;
        }
    }

    @Override
    public void disConnectAsync(final IChannelClosedCompleteCallBack callBack) {
        if(channelFuture != null){
            // Unlike disConnect, this keeps channelFuture. The callback runs when the disconnect
            // finishes, whether or not it succeeded, and with no channel it is never called.
            channelFuture.channel().disconnect().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if(callBack != null){
                        callBack.channelClosedCompleteCallBack();
                    }
                }
            });
        }
    }

}
