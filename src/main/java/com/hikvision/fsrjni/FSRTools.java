/*
 * Runs a native image-quality check from the fsrjni library and relays quality updates to a single
 * registered listener. Both isIQAEnough overloads reach the same native method; the short form
 * checks the whole frame as the clip (0, 0, width, height).
 */
package com.hikvision.fsrjni;

public class FSRTools {
	static {
		System.loadLibrary("fsrjni");
	}

	/**
	 * Only one listener is held; a later registration replaces it, and null turns forwarding off.
	 */
	private static OnIQAChangeListener listener = null;

	public static boolean isIQAEnough(byte[] image, int imageWidth,
			int imageHeight, boolean needRotate) {
		return isIQAEnoughNative(image, imageWidth, imageHeight, needRotate, 0,
				0, imageWidth, imageHeight);
	}

	public static boolean isIQAEnough(byte[] image, int imageWidth,
			int imageHeight, boolean needRotate, int clipX, int clipY,
			int clipWidth, int clipHeight) {
		return isIQAEnoughNative(image, imageWidth, imageHeight, needRotate,
				clipX, clipY, clipWidth, clipHeight);
	}

	public static void setOnIQAChangeListener(OnIQAChangeListener l) {
		listener = l;
	}

	public static void onIQAChange(IQA iqa) {
		if (listener != null)
			listener.onIQAChange(iqa);
	}

	private static native boolean isIQAEnoughNative(byte[] image,
			int imageWidth, int imageHeight, boolean needRotate, int clipX,
			int clipY, int clipWidth, int clipHeight);

	public static IQA iqa = null;

	public static interface OnIQAChangeListener {
		public void onIQAChange(IQA iqa);
	}

	/**
	 * Quality scores passed to the listener; toString prints every field except grayScale.
	 */
	public static class IQA {
		public int status;
		public float size;
		public float clearity;
		public float pose;
		public float fpl;
		public float ffd;
		public int grayScale;

		@Override
		public String toString() {
			return String
					.format("stauts:%d; size:%f; clearity %f; pose %f; fpl %f; ffd %f",
							status, size, clearity, pose, fpl, ffd);
		}
	}
}
