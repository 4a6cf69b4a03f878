/*
 * Holds a message header with its body kept as unparsed text, unlike CommMessage, whose body is a
 * typed CommBody object.
 */
package com.hikvision.facerecognition.push.commons.rpc.message;

public class CommContent {
   private CommHeader header;
   private String bodyContent;

   public CommHeader getHeader() {
      return header;
   }

   public void setHeader(CommHeader header) {
      this.header = header;
   }

   public String getBodyContent() {
      return bodyContent;
   }

   public void setBodyContent(String bodyContent) {
      this.bodyContent = bodyContent;
   }
}
