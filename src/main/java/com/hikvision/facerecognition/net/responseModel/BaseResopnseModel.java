package com.hikvision.facerecognition.net.responseModel;

/**基类Model
 */
public class BaseResopnseModel<T> {

    /**result 模块
     */
    public Result result;

    /**
     * ret is the status code and msg is the error text. The list, data and page fields share the
     * same type T.
     */
    public static class Result{
        /**状态码
         */
        public int ret;
        /** 错误信息
         */
        public String msg;
    }
    /**list模块
     */
    public T list;
    /**data模块
     */
    public T data;
    /**page模块
     */
    public T page;
    /**返回上传的参数类型
     */
    public String type;
}
