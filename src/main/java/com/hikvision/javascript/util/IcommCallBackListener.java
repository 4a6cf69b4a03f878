package com.hikvision.javascript.util;

/**
 * 
 * <p>
 * webView上一般通讯功能回调
 * </p>
 *
 */
public interface IcommCallBackListener {

	/**
	 * 录音启动
	 */
	public void recorderCallBackStart();

	/**
	 * 录音结束(文件路径)
	 */
	public void recorderCallBackFinish(String filePath);

	/**
	 * 录音失败
	 */
	public void recorderCallBackFailed();

	/**
	 * 播放结束
	 */
	public void audioPlayFinish();

}
