/*
 * Maps a password strength level to the string resource id of its description: 0 to 3 run from
 * danger up to high, and any other value, negatives included, gives the empty-level string.
 */
package com.hikvision.facerecognition.utils;

import com.hikvision.facerecognition.R;

public class PwdLevelUtil {

	/**
	 * 根据密码的level得到相应的密码等级描述
	 * 
	 * @param pwdLevel
	 * @return 密码等级描述的字符串资源id
	 */
	public static int getPwdLevel(int pwdLevel) {
		int levelResId;
		switch (pwdLevel) {
		case 0:
			levelResId = R.string.pwd_level_danger;
			break;
		case 1:
			levelResId = R.string.pwd_level_low;
			break;
		case 2:
			levelResId = R.string.pwd_level_mid;
			break;
		case 3:
			levelResId = R.string.pwd_level_high;
			break;
		default:
			levelResId = R.string.pwd_level_empty;
			break;
		}

		return levelResId;
	}

}
