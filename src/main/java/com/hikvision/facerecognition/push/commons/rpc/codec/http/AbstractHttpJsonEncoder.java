/*
 * Serializes any object to JSON with FastJsonTool and copies the text as UTF-8 bytes into a new
 * unpooled buffer, which subclasses wrap in their outgoing HTTP message; ctx is not used.
 */
package com.hikvision.facerecognition.push.commons.rpc.codec.http;

import com.hikvision.facerecognition.push.commons.utils.FastJsonTool;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.nio.charset.Charset;

public abstract class AbstractHttpJsonEncoder<T> extends MessageToMessageEncoder<T> {
   final static Charset UTF_8 = Charset.forName("UTF-8");
   protected ByteBuf encode0(ChannelHandlerContext ctx, Object body) throws Exception{
      String jsonStr = FastJsonTool.object2Json(body);
      return Unpooled.copiedBuffer(jsonStr, UTF_8);
   }
}
