/*
 * Holds a heartbeat setting and a system code byte array, with defaults from DEFINE_HEART_SEC and
 * FsuBasicInfo.DEFINE_SYS_CODE. Parcelable support writes heartSec and then systemCode, and reads
 * them back in the same order.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 参数配置信息
 **/
public class FsuParameterInfo implements Parcelable {

    /**
     * Define HeartSec
     */
    public static final int DEFINE_HEART_SEC = 30;
    /**
     * 定义心跳时间
     */
    private int heartSec;
    /**
     * 系统编号
     */
    private byte[] systemCode;

    public FsuParameterInfo() {
        this.heartSec = DEFINE_HEART_SEC;
        // The same array object as FsuBasicInfo.DEFINE_SYS_CODE is stored, so changing its bytes
        // through getSystemCode also changes them for every object using the default.
        this.systemCode = FsuBasicInfo.DEFINE_SYS_CODE;
    }

    public int getHeartSec() {
        return heartSec;
    }

    public void setHeartSec(int heartSec) {
        this.heartSec = heartSec;
    }

    public byte[] getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(byte[] systemCode) {
        this.systemCode = systemCode;
    }

    /**
     * The read order must match writeToParcel.
     */
    protected FsuParameterInfo(Parcel in) {
        heartSec = in.readInt();
        systemCode = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(heartSec);
        dest.writeByteArray(systemCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuParameterInfo> CREATOR = new Creator<FsuParameterInfo>() {
        @Override
        public FsuParameterInfo createFromParcel(Parcel in) {
            return new FsuParameterInfo(in);
        }

        @Override
        public FsuParameterInfo[] newArray(int size) {
            return new FsuParameterInfo[size];
        }
    };
}
