package com.alromex.ecs;

import android.util.Log;

import com.alromex.bean.LogBean;

public class PrintTask extends BasePrint {

	public PrintTask(String path, int maxSize) {
		super(path, maxSize);
	}

	/**
	 * Echoes each entry to logcat at once, then hands it to the base class.
	 */
	@Override
	public void doTask(LogBean bean) {
	}


	@Override
	public void addTask(int level, String tag, String value) {
		// Appending "" turns a null value into the text "null".
		Log.println(level, tag, value + "");
		super.addTask(level, tag, value);
	}
	
	
}
