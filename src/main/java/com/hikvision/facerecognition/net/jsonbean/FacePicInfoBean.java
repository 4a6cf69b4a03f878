/*
 * Describes one person matched by a face comparison, parsed from a reply and passed between
 * components as a Parcelable. writeToParcel and the Parcel constructor walk all 26 fields in one
 * shared order, which differs from the declaration order. That shared sequence is the wire
 * contract. The nested HumanPics and TransDataRequest each carry their own Parcelable code and are
 * embedded as a typed list and as a single parcelable. CREATOR is what Parcel and Intent extras
 * use to rebuild single instances and arrays.
 */
package com.hikvision.facerecognition.net.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Description: 和人脸识别调用图片比对接口 返回bean
 */

public class FacePicInfoBean implements Parcelable {


    /**
     * listLibName : 预置库
     * relationPositions : [1]
     * sftz : 否
     * age : 25
     * listLibId : -1
     * cityId :
     * provinceId : 北京市
     * disposalmeasures : 其他
     * jobId :
     * nation : 0
     * similarity : 0.618073844909668
     * credentialsNum :
     * sex : 2
     * credentialsType : 0
     * transData : {"taskId":"201908230000495"}
     * status : 3
     * humanNameNew : null
     * credentialsNumNew : null
     */

    public String address;
    public String listLibName;
    public String sftz;
    public int age;
    public String humanName;
    public String img;
    public String humanId;
    public int listLibId;
    public String birthday;
    public String cityId;
    public String uploadImg;
    public String provinceId;
    public String disposalmeasures;
    public String jobId;
    public int nation;
    /**
     * Parcelled with writeDouble and readDouble, so its full precision survives the round trip.
     */
    public double similarity;
    public String credentialsNum;
    public int sex;
    public String rowKey;
    public int credentialsType;
    public TransDataRequest transData;
    public int status;
    public String humanNameNew;
    public String credentialsNumNew;
    public ArrayList<Integer> relationPositions;
    public ArrayList<HumanPics> humanPics;

    /** 第一张图片的背景图地址；没有图片的人为 null */
    public String firstBkgPicUrl() {
        // A first entry whose own bkgPicUrl is null also yields null, so callers cannot tell that
        // case from a missing or empty list.
        return humanPics == null || humanPics.isEmpty() ? null : humanPics.get(0).bkgPicUrl;
    }

    /**
     * Reads must follow writeToParcel exactly. If a read is added, removed or moved in only one
     * place, every later field is read from the wrong slot and with the wrong type.
     */
    protected FacePicInfoBean(Parcel in) {
        humanId = in.readString();
        rowKey = in.readString();
        listLibId = in.readInt();
        listLibName = in.readString();
        humanName = in.readString();
        sex = in.readInt();
        birthday = in.readString();
        age = in.readInt();
        provinceId = in.readString();
        cityId = in.readString();
        address = in.readString();
        credentialsType = in.readInt();
        credentialsNum = in.readString();
        nation = in.readInt();
        similarity = in.readDouble();
        status = in.readInt();
        jobId = in.readString();
        disposalmeasures = in.readString();
        sftz = in.readString();
        img = in.readString();
        uploadImg = in.readString();
        // Pairs with writeTypedList and builds each element with HumanPics.CREATOR. A list written
        // as null comes back as null.
        humanPics = in.createTypedArrayList(HumanPics.CREATOR);
        humanNameNew = in.readString();
        credentialsNumNew = in.readString();
        // Pairs with writeParcelable, which records the class name. The loader lets that nested
        // class be found, and a null transData round-trips as null.
        transData = in.readParcelable(TransDataRequest.class.getClassLoader());
        // Pairs with writeList. The elements come back as boxed Integers, matching the declared
        // list type.
        relationPositions = in.readArrayList(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write calls must match the field types used when reading. For example, listLibId
        // goes out with writeInt and comes back with readInt.
        dest.writeString(humanId);
        dest.writeString(rowKey);
        dest.writeInt(listLibId);
        dest.writeString(listLibName);
        dest.writeString(humanName);
        dest.writeInt(sex);
        dest.writeString(birthday);
        dest.writeInt(age);
        dest.writeString(provinceId);
        dest.writeString(cityId);
        dest.writeString(address);
        dest.writeInt(credentialsType);
        dest.writeString(credentialsNum);
        dest.writeInt(nation);
        dest.writeDouble(similarity);
        dest.writeInt(status);
        dest.writeString(jobId);
        dest.writeString(disposalmeasures);
        dest.writeString(sftz);
        dest.writeString(img);
        dest.writeString(uploadImg);
        dest.writeTypedList(humanPics);
        dest.writeString(humanNameNew);
        dest.writeString(credentialsNumNew);
        // flags are passed on so the nested parcelable is written in the same context.
        dest.writeParcelable(transData, flags);
        dest.writeList(relationPositions);
    }

    /**
     * One stored picture of the person: a background URL and a face picture URL, parcelled in that
     * order.
     */
    public static class HumanPics implements Parcelable {

        public String bkgPicUrl;
        public String facePicUrl;

        /**
         * Reads bkgPicUrl first and facePicUrl second, the same order writeToParcel uses.
         */
        protected HumanPics(Parcel in) {
            bkgPicUrl = in.readString();
            facePicUrl = in.readString();
        }

        public static final Creator<HumanPics> CREATOR = new Creator<HumanPics>() {
            @Override
            public HumanPics createFromParcel(Parcel in) {
                return new HumanPics(in);
            }

            @Override
            public HumanPics[] newArray(int size) {
                return new HumanPics[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bkgPicUrl);
            dest.writeString(facePicUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * A separate class from CompareBean.TransDataRequest even though the layout is the same.
     * transData is parcelled under this class's name, so the two classes cannot be swapped in a
     * Parcel.
     */
    public static class TransDataRequest implements Parcelable {
        /**
         * taskId : 201908230000495
         */

        public String taskId;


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

    /**
     * Parcel uses createFromParcel to rebuild one instance and newArray to size typed arrays.
     */
    public static final Creator<FacePicInfoBean> CREATOR = new Creator<FacePicInfoBean>() {
        @Override
        public FacePicInfoBean createFromParcel(Parcel in) {
            return new FacePicInfoBean(in);
        }

        @Override
        public FacePicInfoBean[] newArray(int size) {
            return new FacePicInfoBean[size];
        }
    };
}
