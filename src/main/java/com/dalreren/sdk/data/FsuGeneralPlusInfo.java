/*
 * Carries a single int, plusAddr, between Android components as a Parcelable; the default
 * constructor leaves it at 0, and the parcel holds just that one int.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description FSU BLE Plus 信息
 **/
public class FsuGeneralPlusInfo implements Parcelable {

    /**
     * Plain int with no range check; setPlusAddr stores any value.
     */
    private int plusAddr;

    public FsuGeneralPlusInfo() {
    }

    protected FsuGeneralPlusInfo(Parcel in) {
        // Must stay in step with writeToParcel, which writes only this one int.
        plusAddr = in.readInt();
    }

    public static final Creator<FsuGeneralPlusInfo> CREATOR = new Creator<FsuGeneralPlusInfo>() {
        @Override
        public FsuGeneralPlusInfo createFromParcel(Parcel in) {
            return new FsuGeneralPlusInfo(in);
        }

        @Override
        public FsuGeneralPlusInfo[] newArray(int size) {
            return new FsuGeneralPlusInfo[size];
        }
    };

    public int getPlusAddr() {
        return plusAddr;
    }

    public void setPlusAddr(int plusAddr) {
        this.plusAddr = plusAddr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(plusAddr);
    }
}
