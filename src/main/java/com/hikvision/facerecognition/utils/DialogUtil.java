/*
 * Static helpers that build and show the app's custom dialogs through each dialog class's builder.
 * For each dialog kind, the shorter overloads fill in defaults and pass everything on to a longer
 * overload. The defaults are cancelling on back press, "sure" and "cancel" labels from resources,
 * and two buttons where that applies. That longer overload may stop without showing anything when
 * required input is null, and otherwise configures the builder, creates the dialog and shows it on
 * the given context. Most helpers return nothing. The not-matched collect-info overloads return
 * the AlertDialog from showDialog, or null when the check stops them.
 */
package com.hikvision.facerecognition.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.ui.widget.CollectInfoNotMatchDialog;
import com.hikvision.facerecognition.ui.widget.CollectInfoYesMatchDialog;
import com.hikvision.facerecognition.ui.widget.NormalEditTextButtonDialog;
import com.hikvision.facerecognition.ui.widget.NormalTextButtonDialog;
import com.hikvision.facerecognition.ui.widget.NormalTextDialog;
import com.hikvision.facerecognition.ui.widget.NormalTextSwitchDialog;
import com.hikvision.facerecognition.ui.widget.NormalTitleContentDialog;
import com.hikvision.facerecognition.ui.widget.ShareQrCodeDialog;

/**
 * 自定义弹窗工具类，对外提供显示自定义弹窗的方法
 */
public class DialogUtil extends BaseUtil {

    /**
     * 默认弹出文字选项菜单
     *
     * @param context 当前上下文
     * @param items   菜单选项文字
     */
    public static void showNormalTextDialog(Context context, String[] items) {
        // Back press and touching outside are both passed as true, and a null listener goes to the
        // full overload.
        showNormalTextDialog(context, true, true, items, null);
    }

    /**
     * 文字选择框接口回调具体实现类
     *
     * @param context  当前上下文
     * @param items    菜单选项文字
     * @param listener 文字选项框接口回调
     */
    public static void showNormalTextDialog(Context context, String[] items,
                                            NormalTextDialog.MyItemClickListener listener) {
        // Same defaults as the overload above, but with the caller's item listener.
        showNormalTextDialog(context, true, true, items, listener);
    }

    /**
     * 文字选择框接口回调具体实现类
     *
     * @param context                 当前上下文
     * @param items                   菜单选项文字
     * @param cancelableOnBackPressed 按下Back键是否取消
     * @param listener                文字选项框接口回调
     */
    public static void showNormalTextDialog(Context context, String[] items,
                                            boolean cancelableOnBackPressed, NormalTextDialog.MyItemClickListener listener) {
        // The caller decides back-press cancelling, while touch-outside cancelling stays true.
        showNormalTextDialog(context, cancelableOnBackPressed, true, items, listener);
    }

    /**
     * 文字选择框接口回调具体实现类
     *
     * @param context               当前上下文
     * @param cancelableOnBackPressed     按下Back键是否取消
     * @param canceledOnTouchOutSize 是否能取消当释放dialog之外的位置
     * @param items                 菜单选项文字
     * @param listener              文字选项框接口回调
     */
    public static void showNormalTextDialog(Context context, boolean cancelableOnBackPressed,
                                            boolean canceledOnTouchOutSize, String[] items, NormalTextDialog.MyItemClickListener listener) {
        // A null or empty items array returns without building a dialog and without any error, so
        // the listener is never called in that case.
        if (items != null && items.length != 0) {
            // The two cancel flags, the items and the listener go into the builder unchanged, and
            // create then showDialog displays the dialog on the given context.
            new NormalTextDialog.Builder()
                    .setCancelable(cancelableOnBackPressed)
                    .setCanceledOnTouchOutside(canceledOnTouchOutSize)
                    .setItems(items)
                    .setListener(listener)
                    .create()
                    .showDialog(context);
        }
    }

    /**
     * 默认双按钮对话框提示框（确定、取消）
     *
     * @param context  当前上下文
     * @param title    提示标题语
     * @param listener 双按钮对话框提示框接口回调
     */
    public static void showNormalTextButtonDialog(Context context, String title,
                                                  NormalTextButtonDialog.OnDialogClickListener listener) {
        // Back press cancels and two buttons are shown. The labels are looked up by the overload
        // that takes the button count.
        showNormalTextButtonDialog(context, true, true, title, listener);
    }

