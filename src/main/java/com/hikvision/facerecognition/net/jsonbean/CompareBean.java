/*
 * Holds the reply of an image comparison call. similarity and isOneSelf arrive as strings, so
 * callers must parse them. Only the nested TransDataRequest is Parcelable, which lets the taskId
 * from transMap be put into an Intent or Bundle on its own.
 */
package com.hikvision.facerecognition.net.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 人脸识别调用图片比对接口 解析bean
 */

public class CompareBean {

    /**
     * isOneSelf : 0
     * similarity : 0.618455650680268
     * transMap : {"taskId":"201908230000495"}
     */

    public String isOneSelf;
    public String imgUrlOne;
    public String imgUrlTwo;
    public String similarity;
    public TransDataRequest transMap;

    // transMap 和 transData解析类一样，抽出来公用一个
    public static class TransDataRequest implements Parcelable {
        /**
         * taskId : 201908230000495
         */

        public String taskId;

        /**
         * Reads the single String in the slot that writeToParcel fills. Adding a field means
         * adding a read and a write at the same position.
         */
        protected TransDataRequest(Parcel in) {
            taskId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(taskId);
        }

        public static final Creator<TransDataRequest> CREATOR = new Creator<TransDataRequest>() {
            @Override
            public TransDataRequest createFromParcel(Parcel source) {
                return new TransDataRequest(source);
            }

            @Override
            public TransDataRequest[] newArray(int size) {
                return new TransDataRequest[size];
            }
        };
    }
}
