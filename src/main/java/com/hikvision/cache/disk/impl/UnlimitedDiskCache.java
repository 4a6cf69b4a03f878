package com.hikvision.cache.disk.impl;

import android.graphics.Bitmap;

import com.hikvision.cache.CacheLog;
import com.hikvision.cache.disk.DiskCache;
import com.hikvision.core.io.IoUtils;
import com.hikvision.file.naming.FileNameGenerator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 不限大小的磁盘缓存：每个key一个文件，文件名由FileNameGenerator生成
 */
public class UnlimitedDiskCache implements DiskCache {

	private static final String TEMP_SUFFIX = ".tmp";

	private final File cacheDir;
	private final File reserveCacheDir;
	private final FileNameGenerator fileNameGenerator;

	/**
	 * @param cacheDir 缓存目录
	 * @param reserveCacheDir 缓存目录不可用时使用的目录，可为null
	 * @param fileNameGenerator 文件名生成器
	 */
	public UnlimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		this.cacheDir = cacheDir;
		this.reserveCacheDir = reserveCacheDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	@Override
	public File getDirectory() {
		return cacheDir;
	}

	@Override
	public File get(String imageUri) {
		String name = fileNameGenerator.generate(imageUri);
		File dir = cacheDir;
		if (!cacheDir.exists() && !cacheDir.mkdirs() && reserveCacheDir != null
				&& (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
			dir = reserveCacheDir;
		}
		return new File(dir, name);
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
		File imageFile = get(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_SUFFIX);
		boolean loaded = false;
		try {
			OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile));
			try {
				loaded = copy(imageStream, os, listener);
			} finally {
				os.close();
			}
		} finally {
			// 先写临时文件，完整写完才改名，读者不会读到半个文件
			if (loaded && !tmpFile.renameTo(imageFile)) {
				loaded = false;
			}
			if (!loaded) {
				tmpFile.delete();
			}
		}
		return loaded;
	}

	private static boolean copy(InputStream is, OutputStream os, IoUtils.CopyListener listener) throws IOException {
		int total = is.available() > 0 ? is.available() : -1;
		int current = 0;
		byte[] buffer = new byte[32 * 1024];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
			current += count;
			if (listener != null && !listener.onBytesCopied(current, total)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		File imageFile = get(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_SUFFIX);
		OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile));
		boolean saved = false;
		try {
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
			if (saved && !tmpFile.renameTo(imageFile)) {
				saved = false;
			}
			if (!saved) {
				tmpFile.delete();
			}
		}
		return saved;
	}

	@Override
	public boolean remove(String imageUri) {
		return get(imageUri).delete();
	}

	@Override
	public void close() {
		// 不持有打开的资源，无需关闭
	}

	@Override
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (!f.delete()) {
					CacheLog.L.debug("can't delete " + f);
				}
			}
		}
	}
}
