package com.hikvision.fsrjni;

/*
 * 自动生成的R.JAVA文件
 */
public final class R {

	public static final class style {
		public static final int AppBaseTheme = 0x7f09000c;
		public static final int AppTheme = 0x7f09003a;
	}

	public static final class string {

		public static final int app_name = 0x7f070042;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f0200d7;
	}
}
