/*
 * Manages the app's on-device folders and files and drives a multi-step image flow against remote
 * services. The directory getters build paths under one root and create each folder on demand.
 * That root is on external storage when an SD card is mounted and in the app cache otherwise. A
 * background compressor shrinks a picked image and reports only through messages to a handler. The
 * upload chain sends an image to remote storage, asks a face-rect service about the returned url,
 * crops each face, uploads every crop, stores the urls in the local picture table and reports to
 * the registered listener. One first-time flag and two counters on the singleton steer that chain,
 * so a flow has to start with uploadImage.
 */
package com.hikvision.facerecognition.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.bean.FaceRect;
import com.hikvision.facerecognition.constants.FileHandlerConstants;
import com.hikvision.facerecognition.constants.SystemConstants;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.FindFaceRectBeanFromPicRequestModel;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.sql.FacePic;
import com.hikvision.facerecognition.sql.FacePicDao;
import com.hikvision.facerecognition.ui.fragments.main.SearchFaceFragment;
import com.hikvision.file.FileUtils;
import com.hikvision.file.StorageUtils;
import com.hikvision.toast.CustomToast;
import com.alromex.ecs.CLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class LocalFileUtil extends BaseUtil implements SystemConstants, FileHandlerConstants {
    public static final String tag = "LocalFileUtil";
    /**
     * Folder name under the SD card root. Because it is static, a change made through setAppDir
     * applies to every later getAppDir call. It is not used when the cache directory is chosen
     * instead.
     */
    private static String appDir = APP_BASE_DIR_NAME;

    private static volatile LocalFileUtil localFileUtil;
    private Context context;

    /**
     * Returns the one shared instance. The context passed on the first call is kept, and contexts
     * passed on later calls are ignored.
     */
    public static LocalFileUtil getInstance(Context _context) {
        if (localFileUtil == null) {
            localFileUtil = new LocalFileUtil(_context);
        }
        return localFileUtil;
    }


    private LocalFileUtil(Context context) {
        this.context = context;
    }

    /**
     * Receives the end results of both upload flows; when it is unset, those results are dropped
     * without notice.
     */
    private OnImageUploadListener imageUploadListener;

    public void setOnImageUploadListener(LocalFileUtil.OnImageUploadListener _imageUploadListener) {
        this.imageUploadListener = _imageUploadListener;
    }

    /**
     * Told how the face-list request ended. Only a non-empty reply and a network failure call it;
     * an empty reply calls neither method.
     */
    private OnGetFaceListFromUploadPicListener onGetFaceListFromUploadPicListener;

    public void setOnGetFaceListFromUploadPicListener(OnGetFaceListFromUploadPicListener _onGetFaceListFromUploadPicListener) {
        this.onGetFaceListFromUploadPicListener = _onGetFaceListFromUploadPicListener;
    }

    /**
     * Callback pair for getFaceListFromUploadPic: success fires after the returned urls are stored
     * in the picture table, and failure fires only on a network error.
     */
    public interface OnGetFaceListFromUploadPicListener {
        void onGetFaceListFromUploadPicListenerSuccess();

        void onGetFaceListFromUploadPicListenerFailed();
    }

    /**
     * Callback pair for the upload flows: the first method gets the overall result of the
     * crop-and-upload chain, and the second gets the result of a single storage upload together
     * with its url or error message.
     */
    public interface OnImageUploadListener {

        void onImageUploadFinished(boolean isStartOriginPic);

        void onImageUploadToHikStorageFinished(boolean isStartOriginPic, String picUrl);
    }

    /**
     * Takes effect for directories resolved afterwards; File objects already returned keep the old
     * folder.
     */
    public static void setAppDir(String _appDir) {
        appDir = _appDir;
    }

    /**
     * get HikvisionFaceRecognition directory
     *
     * @return File, the app dir on SDCard, or the cache dir if no SDCard is mounted.
     */
    public File getAppDir() {
        String dir;
        // The SD-card path ends with a separator and the cache path does not. File drops a
        // trailing separator, so callers can append their own in either case.
        if (StorageUtils.hasSDCardMounted()) {
            dir = StorageUtils.printSDCardRoot() + File.separator + appDir + File.separator;
        } else {
            dir = context.getCacheDir().getAbsolutePath();
        }
        File file = new File(dir);
        // The folder is ensured on every call, so one removed in between is created again.
        FileUtils.makesureDirExist(file);
        return file;
    }

    /**
     * get the file of writting info acquisition log
     */
    public File getInfoAcquisitionLogDir() {
        File appDir = getAppDir();
        // Makes sure the operation-log folder exists, but returns the file inside it without
        // creating that file.
        File info = new File(appDir.getAbsolutePath() + File.separator + USER_OPERATION_LOG_DIR_NAME + File.separator);
        FileUtils.makesureDirExist(info);
        return new File(info.getAbsolutePath() + File.separator + INFO_AQU_LOG_DIR_NAME);
    }

    /**
     * get the file of writting wifi info
     */
    public File getWifiInfoStorageDir() {
        File appDir = getAppDir();
        // Same parent folder as the info-acquisition log, with a different child name.
        File info = new File(appDir.getAbsolutePath() + File.separator + USER_OPERATION_LOG_DIR_NAME + File.separator);
        FileUtils.makesureDirExist(info);
        return new File(info.getAbsolutePath() + File.separator + WIFI_INFO_LOG_DIR_NAME);
    }

    /**
     * get the directory of image cache
     */
    public File getImageCacheFilesDir() {
        File appDir = getAppDir();
        // This folder is shared by the compressor's output, the cropped faces and createImageFile.
        File dir = new File(appDir.getAbsolutePath() + File.separator + IMAGE_CACHE_DIR_NAME + File.separator);
        FileUtils.makesureDirExist(dir);
        return dir;
    }

    /**
     * get the directory of image loader cache
     */
    public File getImageLoaderCacheFilesDir() {
        File appDir = getAppDir();
        File dir = new File(appDir.getAbsolutePath() + File.separator + IMAGE_LOADER_CACHE_DIR_NAME + File.separator);
        FileUtils.makesureDirExist(dir);
        return dir;
    }

    /**
     * get the directory of app operation log
     */
    public File getAppOperationLogDir() {
        File appDir = getAppDir();
        File file = new File(appDir.getAbsolutePath() + File.separator + APP_OPERATION_LOG_DIR_NAME + File.separator);
        FileUtils.makesureDirExist(file);
        return file;
    }

    /**
     * 创建拍摄图片存储文件
     */
    public File createImageFile() {
        File appDir = getAppDir();
        // The millisecond timestamp in the name keeps successive shots apart, and the empty file
        // already exists when the method returns.
        File file = new File(appDir.getAbsolutePath() + File.separator + IMAGE_CACHE_DIR_NAME + File.separator + "image_" + System.currentTimeMillis() + ".jpg");
        FileUtils.makesureFileExist(file);
        return file;
    }

    /**
     * 获得存储错误日志存放路径
     */
    public File getLogErrorFilesDir() {
        File appDir = getAppDir();
        File file = new File(appDir.getAbsolutePath() + File.separator + APP_LOG_ERROR_DIR_NAME + File.separator);
        FileUtils.makesureDirExist(file);
        return file;
    }

    /**
     * 获得存储服务报文存放路径
     */
    public File getNetWorkFilesDir() {
        File appDir = getAppDir();
        File file = new File(appDir.getAbsolutePath() + File.separator + NETWORK_CACHE_DIR_NAME + File.separator);
        FileUtils.makesureDirExist(file);
        return file;
    }


    /**
     * clear the given directory
     */
    public boolean clearDir(String dirPath) {
        return FileUtils.clearDir(dirPath);
    }


    /**
     * change image compression of the image at the given path
     *
     * @param imageFilePath
     * @param handler
     */
    public void changeImageCompression(final String imageFilePath, final SearchFaceFragment.CompressFileHandler handler) {
        // The work runs on a pool thread. Every outcome reaches the caller only as a message to
        // the handler, so the handler's thread is where results are handled.
        ImageCompressThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                long t1 = System.nanoTime();
                int compressSize = 0;
                File file = new File(imageFilePath);
                if (file.exists() && file.isFile()) {
                    // Whole megabytes by integer division: an 8.9 MB file gives 8 and passes,
                    // while a 9 MB file gives 9 and is rejected with that size in obj.
                    long mSize = file.length() / 1024 / 1024;
                    if (mSize > 8 && compressSize == 0) {
                        Message message = handler.obtainMessage();
                        message.what = HANDLE_COMPRESS_FILE_TOO_BIG;
                        message.obj = mSize;
                        handler.sendMessage(message);
                        return;
                    }
                    if (mSize > 200) {
                        compressSize = 2;
                    }
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                //inJustDecodeBounds=ture后，将不会消耗内存
                options.inJustDecodeBounds = true;
                // This pass only fills the size fields of options; no pixels are kept.
                BitmapFactory.decodeFile(imageFilePath, options);
                // BitmapFactory treats a sample size below 1 as 1, which means full size; a value
                // of 2 halves each side.
                options.inSampleSize = compressSize;
                options.inJustDecodeBounds = false;
                Bitmap bm = null;

                // A fresh name is made on each call. On failure the message still carries this
                // path, though the file may be empty or missing.
                File mFile = new File(getImageCacheFilesDir() + File.separator + "upload_image_" + System.currentTimeMillis() + ".jpg");

                FileOutputStream fos = null;
                try {
                    // If decoding yields null, the compress call below throws, and that lands in
                    // the Exception branch.
                    bm = BitmapFactory.decodeFile(imageFilePath, options);
                    fos = new FileOutputStream(mFile);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    // Quality steps down by 10 from 100 while the output is over 50 KB and stops
                    // at 10. That makes at most nine re-encodes, and the last result is written
                    // even if it is still above 50 KB.
                    int qual = 100;
                    // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
                    while (baos.toByteArray().length > 50 * 1024 && qual > 10) {
                        // 重置baos即清空baos
                        baos.reset();
                        qual -= 10;
                        // 这里压缩quality%，把压缩后的数据存放到baos中
                        bm.compress(Bitmap.CompressFormat.JPEG, qual, baos);
                    }
                    // Only the final encoding reaches the file.
                    baos.writeTo(fos);
                    Message message = handler.obtainMessage();
                    message.what = HANDLE_COMPRESS_FILE;
                    message.obj = mFile.getAbsolutePath();
                    handler.sendMessage(message);
                    long t2 = System.nanoTime();
                    // Converts nanoseconds to whole seconds, so any run under one second logs 0.
                    long costTime = (t2 - t1) / 1000 / 1000 / 1000;
                    Log.e("costTime", " " + costTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Toast只能在有Looper的线程上显示，交给主线程的handler
                    final String toastText = "1: " + e.getMessage();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                                    toastText, Toast.LENGTH_LONG).show();
                        }
                    });
                    Message message = handler.obtainMessage();
                    message.what = HANDLE_COMPRESS_FILE_FAILED;
                    message.obj = mFile.getAbsolutePath();
                    handler.sendMessage(message);
                } catch (OutOfMemoryError error) {
                    Message message = handler.obtainMessage();
                    message.what = HANDLE_COMPRESS_FILE_TOO_BIG;
                    message.obj = mFile.getAbsolutePath();
                    handler.sendMessage(message);
                } finally {
                    // The bitmap's pixels are released on every path, including failures.
                    if (bm != null) {
                        bm.recycle();
                    }
                    try {
                        if (baos != null) {
                            baos.flush();
                            baos.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * get local image file
     *
     * @param uri
     * @return
     */
    public File getFileFromUri(Uri uri) {
        File file = null;
        // A compareTo result of 0 means an exact, case-sensitive scheme match; schemes other than
        // content and file give null.
        if (uri.getScheme().compareTo("content") == 0) {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                // An empty cursor or one without the data column gives no file.
                String filePath = null;
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (cursor.moveToFirst() && dataColumn >= 0) {
                    filePath = cursor.getString(dataColumn);
                }
                // Closed before the File is built, so the cursor is released even when no path was
                // found.
                cursor.close();

                if (filePath != null) {
                    file = new File(filePath);
                }
            }
        } else if (uri.getScheme().compareTo("file") == 0) {
            // The path is the uri text minus its prefix, so escaped characters stay escaped.
            file = new File(uri.toString().replace("file://", ""));
        }

        return file;

    }

    /**
     * clip face image with faceList
     *
     * @param imageFile
     * @param faceRectList
     * @return
     */
    public List<Bitmap> clipFaceRectList(File imageFile, List<FaceRect> faceRectList) {
        List<Bitmap> faceList = null;
        // If either input is null, the result is null, not an empty list.
        if (faceRectList != null && imageFile != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // A value of 0 counts as 1, so faces are cut from the full-resolution image.
            options.inSampleSize = 0;
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            faceList = ImageUtil.clipFaceRectList(bitmap, faceRectList);
        }
        return faceList;
    }

    /**
     * save file
     *
     * @param data
     * @param file
     */
    public String saveFile(byte[] data, String file) {
        // The result is the absolute path on success, and null when creating, writing or closing
        // fails.
        String path = null;
        File mFile = new File(file);
        if (mFile.exists()) {
            // Any old file is removed first so the result holds only the new bytes.
            mFile.delete();
        }
        FileOutputStream fos = null;
        if (!mFile.getParentFile().exists()) {
            mFile.getParentFile().mkdirs();
        }
        try {

            mFile.createNewFile();
            fos = new FileOutputStream(mFile);
            fos.write(data);
            fos.flush();
            path = mFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed close also counts as failure, even if the write itself went through.
                path = null;
            }

        }
        return path;
    }

    /**
     * upload compressed image
     *
     * @param imageFile
     */
    public void uploadImage(File imageFile) {
        if (imageFile == null) {
            CustomToast.showToast(context, R.string.no_image_file);
        } else {
            // Resetting the flag makes the next storage reply go to face detection instead of
            // being stored as a crop.
            isUploadFirstTime = true;
            uploadImageToHikStorage(imageFile);
        }
    }

    /**
     * get face list from uploaded image and save it to local database
     *
     * @param imageFile
     */
    public void getFaceListFromUploadPic(File imageFile) {
        if (imageFile == null || !imageFile.exists()) {
            CustomToast.showToast(context, R.string.no_image_file);
            return;
        } else {
            CLog.e(tag, "start getFaceListFromUploadPic");
            HttpUtil.getInstance().getFaceListFromUploadPic(imageFile, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    CLog.e(tag, "getFaceListFromUploadPic: on success");
                    String result = responseInfo.result;
                    if (result != null) {
                        Gson gson = new Gson();
                        BaseResopnseModel<List<String>> bean = gson.fromJson(result, BaseResopnseModel.class);
                        // The reply's list field supplies the background-picture urls to store.
                        List<String> list = bean.list;
                        if (list != null && list.size() != 0) {
                            List<FacePic> facePics = FacePicDao.getInstance().findFacePicWithDESC();
                            // Trims the table when old plus new rows would exceed 15. With 12
                            // stored and 5 new, 12 > 10, so 5 + 12 - 15 = 2 rows are deleted from
                            // the end of the list; then 5 are inserted, leaving 15.
                            if (facePics != null && facePics.size() > 15 - list.size()) {
                                // delete the oldest facePics so that at most 15 remain; more than
                                // 15 new urls delete every stored row
                                for (int i = 0; i < list.size() + facePics.size() - 15 && i < facePics.size(); i++) {
                                    FacePicDao.getInstance().delete(facePics.get(facePics.size() - i - 1));
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    FacePic facePic = new FacePic();
                                    facePic.bkgPicUrl = list.get(i);
                                    // Each new row is stamped with the current millisecond as
                                    // text.
                                    facePic.updateTime = "" + System.currentTimeMillis();
                                    FacePicDao.getInstance().insert(facePic);
                                }
                            } else {
                                for (int i = 0; i < list.size(); i++) {
                                    FacePic facePic = new FacePic();
                                    facePic.bkgPicUrl = list.get(i);
                                    facePic.updateTime = "" + System.currentTimeMillis();
                                    FacePicDao.getInstance().insert(facePic);
                                }
                            }
                            if (onGetFaceListFromUploadPicListener != null) {
                                onGetFaceListFromUploadPicListener.onGetFaceListFromUploadPicListenerSuccess();
                            }
                        } else {
                            // For an empty reply only a toast is shown, and neither listener
                            // method is called.
                            CLog.e(tag, "getFaceListFromUploadPic: on success but no data");
                            CustomToast.showToast(context, R.string.get_face_list_result_is_null);
                        }
                    } else {
                        CLog.e(tag, "getFaceListFromUploadPic: on success but no data");
                        CustomToast.showToast(context, R.string.get_face_list_result_is_null);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    CLog.e(tag, "getFaceListFromUploadPic: on fail------->" + msg);
                    CustomToast.showToast(context, R.string.get_face_list_from_upload_failed);
                    if (onGetFaceListFromUploadPicListener != null) {
                        onGetFaceListFromUploadPicListener.onGetFaceListFromUploadPicListenerFailed();
                    }
                }
            });
        }
    }

    /**
     * True until the first storage reply of a flow is handled. It sends replies from the
     * storage-upload method either to face detection or to crop storage, and it is shared by every
     * call on this instance.
     */
    private boolean isUploadFirstTime = true;

    /**
     * upload image to Hik Storage
     *
     * @param imageFile
     */
    public void uploadImageToHikStorageForFaceCompare(final File imageFile) {
        final FacePic facePic = new FacePic();
        facePic.path = imageFile.getAbsolutePath();
        CLog.e(tag, "start to upload image to HIK storage for faceCompare");
        // Independent of the crop chain: it neither reads nor changes the flag or the counters,
        // and it reports only through the per-upload callback.
        HttpUtil.getInstance().uploadImageToHikStorage(imageFile, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                CLog.e(tag, "upload image to HIK storage success: " + result);
                Gson gson = new Gson();
                try {
                    BaseResopnseModel<String> bean = gson.fromJson(result, BaseResopnseModel.class);
                    // A reply without a data field is reported as false with a null url.
                    if (bean.data == null) {
                        CLog.e(tag, "picture url from HIK storage is null");
                        CustomToast.showToast(context, R.string.upload_pic_failed);
                        uploadToHikStorageFinished(false, bean.data);
                    } else {
                        // call back: upload image to hik storage successfully.
                        uploadToHikStorageFinished(true, bean.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be read ends the upload as a failure.
                    onFailure(null, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String errmsg) {
                CLog.e(tag, "uploadPic: :" + errmsg);
                CustomToast.showToast(context, R.string.upload_pic_failed);
                // A network failure is reported with false, and errmsg is passed where a url
                // would be.
                uploadToHikStorageFinished(false, errmsg);
            }
        });


    }

    /**
     * upload image to Hik Storage
     *
     * @param imageFile
     */
    public void uploadImageToHikStorage(final File imageFile) {
        final FacePic facePic = new FacePic();
        facePic.path = imageFile.getAbsolutePath();
        CLog.e(tag, "start to upload image to HIK storage");
        HttpUtil.getInstance().uploadImageToHikStorage(imageFile, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                CLog.e(tag, "upload image to HIK storage success: " + result);
                Gson gson = new Gson();
                try {
                    // The data field holds the url of the stored picture.
                    BaseResopnseModel<String> bean = gson.fromJson(result, BaseResopnseModel.class);
                    if (bean.data == null) {
                        CLog.e(tag, "picture url from HIK storage is null");
                        CustomToast.showToast(context, R.string.upload_pic_failed);
                        uploadFinished(false);
                    } else {
                        // On the first reply, the original image's url goes to face detection and
                        // the counters reset for the crops to come.
                        if (isUploadFirstTime) {
                            CLog.e(tag, "start find face rect from bg");
                            currentFacePic = 0;
                            countOfFacePic = 0;
                            findFaceRectBeanFromPic(imageFile, bean.data);
                            // Cleared once the detection request has started; saveFacePic clears
                            // it again before the crops upload, so the crop replies take the else
                            // branch.
                            isUploadFirstTime = false;
                        } else {
                            // Counts this crop as answered before storing it.
                            currentFacePic++;
                            facePic.bkgPicUrl = bean.data;
                            facePic.updateTime = "" + System.currentTimeMillis();
                            List<FacePic> facePics = FacePicDao.getInstance().findFacePicWithDESC();
                            // Keeps the table at 15 rows: when 15 are stored, the last row in the
                            // descending list is deleted before the insert.
                            if (facePics != null && facePics.size() > 14) {
                                FacePicDao.getInstance().delete(facePics.get(facePics.size() - 1));
                                FacePicDao.getInstance().insert(facePic);
                            } else {
                                FacePicDao.getInstance().insert(facePic);
                            }
                            CLog.e(tag, "save face info to database:success");
                            // The flow completes when every cropped face has produced a callback,
                            // whether it succeeded or failed. A reply that cannot be read counts as
                            // a failed one below; a crop that gets a null url is not counted and
                            // ends the batch with false at once.
                            if (currentFacePic == countOfFacePic) {
                                uploadFinished(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(null, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String errmsg) {
                CLog.e(tag, "uploadPic: :" + errmsg);
                // A failure before detection ends the whole flow, while a crop failure only counts
                // toward the total. For example, with 3 crops where the first fails and the other
                // two succeed, the flow ends with true, because only the reply that reaches the
                // count reports.
                if (isUploadFirstTime) {
                    CustomToast.showToast(context, R.string.upload_pic_failed);
                    uploadFinished(false);
                } else {
                    CustomToast.showToast(context, R.string.some_pic_upload_failed);
                    currentFacePic++;
                    if (currentFacePic == countOfFacePic) {
                        uploadFinished(false);
                    }
                }
            }
        });
    }

    private void findFaceRectBeanFromPic(final File imageFile, String bkgUrl) {
        FindFaceRectBeanFromPicRequestModel model = new FindFaceRectBeanFromPicRequestModel();
        model.bkgPicUrl = bkgUrl;
        // The JsonCallBack parses the reply into a list of face rects using this type token.
        HttpUtil.getInstance().findFaceRectBeanFromPic(model, new JsonCallBack<List<FaceRect>>(
                new TypeToken<BaseResopnseModel<List<FaceRect>>>() {
                }.getType()) {
            @Override
            public void onSuccess(List<FaceRect> faceRect) {
                super.onSuccess(faceRect);
                // If no faces are found, the flow ends with false.
                if (faceRect != null && faceRect.size() != 0) {
                    CLog.e(tag, "findFaceRectBeanFromPic:success");
                    saveFacePic(imageFile, faceRect);
                } else {
                    CustomToast.showToast(context, R.string.detect_face_failed);
                    uploadFinished(false);
                }
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                super.onFail(errcode, errmsg);
                CLog.e(tag, "findFaceRectBeanFromPic on fail:" + errmsg);
                // The server's error text is shown as it is.
                CustomToast.showToast(context, errmsg);
                uploadFinished(false);
            }
        });
    }

    /**
     * Number of crops uploaded in this flow, set in saveFacePic. currentFacePic counts their
     * replies, and the flow ends when the two match.
     */
    private int countOfFacePic = 0;
    private int currentFacePic = 0;

    private void saveFacePic(File imageFile, List<FaceRect> faceList) {
        // Set here as well as in the storage reply handler, so crop replies are not taken for the
        // first upload.
        isUploadFirstTime = false;
        CLog.e(tag, "start clip face image");
        List<Bitmap> bitmapList = clipFaceRectList(imageFile, faceList);
        CLog.e(tag, "start to compress image , upload image to HIK storage and save to local database");
        // Set before any crop upload starts, so no reply can reach the count early.
        countOfFacePic = bitmapList.size();
        for (int i = 0; i < bitmapList.size(); i++) {
            try {
                ByteArrayOutputStream baos = ImageUtil.getOutStreamFromBitmapByCompress(bitmapList.get(i), 0);
                // The crop's index keeps crops made in the same millisecond in their own files.
                File mFile = new File(getImageCacheFilesDir().getAbsolutePath() + File.separator + "crop_image_" +
                        System.currentTimeMillis() + "_" + i + ".jpg");
                // Each crop goes to its own file because the upload takes a File.
                FileOutputStream fos = new FileOutputStream(mFile);
                baos.writeTo(fos);
                fos.close();
                baos.flush();
                baos.close();
                // Each crop's reply arrives later through the else branch of the storage reply
                // handler.
                uploadImageToHikStorage(mFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The bitmaps are recycled once every crop is on disk; the uploads read the files, not
        // these bitmaps.
        for (int i = 0; i < bitmapList.size(); i++) {
            bitmapList.get(i).recycle();
        }
    }

    /**
     * Replaces the file's content with the given text and returns false on any IOException.
     */
    public boolean writeJSON2File(@NonNull File file, String faceConfig) {
        boolean success = true;

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file.getAbsolutePath());
            fileWriter.write(faceConfig);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Joins all lines without their line breaks, decoding with the platform default charset;
     * returns null when reading fails.
     */
    public String readFile2Json(@NonNull File file) {
        StringBuilder json = new StringBuilder();
        InputStreamReader isr = null;
        InputStream in = null;
        BufferedReader br = null;
        try {
            in = new FileInputStream(file);
            isr = new InputStreamReader(in);
            br = new BufferedReader(isr);

            String line = null;

            while ((line = br.readLine()) != null) {
                json.append(line);
            }
            // Returning here still runs the finally block, which closes the readers.
            return json.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * call back: upload image finished.
     *
     * @param isSuccess ist upload image successfully.
     */
    private void uploadFinished(boolean isSuccess) {
        // With no listener set, the result is dropped.
        if (imageUploadListener != null) {
            imageUploadListener.onImageUploadFinished(isSuccess);
        }
    }

    /**
     * call back: image from local file upload to hik storage finished.
     *
     * @param isSuccess ist upload image successfully.
     * @param url       url of this image on server, or the error message
     */
    private void uploadToHikStorageFinished(boolean isSuccess, String url) {
        // On success, url is the stored picture's url; on failure it is null or an error message.
        if (imageUploadListener != null) {
            imageUploadListener.onImageUploadToHikStorageFinished(isSuccess, url);
        }
    }

}
