/*
 * Gathers the app's screen changes in one place. Each start method builds an intent for its
 * target, puts in the extras that screen reads, and starts it, some of them for a result. Methods
 * that take a Context go through newIntent, which adds the new-task flag when the context is not
 * an Activity. Result lists are copied into ArrayLists before they go into the intent.
 */
package com.hikvision.facerecognition.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.facerecognition.constants.SystemConstants;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.ui.activity.BioLoginActivity;
import com.hikvision.facerecognition.ui.activity.CustomCameraActivity;
import com.hikvision.facerecognition.ui.activity.LoginActivity;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.ui.activity.MatchFaceActivity;
import com.hikvision.facerecognition.ui.activity.ModifyPwdActivity;
import com.hikvision.facerecognition.ui.activity.NewSearchResultActivity;
import com.hikvision.facerecognition.ui.activity.OperationIntroActivity;
import com.hikvision.facerecognition.ui.activity.PictureDetailActivity;
import com.hikvision.facerecognition.ui.activity.PolicePushMsgDetailActivity;
import com.hikvision.facerecognition.ui.activity.RegisterDetailActivity;
import com.hikvision.facerecognition.ui.activity.SearchPolicePushMsgActivity;
import com.hikvision.facerecognition.ui.activity.SuspectDetailActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 界面跳转: each start method puts the extras its target screen reads.
 */
public class Redirect {

    /**
     * Extra key under which startMain puts its boolean.
     */
    public static final String KEY_IS_DIFFERENT_DEVICE = "isDifferentDevice";

    public static void startLogin(Context context) {
        // newIntent lets this be called from a non-Activity context, such as the application.
        context.startActivity(newIntent(context, LoginActivity.class));
    }

    public static void startBioLogin(Context context, String username, String password) {
        Intent intent = newIntent(context, BioLoginActivity.class);
        intent.putExtra(IntentConstants.USER_NAME, username);
        intent.putExtra(IntentConstants.PASSWORD, password);
        context.startActivity(intent);
    }

    public static void startMain(Context context) {
        // Passes false, so the different-device flag is always present in the intent.
        startMain(context, false);
    }

    /**
     * @param isDifferentDevice the account was last used on another device
     */
    public static void startMain(Context context, boolean isDifferentDevice) {
        Intent intent = newIntent(context, MainActivity.class);
        intent.putExtra(KEY_IS_DIFFERENT_DEVICE, isDifferentDevice);
        context.startActivity(intent);
    }

    /**
     * @param status "fromMeFrag" from the me tab; anything else (the server's message) means the
     *               password must be changed before logging in
     */
    public static void startModifyPwdActivity(Context context, String status) {
        Intent intent = newIntent(context, ModifyPwdActivity.class);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    public static void startDetail(Activity activity) {
        // Starts the target without extras.
        activity.startActivity(new Intent(activity, RegisterDetailActivity.class));
    }

    public static void startNewSearchResultActivity(Activity activity, List<FacePicInfoBean> list,
                                                    String searchFaceUrl, String operationCode) {
        Intent intent = new Intent(activity, NewSearchResultActivity.class);
        // putParcelableArrayListExtra needs an ArrayList, so the list is copied into one; a null
        // list is put as null.
        intent.putParcelableArrayListExtra(IntentConstants.INTENT_FLAG_SEARCH_FACE_RESULT, toArrayList(list));
        intent.putExtra(IntentConstants.INTENT_SEARCH_FACE_URL, searchFaceUrl);
        intent.putExtra(IntentConstants.INTENT_OPERATION_CODE, operationCode);
        activity.startActivity(intent);
    }

    public static void startMatchFaceActivity(Context context, List<FacePicInfoBean> list, int position,
                                              String searchFaceUrl) {
        Intent intent = newIntent(context, MatchFaceActivity.class);
        intent.putParcelableArrayListExtra(IntentConstants.INTENT_FLAG_SEARCH_FACE_RESULT, toArrayList(list));
        // The position is the index in the same list of the item to open.
        intent.putExtra(IntentConstants.POSITION, position);
        intent.putExtra(IntentConstants.INTENT_SEARCH_FACE_URL, searchFaceUrl);
        context.startActivity(intent);
    }

    public static void startSuspectDetailActivity(Activity activity, int page, Serializable list,
                                                  boolean showSimilarity) {
        Intent intent = new Intent(activity, SuspectDetailActivity.class);
        intent.putExtra(SystemConstants.LIST_POSITION_TO_PAGE, page);
        // The list goes in as a Serializable extra, together with the page to open first.
        intent.putExtra(SystemConstants.SUSPECT_LIST, list);
        intent.putExtra(SystemConstants.SHOW_SIMILARITY, showSimilarity);
        activity.startActivity(intent);
    }

    /**
     * Shows one person found by the name search on the detail screen.
     */
    public static void startNameSearchDetailActivity(Activity activity, FacePicInfoBean bean) {
        // Wraps the one result in a single-item list, opens page 0 of it, and hides the similarity
        // value.
        ArrayList<FacePicInfoBean> list = new ArrayList<FacePicInfoBean>();
        list.add(bean);
        startSuspectDetailActivity(activity, 0, list, false);
    }

    public static void startPictureDetailActivity(Activity activity, String thumbnailUrl, String artworkUrl) {
        Intent intent = new Intent(activity, PictureDetailActivity.class);
        intent.putExtra(PolicePushConstants.KEY_PIC_THUMNAIL_URL, thumbnailUrl);
        intent.putExtra(PolicePushConstants.KEY_PIC_ART_WORK_URL, artworkUrl);
        activity.startActivity(intent);
    }

    public static void startPolicePushMsgDetailActivity(Activity activity, String msgId, int requestCode) {
        Intent intent = new Intent(activity, PolicePushMsgDetailActivity.class);
        intent.putExtra(PolicePushConstants.KEY_POLICE_MSG_ID, msgId);
        // The detail screen's result comes back to the activity's onActivityResult under
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPolicePushMsgSearchActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SearchPolicePushMsgActivity.class), requestCode);
    }

    /**
     * @param from 100 from the search tab, 101 from the compare tab; the photo comes back through
     *             that tab's onPhotoCheck
     */
    public static void startToCustomCameraActivity(Activity activity, int requestCode, int from) {
        Intent intent = new Intent(activity, CustomCameraActivity.class);
        // The origin code goes into the intent under REQUEST_CODE; the separate requestCode is
        // only used to match the result.
        intent.putExtra(IntentConstants.REQUEST_CODE, from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 系统相机拍照, the photo written to the given path.
     */
    public static void startTakePhoto(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从相册选择图片
     */
    public static void startChoosePicture(Activity activity, int requestCode) {
        // Asks for a choice from the shared external image store; the choice returns through
        // onActivityResult under requestCode.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startOperationIntro(Activity activity) {
        activity.startActivity(new Intent(activity, OperationIntroActivity.class));
    }

    private static Intent newIntent(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity; an Activity context keeps the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static ArrayList<FacePicInfoBean> toArrayList(List<FacePicInfoBean> list) {
        // Copies the list so later changes to the caller's list do not touch what was put in the
        // intent.
        return list == null ? null : new ArrayList<FacePicInfoBean>(list);
    }
}
