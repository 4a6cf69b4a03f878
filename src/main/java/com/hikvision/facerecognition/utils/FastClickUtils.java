package com.hikvision.facerecognition.utils;

/**
 * 防止连续点击
 */
public class FastClickUtils {
  /** 上次时间 */
  private static long lastClickTime;

  /**
   * 判断是否是快速连续两次点击
   *
   * @param timeout 指定这个事件是多少时间内算连续
   *
   * @return true 是连续点击， false 不是连续点击
   */
  public static boolean isFastClick(long timeout) {
    // A negative timeout always returns false and never records the click time.
    if( timeout >= 0) {
      long time = System.currentTimeMillis();
      long timeD = time - lastClickTime;
      // Within the timeout the stored time is left unchanged, so the window is measured from the
      // last accepted click.
      if (0 <= timeD && timeD <= timeout) {
        //0 <= timeD是防治系统时间回退的情况
        return true;
      }
      lastClickTime = time;
    }
    return false;
  }
}
