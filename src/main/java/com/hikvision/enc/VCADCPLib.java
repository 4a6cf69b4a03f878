/*
 * Loads the native library vcadcp-lib each time an instance is constructed. Its capitalised
 * methods pass their arguments and results straight through to the two native methods.
 */
package com.hikvision.enc;

public class VCADCPLib {
    /**
     * 动态库的加载
     */
    public VCADCPLib() {
        System.loadLibrary("vcadcp-lib");
    }

    /**
     * 获取密钥
     * @return byte[]
     */
    public byte[] VcaecptGetKey() {
        return vcaecptGetKey();
    }

    public int VcaSetInfo(byte[] plainTxt, byte[] cipherTxt,int len) {
        return vcaSetInfo(plainTxt, cipherTxt,len);
    }

    public native int vcaSetInfo(byte[] plainTxt, byte[] cipherTxt,int len);   //调用接口

    public native byte[] vcaecptGetKey();  //调用接口

}