    /**
     * 自定义按钮名称的双按钮对话框提示框
     *
     * @param context         当前上下文
     * @param cancelableOnBackPressed  按下Back键是否取消
     * @param title           提示标题语
     * @param listener        双按钮对话框提示框接口回调
     */
    public static void showNormalTextButtonDialog(Context context, boolean cancelableOnBackPressed,
                                                  String title, NormalTextButtonDialog.OnDialogClickListener listener) {
        // The labels are the "sure" and "cancel" strings from the given context's resources, so
        // they follow that context's configuration.
        String positiveBtnName = context.getResources().getString(R.string.sure);
        String negativeBtnName = context.getResources().getString(R.string.cancel);
        // This overload always asks for two buttons, so only the back-press setting is left to the
        // caller.
        showNormalTextButtonDialog(context, cancelableOnBackPressed, true, title, positiveBtnName,
                negativeBtnName, listener);
    }

    /**
     * 默认双按钮对话框提示框（确定、取消)或者单按钮对话框提示警告框
     *
     * @param context               当前上下文
     * @param cancelableOnBackPressed     按下Back键是否取消
     * @param isHaveTwoButton       是否有两个按钮，true:是  false:一个按钮
     * @param title                 提示标题语
     * @param listener              双按钮对话框提示框接口回调
     */
    public static void showNormalTextButtonDialog(Context context,
                                                  boolean cancelableOnBackPressed, boolean isHaveTwoButton, String title,
                                                  NormalTextButtonDialog.OnDialogClickListener listener) {
        // Same label lookup as above, but here the caller also chooses between one and two
        // buttons.
        String positiveBtnName = context.getResources().getString(R.string.sure);
        String negativeBtnName = context.getResources().getString(R.string.cancel);
        showNormalTextButtonDialog(context, cancelableOnBackPressed, isHaveTwoButton, title,
                positiveBtnName, negativeBtnName, listener);
    }

    /**
     * 自定义按钮名称的双按钮对话框提示框
     *
     * @param context         当前上下文
     * @param cancelableOnBackPressed  按下Back键是否取消
     * @param isHaveTwoButton 是否有两个按钮，true:是  false:一个按钮
     * @param title           提示标题语
     * @param positiveBtnName 确定按钮的名称
     * @param negativeBtnName 取消按钮的名称
     * @param listener        双按钮对话框提示框接口回调
     */
    public static void showNormalTextButtonDialog(Context context,
                                                  boolean cancelableOnBackPressed, boolean isHaveTwoButton, String title,
                                                  String positiveBtnName, String negativeBtnName,
                                                  NormalTextButtonDialog.OnDialogClickListener listener) {
        // A null title or label ends the call without a dialog and without an error, while an
        // empty string still passes this check.
        if (title == null || positiveBtnName == null
                || negativeBtnName == null) {
            return;
        }

        // The back-press argument goes to the builder's setIsCancelableOutSide, and this path sets
        // no other cancel option. The negative label is set even when only one button is
        // requested.
        new NormalTextButtonDialog.Buidler()
                .setIsHaveTwoButton(isHaveTwoButton)
                .setIsCancelableOutSide(cancelableOnBackPressed)
                .setTitle(title)
                .setListener(listener)
                .setPositiveBtnName(positiveBtnName)
                .setNegativeBtnName(negativeBtnName)
                .create()
                .showDialog(context);
    }

    /**
     * 默认含有EditText的可编辑的对话框提示框（确定、取消）
     *
     * @param context  当前上下文
     * @param editInfo 如果有初始化编辑内容的话，则显示初始化编辑内容
     * @param title    提示标题语
     * @param listener 含有EditText的可编辑的对话框提示框接口回调
     */
    public static void showNormalEditTextButtonDialog(Context context,
                                                      String editInfo, String title,
                                                      NormalEditTextButtonDialog.OnEditDialogClickListener listener) {
        // Back press cancels by default, and editInfo is passed through unchanged as the text to
        // prefill.
        showNormalEditTextButtonDialog(context, true, editInfo, title, listener);
    }

