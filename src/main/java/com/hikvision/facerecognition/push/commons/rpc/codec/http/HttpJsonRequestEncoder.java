/*
 * Netty encoder that turns an HttpJsonRequest into a full HTTP request carrying the encoded body.
 * When there is a template it copies the version, method, URI and headers from it, and then sets
 * Host, the JSON content type, the length and keep-alive.
 */
package com.hikvision.facerecognition.push.commons.rpc.codec.http;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;

public class HttpJsonRequestEncoder extends AbstractHttpJsonEncoder<HttpJsonRequest> {
   @Override
   protected void encode(ChannelHandlerContext ctx, HttpJsonRequest msg, List<Object> out) throws Exception {
      ByteBuf body = encode0(ctx, msg.getBody());
      FullHttpRequest original = msg.getRequest();
      FullHttpRequest request;
      // With no template request every message is a POST to "/" on one kept-alive connection.
      if (original == null) {
         request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, "/", body);
      } else {
         request = new DefaultFullHttpRequest(original.protocolVersion(), original.method(), original.uri(), body);
         // The template headers are copied first, so the four headers set below always override
         // the template's values.
         request.headers().set(original.headers());
      }

      SocketAddress remote = ctx.channel().remoteAddress();
      if (remote instanceof InetSocketAddress) {
         InetSocketAddress address = (InetSocketAddress) remote;
         // For a peer at host h on port 8080, Host becomes "h:8080"; with any other address type
         // Host stays as copied, or absent.
         request.headers().set(HttpHeaderNames.HOST, address.getHostString() + ":" + address.getPort());
      }
      request.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json");
      // The length comes from the encoded body buffer, so it matches the content this request
      // carries.
      request.headers().set(HttpHeaderNames.CONTENT_LENGTH, "" + body.readableBytes());
      request.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
      out.add(request);
   }
}
