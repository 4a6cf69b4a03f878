package com.hikvision.bitmap.core;

/**
 * 显示参数：缓存方式和占位图片，由Builder构建
 */
public final class DisplayImageOptions {

	final boolean cacheInMemory;
	final boolean cacheOnDisk;
	final boolean considerExifParams;
	final int imageResOnLoading;
	final int imageResForEmptyUri;
	final int imageResOnFail;

	private DisplayImageOptions(Builder builder) {
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisk = builder.cacheOnDisk;
		considerExifParams = builder.considerExifParams;
		imageResOnLoading = builder.imageResOnLoading;
		imageResForEmptyUri = builder.imageResForEmptyUri;
		imageResOnFail = builder.imageResOnFail;
	}

	public static class Builder {
		private boolean cacheInMemory;
		private boolean cacheOnDisk;
		private boolean considerExifParams;
		private int imageResOnLoading;
		private int imageResForEmptyUri;
		private int imageResOnFail;

		/**
		 * 是否缓存在内存，默认否
		 */
		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		/**
		 * 是否缓存在磁盘，默认否
		 */
		public Builder cacheOnDisk(boolean cacheOnDisk) {
			this.cacheOnDisk = cacheOnDisk;
			return this;
		}

		/**
		 * 是否按EXIF方向旋转，默认否
		 */
		public Builder considerExifParams(boolean considerExifParams) {
			this.considerExifParams = considerExifParams;
			return this;
		}

		/**
		 * 加载中显示的图片，0 不改变视图
		 */
		public Builder showImageOnLoading(int imageRes) {
			imageResOnLoading = imageRes;
			return this;
		}

		/**
		 * 地址为空时显示的图片，0 清空视图
		 */
		public Builder showImageForEmptyUri(int imageRes) {
			imageResForEmptyUri = imageRes;
			return this;
		}

		/**
		 * 加载失败时显示的图片，0 不改变视图
		 */
		public Builder showImageOnFail(int imageRes) {
			imageResOnFail = imageRes;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