    /**
     * 自定义按钮名称的含有EditText的可编辑的对话框提示框
     *
     * @param context 当前上下文
     * @param cancelableOnBackPressed  按下Back键是否取消
     * @param editInfo  如果有初始化编辑内容的话，则显示初始化编辑内容
     * @param title   提示标题语
     * @param listener 含有EditText的可编辑的对话框提示框接口回调
     */
    public static void showNormalEditTextButtonDialog(Context context,
                                                      boolean cancelableOnBackPressed, String editInfo, String title,
                                                      NormalEditTextButtonDialog.OnEditDialogClickListener listener) {
        // The "sure" and "cancel" resource strings become the two button labels.
        String positiveBtnName = context.getResources().getString(R.string.sure);
        String negativeBtnName = context.getResources().getString(R.string.cancel);
        showNormalEditTextButtonDialog(context, cancelableOnBackPressed, editInfo,
                title, positiveBtnName, negativeBtnName, listener);
    }

    /**
     * 自定义按钮名称的含有EditText的可编辑的对话框提示框
     *
     * @param context         当前上下文
     * @param cancelableOnBackPressed  按下Back键是否取消
     * @param editInfo  如果有初始化编辑内容的话，则显示初始化编辑内容
     * @param title           提示标题语
     * @param positiveBtnName 确定按钮的名称
     * @param negativeBtnName 取消按钮的名称
     * @param listener        含有EditText的可编辑的对话框提示框接口回调
     */
    public static void showNormalEditTextButtonDialog(Context context,
                                                      boolean cancelableOnBackPressed, String editInfo, String title,
                                                      String positiveBtnName, String negativeBtnName,
                                                      NormalEditTextButtonDialog.OnEditDialogClickListener listener) {
        // As with the text-button dialog, a null title or label means no dialog is shown. editInfo
        // is not checked here.
        if (title == null || positiveBtnName == null
                || negativeBtnName == null) {
            return;
        }
        // The back-press argument goes to setIsCancelableOutSide, and the listener receives the
        // dialog's button events along with the edited text.
        new NormalEditTextButtonDialog.Buidler()
                .setIsCancelableOutSide(cancelableOnBackPressed)
                .setTitle(title)
                .setEditInfo(editInfo)
                .setListener(listener)
                .setPositiveBtnName(positiveBtnName)
                .setNegativeBtnName(negativeBtnName)
                .create()
                .showDialog(context);
    }

    /**
     * 自定义切换开关弹窗
     *
     * @param context 当前上下文
     */
    public static void showNormalTextSwitchDialog(Context context) {
        // Shows the switch dialog with a null listener, so no caller code is attached to the
        // toggle.
        showNormalTextSwitchDialog(context, null);
    }

    /**
     * 自定义切换开关弹窗
     *
     * @param context       当前上下文
     * @param onSwitchListener 对应切换开关弹窗的回调接口
     */
    public static void showNormalTextSwitchDialog(Context context,
                                                  NormalTextSwitchDialog.OnSwitchListener onSwitchListener) {
        // No null checks and no cancel options are set on this path, so the builder's own defaults
        // apply.
        new NormalTextSwitchDialog.Builder()
                .setToggleSwitchListener(onSwitchListener)
                .create()
                .showDialog(context);
    }

    /**
     * 通用自定义对话框提示框（包含标题栏、取消和确定按钮）
     *
     * @param context  当前上下文
     * @param title    提示标题语
     * @param content  内容文字
     * @param listener 自定义对话框提示框接口回调
     */
    public static void showNormalTitleContentDialog(Context context,
                                                    String title, String content, NormalTitleContentDialog.NormalTitleContentDialogListener listener) {
        // The labels come from resources, as in the other dialogs.
        String positiveBtnName = context.getResources().getString(R.string.sure);
        String negativeBtnName = context.getResources().getString(R.string.cancel);
        boolean cancelableOnTouchOutSide = false; // 是否在触摸Dialog之外的地方取消Dialog
        // The label order here is negative first, then positive, to match the private overload's
        // parameters. Swapping them would swap the button texts.
        showNormalTitleContentDialog(context, cancelableOnTouchOutSide,
                negativeBtnName, positiveBtnName, title, content, listener);
    }

