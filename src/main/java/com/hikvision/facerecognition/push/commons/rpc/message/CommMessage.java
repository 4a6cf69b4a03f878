/*
 * Pairs a header with a typed body; CommMessageUtil fills both parts when it builds login,
 * heartbeat and offline-message requests.
 */
package com.hikvision.facerecognition.push.commons.rpc.message;

public class CommMessage {
   private CommHeader header;
   private CommBody body;

   public CommHeader getHeader() {
      return header;
   }

   public void setHeader(CommHeader header) {
      this.header = header;
   }

   public CommBody getBody() {
      return body;
   }

   public void setBody(CommBody body) {
      this.body = body;
   }
}
