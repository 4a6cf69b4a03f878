/*
 * Lets the user fill a left and a right face slot with pictures, send both to a server for a
 * one-to-one comparison, show the similarity and verdict, and then save a collection record.
 * Picking starts with a tap on a slot, which sets isFromBtnFaceCompareLeft and opens a
 * camera-or-gallery chooser. The picture is then face-detected on DetectThreadPool, cropped
 * through uCrop, or shrunk by compressPic on a plain thread. Every background result comes back as
 * a Message to CompressFileHandler on the main looper, which stores the path for the slot the flag
 * names and shows the picture. The submit button calls fmsCompareFace, which needs both slot
 * paths; its success callback keeps taskId and the two image URLs that showYesMatchDialog later
 * needs to build the save request.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.CustomCamera.CameraManager;
import com.hikvision.facerecognition.ImageCompress.FileQueue;
import com.hikvision.facerecognition.ImageCompress.ResponseCallBack;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.DetectFaceConstants;
import com.hikvision.facerecognition.constants.FileHandlerConstants;
import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.constants.ReqConstants;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.constants.UrlConstants;
import com.hikvision.facerecognition.net.jsonbean.CompareBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.CompareFaceRequestModel;
import com.hikvision.facerecognition.net.requestModel.FmsCompareFaceRequestModel;
import com.hikvision.facerecognition.net.requestModel.SaveMobileAcquisitionModel;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.net.responseModel.OneToOneCompareResultModel;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.ui.fragment.BaseFragment;
import com.hikvision.facerecognition.ui.widget.CollectInfoNotMatchDialog;
import com.hikvision.facerecognition.ui.widget.CollectInfoYesMatchDialog;
import com.hikvision.facerecognition.ui.widget.NormalTextDialog;
import com.hikvision.facerecognition.utils.DetectThreadPool;
import com.hikvision.facerecognition.utils.DialogUtil;
import com.hikvision.facerecognition.utils.FaceDetectUtil;
import com.hikvision.facerecognition.utils.FastClickUtils;
import com.hikvision.facerecognition.utils.ImageUtil;
import com.hikvision.facerecognition.utils.LocalFileUtil;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.facerecognition.utils.TextUtil;
import com.hikvision.file.FileUtils;
import com.hikvision.http.HttpHeaderParser;
import com.hikvision.http.base.NetworkResponse;
import com.hikvision.http.base.Response;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.StringUtils;
import com.alromex.ecs.CLog;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Implementing the three constant interfaces lets the code use HANDLE_* message codes, the
 * face-detection result strings and URL_TAG_COMPARE without qualifying them.
 */
