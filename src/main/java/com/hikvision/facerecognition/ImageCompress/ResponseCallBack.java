package com.hikvision.facerecognition.ImageCompress;

/**
 *  响应回调
 * 
 */
public interface ResponseCallBack {
	
	/**
	 * 压缩完成
	 * @param filePath 文件路径
     */
	void postResponse(String filePath);

	/**
	 * 压缩失败
	 * @param errorCode 错误码
     */
	void postError(int errorCode);
}
