/*
 * Static JSON helpers that share one Gson instance; malformed text makes json2Object throw Gson's
 * JsonSyntaxException rather than return null.
 */
package com.hikvision.facerecognition.push.commons.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON转换工具（按字段名转换，空字段不输出）
 */
public class FastJsonTool {

   /**
    * HTML escaping is off, so characters such as < > & = are written as-is instead of as unicode
    * escapes.
    */
   private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

   public static String object2Json(Object object) {
      return gson.toJson(object);
   }

   /**
    * 空文本返回null
    */
   public static <T> T json2Object(String json, Class<T> clazz) {
      // Text made only of whitespace also counts as empty.
      if (json == null || json.trim().length() == 0) {
         return null;
      }
      return gson.fromJson(json, clazz);
   }
}