public class CompareFragment extends BaseFragment
        implements FileHandlerConstants, DetectFaceConstants, UrlConstants {

    private View view;

    private final static String TAG = "CompareFragment";
    /**
     * Holds the single instance handed out by newInstance, so the fragment and its selected paths
     * outlive each call to newInstance.
     */
    public static CompareFragment compareFragment;

    private ImageView ivFaceCompareLeft;
    private ImageView ivFaceCompareRight;
    private ImageView ivLoading;
    private ImageView ivLoadingNew;
    private ImageView ivSubmit;

    private Button btnSubmit;
    private TextView tvTitle, tvSearchBtnText;

    TextView tvIsSameMan, tvSimResult;

    private TextView tvFaceSimilarityResult;

    /**
     * Names the slot that receives the next processed picture. It is set when a slot is tapped but
     * read only when the handler later gets a result, so the slot current at arrival time wins.
     */
    private boolean isFromBtnFaceCompareLeft = false;

    private FileQueue queue;

    /**
     * Current working picture. Camera, crop, detection and compression results all reassign it,
     * and a successful compression deletes the file it held before replacing it.
     */
    private File facePicFile;

    private Context applicationContext;

    /**
     * uriInput is the source given to uCrop; it must be set before a crop is opened, which
     * onActivityResult and onPhotoCheck do.
     */
    private Uri uriInput;
    /**
     * Destination of every crop. It is created once in initData, so all crops in this fragment's
     * life write to the same file name.
     */
    private Uri uriOutput;

    private Dialog waittingDialog;

    /**
     * Receives all background results; created in initData, so no background work may start before
     * initData has run.
     */
    private CompressFileHandler fileHandler;

    Button btnInfoYes, btnInfoNo;

    LinearLayout llSaveInfoBtns;

    /**
     * Task id from the last successful comparison; showYesMatchDialog refuses to save without it.
     */
    private String taskId;
    /**
     * Needs initView to have run, because llSaveInfoBtns is only looked up there.
     */
    public void showSaveInfoBtns(boolean show) {
        if (show) {
            llSaveInfoBtns.setVisibility(View.VISIBLE);
        } else {
            llSaveInfoBtns.setVisibility(View.GONE);
        }
    }

    /**
     * Slot paths, written only by CompressFileHandler; fmsCompareFace returns early unless both
     * are non-empty.
     */
    private String faceFileLeftPath, faceFileRightPath;

    /**
     * Creates the instance on the first call only; every later call returns the same object from
     * the static field.
     */
    public static CompareFragment newInstance() {
        if (compareFragment == null) {
            compareFragment = new CompareFragment();
        }
        return compareFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in view because initView finds every widget through it.
        view = onCustomCreateView(inflater, container, R.layout.fragment_compare_new);

        return view;
    }

    @Override
    public void initView() {
        ivFaceCompareLeft = (ImageView) view.findViewById(R.id.ivFaceCompareLeft);
        ivFaceCompareRight = (ImageView) view.findViewById(R.id.ivFaceCompareRight);
        ivLoadingNew = (ImageView) view.findViewById(R.id.ivLoadingNew);
        ivSubmit = (ImageView) view.findViewById(R.id.ivSubmit);
        tvSearchBtnText = (TextView) view.findViewById(R.id.tvSearchBtnText);

        tvIsSameMan = (TextView) view.findViewById(R.id.tvIsSameMan);
        tvSimResult = (TextView) view.findViewById(R.id.tvSimResult);

        tvFaceSimilarityResult = (TextView) view.findViewById(R.id.tvFaceSimilarityResult);

        // One shared listener dispatches on the view id for all clickable widgets.
        ivFaceCompareLeft.setOnClickListener(onClickListener);
        ivSubmit.setOnClickListener(onClickListener);
        ivFaceCompareRight.setOnClickListener(onClickListener);
        ivLoadingNew.setOnClickListener(onClickListener);

        btnInfoYes = (Button) view.findViewById(R.id.btnInfoYes);
        btnInfoNo = (Button) view.findViewById(R.id.btnInfoNo);

        btnInfoYes.setOnClickListener(onClickListener);
        btnInfoNo.setOnClickListener(onClickListener);

        llSaveInfoBtns = (LinearLayout) view.findViewById(R.id.llSaveInfoBtns);
    }

    @Override
    public void initData() {
        // Toasts and file helpers use the application context so that results arriving after the
        // activity has gone do not need it.
        applicationContext = MyApplication.getInstance().getApplicationContext();
        fileHandler = new CompressFileHandler();

        // The timestamp is taken once here, so the name of the crop output file stays fixed until
        // initData runs again.
        uriOutput = Uri.fromFile(new File(LocalFileUtil.getInstance(applicationContext).getImageCacheFilesDir() + File.separator + "temp_image_" + System.currentTimeMillis() + ".jpg"));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSubmit:
                    try {
                        if (!FastClickUtils.isFastClick(1000L)) {
                            tvFaceSimilarityResult.setText("0.00%");
                            tvSimResult.setText("");
                            tvIsSameMan.setText("");

                            fmsCompareFace();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    break;

                case R.id.ivFaceCompareLeft:
                    // The slot flag is set before the chooser opens because the picture comes back
                    // asynchronously, and the handler needs the flag to know where the picture
                    // goes.
                    isFromBtnFaceCompareLeft = true;
                    showChoosePicDialog();
                    break;

                case R.id.ivFaceCompareRight:
                    isFromBtnFaceCompareLeft = false;
                    showChoosePicDialog();
                    break;

                // The comparison runs only when FastClickUtils.isFastClick(1000L) returns false.
                // The old percentage and verdict texts are reset and the save buttons hidden, so
                // results from the previous pair are not shown while the new request is pending.
                case R.id.ivSubmit:
                    try {
                        if (!FastClickUtils.isFastClick(1000L)) {

                            tvFaceSimilarityResult.setText("0.0%");
                            tvSimResult.setText("");
                            tvIsSameMan.setText("");

                            showSaveInfoBtns(false);
                            fmsCompareFace();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    break;

                // Tapping the spinning icon acts as cancel: stopSearchAnimation also cancels the
                // request tagged URL_TAG_COMPARE, so no result callback follows.
                case R.id.ivLoadingNew:
                    stopSearchAnimation();
                    break;

                case R.id.btnInfoYes:
                    // Saving needs taskId and both image URLs, which only a successful comparison
                    // stores.
                    showYesMatchDialog();
                    break;

                case R.id.btnInfoNo:
                    // Declining only hides the buttons; the stored taskId and URLs are kept until
                    // the next comparison overwrites them.
                    showSaveInfoBtns(false);
                    break;

                default:
                    break;
            }
        }
    };



    /**
     * 弹出图片选择框
     */
    private void showChoosePicDialog() {
        // The choice index maps to the order of R.array.choose_pic_for_face_compare: index 0 opens
        // the custom camera and index 1 the gallery; any other index does nothing.
        String[] arr = getResources().getStringArray(R.array.choose_pic_for_face_compare);
        DialogUtil.showNormalTextDialog(getActivity(), arr, new NormalTextDialog.MyItemClickListener() {

            @Override
            public void myClick(int which) {
                switch (which) {
                    case 0:
                        startCustomCameraActivity();
                        break;

                    case 1:
                        startChoosePicture();
                        break;

                    default:
                        break;
                }
            }

        });
    }

    /**
     * 启动系统相册获取图片
     */
    private void startChoosePicture() {
        // The gallery result comes back through onActivityResult with REQUEST_CHOOSE_PIC.
        Redirect.startChoosePicture(getActivity(), ReqConstants.REQUEST_CHOOSE_PIC);
    }

    /**
     * 启动系统照相功能拍照
     */
    private void startTakePicture() {
        deleteTakePicTmp();
        facePicFile = LocalFileUtil.getInstance(applicationContext).createImageFile();
        if (facePicFile.exists()) {
            Redirect.startTakePhoto(getActivity(), facePicFile.getAbsolutePath(), ReqConstants.REQUEST_CODE_TAKE_PHOTO);
        }
    }

    private void startCustomCameraActivity() {
        // Passes INTENT_FROM_COMPARE_FACE_FRAGMENT so the camera activity is told which screen
        // started it.
        Redirect.startToCustomCameraActivity(getActivity(), ReqConstants.REQUEST_CODE_CUSTOM_TAKE_PHOTO, IntentConstants.INTENT_FROM_COMPARE_FACE_FRAGMENT);
    }

    /**
     * 开始加载动画
     *
     */
    private void startSearchAnimation() {
        ((MainActivity) getActivity()).setAllowPagerViewSlide(false);
        // Pager swiping is switched off first so the user stays on this page while comparing. The
        // icon then turns once every 1000 ms without end at constant speed because of the linear
        // interpolator. The animator is not kept in a field, so stopping means hiding the view,
        // and the label switches to cancel because a tap on the icon cancels the request.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivLoadingNew, "rotation", 0, 360);
        ivLoadingNew.setVisibility(View.VISIBLE);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        tvSearchBtnText.setText(getString(R.string.cancel));
    }

    /**
     * 停止加载动画
     */
    private void stopSearchAnimation() {
        ((MainActivity) getActivity()).setAllowPagerViewSlide(true);
        // This runs on success, on failure and on a user tap, so cancelling a request that already
        // finished is part of the normal flow. Pager swiping is allowed again just before this.
        HttpUtil.getInstance().cancelRequest(URL_TAG_COMPARE);
        ivLoadingNew.setVisibility(View.GONE);
        tvSearchBtnText.setText(R.string.start_compare);
    }

    /**
     * 删除相机拍摄临时图片
     */
    private void deleteTakePicTmp() {
        // Deletes the last camera output, if any, before a new one is created, so repeated shots
        // do not pile up in the image directory.
        if (facePicFile != null) {
            String tmp = facePicFile.getAbsolutePath();
            if (tmp != null) {
                File file = new File(tmp);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 压缩图片
     * @param imageFilePath
     * @param goalFilePath
     */
    public void compressPic(final String imageFilePath, final String goalFilePath) {
        // Decodes and re-encodes the picture on a new thread, then reports to fileHandler:
        // HANDLE_COMPRESS_FILE with the output path on success, HANDLE_COMPRESS_FILE_FAILED on an
        // exception, and HANDLE_COMPRESS_FILE_TOO_BIG for an oversized file or an
        // OutOfMemoryError.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.nanoTime();
                File originalfile = new File(imageFilePath);
                // 获取大小
                if (originalfile.exists() && originalfile.isFile()) {
                    long length = originalfile.length();
                    // Integer division truncates to whole megabytes. For example, 9,437,184 bytes
                    // gives 9 and is rejected, while 9,000,000 bytes gives 8 and passes, so only
                    // files of at least 9 MiB count as too big.
                    long newLength = length / 1024 / 1024;
                    if (newLength > 8) {
                        // 文件过大
                        Message msg = fileHandler.obtainMessage();
                        msg.what = HANDLE_COMPRESS_FILE_TOO_BIG;
                        msg.obj = newLength;
                        fileHandler.sendMessage(msg);
                        return;
                    }
                }

                // Files under 100 KB get 0, which BitmapFactory treats like 1, meaning full size.
                // Files under 2 MB get 2, so width and height are halved: a 1.5 MB 4000x3000 photo
                // decodes at 2000x1500. Anything larger gets 4.
                int inSampleSize = 4;
                if (originalfile.length() < 100 * 1024) {
                    inSampleSize = 0;
                } else if (originalfile.length() < 2 * 1024 * 1024) {
                    inSampleSize = 2;
                }

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int options = 100;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode only reads the image bounds and allocates no pixels;
                // inSampleSize is set afterwards so that the second, real decode uses it.
                opts.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, opts);
                opts.inSampleSize = inSampleSize;
                opts.inJustDecodeBounds = false;

                File file = new File(goalFilePath);
                FileOutputStream fos = null;
                try {
                    // decodeFile returns null for data it cannot decode; the compress call below
                    // then throws, which lands in the exception branch and reports a failure.
                    bitmap = BitmapFactory.decodeFile(imageFilePath, opts);

                    // The output file is opened before encoding, so it exists, possibly empty,
                    // even if encoding later fails.
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
                    // Quality starts at 100 and drops by 10 while the JPEG is over 100 KB. For
                    // example, 250 KB at 100, then 140 KB at 90, then 95 KB at 80 stops at 80. The
                    // loop also stops at quality 10 even if the result is still over 100 KB.
                    while (bos.toByteArray().length > 100 * 1024
                            && options > 10) {
                        bos.reset();
                        options -= 10;
                        bitmap.compress(Bitmap.CompressFormat.JPEG,
                                options, bos);
                    }
                    // Only the final encoding reaches the file; earlier attempts were discarded by
                    // bos.reset().
                    bos.writeTo(fos);
                    // 压缩完成
                    Message msg = fileHandler.obtainMessage();
                    msg.what = HANDLE_COMPRESS_FILE;
                    msg.obj = file.getAbsolutePath();
                    fileHandler.sendMessage(msg);

                    long endTime = System.nanoTime();
                    // Nanoseconds divided by one thousand three times gives whole seconds, so any
                    // run under one second logs 0.
                    long costTime = (endTime - startTime) / 1000 / 1000 / 1000;
                    Log.d("costTime", " " + costTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    final String errorMessage = ex.getMessage();
                    // Toast 需要在主线程显示
                    fileHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.getInstance().getApplicationContext(), "2: " + errorMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                    // 压缩失败
                    Message msg = fileHandler.obtainMessage();
                    msg.what = HANDLE_COMPRESS_FILE_FAILED;
                    msg.obj = file.getAbsolutePath();
                    fileHandler.sendMessage(msg);
                } catch (OutOfMemoryError error) {
                    // 内存不足按文件过大处理
                    Message msg = fileHandler.obtainMessage();
                    msg.what = HANDLE_COMPRESS_FILE_TOO_BIG;
                    msg.obj = file.getAbsolutePath();
                    fileHandler.sendMessage(msg);
                } finally {
                    // Recycling frees the pixel memory right away; bitmap is null here when
                    // decoding failed.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }

                    try {
                        if (fos != null) {
                            fos.close();
                        }

                        if (bos != null) {
                            bos.flush();
                            bos.close();
                        }
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code except RESULT_CANCELED is handled below, including custom codes that
        // an activity may return.
        super.onActivityResult(requestCode, resultCode, data);

        // 0 表示已取消
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case ReqConstants.REQUEST_CODE_TAKE_PHOTO:
                    // Compresses the camera shot into a new upload_image_<millis>.jpg.
                    // MainActivity's waiting dialog is shown as not cancelable;
                    // CompressFileHandler hides it when the result arrives.
                    if (facePicFile != null) {

                        CLog.e("CompareFragment", "on activity result");
                        ((MainActivity)getActivity()).showWaittingDialog(getString(R.string.is_compress_face_info), false);

                        String goalFilePath = LocalFileUtil.getInstance(getContext()).getImageCacheFilesDir() + File.separator + "upload_image_" + System.currentTimeMillis() + ".jpg";
                        compressPic(facePicFile.getAbsolutePath(), goalFilePath);
                    }
                    break;

                case ReqConstants.REQUEST_CHOOSE_PIC:
                    // Without result data, the code falls back to a freshly created image file; if
                    // that file cannot be resolved or does not exist, only the cannot_find_pic
                    // toast is shown.
                    if (data != null) {
                        uriInput = data.getData();
                    } else {
                        uriInput = Uri.fromFile(LocalFileUtil.getInstance(getActivity()).createImageFile());
                    }
                    File fileFromGallery = LocalFileUtil.getInstance(getActivity()).getFileFromUri(uriInput);
                    if (fileFromGallery != null && fileFromGallery.exists()) {
                        final String filePath = fileFromGallery.getAbsolutePath();
                        final String targetFilePath = LocalFileUtil.getInstance(applicationContext).createImageFile().getAbsolutePath();

                        ((MainActivity) getActivity()).showWaittingDialog(getString(R.string.is_detect_face_info), true);
                        // Face detection runs on DetectThreadPool. A null result becomes
                        // HANDLE_DETECT_FACE_FAILED; any other string is either a status constant
                        // or a path of the detected face, and CompressFileHandler tells the two
                        // apart.
                        DetectThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                String result = FaceDetectUtil.findFaces(filePath, targetFilePath);
                                if (result != null) {
                                    Message message = new Message();
                                    message.obj = result;
                                    message.what = HANDLE_DETECT_FACE_SUCCESS;
                                    fileHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = HANDLE_DETECT_FACE_FAILED;
                                    fileHandler.sendMessage(message);
                                }
                            }
                        });
                    } else {
                        CustomToast.showToast(getContext(), R.string.cannot_find_pic);
                    }
                    break;

                // 裁剪完成
                case UCrop.REQUEST_CROP:
                    // uCrop has written the crop to uriOutput; that file becomes facePicFile and
                    // is compressed like a camera shot, landing in the slot chosen earlier.
                    String goalFilePath = LocalFileUtil.getInstance(getContext()).getImageCacheFilesDir() + File.separator + "upload_image_" + System.currentTimeMillis() + ".jpg";
                    facePicFile = LocalFileUtil.getInstance(applicationContext).getFileFromUri(uriOutput);
                    compressPic(facePicFile.getAbsolutePath(), goalFilePath);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Reacts to a detection result string for a picture at imagePath; an empty or null result,
     * "4", and unknown values do nothing. "6" sends the picture straight to uCrop.
     */
    public void onPhotoCheck(String detectResult, final String imagePath) {
        if (StringUtils.isNotEmpty(detectResult)) {
            switch (detectResult) {
                case "4":
                    break;
                case "6":
                    // 裁剪
                    uriInput = Uri.fromFile(new File(imagePath));

                    CameraManager.getInst().openUCrop(getActivity(), uriInput, uriOutput);
                    break;

                // For "7", face detection and compression of the same picture start at the same
                // time. Both results reach the handler in whatever order the threads finish, and
                // each one that succeeds writes the current slot path, so the later one decides
                // the slot.
                case "7":
                    uriInput = Uri.fromFile(new File(imagePath));// 检测要求裁剪时的输入
                    // facePicFile points at the source so that a later successful compression
                    // deletes the file held there before replacing it.
                    facePicFile = new File(imagePath);
                    String goalFilePath = LocalFileUtil.getInstance(getContext()).getImageCacheFilesDir() + File.separator + "upload_image_" + System.currentTimeMillis() + ".jpg";
                    final String targetFilePath = LocalFileUtil.getInstance(applicationContext).createImageFile().getAbsolutePath();

                    DetectThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            String result = FaceDetectUtil.findFaces(imagePath, targetFilePath);
                            if (result != null) {
                                Message message = new Message();
                                message.obj = result;
                                message.what = HANDLE_DETECT_FACE_SUCCESS;
                                fileHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = HANDLE_DETECT_FACE_FAILED;
                                fileHandler.sendMessage(message);
                            }
                        }
                    });

                    compressPic(imagePath, goalFilePath);
                    break;

                default:
                    break;
            }
        }
    }


    private void initImageCompress() {
        if (queue == null) {
            queue = new FileQueue(new ResponseCallBack() {
                @Override
                public void postResponse(String filePath) {
                    Message message = new Message();
                    message.what = HANDLE_COMPRESS_FILE;
                    message.obj = filePath;
                    fileHandler.sendMessage(message);
                }

                @Override
                public void postError(int errorCode) {
                    Message message = new Message();
                    message.what = errorCode;
                    fileHandler.sendMessage(message);
                }

            }, applicationContext);
        }
    }

    /**
     * The positive callback reads the phone number from obj[0] and the remark from obj[3], so it
     * depends on the order in which CollectInfoYesMatchDialog passes its values. A save is sent
     * only when imgUrlOne, imgUrlTwo and taskId are all non-null from the last successful
     * comparison; otherwise save_mobile_acquisition_fail is shown.
     */
    private void showYesMatchDialog() {
        DialogUtil.showCollectInfoYesMatchialog(getActivity(), getResources().getString(R.string.collect_infomation),
                new CollectInfoYesMatchDialog.OnDialogClickListener() {
                    @Override
                    public void onPositiveCallBack(Object... obj) {
                        SaveMobileAcquisitionModel model = new SaveMobileAcquisitionModel();
                        String phoneNumber = (String) obj[0];
                        String remark = (String) obj[3];
                        if (imgUrlOne != null) {
                            model.img = imgUrlOne;
                            if (imgUrlTwo != null) {
                                model.uploadImg = imgUrlTwo;
                                if (taskId != null) {
                                    model.transData.taskId = taskId;
                                    // Location is optional; without a fix, latitude and longitude
                                    // stay unset on the model.
                                    Location location = MyApplication.getInstance().getLocation();
                                    if (location != null) {
                                        model.latitude = String.valueOf(location.getLatitude());
                                        model.longitude = String.valueOf(location.getLongitude());
                                    }
                                    model.phoneNumber = phoneNumber;
                                    model.remark = remark;
                                    model.operator = MyApplication.getInstance().getLoginResponseInfo().id;
                                    // "1" marks the record as the same person, matching the yes
                                    // button.
                                    model.isOneself = "1";

                                    saveCollectInfo(model);
                                } else {
                                    CustomToast.showToast(getActivity(), R.string.save_mobile_acquisition_fail);
                                }
                            } else {
                                CustomToast.showToast(getActivity(), R.string.save_mobile_acquisition_fail);
                            }
                        } else {
                            CustomToast.showToast(getActivity(), R.string.save_mobile_acquisition_fail);
                        }
                    }

                    @Override
                    public void onNegativeCallBack(Object... obj) {

                    }
                }, null, 2);
    }
    private void showNotMatchDialog() {
        DialogUtil.showCollectInfoNotMatchialog(getActivity(), true, getResources().getString(R.string.collect_infomation), true,
                new CollectInfoNotMatchDialog.OnDialogClickListener() {
                    @Override
                    public void onPositiveCallBack(Object... obj) {
                        SaveMobileAcquisitionModel model = new SaveMobileAcquisitionModel();
                        String phoneNumber = (String) obj[2];
                        String remark = (String) obj[4];

                        model.phoneNumber = phoneNumber;
                        model.remark = remark;
                        model.operator = MyApplication.getInstance().getLoginResponseInfo().id;
                        model.isOneself = "0";
                        saveCollectInfo(model);
                    }

                    @Override
                    public void onNegativeCallBack(Object... obj) {

                    }
                }, null, 2);
    }

    /**
     * Sends the record. On both outcomes hideWaittingDialog is this fragment's own method, which
     * does nothing unless waittingDialog exists and is showing, and then a toast shows the outcome
     * or the server's message.
     */
    private void saveCollectInfo(SaveMobileAcquisitionModel model) {
        // The TypeToken tells JsonCallBack to parse a BaseResopnseModel<String> wrapper and hand
        // over its String payload.
        HttpUtil.getInstance().saveMobileAcquisition(model, new JsonCallBack<String>(new TypeToken<BaseResopnseModel<String>>() {
        }.getType()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                hideWaittingDialog();
                CustomToast.showToast(getActivity(), R.string.save_mobile_acquisition_success);
            }

            @Override
            public void onFail(int code, String errmsg) {
                super.onFail(code, errmsg);

                hideWaittingDialog();
                CustomToast.showToast(getActivity(), errmsg);
            }
        });
    }

    /**
     * Server URLs of the two uploaded pictures from the last successful comparison, consumed by
     * showYesMatchDialog.
     */
    private String imgUrlOne, imgUrlTwo;
    /**
     * Reads both slot files fully into memory, Base64-encodes them and sends them with the user id
     * and optional location to HttpUtil.fmsCompare. The boolean it returns decides whether a
     * request went out at all; the callback then fills the result texts and the state used for
     * saving.
     */
    private void fmsCompareFace() throws IOException {
        if (StringUtils.isEmpty(faceFileLeftPath) || StringUtils.isEmpty(faceFileRightPath)) {
            CustomToast.showToast(getContext(), R.string.please_add_compare_pic);
            return;
        }

        // The spinner starts before the files are read, so a large pair of files shows progress
        // while it is being encoded.
        startSearchAnimation();

        FmsCompareFaceRequestModel fmsCompareFaceRequestModel = new FmsCompareFaceRequestModel();

        InputStream inputStreamLeft = new FileInputStream(new File(faceFileLeftPath));
        // Base64.DEFAULT output contains line breaks every 76 characters; the server receives the
        // text with those breaks.
        String leftPicInfo = new String(Base64.encode(TextUtil.input2byte(inputStreamLeft), Base64.DEFAULT), "utf-8");
        inputStreamLeft.close();


        InputStream inputStreamRight = new FileInputStream(new File(faceFileRightPath));
        String rightPicInfo = new String(Base64.encode(TextUtil.input2byte(inputStreamRight), Base64.DEFAULT), "utf-8");
        inputStreamRight.close();


        fmsCompareFaceRequestModel.img1 = leftPicInfo;
        fmsCompareFaceRequestModel.img2 = rightPicInfo;
        // The user id comes from the stored login response, so a logged-in session is assumed
        // here.
        fmsCompareFaceRequestModel.userId = MyApplication.getInstance().getLoginResponseInfo().id;
        Location location = MyApplication.getInstance().getLocation();
        if (location != null) {
            fmsCompareFaceRequestModel.longitude = String.valueOf(location.getLongitude());
            fmsCompareFaceRequestModel.latitude = String.valueOf(location.getLatitude());
        }
        boolean isSuccess = HttpUtil.getInstance().fmsCompare(fmsCompareFaceRequestModel, new JsonCallBack<CompareBean>(new TypeToken<BaseResopnseModel<CompareBean>>(){}.getType()) {
            @Override
            public void onSuccess(CompareBean compareBean) {
                super.onSuccess(compareBean);
                // The user has left the screen meanwhile.
                if (getActivity() == null) {
                    return;
                }
                stopSearchAnimation();
                // resultCode is inherited from JsonCallBack; only 0 together with a non-null bean
                // counts as a valid comparison, and anything else shows compare_face_failed.
                if (resultCode == 0 && compareBean != null) {
                    // similarity arrives as text and is parsed to a double, which
                    // TextUtil.modifySimilarity turns into the shown percentage; text that is not
                    // a number throws here.
                    double result = Double.parseDouble(compareBean.similarity);
                    String res = TextUtil.modifySimilarity(result);
                    tvFaceSimilarityResult.setText(res);
                    // "1" and "0" pick the verdict text; any other value leaves both labels empty,
                    // as they were cleared before the request.
                    if ("1".equals(compareBean.isOneSelf)) {
                        tvIsSameMan.setText(R.string.is_same_man);
                        tvSimResult.setText(R.string.is_same_man);
                    } else if ("0".equals(compareBean.isOneSelf)) {
                        tvIsSameMan.setText(R.string.is_not_same_man);
                        tvSimResult.setText(R.string.is_not_same_man);
                    }

                    // These three values are stored only here, so a save always refers to the
                    // latest successful comparison.
                    taskId = compareBean.transMap.taskId;
                    imgUrlOne = compareBean.imgUrlOne;
                    imgUrlTwo = compareBean.imgUrlTwo;

                    // The save buttons appear only after a valid result.
                    showSaveInfoBtns(true);
                } else {
                    CustomToast.showToast(applicationContext, getResources().getString(R.string.compare_face_failed));
                }
            }

            @Override
            public void onFail(int code, String errmsg) {
                super.onFail(code, errmsg);
                // Like onSuccess, the callback returns early when the fragment is no longer
                // attached, so getActivity() is never cast while null below.
                if (getActivity() == null) {
                    return;
                }
                stopSearchAnimation();
                CustomToast.showToast(applicationContext, errmsg);
            }
        });
        // False means no request was sent, so the UI is reset right away: MainActivity's dialog is
        // hidden, the spinner stopped and not_connect_server shown.
        if (!isSuccess) {
            ((MainActivity)getActivity()).hideWaittingDialog();
            stopSearchAnimation();
            CustomToast.showToast(applicationContext, getString(R.string.not_connect_server));
        }
    }

    private void compareFace() throws IOException {
        if (StringUtils.isEmpty(faceFileLeftPath) || StringUtils.isEmpty(faceFileRightPath)) {
            CustomToast.showToast(getContext(), R.string.please_add_compare_pic);
            return;
        }

        startSearchAnimation();

        CompareFaceRequestModel compareFaceRequestModel = new CompareFaceRequestModel();
        compareFaceRequestModel.images = new ArrayList<>();
        InputStream inputStreamLeft = new FileInputStream(new File(faceFileLeftPath));

        String leftPicInfo = new String(Base64.encode(TextUtil.input2byte(inputStreamLeft), Base64.DEFAULT), "utf-8");

        inputStreamLeft.close();


        InputStream inputStreamRight = new FileInputStream(new File(faceFileRightPath));
        String rightPicInfo = new String(Base64.encode(TextUtil.input2byte(inputStreamRight), Base64.DEFAULT), "utf-8");

        inputStreamRight.close();

        compareFaceRequestModel.images.add(leftPicInfo);
        compareFaceRequestModel.images.add(rightPicInfo);

        boolean isSuccess = HttpUtil.getInstance().compare(compareFaceRequestModel, new JsonCallBack<String>(new TypeToken<String>(){}.getType()) {
            @Override
            public Response<String> processData(NetworkResponse response) {
                String json = null;
                try {
                    json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // 这里可以以自定义错误节点返回时，更改status值，令走onFail
                return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                // The user has left the screen meanwhile.
                if (getActivity() == null) {
                    return;
                }

                CLog.e("CompareFragment", body);

                ((MainActivity)getActivity()).hideWaittingDialog();
                stopSearchAnimation();
                if (body == null) {
                    CustomToast.showToast(applicationContext, getResources().getString(R.string.compare_face_failed));
                } else {
                    Gson gson = new Gson();
                    OneToOneCompareResultModel model = gson.fromJson(body, OneToOneCompareResultModel.class);
                    if (model != null) {
                        if (model.errorCode == -1) {
                            CustomToast.showToast(applicationContext, getResources().getString(R.string.compare_face_failed));
                        } else if (model.errorCode == 0) {
                            double result = Double.parseDouble(model.similarity);
                            String res = TextUtil.modifySimilarity(result);
                            tvFaceSimilarityResult.setText(res);
                            if (model.IsSameMan == 0) {
                                tvIsSameMan.setText(R.string.is_same_man);
                                tvSimResult.setText(R.string.is_same_man);
                            } else if (model.IsSameMan == 1) {
                                tvIsSameMan.setText(R.string.is_not_same_man);
                                tvSimResult.setText(R.string.is_not_same_man);
                            }

                            imgUrlOne = null;
                            imgUrlTwo = null;
                            imgUrlOne = model.imgUrlOne;
                            imgUrlTwo = model.imgUrlTwo;

                            showSaveInfoBtns(true);
                        } else {
                            CustomToast.showToast(applicationContext, getResources().getString(R.string.compare_face_failed));
                        }
                    } else {
                        CustomToast.showToast(applicationContext, getResources().getString(R.string.compare_face_failed));
                    }
                }
            }

            @Override
            public void onFail(int code, String errmsg) {
                super.onFail(code, errmsg);
                if (getActivity() == null) {
                    return;
                }
                stopSearchAnimation();
                ((MainActivity)getActivity()).hideWaittingDialog();
                CustomToast.showToast(applicationContext, getResources().getString(R.string.compare_face_failed));
            }
        });
        if (!isSuccess) {
            ((MainActivity)getActivity()).hideWaittingDialog();
            stopSearchAnimation();
            CustomToast.showToast(applicationContext, getString(R.string.not_connect_server));
        }
    }

    public void showWaittingDialog() {
        showWaittingDialog(getString(R.string.try_my_best_to_loading));
    }

    public void showWaittingDialog(String title) {
        showWaittingDialog(title, true);
    }

    public void showWaittingDialog(String title, boolean isCancelable) {
        if (!getActivity().isFinishing()) {
            tvTitle.setText(title);
            waittingDialog.setCancelable(isCancelable);
            waittingDialog.setCanceledOnTouchOutside(isCancelable);
            waittingDialog.show();

            startAnim(ivLoading);
        }
    }

    public void hideWaittingDialog() {
        // Safe to call at any time: it does nothing when the dialog was never created or is
        // already hidden.
        if (waittingDialog != null && waittingDialog.isShowing()) {
            stopAnim(ivLoading);
            waittingDialog.dismiss();
        }
    }

    private void startAnim(View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", 0, 360);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void stopAnim(View v) {
        v.clearAnimation();
    }

    /**
     * 重新显示已选择的两张对比图片，若未选齐则清空图片路径
     */
    public void retainView() {
        // If only one slot is filled, that path is dropped too, so the user has to choose both
        // pictures again.
        if (StringUtils.isEmpty(faceFileLeftPath) || StringUtils.isEmpty(faceFileRightPath)) {
            faceFileLeftPath = null;
            faceFileRightPath = null;
        } else {
            ImageUtil.loadLocalPagerPicture(faceFileLeftPath, ivFaceCompareLeft);
            ImageUtil.loadLocalPagerPicture(faceFileRightPath,ivFaceCompareRight);
        }
    }

    /**
     * Only the paths are cleared; the image views keep their pictures, but fmsCompareFace will
     * refuse to run until both slots are chosen again.
     */
    public void clearImg() {
        faceFileLeftPath = null;
        faceFileRightPath = null;
    }

    /**
     * Built on the main looper so handleMessage can touch views whatever thread sent the message;
     * every message first hides MainActivity's waiting dialog.
     */
    public class CompressFileHandler extends Handler {
        public CompressFileHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            ((MainActivity)getActivity()).hideWaittingDialog();
            switch (msg.what) {
                // 压缩完成
                case HANDLE_COMPRESS_FILE:
                    // obj carries the path of the compressed output written by compressPic or by
                    // FileQueue's callback.
                    String filePath = (String) msg.obj;
                    if (filePath != null) {
                        // The input of compression, such as the camera shot, crop output or picked
                        // source, is deleted before facePicFile is moved to the compressed file.
                        FileUtils.delete(facePicFile);

                        facePicFile = new File(filePath);

                        ((MainActivity)getActivity()).hideWaittingDialog();
                        if (facePicFile != null && facePicFile.exists()) {
                            // The slot is chosen by the flag as it stands when the message
                            // arrives, not when processing started.
                            if (isFromBtnFaceCompareLeft) {
                                faceFileLeftPath = filePath;
                                ImageUtil.loadLocalPagerPicture(filePath, ivFaceCompareLeft);
                            } else {
                                faceFileRightPath = filePath;
                                ImageUtil.loadLocalPagerPicture(filePath, ivFaceCompareRight);
                            }
                        } else {
                            CustomToast.showToast(applicationContext, getResources().getString(R.string.compress_file_failed));
                        }
                    }
                    break;

                // 文件过大
                case HANDLE_COMPRESS_FILE_TOO_BIG:
                    ((MainActivity)getActivity()).hideWaittingDialog();
                    // obj may be a megabyte count or a path here; it is not read.
                    CustomToast.showToast(applicationContext, getResources().getString(R.string.compress_file_too_big));
                    break;

                // 文件过小
                case HANDLE_COMPRESS_FILE_TOO_SMALL:
                    ((MainActivity)getActivity()).hideWaittingDialog();
                    CustomToast.showToast(applicationContext, getResources().getString(R.string.compress_file_too_small));
                    break;

                // 压缩失败
                case HANDLE_COMPRESS_FILE_FAILED:
                    // Clearing facePicFile means the next successful compression has no earlier
                    // file to delete.
                    facePicFile = null;
                    ((MainActivity)getActivity()).hideWaittingDialog();
                    CustomToast.showToast(applicationContext, getResources().getString(R.string.compress_file_failed));
                    break;

                // 人脸检测结果
                case HANDLE_DETECT_FACE_SUCCESS:
                    // The detection result is either one of the DetectFaceConstants status strings
                    // or the path of the extracted face picture; anything matching no constant is
                    // treated as a path.
                    String result = (String) msg.obj;
                    switch (result) {
                        case PIC_TO_BIG:
                            CustomToast.showToast(applicationContext, getResources().getString(R.string.compress_file_too_big));
                            break;
                        case FILE_NOT_EXISTI:
                            CustomToast.showToast(applicationContext, getResources().getString(R.string.image_file_not_exist));
                            break;
                        case EXCEPTION:
                            CustomToast.showToast(applicationContext, getResources().getString(R.string.compress_file_failed));
                            break;
                        // Zero faces or several faces send the picture to uCrop with uriInput as
                        // set by onActivityResult or onPhotoCheck. The crop comes back through
                        // UCrop.REQUEST_CROP and is compressed there.
                        case NO_FACE_OR_HAVE_MORE_THAN_ONE_FACE:
                            // 裁剪
                            CameraManager.getInst().openUCrop(getActivity(), uriInput, uriOutput);
                            break;

                        default:
                            // When the path does not exist, nothing is stored and no message is
                            // shown.
                            facePicFile = new File(result);

                            if (facePicFile != null && facePicFile.exists()) {
                                if (isFromBtnFaceCompareLeft) {
                                    faceFileLeftPath = result;
                                    ImageUtil.loadLocalPagerPicture(result, ivFaceCompareLeft);
                                } else {
                                    faceFileRightPath = result;
                                    ImageUtil.loadLocalPagerPicture(result, ivFaceCompareRight);
                                }
                            }
                            break;
                    }

                    break;

                // 人脸检测失败
                case HANDLE_DETECT_FACE_FAILED:
                    // Sent when FaceDetectUtil.findFaces returned null.
                    CustomToast.showToast(applicationContext, getResources().getString(R.string.detect_file_failed));
                    break;

                default:
                    break;
            }
        }
    }
}
