/*
 * Holds threshold settings for an FSU device (battery, a temperature range, a set of integer
 * switches, a timeout, a round value and per-lock enable flags) and moves them between processes
 * as a Parcelable. The no-argument constructor fills defaults. The Parcel constructor and
 * writeToParcel must keep the same field order. Two private helpers pack the fields into a compact
 * byte array and read them back. Each value is held as an int but narrowed to one byte in the byte
 * form, so only values that fit in a byte keep their meaning there.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * FSU阈值参数
 */
public class FsuThresholdInfo implements Parcelable {

    private int minBattery;

    private int minTemperature;
    private int maxTemperature;

    private int gradienter;
    private int waterLogger;
    private int shake;
    private int camera;
    private int openLid;
    private int closeTimeout;

    private int round;

    /**
     * One flag per lock, four entries by default, all false. setThresholdFormBytes writes indexes
     * 0 to 3 in its 15-byte branch, so any array set here must have at least four entries before
     * such a decode.
     */
    private boolean[] lockEnable;
    private int isEnable;

    public FsuThresholdInfo() {
        this.minBattery = 50;
        this.minTemperature = -10;
        this.maxTemperature = 40;
        this.gradienter = 1;
        this.waterLogger = 1;
        this.shake = 1;
        this.camera = 1;
        this.openLid = 1;
        this.closeTimeout = 1;
        this.round = 24;
        this.isEnable = 1;
        this.lockEnable = new boolean[4];
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later value, including isEnable, which comes after the lock array.
     */
    protected FsuThresholdInfo(Parcel in) {
        minBattery = in.readInt();
        minTemperature = in.readInt();
        maxTemperature = in.readInt();
        gradienter = in.readInt();
        waterLogger = in.readInt();
        shake = in.readInt();
        camera = in.readInt();
        openLid = in.readInt();
        closeTimeout = in.readInt();
        round = in.readInt();
        lockEnable = in.createBooleanArray();
        isEnable = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minBattery);
        dest.writeInt(minTemperature);
        dest.writeInt(maxTemperature);
        dest.writeInt(gradienter);
        dest.writeInt(waterLogger);
        dest.writeInt(shake);
        dest.writeInt(camera);
        dest.writeInt(openLid);
        dest.writeInt(closeTimeout);
        dest.writeInt(round);
        dest.writeBooleanArray(lockEnable);
        dest.writeInt(isEnable);
    }

    public static final Creator<FsuThresholdInfo> CREATOR = new Creator<FsuThresholdInfo>() {
        @Override
        public FsuThresholdInfo createFromParcel(Parcel in) {
            return new FsuThresholdInfo(in);
        }

        @Override
        public FsuThresholdInfo[] newArray(int size) {
            return new FsuThresholdInfo[size];
        }
    };

    public int getMinBattery() {
        return minBattery;
    }

    public void setMinBattery(int minBattery) {
        this.minBattery = minBattery;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(int minTemperature) {
        this.minTemperature = minTemperature;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(int maxTemperature) {
        this.maxTemperature = maxTemperature;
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

    public int getCamera() {
        return camera;
    }

    public void setCamera(int camera) {
        this.camera = camera;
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

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public boolean[] getLockEnable() {
        return lockEnable;
    }

    public void setLockEnable(boolean[] lockEnable) {
        this.lockEnable = lockEnable;
    }

    /**
     * Packs the fields into 14 bytes: min temperature at 0, max temperature at 1, min battery at
     * 2, gradienter through closeTimeout at 3 to 8 in field order, round at 9, and one byte per
     * lock flag (1 or 0) at 10 to 13. Each cast keeps only the low 8 bits, so the default
     * minTemperature of -10 becomes 0xF6.
     */
    private byte[] getThresholdBytes() {
        byte[] data = new byte[14];
        data[0] = (byte) minTemperature;
        data[1] = (byte) maxTemperature;
        data[2] = (byte) minBattery;
        data[3] = (byte) gradienter;
        data[4] = (byte) waterLogger;
        data[5] = (byte) shake;
        data[6] = (byte) camera;
        data[7] = (byte) openLid;
        data[8] = (byte) closeTimeout;
        data[9] = (byte) round;
        // A shorter array leaves its remaining slots at 0. The break stops a longer array at index
        // 3, so writes never pass the 14-byte end.
        for (int i = 0; i < lockEnable.length; i++) {
            //最大4bit
            if (i > 3) {
                break;
            }
            data[10 + i] = (byte) (lockEnable[i] ? 1 : 0);
        }
        return data;
    }

    /**
     * Accepts only an 11-byte or a 15-byte array; null or any other length leaves every field
     * unchanged. Signed fields are sign-extended from the byte, so 0xF6 reads back as -10.
     * closeTimeout and round are masked with 0xFF and read as 0 to 255, so 0xC8 gives 200 rather
     * than -56. Byte 10 is isEnable in both forms.
     */
    private void setThresholdFormBytes(byte[] data) {
        if (null != data && data.length == 11) {
            minTemperature = data[0];
            maxTemperature = data[1];
            minBattery = data[2];
            gradienter = data[3];
            waterLogger = data[4];
            shake = data[5];
            camera = data[6];
            openLid = data[7];
            closeTimeout = data[8] & 0xFF;
            round = data[9] & 0xFF;
            isEnable = data[10];
            return;
        }

        if (null != data && data.length == 15) {
            //增加锁合使能
            minTemperature = data[0];
            maxTemperature = data[1];
            minBattery = data[2];
            gradienter = data[3];
            waterLogger = data[4];
            shake = data[5];
            camera = data[6];
            openLid = data[7];
            closeTimeout = data[8] & 0xFF;
            round = data[9] & 0xFF;
            isEnable = data[10];
            // In the 15-byte form, bytes 11 to 14 hold the lock flags. Only an exact 1 counts as
            // enabled, so 2 or 0xFF reads as false.
            for (int i = 0; i < 4; i++) {
                lockEnable[i] = data[10 + i + 1] == 1;
            }
        }

    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }
}
