package com.hikvision.facerecognition.push.commons.rpc.codec.http;

import io.netty.handler.codec.http.FullHttpResponse;

/**
 * An HTTP response and the object to send as its JSON body. A null response makes the encoder
 * answer HTTP/1.1 200 OK.
 */
public class HttpJsonResponse {
   private FullHttpResponse httpResponse;
   private Object result;

   public HttpJsonResponse(FullHttpResponse httpResponse, Object result) {
      this.httpResponse = httpResponse;
      this.result = result;
   }

   public FullHttpResponse getHttpResponse() {
      return httpResponse;
   }

   public Object getResult() {
      return result;
   }
}
