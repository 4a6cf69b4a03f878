package com.hikvision.facerecognition.push.commons.rpc.codec.http;

import io.netty.handler.codec.http.FullHttpRequest;

/**
 * An HTTP request and the object to send as its JSON body. A null request makes the encoder use
 * its defaults.
 */
public class HttpJsonRequest {
   private FullHttpRequest request;
   private Object body;

   public HttpJsonRequest(FullHttpRequest request, Object body) {
      this.request = request;
      this.body = body;
   }

   public FullHttpRequest getRequest() {
      return request;
   }

   public Object getBody() {
      return body;
   }
}
