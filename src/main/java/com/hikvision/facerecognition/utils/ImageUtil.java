/*
 * Wraps image work for the face screens. It loads remote and local pictures into ImageViews
 * through the shared ImageLoader, and reads files as Base64. It rotates and mirrors camera photos
 * and cuts faces out by rectangle through one clamping helper. It also writes JPEG files and
 * compresses to a size limit by stepping the quality down.
 */
package com.hikvision.facerecognition.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Base64;
import android.widget.ImageView;

import com.hikvision.bitmap.core.DisplayImageOptions;
import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.bitmap.core.listener.ImageLoadingListener;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.bean.FaceRect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具：加载显示、旋转、裁剪人脸、压缩和保存
 */
public class ImageUtil {

    /**
     * 加载人脸图片，加载中、地址为空和失败时都显示defRes
     */
    public static void loadFaceImage(String url, ImageView imageView, int defRes) {
        // Passes a null listener, so no loading callbacks are made.
        loadFaceImage(url, imageView, defRes, null);
    }

    public static void loadFaceImage(String url, ImageView imageView, int defRes, ImageLoadingListener listener) {
        // Remote face images are cached in memory and on disk, and the EXIF orientation is applied
        // when they are decoded.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(defRes)
                .showImageForEmptyUri(defRes)
                .showImageOnFail(defRes)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * 显示本地图片文件；同一路径的文件可能被重写，所以不缓存
     */
    public static void loadLocalPagerPicture(String path, ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .showImageOnFail(R.drawable.img_loading_error)
                .build();
        ImageLoader.getInstance().displayImage("file://" + path, imageView, options, null);
    }

    /**
     * 文件内容的Base64（Base64.DEFAULT），读取失败返回null
     */
    public static String encodeBase64(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads the file in 8 KB chunks until read returns -1, then encodes all the collected
            // bytes at once.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            // With Base64.DEFAULT, Android inserts line breaks into the encoded text.
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 顺时针旋转degree度，返回新图
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering is on for smoother resampling; 90 degrees swaps width and height, so 640 by
        // 480 becomes 480 by 640.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按相机方向旋转照片，前置摄像头的照片再左右镜像
     */
    public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degree, int cameraId) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The mirror is applied after the rotation, so it flips the already rotated image left
            // to right.
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 裁出rect区域（超出图片的部分去掉）；rect为null时返回原图
     */
    public static Bitmap clipFaceRect(Bitmap bitmap, Rect rect) {
        if (rect == null) {
            // Returns the same bitmap object that was passed in.
            return bitmap;
        }
        return clip(bitmap, rect.startX, rect.startY, rect.width, rect.height);
    }

    /**
     * 按人脸框逐个裁出人脸
     */
    public static List<Bitmap> clipFaceRectList(Bitmap bitmap, List<FaceRect> faceRectList) {
        List<Bitmap> faces = new ArrayList<Bitmap>();
        for (FaceRect faceRect : faceRectList) {
            // Makes one bitmap per rectangle in list order; an empty list gives an empty result.
            faces.add(clip(bitmap, faceRect.x, faceRect.y, faceRect.width, faceRect.height));
        }
        return faces;
    }

    private static Bitmap clip(Bitmap bitmap, float x, float y, float width, float height) {
        // The rectangle is clamped to the image. For a 100 by 80 bitmap with x -10, y 70, width 50
        // and height 30, left is 0, top 70, right 40 and bottom 80, giving a 40 by 10 crop.
        int left = Math.max(0, (int) x);
        int top = Math.max(0, (int) y);
        int right = Math.min(bitmap.getWidth(), (int) (x + width));
        int bottom = Math.min(bitmap.getHeight(), (int) (y + height));
        // Width and height are kept at 1 or more, because createBitmap does not accept a zero
        // size.
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    /**
     * 保存为JPEG文件（质量100），成功返回true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // Returns whatever compress reports; the stream is closed in the finally block whether
            // or not it succeeds.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * JPEG压缩：从质量100起每次降10，直到不大于maxKb千字节或质量降到10
     */
    public static ByteArrayOutputStream getOutStreamFromBitmapByCompress(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Example with maxKb 200: the loop stops at the first quality whose output is no more than
        // 204800 bytes. The qualities tried are 100, 90 and so on down to 10, so the result can
        // still be over the limit at quality 10.
        while (baos.size() > maxKb * 1024 && quality > 10) {
            // Clears the stream so each attempt replaces the bytes from the last one instead of
            // adding to them.
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos;
    }
}
