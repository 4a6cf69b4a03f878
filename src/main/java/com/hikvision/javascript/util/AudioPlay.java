package com.hikvision.javascript.util;

import android.media.MediaPlayer;

/**
 * <p>
 * 音频播放器
 * </p>
 *
 */
public class AudioPlay {

	private static AudioPlay audioPlay;

	private AudioPlay() {
	}

	/**
	 * 播放事件回调接口
	 * 
	 */
	public interface onPlayListener {

		/**
		 * 播放完成
		 */
		public void playFinish();
	}

	// 播放器
	private MediaPlayer mp = new MediaPlayer();

	// 播放状态
	public boolean isPlay = false;

	// 监听器
	private onPlayListener listener;

	public void setListener(onPlayListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取AudioPlay唯一操作类
	 * 
	 * @return
	 */
	public static AudioPlay getInstance() {
		if (audioPlay == null) {
			audioPlay = new AudioPlay();
		}
		return audioPlay;
	}

	/**
	 * @Title: play
	 * @Description: 播放指定路径的音频文件
	 * @param filePath
	 * @return
	 */
	public boolean play(String filePath) {
		boolean result = true;
		if (mp == null) {
			mp = new MediaPlayer();
		}

		// 判断播放器 是否已经有数据
		if (isPlay) {
			mp.stop();
			mp.reset();
		}
		try {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			mp.setDataSource(filePath);
			mp.prepare();
			mp.start();
			isPlay = true;
		} catch (Exception e) {
			e.printStackTrace();
			stop();
			mp.reset();
			result = false;
		}
		return result;
	}

	/**
	 * @Title: getCurrentPosition
	 * @Description: 获取当前播放进度
	 * @param
	 * @return
	 */
	public int getCurrentPosition() {
		if (mp != null) {
			return mp.getCurrentPosition();
		} else {
			return 0;
		}
	}

	/**
	 * @Title: getDuration
	 * @Description: 获取播放进库长度
	 * @param
	 * @return
	 */
	public int getDuration() {
		if (mp != null) {
			return mp.getDuration();
		} else {
			return 0;
		}
	}

	/**
	 * @Title: stop
	 * @Description: 停止播放
	 * @param
	 * @return
	 */
	public void stop() {
		if (isPlay) {
			if (listener != null) {
				listener.playFinish();
			}
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
				}
				mp.reset();
			}
			isPlay = false;
		}
	}

	/**
	 * @Title: destroy
	 * @Description: 销毁
	 * @param
	 * @return
	 */
	public void destroy() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}
}
