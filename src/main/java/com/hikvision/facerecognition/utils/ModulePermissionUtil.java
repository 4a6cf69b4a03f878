/*
 * Turns a comma-separated privilege string into a set of modules and answers menu visibility
 * questions from it. getModules maps each known code to a Module and ignores anything else.
 * findHideModules lists the main tabs whose module is missing, ordered by tab index, and each
 * has... method checks for one module. Every public call parses the string again, so no state is
 * kept between calls.
 */
package com.hikvision.facerecognition.utils;

import com.hikvision.facerecognition.ui.fragments.main.MainTab;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * 菜单模块显示工具类
 */
public class ModulePermissionUtil {

  /** 校验身份 */
  private static final String APP_IDENTITY = "FAS_110000";
  /** 信息检索 */
  private static final String APP_SEARCH = "FAS_120000";
  /** 信息比对 */
  private static final String APP_COMPARE = "FAS_130000";
  /** 管理中心 */
  private static final String APP_CENTER = "FAS_140000";
  /** 信息采集 */
  private static final String APP_ACQUISITION_CONTROL = "FAS_150000";
  /** 处置措施 */
  public static final String APP_CZCS_CONTROL = "FAS_180000";
  /** 特征提取 */
  public static final String APP_SFTZ_CONTROL = "FAS_170000";

  /** 模块 */
  private enum Module {
    SEARCH(0),
    COMPARE(1),
    IDENTITY(2),
    CENTER(3),
    INFO_ACQU(10),
    INFO_HANDLE(11),
    INFO_FEATURE(12);
    private int val;

    Module(int i) {
      this.val = i;
    }

    public int getVal() {
      return val;
    }

    public void setVal(int val) {
      this.val = val;
    }
  }

  /**
   * @Description:
   * @Detail: 判断有权限的模块
   * @Parameter: [privileges]
   * @Return: java.util.Set<com.hikvision.facerecognition.utils.ModulePermissionUtil.Module>
   */
  private static Set<Module> getModules(String privileges) {
    Set<Module> set;
    // A null string gives an empty set, so every tab is hidden and every has... check returns
    // false.
    if (privileges == null) {
      set = EnumSet.noneOf(Module.class);
    } else {
      // Splitting is exact with no trimming: in "FAS_110000, FAS_120000" the second entry is "
      // FAS_120000", matches no case and is ignored. A repeated code is added only once because
      // the result is a set.
      String[] arr = privileges.split(",");
      set = EnumSet.noneOf(Module.class);
      for (String s : arr) {
        // A String switch compares with equals, so codes must match in full and in case.
        switch (s) {
          case APP_IDENTITY:
            set.add(Module.IDENTITY);
            break;
          case APP_SEARCH:
            set.add(Module.SEARCH);
            break;
          case APP_COMPARE:
            set.add(Module.COMPARE);
            break;
          case APP_CENTER:
            set.add(Module.CENTER);
            break;
          case APP_ACQUISITION_CONTROL:
            set.add(Module.INFO_ACQU);
            break;
          case APP_SFTZ_CONTROL:
            set.add(Module.INFO_FEATURE);
            break;
          case APP_CZCS_CONTROL:
            set.add(Module.INFO_HANDLE);
            break;
          default:
            break;
        }
      }
    }
    return set;
  }

  /**
   * @Description:
   * @Detail: 找出没有权限的模块
   * @Parameter: [privileges]
   * @Return: com.hikvision.facerecognition.ui.fragments.main.MainTab[]
   */
  public static MainTab[] findHideModules(String privileges) {
    Set<Module> modules = getModules(privileges);
    List<MainTab> hideList = new ArrayList<>();
    if (!modules.contains(Module.SEARCH)) {
      hideList.add(MainTab.SEARCH);
    }
    if (!modules.contains(Module.COMPARE)) {
      hideList.add(MainTab.COMPARE);
    }
    // A missing identity privilege hides two tabs at once.
    if (!modules.contains(Module.IDENTITY)) {
      hideList.add(MainTab.IDENTITY_SEARCH);
      hideList.add(MainTab.ID_NAME_SEARCH);
    }
    if (!modules.contains(Module.CENTER)) {
      hideList.add(MainTab.ME);
    }
    // The checks run in a fixed order, so the array is sorted by tab index before it is returned.
    return sort(hideList.toArray(new MainTab[0]));
  }

  /** 排序 */
  private static MainTab[] sort(MainTab[] origin) {
    // Bubble sort, ascending by getIdx, done in place on the passed array, which is also the
    // return value. Each pass moves the largest remaining index to the end, so [3, 1, 2] becomes
    // [1, 2, 3] after two passes.
    if (origin.length != 0) {
      for (int i = 0; i < origin.length - 1; i++) {
        for (int j = 0; j < origin.length - 1 - i; j++) {
          if (origin[j].getIdx() > origin[j + 1].getIdx()) {
            MainTab temp = origin[j];
            origin[j] = origin[j + 1];
            origin[j + 1] = temp;
          }
        }
      }
    }
    return origin;
  }

  /**
   * @Description:
   * @Detail: 是否有信息采集权限
   * @Parameter: [privileges]
   * @Return: boolean true有权限
   */
  public static boolean hasAllInfoAcquisition(String privileges) {
    Set<Module> modules = getModules(privileges);
    // True only when the string contains the information acquisition code FAS_150000.
    if (modules.contains(Module.INFO_ACQU)) {
      return true;
    } else {
      return false;
    }
  }

  /** 判断特征提取-人脸-图片上传下载-圆圈划选中-下一步-图像检测菜单项是否显示 */
  public static boolean hasShowSFTZPermission(String privileges) {
    Set<Module> modules = getModules(privileges);
    if (modules.contains(Module.INFO_FEATURE)) {
      return true;
    } else {
      return false;
    }
  }

  /** 判断信息采集-处置措施菜单 */
  public static boolean hasShowCZCSPermission(String privileges) {
    Set<Module> modules = getModules(privileges);
    if (modules.contains(Module.INFO_HANDLE)) {
      return true;
    } else {
      return false;
    }
  }
}
