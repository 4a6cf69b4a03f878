/*
 * Sets up the image loader and then the Volley HTTP layer from one entry point, initFrameWork,
 * handing each its own cache location. The image loader is configured only when it is not yet
 * initialised, so repeated calls leave its first configuration in place, while the Volley init
 * call is made on every call. defaultImageOptions is public, so other code can build the same
 * display options used as the loader default.
 */
package com.hikvision.config;

import android.content.Context;

import com.hikvision.baseframework.R;
import com.hikvision.bitmap.core.DisplayImageOptions;
import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.bitmap.core.ImageLoaderConfiguration;
import com.hikvision.cache.disk.impl.UnlimitedDiskCache;
import com.hikvision.core.assist.deque.QueueProcessingType;
import com.hikvision.file.naming.Md5FileNameGenerator;
import com.hikvision.http.VolleyHttp;

import java.io.File;

/**
 * 统一框架配置
 */
public class FrameWorkConfig {

	/**
	 * 初始化统一框架
	 * 
	 * @param context
	 *            上下文对象
	 * @param netWorkDirCachePath
	 *            网络数据缓存路径
	 * @param imageDirCacheFile
	 *            图片数据缓存路径
	 */
	public static void initFrameWork(Context context, String netWorkDirCachePath, File imageDirCacheFile) {

		// 初始化ImageLoader
		initImageLoader(context, imageDirCacheFile);

		// 初始化Volley
		initVolley(context, netWorkDirCachePath);
	}

	/**
	 * 初始化Volley框架
	 * 
	 * @param context
	 *            上下文对象
	 * @param netWorkDirCachePath
	 *            　网络数据缓存路径
	 */
	private static void initVolley(Context context, String netWorkDirCachePath) {
		// Runs on every initFrameWork call; only the image loader setup has an isInited guard.
		VolleyHttp.getInstance().init(context, netWorkDirCachePath); // 配置网络请求缓存目录
	}

	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 *            上下文对象
	 * @param imageDirCacheFile
	 *            图片缓存文件
	 */
	private static void initImageLoader(Context context, File imageDirCacheFile) {
		// The guard makes a second initFrameWork call keep the first image cache directory, even
		// if a different directory is passed in.
		if (!ImageLoader.getInstance().isInited()) {
			// Thread.NORM_PRIORITY is 5, so loader threads run at priority 3. The disk cache names
			// its files with the Md5FileNameGenerator and gets null as its second argument.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context) //
					.threadPriority(Thread.NORM_PRIORITY - 2) // 线程优先级
					.denyCacheImageMultipleSizesInMemory() //当前缓存中最多缓存一个key的图片
					.defaultDisplayImageOptions(defaultImageOptions()) //显示参数
					.tasksProcessingOrder(QueueProcessingType.LIFO) // 先进后出设置
					.diskCache(new UnlimitedDiskCache(imageDirCacheFile, null, new Md5FileNameGenerator())) //设置磁盘缓存目录
					.writeDebugLogs() // 开发者记录logs
					.build();
			ImageLoader.getInstance().init(config);
		}
	}

	/**
	 * 初始化显示参数
	 * 
	 */
	public static DisplayImageOptions defaultImageOptions() {
		// Builds a new options object on every call. The loading and empty-URI placeholders use
		// the same drawable, face_pin_new_modify, and failures show img_loading_error.
		DisplayImageOptions options = new DisplayImageOptions.Builder() //
				.cacheInMemory(true) // 缓存在内存
				.cacheOnDisk(true) //缓存在磁盘
				.considerExifParams(true) //外部参数考虑
				.showImageOnLoading(R.drawable.face_pin_new_modify).showImageForEmptyUri(R.drawable.face_pin_new_modify) //
				.showImageOnFail(R.drawable.img_loading_error) // 设置参数
				.build();
		return options;
	}

}
