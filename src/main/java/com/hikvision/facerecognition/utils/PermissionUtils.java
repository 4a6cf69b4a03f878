/*
 * Checks and requests single Android runtime permissions under one fixed request code.
 * requestPermission asks right away, or first shows a dialog when the system says a rationale is
 * due and requests only on its positive button. The activity's own permission result callback is
 * expected to forward its arguments to onRequestPermissionsResult here. That method then calls
 * onGranted or onDenied for the target permission.
 */
package com.hikvision.facerecognition.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.hikvision.facerecognition.ui.widget.NormalTextButtonDialog;

public class PermissionUtils {

  public static boolean checkPermission(Context context, String permission) {
    return ActivityCompat.checkSelfPermission(context, permission)
        == PackageManager.PERMISSION_GRANTED;
  }

  /** 请求的结果码 */
  private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

  /**
   * @Description:
   * @Detail: 申请某个动态权限
   * @Parameter: [activity, permission] 哪个activity，哪个权限
   * @Return: void
   */
  public static void requestPermission(final Activity activity, final String permission,
      @StringRes int hint) {
    boolean shouldProvideRationale =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    if (shouldProvideRationale) {
      //提示用户
      String msg = activity.getResources().getString(hint);
      DialogUtil.showNormalTextButtonDialog(
          activity,
          false,
          msg,
          new NormalTextButtonDialog.OnDialogClickListener() {
            @Override
            public void onPositiveCallBack(Object... obj) {
              ActivityCompat.requestPermissions(
                  activity, new String[] {permission}, REQUEST_PERMISSIONS_REQUEST_CODE);
            }

            @Override
            public void onNegativeCallBack(Object... obj) {}
          });
    } else {
      // 申请权限.
      ActivityCompat.requestPermissions(
          activity, new String[] {permission}, REQUEST_PERMISSIONS_REQUEST_CODE);
    }
  }

  public static void onRequestPermissionsResult(
      int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults,
      Activity activity,
      String targetPermission,
      PermissionCallBack callBack) {
    // Results carrying another request code are ignored.
    if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
      // An empty result array means the user interaction was cancelled; neither callback is
      // called.
      if (grantResults.length <= 0) {
        Log.i("LH", "User interaction was cancelled.");
      } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        for (String permission : permissions) {
          if (permission.equals(targetPermission)) {
            callBack.onGranted();
          }
        }
      } else {
        for (String permission : permissions) {
          if (permission.equals(targetPermission)) {
            callBack.onDenied();
          }
        }
      }
    }
  }

  public interface PermissionCallBack {
    void onGranted();

    void onDenied();
  }
}
