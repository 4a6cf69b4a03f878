/*
 * Worker thread that takes image files from the shared queue, writes each one as a JPEG of about
 * 200 KB into the image cache directory, and reports the new path or an error code through
 * ResponseCallBack. After each file it calls FileQueue.finish, which releases the next staged file
 * with the same path. The thread runs until quit sets the flag and interrupts a blocking take.
 */
package com.hikvision.facerecognition.ImageCompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.FileHandlerConstants;
import com.hikvision.facerecognition.utils.LocalFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 *  图片压缩线程
 *
 */
public class ImageCompressThread extends Thread {

	private final BlockingQueue<File> fileBlockingQueue;

	private final ResponseCallBack callBack; //回调

	private final Context context; //上下文

	/**
	 * volatile, because quit writes it on the caller's thread while run reads it on this one.
	 */
	private volatile boolean mQuit = false; //退出标志

	private final FileQueue fileQueue; //所属文件队列

	public ImageCompressThread(BlockingQueue<File> fileBlockingQueue,
                               ResponseCallBack callBack, Context context, FileQueue fileQueue) {
		super();
		this.context = context;
		this.fileQueue = fileQueue;
		this.fileBlockingQueue  = fileBlockingQueue;
		this.callBack = callBack;

	}

	/**
	 * The interrupt wakes a thread blocked in take; without the flag, run would treat the
	 * interrupt as spurious and keep looping.
	 */
	public void quit() { //退出线程
		mQuit = true;
		interrupt();
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND); //设置优先级
		File imageFile = null;
		while (true) {
			try {
				imageFile = fileBlockingQueue.take(); //获取压缩文件，队列为空时阻塞等待
                if (imageFile.exists() && !imageFile.isDirectory()) {
					compressImageFile(imageFile);  //压缩图片文件
				}
				// Runs even when the file was missing or a directory, so staged duplicates of that
				// path are still released.
				fileQueue.finish(imageFile);

			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt without quit is ignored and the loop takes the next file.
				if (mQuit) {
					return;
				}
			}
		}
	}

	/**
	 * 压缩图片文件
	 * @param imageFile 图片文件
     */
	private void compressImageFile(File imageFile) {
		Bitmap bitmap = null;
		FileOutputStream fos = null;
		ByteArrayOutputStream bos = null; //ByteArrayOutputStream并没有与流相关，它只是在内存中开辟了一个byte数组容量会随着数的增加而增加
		if (imageFile.exists() && imageFile.isFile()) {
			// Integer division rounds down, so 8.9 MB counts as 8 and passes; only files of 9 MB
			// or more are rejected.
			long fileSize = imageFile.length() / 1024 / 1024; //MB
			if (fileSize > 8) { //文件大小大于8MB
				callBack.postError(FileHandlerConstants.HANDLE_COMPRESS_FILE_TOO_BIG);
				return;
			}
			// Under 200 KB the value 0 is treated by BitmapFactory as 1, a full-size decode; under
			// 2 MB, 2 halves width and height; larger files use 4, which quarters each side.
			int sampleSize = 0;
			if (imageFile.length() < 200 * 1024) {
				sampleSize = 0;
			} else if (imageFile.length() < 2 * 1024 * 1024) {
				sampleSize = 2;
			} else {
				sampleSize = 4;
			}
			bos = new ByteArrayOutputStream();
			BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile returns no bitmap and only reads the image
			// size; the flag is cleared again before the real decode.
			factoryOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile.getAbsolutePath(), factoryOptions);//只读取图片尺寸
			factoryOptions.inSampleSize = sampleSize;
			factoryOptions.inJustDecodeBounds = false;

			// A timestamp in the name keeps separate outputs apart, so a source file compressed
			// twice yields two upload files.
			File uploadImageFile = new File(LocalFileUtil.getInstance(context).getImageCacheFilesDir() + File.separator
					+ "upload_image_" + System.currentTimeMillis() + ".jpg"); //压缩后上传的文件名
			try {
				bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), factoryOptions);
				fos = new FileOutputStream(uploadImageFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); //压缩到bos
				int quality = 100;
				// Quality steps down by 10 from 100 while the JPEG exceeds 200 KB, which allows at
				// most nine re-encodes. The loop stops at 10 even if the result is still larger.
				while (bos.toByteArray().length > 200 * 1024 && quality > 10) {
					bos.reset();
					quality -= 10;
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				}

				bos.writeTo(fos); //写入上传文件
				callBack.postResponse(uploadImageFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
				// If the file cannot be decoded, decodeFile returns null and the compress call
				// throws, so that case also ends here with HANDLE_COMPRESS_FILE_FAILED after the
				// toast.
				final String message = "4: " + e.getMessage();
				// Toast只能在有Looper的线程上显示
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}
				});
				callBack.postError(FileHandlerConstants.HANDLE_COMPRESS_FILE_FAILED);
			} catch (OutOfMemoryError error) {
				error.printStackTrace();
				callBack.postError(FileHandlerConstants.HANDLE_COMPRESS_FILE_TOO_BIG);
			} finally {
				// Recycling here frees the decoded pixels on success and on both failure paths.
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
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			callBack.postError(FileHandlerConstants.HANDLE_COMPRESS_FILE_NOT_EXIST);
		}
	}

}
