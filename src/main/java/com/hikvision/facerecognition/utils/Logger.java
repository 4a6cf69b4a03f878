/*
 * Logs at info level every field declared directly on an object's class, with its name and current
 * value, forcing access to private fields through reflection. Inherited fields are not listed, and
 * a null obj throws before anything is logged.
 */
package com.hikvision.facerecognition.utils;

import android.util.Log;

import java.lang.reflect.Field;

public class Logger {

  /**
   * @Description:
   * @Detail: 打印对象中的属性值
   * @Parameter: [obj]
   * @Return: void
   */
  public static void dumpObject(Object obj) {
    Field[] fields = obj.getClass().getDeclaredFields();
    String tag = "dumpObject";
    Log.i(tag, "start : " + obj + " size:" + fields.length);
    for (int i = 0; i < fields.length; i++) {
      try {
        fields[i].setAccessible(true);
        // A field holding null is printed as the text "null" by the %s conversion.
        String format = String.format("  name=%s value=%s", fields[i].getName(), fields[i].get(obj));
        Log.i(tag, format);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
  }
}
