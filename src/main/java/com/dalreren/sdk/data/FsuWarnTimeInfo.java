/*
 * Holds seven integer timeout settings for FSU alarms, with defaults filled by the constructor,
 * and passes them between processes as a Parcelable. Two private helpers convert the fields to and
 * from a fixed 28-byte block through DataFormatUtils, four bytes per field. The parcel order puts
 * battery first while the byte block puts temperature first, so each pair of methods must be
 * changed together rather than copied from one another.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalreren.sdk.utils.DataFormatUtils;

/**
 * 告警超时时间配置 共28byte 每项4byte
 */
public class FsuWarnTimeInfo implements Parcelable {
    private int battery;
    private int temperature;
    private int gradienter;
    private int waterLogger;
    private int shake;
    private int openLid;
    private int closeTimeout;

    public FsuWarnTimeInfo() {
        this.battery = 2880;
        this.temperature = 240;
        this.gradienter = 120;
        this.waterLogger = 120;
        this.shake = 120;
        this.openLid = 120;
        this.closeTimeout = 240;
    }

    /**
     * Reads battery, temperature, gradienter, waterLogger, shake, openLid and closeTimeout, the
     * same order writeToParcel writes them; any change must be made on both sides.
     */
    protected FsuWarnTimeInfo(Parcel in) {
        battery = in.readInt();
        temperature = in.readInt();
        gradienter = in.readInt();
        waterLogger = in.readInt();
        shake = in.readInt();
        openLid = in.readInt();
        closeTimeout = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(battery);
        dest.writeInt(temperature);
        dest.writeInt(gradienter);
        dest.writeInt(waterLogger);
        dest.writeInt(shake);
        dest.writeInt(openLid);
        dest.writeInt(closeTimeout);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuWarnTimeInfo> CREATOR = new Creator<FsuWarnTimeInfo>() {
        @Override
        public FsuWarnTimeInfo createFromParcel(Parcel in) {
            return new FsuWarnTimeInfo(in);
        }

        @Override
        public FsuWarnTimeInfo[] newArray(int size) {
            return new FsuWarnTimeInfo[size];
        }
    };

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getGradienter() {
        return gradienter;
    }

    public void setGradienter(int gradienter) {
        this.gradienter = gradienter;
    }

    public int getWaterLogger() {
        return waterLogger;
    }

    public void setWaterLogger(int waterLogger) {
        this.waterLogger = waterLogger;
    }

    public int getShake() {
        return shake;
    }

    public void setShake(int shake) {
        this.shake = shake;
    }

    public int getOpenLid() {
        return openLid;
    }

    public void setOpenLid(int openLid) {
        this.openLid = openLid;
    }

    public int getCloseTimeout() {
        return closeTimeout;
    }

    public void setCloseTimeout(int closeTimeout) {
        this.closeTimeout = closeTimeout;
    }

    /**
     * Places temperature at offset 0 and battery at 4, then gradienter, waterLogger, shake,
     * openLid and closeTimeout at 8, 12, 16, 20 and 24. Each value is written as 4 bytes by
     * DataFormatUtils.intToByteArray, and the byte order inside each slot is whatever that helper
     * produces.
     */
    private byte[] getWarnTimeBytes() {
        byte[] data = new byte[7 * 4];
        System.arraycopy(DataFormatUtils.intToByteArray(temperature, 4), 0, data, 0, 4);
        System.arraycopy(DataFormatUtils.intToByteArray(battery, 4), 0, data, 4, 4);
        System.arraycopy(DataFormatUtils.intToByteArray(gradienter, 4), 0, data, 8, 4);
        System.arraycopy(DataFormatUtils.intToByteArray(waterLogger, 4), 0, data, 12, 4);
        System.arraycopy(DataFormatUtils.intToByteArray(shake, 4), 0, data, 16, 4);
        System.arraycopy(DataFormatUtils.intToByteArray(openLid, 4), 0, data, 20, 4);
        System.arraycopy(DataFormatUtils.intToByteArray(closeTimeout, 4), 0, data, 24, 4);
        return data;
    }

    /**
     * Null or any length other than 28 returns before touching a field, leaving the previous or
     * default values in place. Otherwise each 4-byte slot is read with DataFormatUtils.byte2Int at
     * the same offsets getWarnTimeBytes writes, so temperature comes from offset 0 and battery
     * from offset 4.
     */
    private void setWarnTimeFormBytes(byte[] data) {
        if (null == data || data.length != 7 * 4) {
            return;
        }
        temperature = DataFormatUtils.byte2Int(data,0,4);
        battery = DataFormatUtils.byte2Int(data,4,4);
        gradienter = DataFormatUtils.byte2Int(data,8,4);
        waterLogger = DataFormatUtils.byte2Int(data,12,4);
        shake = DataFormatUtils.byte2Int(data,16,4);
        openLid = DataFormatUtils.byte2Int(data,20,4);
        closeTimeout = DataFormatUtils.byte2Int(data,24,4);
    }

}