    /**
     * 通用自定义对话框提示框（包含标题栏、取消和确定按钮）
     *
     * @param context               当前上下文
     * @param cancelableOnTouchOutside    是否在触摸Dialog之外的地方取消Dialog
     * @param negativeName          对话框取消按钮名称
     * @param positiveName          对话框确认按钮名称
     * @param title                 提示标题语
     * @param content               内容文字
     * @param listener              自定义对话框提示框接口回调
     */
    private static void showNormalTitleContentDialog(Context context, boolean cancelableOnTouchOutside,
                                                    String negativeName, String positiveName,
                                                    String title, String content,
                                                    NormalTitleContentDialog.NormalTitleContentDialogListener listener) {
        // Unlike the other full overloads, nothing is null-checked here, so a null title or
        // content goes straight to the builder. Because this overload is private, its only caller
        // in this class is the resource-label overload above.
        new NormalTitleContentDialog.Builder()
                .setListener(listener)
                .setNegativeBtnName(negativeName)
                .setPositiveBtnName(positiveName)
                .setcancelableOnTouchOutside(cancelableOnTouchOutside)
                .setTitle(title)
                .setContent(content)
                .create()
                .showDialog(context);
    }

    /**
     * 采集信息匹配成功弹出的窗口
     *
     * @param context            当前上下文
     * @param title              对话框标题
     * @param listener           对话框按钮的回调接口
     * @param softInputListener  对应软键盘是否弹出的回调
     * @param type               检索类型
     */
    public static void showCollectInfoYesMatchialog(Context context,
                                                    String title,
                                                    CollectInfoYesMatchDialog.OnDialogClickListener listener,
                                                    CollectInfoYesMatchDialog.SoftInputListener softInputListener,
                                                    int type) {
        // Back press cancels by default. The type and the soft-keyboard listener are passed
        // through unchanged.
        showCollectInfoYesMatchialog(context, true, title, listener, softInputListener, type);
    }

    /**
     * 采集信息匹配成功弹出的窗口
     *
     * @param context           当前上下文
     * @param cancelableOnBackPressed 按下Back键是否取消
     * @param title             对话框标题
     * @param listener          对话框按钮的回调接口
     * @param type              检索类型
     */
    public static void showCollectInfoYesMatchialog(Context context,
                                                    boolean cancelableOnBackPressed,
                                                    String title,
                                                    CollectInfoYesMatchDialog.OnDialogClickListener listener,
                                                    CollectInfoYesMatchDialog.SoftInputListener softInputListener,
                                                    int type) {
        // The labels are the "sure" and "cancel" strings from resources, as in the other helpers.
        String positiveBtnName = context.getResources().getString(R.string.sure);
        String negativeBtnName = context.getResources().getString(R.string.cancel);
        showCollectInfoYesMatchialog(context, cancelableOnBackPressed, title, positiveBtnName,
                negativeBtnName, listener, softInputListener, type);
    }

    /**
     * 采集信息匹配成功弹出的窗口
     *
     * @param context           当前上下文
     * @param cancelableOnBackPressed 按下Back键是否取消
     * @param title             对话框标题
     * @param positiveBtnName   确认按钮名称
     * @param negativeBtnName   取消按钮名称
     * @param listener          对话框按钮的回调接口
     */
    public static void showCollectInfoYesMatchialog(Context context,
                                                    boolean cancelableOnBackPressed,
                                                    String title,
                                                    String positiveBtnName,
                                                    String negativeBtnName,
                                                    CollectInfoYesMatchDialog.OnDialogClickListener listener,
                                                    CollectInfoYesMatchDialog.SoftInputListener softInputListener,
                                                    int type) {
        // A null title or label returns without a dialog. type is passed to the builder without
        // any range check.
        if (title == null || positiveBtnName == null
                || negativeBtnName == null) {
            return;
        }

        // Both listeners and the search type go into the builder. The result of showDialog is not
        // kept, unlike the not-matched dialog, which returns it.
        new CollectInfoYesMatchDialog.Buidler()
                .setIsCancelableOutSide(cancelableOnBackPressed)
                .setTitle(title)
                .setListener(listener)
                .setPositiveBtnName(positiveBtnName)
                .setNegativeBtnName(negativeBtnName)
                .setSoftInputListener(softInputListener)
                .setType(type)
                .create()
                .showDialog(context);
    }

