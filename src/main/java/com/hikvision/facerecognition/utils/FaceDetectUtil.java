/*
 * Detects faces with Android's FaceDetector and crops a single face to a small JPEG file. The
 * path-based findFaces checks the source file, downsamples it by file size and rejects images with
 * no face or more than one. It passes the single face to clipFace for a square crop around the
 * eyes, then lowers JPEG quality until the output fits 50 KB. It returns the target's absolute
 * path or a status constant. The other two findFaces overloads only run detection on bytes or a
 * Bitmap and return the raw Face array, with null for empty input.
 */
package com.hikvision.facerecognition.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.media.FaceDetector.Face;
import android.util.Log;

import com.hikvision.facerecognition.constants.DetectFaceConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FaceDetectUtil implements DetectFaceConstants {

    /**
     * Size of every Face array and the most faces the detector is asked to find; the path-based
     * findFaces needs it above one to tell one face from several.
     */
    public static final int MAX_DETEC_FACE = 10;

    /**
     * @Description:
     * @Detail: 检测图片中的人脸
     * @Parameter: [originImgPath, targetImgPath]
     * @Return: string 状态标志 裁剪后的目标文件
     */
    public static String findFaces(String originImgPath, String targetImgPath) {
        if (null == originImgPath || originImgPath.length() == 0) {
            return null;
        }
        String status = "-1";
        File originFile = new File(originImgPath);
        if (!originFile.exists() || !originFile.isFile()) {
            return FILE_NOT_EXISTI; //3原文件不存在
        }
        // Size in whole kilobytes by integer division; above 8192 KB the file is rejected before
        // any decoding.
        long size = originFile.length() / 1024;
        if (size > 8192) {
            return PIC_TO_BIG; // 文件过大,超过8M无法解析
        }
        // Downsampling step chosen by size: a 3000 KB file gets 4 and decodes at a quarter of its
        // width and height, while 200 KB or less keeps 0, which BitmapFactory treats as 1, full
        // size.
        int sampleSize = 0;
        if (size > 4096) {
            sampleSize = 8;
        } else if (size > 1024) {
            sampleSize = 4;
        } else if (size > 200) {
            sampleSize = 2;
        }
        Bitmap origin = null;
        Bitmap faceBitmap = null;
        Bitmap clip = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        File targetFile = new File(targetImgPath);
        FileOutputStream fos = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false; // false 可以读取到bitmap
            origin = BitmapFactory.decodeFile(originImgPath, options);
            // FaceDetector reads only RGB_565 bitmaps, so detection runs on a converted copy while
            // the crop comes from the decoded original.
            faceBitmap = origin.copy(Bitmap.Config.RGB_565, true);
            int width = origin.getWidth();
            int height = origin.getHeight();
            Face[] faces = new Face[MAX_DETEC_FACE];
            FaceDetector detector = new FaceDetector(width, height, MAX_DETEC_FACE);
            detector.findFaces(faceBitmap, faces);
            // Detected faces fill the array from slot 0, so an empty first slot means no face and
            // a filled second slot means at least two.
            if (faces[0] == null || faces[1] != null) {
                return NO_FACE_OR_HAVE_MORE_THAN_ONE_FACE; //5人脸数量不符合要求(没有人脸或多于1个)
            }
            // 裁剪的大小 width,height
            clip = clipFace(origin, faces[0]);
            // The target file is opened only after exactly one face is found, so rejected images
            // leave no output file.
            fos = new FileOutputStream(targetFile);
            int quality = 100;
            clip.compress(Bitmap.CompressFormat.JPEG, quality, baos); // 压缩
            // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
            while (baos.toByteArray().length > 50 * 1024 && quality > 10) {
                baos.reset();    // 重置baos即让下一次的写入覆盖之前的内容
                quality = quality - 10;
                clip.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            baos.writeTo(fos);// 将压缩后的写入文件
            status = targetFile.getAbsolutePath();  //成功裁剪人脸
        } catch (IOException e) {
            e.printStackTrace();
            status = EXCEPTION; // 裁剪失败
        } catch (OutOfMemoryError ooe) {
            Log.e("OutOfMemoryError", " " + ooe.toString());
            status = EXCEPTION; // 照片过大,内存不够
        } catch (Exception e) {
            e.printStackTrace();
            status = EXCEPTION; // 裁剪失败
        } finally {
            // The finally block recycles every bitmap on each exit path, including the early
            // return inside try, so callers get back only a path or status.
            if (origin != null) {
                origin.recycle();
            }
            if (faceBitmap != null) {
                faceBitmap.recycle();
            }
            if (clip != null) {
                clip.recycle();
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
        return status;
    }

    /**
     * 去除头肩照上面两个肩膀的多余的多余空的，裁剪掉左右多余的，并抠出人脸，
     *
     * @param bitmap 原始图片
     * @param face   识别到的人脸
     * @return 裁剪出的人脸图片
     */
    public static Bitmap clipFace(Bitmap bitmap, Face face) {
        // Crops a square four eye-distances wide around the eye midpoint: midpoint (300, 250) with
        // eyes 50 px apart gives a 200x200 region starting at (200, 150).
        int originWidth = bitmap.getWidth();
        int originHigh = bitmap.getHeight();
        PointF pointF = new PointF();
        face.getMidPoint(pointF);//两眼之间的中点
        float pixels = face.eyesDistance();//两眼间的距离
        //裁剪后的人脸,画面更美观(实验值)
        float clipX = pointF.x - pixels * 2 > 0 ? pointF.x - pixels * 2 : 0;
        float clipY = pointF.y - pixels * 2 > 0 ? pointF.y - pixels * 2 : 0;
        float clipH = pixels * 4 > originHigh ? originHigh : pixels * 4;
        float clipW = pixels * 4 > originWidth ? originWidth : pixels * 4;
        // A box running past an edge is not shifted back but widened to the whole side from 0:
        // width 400, midpoint x 350, eye distance 50 gives clipX 250, and 250 + 200 > 400, so the
        // crop spans 0 to 400.
        if (clipX + clipW > originWidth) {
            clipW = originWidth;
            clipX = 0;
        }
        if (clipY + clipH > originHigh) {
            clipH = originHigh;
            clipY = 0;
        }
        return Bitmap.createBitmap(bitmap, (int) clipX, (int) clipY, (int) clipW, (int) clipH);
    }

    /**
     * Returns null for empty or undecodable input. Otherwise it returns a 10-slot array whose filled slots come
     * first and whose unused slots are null.
     */
    public static Face[] findFaces(byte[] bitmapBytes) {
        Face[] faces = null;
        if (bitmapBytes == null || bitmapBytes.length == 0) {
            return faces;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding straight into RGB_565 satisfies FaceDetector without a copy; the bitmap is
        // recycled right after detection.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
        if (bitmap == null) {
            return faces;
        }
        int width = bitmap.getWidth();
        int high = bitmap.getHeight();
        faces = new Face[MAX_DETEC_FACE];
        FaceDetector detector = new FaceDetector(width, high, MAX_DETEC_FACE);
        detector.findFaces(bitmap, faces);
        bitmap.recycle();
        return faces;
    }

    public static Face[] findFaces(Bitmap bitmap) {
        Face[] faces = null;
        if (bitmap == null) {
            return faces;
        }
        // The caller's bitmap is left untouched; detection runs on a mutable RGB_565 copy.
        Bitmap faceBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        int width = bitmap.getWidth();
        int high = bitmap.getHeight();
        faces = new Face[MAX_DETEC_FACE];
        FaceDetector detector = new FaceDetector(width, high, MAX_DETEC_FACE);
        detector.findFaces(faceBitmap, faces);
        return faces;
    }
}
