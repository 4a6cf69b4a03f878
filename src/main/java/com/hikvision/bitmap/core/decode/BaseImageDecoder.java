package com.hikvision.bitmap.core.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.hikvision.bitmap.core.assist.ViewScaleType;

import java.io.IOException;

/**
 * 用BitmapFactory解码文件：按目标大小以2的幂缩小，可按EXIF方向旋转
 */
public class BaseImageDecoder implements ImageDecoder {

	@Override
	public Bitmap decode(ImageDecodingInfo info) throws IOException {
		String path = info.file.getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int scale = 1;
		// 裁剪模式两边都不小于目标，适应模式有一边不小于目标
		boolean crop = info.viewScaleType == ViewScaleType.CROP;
		while (info.targetWidth > 0 && info.targetHeight > 0
				&& (crop ? width / 2 >= info.targetWidth && height / 2 >= info.targetHeight
						: width / 2 >= info.targetWidth || height / 2 >= info.targetHeight)) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("Image can't be decoded [" + info.imageUri + "]");
		}
		int degrees = info.considerExifParams ? exifRotation(path) : 0;
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	private static int exifRotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// 读不到EXIF时按原方向
			return 0;
		}
	}
}