    /**
     * 采集信息匹配不成功弹出的窗口
     *
     * @param context            当前上下文
     * @param title              对话框标题
     * @param listener           对话框按钮的回调接口
     * @param softInputListener  对应软键盘是否弹出的回调
     * @param type               检索类型
     */
    public static AlertDialog showCollectInfoNotMatchialog(Context context,
                                                           boolean cancelableOnBackPressed,
                                                           String title,
                                                           boolean isTwoBtn,
                                                           CollectInfoNotMatchDialog.OnDialogClickListener listener,
                                                           CollectInfoYesMatchDialog.SoftInputListener softInputListener,
                                                           int type) {
        // The public argument order is title then isTwoBtn; this overload swaps them to match
        // the next overload.
        return showCollectInfoNotMatchialog(context, cancelableOnBackPressed, isTwoBtn,
                title,  listener, softInputListener, type);
    }

    /**
     * 采集信息匹配不成功弹出的窗口
     *
     * @param context            当前上下文
     * @param title              对话框标题
     * @param listener           对话框按钮的回调接口
     * @param softInputListener  对应软键盘是否弹出的回调
     * @param type               检索类型
     */
    public static AlertDialog showCollectInfoNotMatchialog(Context context,
                                                           boolean cancelableOnBackPressed,
                                                           boolean isTwoBtn,
                                                           String title,
                                                           CollectInfoNotMatchDialog.OnDialogClickListener listener,
                                                           CollectInfoYesMatchDialog.SoftInputListener softInputListener,
                                                           int type) {
        // The resource labels are filled in here, and the argument order matches the full overload
        // below.
        String positiveBtnName = context.getResources().getString(R.string.sure);
        String negativeBtnName = context.getResources().getString(R.string.cancel);
        return showCollectInfoNotMatchialog(context, cancelableOnBackPressed, isTwoBtn,
                title,  positiveBtnName, negativeBtnName, listener, softInputListener, type);
    }


    /**
     * 采集信息匹配不成功弹出的窗口
     *
     * @param context            当前上下文
     * @param cancelableOnBackPressed  按下Back键是否取消
     * @param title              对话框标题
     * @param positiveBtnName    确认按钮名称
     * @param negativeBtnName    取消按钮名称
     * @param listener           对话框按钮的回调接口
     * @param softInputListener  对应软键盘是否弹出的回调
     * @param type               检索类型
     */
    public static AlertDialog showCollectInfoNotMatchialog(Context context,
                                                           boolean cancelableOnBackPressed,
                                                           boolean isTwoBtn,
                                                           String title,
                                                           String positiveBtnName,
                                                           String negativeBtnName,
                                                           CollectInfoNotMatchDialog.OnDialogClickListener listener,
                                                           CollectInfoYesMatchDialog.SoftInputListener softInputListener,
                                                           int type) {
        // When title or either label is null this returns null instead of a dialog, so callers
        // that keep the return value must check it first.
        if (title == null || positiveBtnName == null
                || negativeBtnName == null) {
            return null;
        }

        // Returns the AlertDialog from showDialog so the caller can keep a handle to it. The
        // soft-input listener type is the one declared by CollectInfoYesMatchDialog, so both
        // collect dialogs share it.
        return new CollectInfoNotMatchDialog.Buidler()
                .setIsCancelableOutSide(cancelableOnBackPressed)
                .setIsHaveTwoButton(isTwoBtn)
                .setTitle(title)
                .setListener(listener)
                .setPositiveBtnName(positiveBtnName)
                .setNegativeBtnName(negativeBtnName)
                .setSoftListener(softInputListener)
                .setType(type)
                .create()
                .showDialog(context);
    }

    /**
     * 显示分享二维码弹窗
     * @param context 当前上下文
     * @param picQrCode 二维码图片
     * @param dialogWidth 弹窗宽度
     * @param onShareQrCodeClick 分享二维码弹窗的回调接口
     */
    public static void showQrCodePictureDialog(Context context, Bitmap picQrCode, int dialogWidth, ShareQrCodeDialog.OnShareQrCodeClick onShareQrCodeClick){
        // The bitmap, width and listener go into the builder without any checks, and the width is
        // used exactly as given.
        new ShareQrCodeDialog.Buidler()
                .setPicQrCode(picQrCode)
                .setDialogWidht(dialogWidth)
                .setListener(onShareQrCodeClick)
                .create()
                .showDialog(context);
    }
}
