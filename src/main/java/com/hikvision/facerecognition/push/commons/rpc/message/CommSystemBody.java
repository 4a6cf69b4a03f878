/*
 * type, token and systemType can only be set and content can only be read, so one class serves
 * both the outgoing request and the parsed reply. Fields that are not set stay 0 or null.
 */
package com.hikvision.facerecognition.push.commons.rpc.message;

/**
 * 系统消息体：登录、心跳、离线消息的请求带type与token（登录另带systemType），
 * 服务端的登录响应在content中给出结果，"0"为成功
 */
public class CommSystemBody extends CommBody {
   private int type;
   private String token;
   private String systemType;
   private String content;

   /**
    * 登录的终端类型
    */
   public enum SystemType {
      user("user");

      private final String key;

      SystemType(String key) {
         this.key = key;
      }

      public String getKey() {
         return key;
      }
   }

   public void setType(int type) {
      this.type = type;
   }

   public void setToken(String token) {
      this.token = token;
   }

   public void setSystemType(String systemType) {
      this.systemType = systemType;
   }

   public String getContent() {
      return content;
   }
}
