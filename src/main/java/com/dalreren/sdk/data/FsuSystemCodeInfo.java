/*
 * Holds an old and a new 4-byte system code and passes them through Parcels, oldCode first.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FsuSystemCodeInfo implements Parcelable {
    /**
     * Both start as four zero bytes. Getters return these arrays themselves, and setters keep the
     * caller's array without copying or checking its length.
     */
    private byte[] oldCode = new byte[4];
    private byte[] newCode = new byte[4];

    public FsuSystemCodeInfo() {

    }

    public byte[] getOldCode() {
        return oldCode;
    }

    public void setOldCode(byte[] oldCode) {
        this.oldCode = oldCode;
    }

    public byte[] getNewCode() {
        return newCode;
    }

    public void setNewCode(byte[] newCode) {
        this.newCode = newCode;
    }

    /**
     * Must read the two arrays in the order writeToParcel writes them, old before new, or the
     * codes would swap.
     */
    protected FsuSystemCodeInfo(Parcel in) {
        oldCode = in.createByteArray();
        newCode = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(oldCode);
        dest.writeByteArray(newCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuSystemCodeInfo> CREATOR = new Creator<FsuSystemCodeInfo>() {
        @Override
        public FsuSystemCodeInfo createFromParcel(Parcel in) {
            return new FsuSystemCodeInfo(in);
        }

        @Override
        public FsuSystemCodeInfo[] newArray(int size) {
            return new FsuSystemCodeInfo[size];
        }
    };
}
