/*
 * Plain bean with a getter and a setter for each field. A header built without calling the setters
 * has null sid and idx and 0 for both ints, a number that neither CommType (1, 2) nor MsgType (1)
 * defines.
 */
package com.hikvision.facerecognition.push.commons.rpc.message;

/**
 * 消息头：sid为内部命令标识，idx为消息序号（响应回带请求的sid与idx），commType与structType取枚举的值
 */
public class CommHeader {
   private String sid;
   private String idx;
   private int commType;
   private int structType;

   public String getSid() {
      return sid;
   }

   public void setSid(String sid) {
      this.sid = sid;
   }

   public String getIdx() {
      return idx;
   }

   public void setIdx(String idx) {
      this.idx = idx;
   }

   public int getCommType() {
      return commType;
   }

   public void setCommType(int commType) {
      this.commType = commType;
   }

   public int getStructType() {
      return structType;
   }

   public void setStructType(int structType) {
      this.structType = structType;
   }
}
