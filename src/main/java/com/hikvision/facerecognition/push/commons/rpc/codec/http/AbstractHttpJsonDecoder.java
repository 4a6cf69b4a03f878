/*
 * Parses an HTTP body, read as UTF-8 text, into an object of the class given at construction,
 * using FastJsonTool. Subclasses implement Netty's decode and call decode0, which returns the
 * parsed object instead of adding it to out.
 */
package com.hikvision.facerecognition.push.commons.rpc.codec.http;

import com.hikvision.facerecognition.push.commons.utils.FastJsonTool;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.nio.charset.Charset;
import java.util.List;

public abstract class AbstractHttpJsonDecoder<T> extends MessageToMessageDecoder<T> {
   private static final Charset UTF_8 = Charset.forName("UTF-8");
   private Class<?> clazz;
   private boolean isPrint;

   public AbstractHttpJsonDecoder(Class<?> clazz) {
      this(clazz, false);
   }

   public AbstractHttpJsonDecoder(Class<?> clazz, boolean isPrint) {
      this.clazz = clazz;
      this.isPrint = isPrint;
   }

   protected Object decode0(ChannelHandlerContext ctx, ByteBuf body, List<Object> out) throws Exception {
      String content = body.toString(UTF_8);
      // When isPrint is set, every decoded body is written in full to standard output.
      if (isPrint) {
         System.out.println("The body is:" + content);
      }

      return FastJsonTool.json2Object(content, clazz);
   }
}
