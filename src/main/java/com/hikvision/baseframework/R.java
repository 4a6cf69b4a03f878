package com.hikvision.baseframework;

public final class R {
	public static final class string{
		public static final  int app_name=0x7f070042;
		public static final int hours_ago=0x7f0701ae;
		public static final int minutes_ago=0x7f0701b2;
		public static final int seconds_ago=0x7f0701c3;
	}
    public static final class style {
        public static final int AppBaseTheme=0x7f09000c;
        public static final int AppTheme=0x7f09003a;
    }
    public static final  class drawable{
    	public static final  int default_face=0x7f0200b7;
    	public static final  int face_pic_new=0x7f0200cd;
    	public static final  int face_pin_new_modify=0x7f0200ce;
    	public static final  int ic_launcher=0x7f0200d7;
    	public static final  int img_loading_error=0x7f0200e7;
    }
}
