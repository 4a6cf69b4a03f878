/*
 * Wraps the face_align native library: each public method forwards its arguments unchanged to a
 * static native function and returns that function's result. Because the natives are static, their
 * state lives on the native side, and the single lazily created instance only ensures
 * nativeGetInstance has run once.
 */
package org.zendeza;

public class FaceSDK {
	static {
		// Runs once when the class is first used; if the library cannot be loaded, that first use
		// fails with UnsatisfiedLinkError.
		System.loadLibrary("face_align");
	}
	
	private static FaceSDK INSTANCE;
    public static FaceSDK getInstance() {
    	if(INSTANCE == null)
    		INSTANCE = new FaceSDK();
    	return INSTANCE;
    }
    
	private FaceSDK() {
		nativeGetInstance();
	}
	
	public int init(String model_path){
		return nativeInit(model_path);
	}
	
	public boolean setMotion(int motion_type){
		return nativeSetMotion(motion_type);
	}
	
	public int detect(byte[] image_data, int width, int height){
		
		return nativeDetect(image_data,width,height);
	}
	
	public boolean release ()
	{
		return nativeRelease();
	}
	
	public int getDetectedFaces(float[] faces)
	{
		return nativeGetDetectedFaces(faces);
	}
	
	public int getLandmarks(float[] landmarks)
	{
		return nativeGetLandmarks(landmarks);
	}
	
	public int getPose(float[] pose)
	{
		return nativeGetPose(pose);
	}
	
	private static native boolean nativeGetInstance();
	
	private static native int nativeInit(String model_path);
	
	private static native boolean nativeSetMotion(int motion_type);
	
	private static native int nativeDetect(byte[] image_data, int width, int height);
	
	private static native boolean nativeRelease();
	
	private static native int nativeGetDetectedFaces(float[] faces);

    private static native int nativeGetLandmarks(float[] landmarks);
    
    private static native int nativeGetPose(float[] pose);
}
