/*
 * Builds a full HTTP response whose body is the JSON form of the message's result. Version and
 * status come from the message's own response, or are HTTP/1.1 200 OK when it has none. The JSON
 * content type and the byte length are then set.
 */
package com.hikvision.facerecognition.push.commons.rpc.codec.http;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.util.List;

public class HttpJsonResponseEncoder extends AbstractHttpJsonEncoder<HttpJsonResponse>{
   @Override
   protected void encode(ChannelHandlerContext ctx, HttpJsonResponse msg, List<Object> out) throws Exception {
      ByteBuf body = encode0(ctx, msg.getResult());
      FullHttpResponse original = msg.getHttpResponse();
      FullHttpResponse response;
      if (original == null) {
         response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, body);
      } else {
         // Only version and status are reused; the original's headers and content are not copied.
         response = new DefaultFullHttpResponse(original.protocolVersion(), original.status(), body);
      }

      response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json");
      response.headers().set(HttpHeaderNames.CONTENT_LENGTH, "" + body.readableBytes());
      out.add(response);
   }
}
