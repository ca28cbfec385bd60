/*
 * Holds an FSU device's identity and version texts plus a clock reading as a Date. The fields are
 * filled either through the setters or by unpacking a fixed 44-byte block in setFsuGeneralInfo.
 * Parcelable support writes the five strings and then the Date in one fixed order, and the Parcel
 * constructor reads them back in that same order, so both sides must change together. The time is
 * kept in milliseconds, but the byte forms use whole seconds, converted each way by a factor of
 * 1000.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalreren.sdk.utils.DataFormatUtils;
import com.dalreren.sdk.utils.HexUtil;

import java.util.Date;

/**
 * @Description FSU 基本版本信息
 **/
public class FsuGeneralInfo implements Parcelable {

    private String deviceId;
    private String deviceName;
    private String kernelVersion;
    private String coderVersion;
    private String harderVersion;
    private Date fsuTime;


    /**
     * Empty strings and the current time mean the getters return non-null values on a fresh
     * object.
     */
    public FsuGeneralInfo() {
        this.deviceId = "";
        this.deviceName = "";
        this.kernelVersion = "";
        this.coderVersion = "";
        this.harderVersion = "";
        this.fsuTime = new Date();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * mixes up the values.
     */
    protected FsuGeneralInfo(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        kernelVersion = in.readString();
        coderVersion = in.readString();
        harderVersion = in.readString();
        fsuTime = (Date) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(kernelVersion);
        dest.writeString(coderVersion);
        dest.writeString(harderVersion);
        dest.writeSerializable(fsuTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuGeneralInfo> CREATOR = new Creator<FsuGeneralInfo>() {
        @Override
        public FsuGeneralInfo createFromParcel(Parcel in) {
            return new FsuGeneralInfo(in);
        }

        @Override
        public FsuGeneralInfo[] newArray(int size) {
            return new FsuGeneralInfo[size];
        }
    };

    private void setFsuGeneralInfo(byte[] infoBytes){
        // Acts only on exactly 44 bytes; any other length leaves every field unchanged. Layout:
        // bytes 0-31 name, 32-33 kernel, 34-35 coder and 36-37 hardware version, then 38-41 time
        // in seconds; bytes 42-43 are not read.
        if(44 == infoBytes.length){
            byte[] nameBuf = new byte[32];
            System.arraycopy(infoBytes,0,nameBuf,0,32);
            // The name is decoded with the default charset; trim drops leading and trailing zero
            // bytes and spaces that pad a shorter name in the 32-byte field.
            this.deviceName = new String(nameBuf).trim();
            // Each byte pair becomes "major.minor", so bytes 2 and 5 give "2.5".
            this.kernelVersion = String.format("%d.%d",infoBytes[32],infoBytes[33]);
            this.coderVersion = String.format("%d.%d",infoBytes[34],infoBytes[35]);
            this.harderVersion = String.format("%d.%d",infoBytes[36],infoBytes[37]);
            // Multiplying by 1000L makes this long arithmetic, so 1,600,000,000 seconds becomes
            // 1,600,000,000,000 ms without int overflow.
            this.fsuTime = new Date(DataFormatUtils.byte2IntOver(infoBytes,38,4)*1000L);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(byte[] deviceId) {
        // Stored as HexUtil's string form of the raw bytes, so getDeviceId returns text, not the
        // array passed in.
        this.deviceId = HexUtil.encodeHexStr(deviceId);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getDeviceNameBytes() {
        // Encodes with the platform default charset.
        return deviceName.getBytes();
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public String getCoderVersion() {
        return coderVersion;
    }

    public void setCoderVersion(String coderVersion) {
        this.coderVersion = coderVersion;
    }

    public String getHarderVersion() {
        return harderVersion;
    }

    public void setHarderVersion(String harderVersion) {
        this.harderVersion = harderVersion;
    }

    public Date getFsuTime() {
        return fsuTime;
    }

    public void setFsuTime(Date fsuTime) {
        this.fsuTime = fsuTime;
    }

    private void setFsuTime(int fsuTime) {
        // The 1000L widens to long before multiplying, which avoids int overflow for any seconds
        // value above about 2.1 million.
        this.fsuTime = new Date(fsuTime*1000L);
    }
    private byte[] getFsuTimeBytes(){
        // Milliseconds are cut to whole seconds; if the seconds exceed Integer.MAX_VALUE,
        // Integer.valueOf throws NumberFormatException.
        Integer t = Integer.valueOf(String.valueOf(this.fsuTime.getTime()/1000));
        // Gives a 4-byte form, the same width as the time field read at offset 38 in
        // setFsuGeneralInfo.
        return DataFormatUtils.intToByteArrayOver(t,4);
    }
}
