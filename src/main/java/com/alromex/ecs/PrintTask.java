package com.alromex.ecs;

import android.util.Log;

import com.alromex.bean.LogBean;

public class PrintTask extends BasePrint {

	public PrintTask(String path, int maxSize) {
		super(path, maxSize);
	}

	/**
	 * Hands each entry to the base class, which writes it to the log file; addTask has already
	 * echoed it to logcat.
	 */
	@Override
	public void doTask(LogBean bean) {
		super.doTask(bean);
	}


	@Override
	public void addTask(int level, String tag, String value) {
		// Appending "" turns a null value into the text "null".
		Log.println(level, tag, value + "");
		super.addTask(level, tag, value);
	}
	
	
}
