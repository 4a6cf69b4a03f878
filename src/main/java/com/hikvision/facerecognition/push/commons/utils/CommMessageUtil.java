/*
 * Builds the system-type request messages that carry an app key as token, and converts a received
 * push body into a database entity. The three builders set the same request and system header
 * values and differ only in sid. Only the login request also sets the user system type.
 */
package com.hikvision.facerecognition.push.commons.utils;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.hikvision.facerecognition.push.commons.constant.CommType;
import com.hikvision.facerecognition.push.commons.constant.MsgType;
import com.hikvision.facerecognition.push.commons.constant.RequestTypeConstants;
import com.hikvision.facerecognition.push.commons.rpc.message.AppCommBaseBody;
import com.hikvision.facerecognition.push.commons.rpc.message.CommHeader;
import com.hikvision.facerecognition.push.commons.rpc.message.CommMessage;
import com.hikvision.facerecognition.push.commons.rpc.message.CommSystemBody;
import com.hikvision.facerecognition.sql.FacePushMessage;

public class CommMessageUtil {

   private static Gson gson = new Gson();

   public static CommMessage buildLoginReq(String appKey) {
      CommMessage message = new CommMessage();
      CommHeader header = new CommHeader();
      header.setStructType(MsgType.system.getVal());
      header.setCommType(CommType.req.getVal());
      //sid作为内部命令标识符
      header.setSid(RequestTypeConstants.REQUEST_TYPE_LOGIN_AUTH);
      message.setHeader(header);

      // The body type repeats the header's struct type value, so both parts mark the message as
      // system.
      CommSystemBody systemBody = new CommSystemBody();
      systemBody.setType(MsgType.system.getVal());
      systemBody.setToken(appKey);
      systemBody.setSystemType(CommSystemBody.SystemType.user.getKey());
      message.setBody(systemBody);

      return message;
   }

   public static CommMessage buildHeartBeat(String appKey) {
      CommMessage message = new CommMessage();
      CommHeader header = new CommHeader();
      header.setCommType(CommType.req.getVal());
      header.setStructType(MsgType.system.getVal());
      // The heartbeat differs from the offline-message request only in this sid.
      header.setSid(RequestTypeConstants.REQUEST_TYPE_HEART);
      message.setHeader(header);

      CommSystemBody body = new CommSystemBody();
      body.setType(MsgType.system.getVal());
      //设置token
      body.setToken(appKey);
      message.setBody(body);
      return message;
   }

   public static CommMessage buildOfflineMsg(String appKey) {
      CommMessage message = new CommMessage();
      CommHeader header = new CommHeader();
      header.setCommType(CommType.req.getVal());
      header.setStructType(MsgType.system.getVal());
//      sid作为内部命令标识符
      header.setSid(RequestTypeConstants.REQUEST_TYPE_GET_OFFLINE_MSG);
      message.setHeader(header);

      CommSystemBody body = new CommSystemBody();
      body.setType(MsgType.system.getVal());
      //设置token
      body.setToken(appKey);

      message.setBody(body);
      return message;
   }

   /**
    * body转数据库entity
    */
   public static FacePushMessage bodyToPushMsg(@NonNull AppCommBaseBody body) {
      // Fields are filled from the body's JSON first. The lines after it then overwrite msgId,
      // msgReceivedTime, msgServerTime and isRead, replacing anything the JSON set for them.
      FacePushMessage pushMessage = gson.fromJson(body.getBody(), FacePushMessage.class);
      pushMessage.msgId = body.getId();
      // Receipt time is this device's clock in epoch milliseconds, stored as decimal text.
      pushMessage.msgReceivedTime = String.valueOf(System.currentTimeMillis());
      pushMessage.msgServerTime = body.getServerTimeStamp();
      pushMessage.isRead = 0;//默认置0 未读
      return pushMessage;
   }
}
