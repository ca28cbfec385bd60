/*
 * Holds upgrade details as raw bytes: a 4-byte address and a 48-byte file name. getUpgradeInfo
 * packs them into one 52-byte block, and the string getters show them as text. Parcelable support
 * writes path and then name, and reads them back in the same order.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 升级信息
 **/
public class FsuGeneralUpgradeInfo implements Parcelable {

    /**
     * 服务器IP地址
     */
    private byte[] path;
    /**
     * 升级文件名称
     */
    private byte[] name;

    protected FsuGeneralUpgradeInfo(Parcel in) {
        path = in.createByteArray();
        name = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(path);
        dest.writeByteArray(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuGeneralUpgradeInfo> CREATOR = new Creator<FsuGeneralUpgradeInfo>() {
        @Override
        public FsuGeneralUpgradeInfo createFromParcel(Parcel in) {
            return new FsuGeneralUpgradeInfo(in);
        }

        @Override
        public FsuGeneralUpgradeInfo[] newArray(int size) {
            return new FsuGeneralUpgradeInfo[size];
        }
    };

    public byte[] getUpgradeInfo(){
        // Address bytes come first, then the name. path needs at least 4 bytes and name at most
        // 48, or arraycopy throws; a shorter name leaves the remaining bytes zero.
        byte[] data = new byte[4+48];
        System.arraycopy(this.path,0,data,0,4);
        System.arraycopy(this.name,0,data,4,name.length);
        return data;
    }
    public FsuGeneralUpgradeInfo() {
        this.path = new byte[4];
        this.name = new byte[48];
    }

    public byte[] getPath() {
        return path;
    }

    public void setPath(byte[] path) {
        this.path = path;
    }

    public byte[] getName() {
        return name;
    }

    public void setName(byte[] name) {
        this.name = name;
    }

    public String getPathString() {
        if(null == path || 4 != path.length){
            return "";
        }
        // Masking with 0xff turns signed bytes into 0-255, so the byte -64 prints as 192.
        return String.format("IP:%d.%d.%d.%d",path[0]&0xff,path[1]&0xff,path[2]&0xff,path[3]&0xff);
    }

    public String getNameString() {
        if (null == name || name.length == 0){
            return "";
        }
        // Decodes every byte with the default charset, any zero padding included.
        return new String(name);
    }
}
