/*
 * Wraps a pass-through payload as a byte buffer plus a count of meaningful bytes, so a buffer can
 * be longer than the message it holds. Parcelable support writes data and then len, and the Parcel
 * constructor reads them in that order.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 透传数据
 **/
public class FsuNetworkTransfer implements Parcelable {


    private byte[] data;
    private int len;

    public FsuNetworkTransfer(){
        // A 512-byte zero buffer with len 0, so getDataString returns "" until len is set.
        this.data = new byte[512];
        this.len = 0;
    }

    public byte[] getData() {
        return data;
    }

    public String getDataString() {
        if(null != data && data.length >0){
            // Decodes only the len meaningful bytes with the default charset, so padding is left
            // out.
            return new String(data, 0, Math.min(len, data.length));
        }
        return "";
    }

    public void setData(byte[] data) {
        this.data = data;
        // len takes the new array's full length; call setLen afterwards to mark a shorter payload.
        this.len = data.length;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        // Not checked against the buffer size; getDataString clamps it to data.length.
        this.len = len;
    }

    protected FsuNetworkTransfer(Parcel in) {
        data = in.createByteArray();
        len = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
        dest.writeInt(len);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuNetworkTransfer> CREATOR = new Creator<FsuNetworkTransfer>() {
        @Override
        public FsuNetworkTransfer createFromParcel(Parcel in) {
            return new FsuNetworkTransfer(in);
        }

        @Override
        public FsuNetworkTransfer[] newArray(int size) {
            return new FsuNetworkTransfer[size];
        }
    };
}
