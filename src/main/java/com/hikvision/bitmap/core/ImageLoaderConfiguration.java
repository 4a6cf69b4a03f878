package com.hikvision.bitmap.core;

import android.content.Context;

import com.hikvision.cache.disk.DiskCache;
import com.hikvision.core.assist.deque.QueueProcessingType;

/**
 * ImageLoader的配置，由Builder构建
 */
public final class ImageLoaderConfiguration {

	final Context context;
	final int threadPriority;
	final boolean denyCacheImageMultipleSizesInMemory;
	final DisplayImageOptions defaultDisplayImageOptions;
	final QueueProcessingType tasksProcessingType;
	final DiskCache diskCache;
	final boolean writeLogs;

	private ImageLoaderConfiguration(Builder builder) {
		context = builder.context;
		threadPriority = builder.threadPriority;
		denyCacheImageMultipleSizesInMemory = builder.denyCacheImageMultipleSizesInMemory;
		defaultDisplayImageOptions = builder.defaultDisplayImageOptions != null ? builder.defaultDisplayImageOptions
				: new DisplayImageOptions.Builder().build();
		tasksProcessingType = builder.tasksProcessingType;
		diskCache = builder.diskCache;
		writeLogs = builder.writeLogs;
	}

	public static class Builder {
		private final Context context;
		private int threadPriority = Thread.NORM_PRIORITY - 2;
		private boolean denyCacheImageMultipleSizesInMemory;
		private DisplayImageOptions defaultDisplayImageOptions;
		private QueueProcessingType tasksProcessingType = QueueProcessingType.FIFO;
		private DiskCache diskCache;
		private boolean writeLogs;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		/**
		 * 加载线程的优先级
		 */
		public Builder threadPriority(int threadPriority) {
			this.threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, threadPriority));
			return this;
		}

		/**
		 * 同一地址在内存中只缓存一种大小
		 */
		public Builder denyCacheImageMultipleSizesInMemory() {
			denyCacheImageMultipleSizesInMemory = true;
			return this;
		}

		/**
		 * displayImage未给出显示参数时使用的参数
		 */
		public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
			defaultDisplayImageOptions = options;
			return this;
		}

		/**
		 * 排队任务的处理顺序，默认FIFO
		 */
		public Builder tasksProcessingOrder(QueueProcessingType type) {
			tasksProcessingType = type;
			return this;
		}

		/**
		 * 磁盘缓存；未设置时不缓存在磁盘
		 */
		public Builder diskCache(DiskCache diskCache) {
			this.diskCache = diskCache;
			return this;
		}

		/**
		 * 输出每次加载的日志
		 */
		public Builder writeDebugLogs() {
			writeLogs = true;
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}
