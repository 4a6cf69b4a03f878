/*
 * Only getters exist, with no setters or constructor, so code here never assigns the three fields;
 * they stay null unless field-level JSON parsing fills them.
 */
package com.hikvision.facerecognition.push.commons.rpc.message;

/**
 * 应用下推消息体：id为消息编号，serverTimeStamp为服务器时间（毫秒），body为消息内容的JSON文本。
 * 客户端原样回送作为确认
 */
public class AppCommBaseBody extends CommMessageBody {
   private String id;
   private String serverTimeStamp;
   private String body;

   public String getId() {
      return id;
   }

   public String getServerTimeStamp() {
      return serverTimeStamp;
   }

   public String getBody() {
      return body;
   }
}
