package com.hikvision.cache.disk;

import android.graphics.Bitmap;

import com.hikvision.core.io.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 磁盘缓存接口
 *
 */
public interface DiskCache {
	
	/** 
	 * 返回缓存文件夹
	 */
	File getDirectory();
	
	/**
	 * 根据传入的缓存图片的key值返回图片file的内容
	 */
	File get(String imageKey);
	
	/** 
	 * 保存图片到磁盘上，返回true，成功了
	 */
	boolean save(String imageKey, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;
	
	/** 
	 * 保存bitmap图片到磁盘上
	*/
	boolean save(String imageKey, Bitmap bitmap) throws IOException;
	
	/** 
	 * 根据传入的key值删除磁盘上的缓存图片
	 */
	boolean remove(String imageKey);
	
	/** 
	 * 关闭缓存文件夹
	 */
	void close();
	
	/** 
	 * 清除缓存文件夹下所有的缓存文件
	 */
	void clear();
}
