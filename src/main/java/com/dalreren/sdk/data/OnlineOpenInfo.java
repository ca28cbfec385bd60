/*
 * Carries begin and end times as raw byte arrays together with a lock id, a user id and an open
 * time. It moves them between processes as a Parcelable, and the Parcel constructor reads in the
 * same order writeToParcel writes.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OnlineOpenInfo implements Parcelable {
    /**
     * Both time arrays start as five zero bytes, and openTime starts at 10. The setters store the
     * caller's array itself, and the getters return the held array, so edits on either side change
     * this object.
     */
    private byte[] beginTime = new byte[5];
    private byte[] endTime = new byte[5];
    private int lockId = 0;
    private int userId = 0;
    private int openTime = 10;

    public OnlineOpenInfo() {
    }

    /**
     * Reads in writeToParcel's order. A null array written there comes back null from
     * createByteArray, not as a five-byte array.
     */
    protected OnlineOpenInfo(Parcel in) {
        beginTime = in.createByteArray();
        endTime = in.createByteArray();
        lockId = in.readInt();
        userId = in.readInt();
        openTime = in.readInt();
    }

    public static final Creator<OnlineOpenInfo> CREATOR = new Creator<OnlineOpenInfo>() {
        @Override
        public OnlineOpenInfo createFromParcel(Parcel in) {
            return new OnlineOpenInfo(in);
        }

        @Override
        public OnlineOpenInfo[] newArray(int size) {
            return new OnlineOpenInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByteArray(beginTime);
        parcel.writeByteArray(endTime);
        parcel.writeInt(lockId);
        parcel.writeInt(userId);
        parcel.writeInt(openTime);
    }

    public byte[] getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(byte[] beginTime) {
        this.beginTime = beginTime;
    }

    public byte[] getEndTime() {
        return endTime;
    }

    public void setEndTime(byte[] endTime) {
        this.endTime = endTime;
    }

    public int getLockId() {
        return lockId;
    }

    public void setLockId(int lockId) {
        this.lockId = lockId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOpenTime() {
        return openTime;
    }

    public void setOpenTime(int openTime) {
        this.openTime = openTime;
    }
}
