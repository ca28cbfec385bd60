/*
 * Decodes a device status report from raw bytes and ships the result through Parcels. The fields
 * are time, temperature, battery, two lock states, digital inputs, shake, waterlogging, tilt, an
 * event counter and, for longer reports, arm and NB states. addReport takes 13-byte reports;
 * getReport takes 14- or 16-byte ones and sets the same fields plus trailing extras. Both rebuild
 * the lockStatus list in place, and any other length or a null array leaves every field as it was.
 * The nested LockStatus carries one lock's number, magnetometer and lock flags.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalreren.sdk.utils.DataFormatUtils;
import com.dalreren.sdk.utils.HexUtil;
import com.dalreren.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FsuReportInfo implements Parcelable {
    private Date time;
    private String temperature;
    private int battery;
    private List<LockStatus> lockStatus;
    private int shake;
    private int waterlogging;
    private int gradienter;
    private int eventCount;
    private int di3;
    private int di6;
    private int armStatus;

    /**
     * Both start at -1 in the constructor. Only a 16-byte report in getReport, or a setter, gives
     * them another value, so -1 means they were not reported.
     */
    private int enable;     // NB启动状态
    private int nbStatus;   // NB注网状态

    public FsuReportInfo() {
        // Defaults are the current time, temperature "0", an empty mutable list that the report
        // parsers clear and refill, and zero for the counters and flags.
        this.time = new Date();
        this.temperature = "0";
        this.battery = 0;
        this.lockStatus = new ArrayList<>();
        this.shake = 0;
        this.waterlogging = 0;
        this.gradienter = 0;
        this.eventCount = 0;
        this.di3 = 0;
        this.di6 = 0;
        this.armStatus = 0;
        enable = -1;
        nbStatus = -1;
    }

    protected FsuReportInfo(Parcel in) {
        // Order must mirror writeToParcel, where the lock list sits after eventCount rather than
        // in declaration order. readArrayList uses LockStatus's class loader to rebuild the
        // Parcelable entries.
        time = (Date) in.readSerializable();
        temperature = in.readString();
        battery = in.readInt();
        shake = in.readInt();
        waterlogging = in.readInt();
        gradienter = in.readInt();
        eventCount = in.readInt();
        lockStatus = in.readArrayList(LockStatus.class.getClassLoader());
        di3 = in.readInt();
        di6 = in.readInt();
        armStatus = in.readInt();
        enable = in.readInt();
        nbStatus = in.readInt();
    }

    /**
     * 更新当前的数据
     * @param reportInfo 待设置的数据
     */
    public void addReport(byte[] reportInfo) {
        if (null != reportInfo) {
            if (reportInfo.length == 13) {
                // The buffer is one byte longer than the five copied, so its last byte stays zero.
                // It is then turned into a string by HexUtil.encodeHexStr and into a Date by
                // TimeUtils.dateFromNotYMDHMS.
                byte[] temp = new byte[6];
                System.arraycopy(reportInfo, 0, temp, 0, 5);
                this.setTime(TimeUtils.dateFromNotYMDHMS(HexUtil.encodeHexStr(temp)));
                // Byte 5 is the integer part and byte 6 the fraction, joined with a dot, e.g. 25
                // and 3 give "25.3"; the bytes are formatted as signed values, not masked with
                // 0xff.
                this.setTemperature(String.format("%d.%d", reportInfo[5], reportInfo[6]));
                this.setBattery(reportInfo[7]);
                // Byte 8 is split by DataFormatUtils.getBooleanArray into flag values, of which
                // indices 0-7 are used below.
                byte[] status = DataFormatUtils.getBooleanArray(reportInfo[8]);
                // Entries 0-2 go to lock 1 and DI3, entries 3-5 to lock 2 and DI6, and entries 6-7
                // to shake and waterlogging.
                // the two locks of this report replace those of an earlier one
                lockStatus.clear();
                LockStatus lockStatus0 = new LockStatus();
                lockStatus0.setMagnetometer(status[0]);
                lockStatus0.setLock(status[1]);
                this.setDi3(status[2]);
                lockStatus0.setNumber(1);
                lockStatus.add(lockStatus0);
                LockStatus lockStatus1 = new LockStatus();
                lockStatus1.setMagnetometer(status[3]);
                lockStatus1.setLock(status[4]);
                this.setDi6(status[5]);
                lockStatus1.setNumber(2);
                lockStatus.add(lockStatus1);
                this.setShake(status[6]);
                this.setWaterlogging(status[7]);
                // Byte 9 is a sign flag for byte 10: 0 keeps the value positive and anything else
                // negates it, e.g. 1 and 5 give -5.
                this.setGradienter(reportInfo[9] == 0 ? reportInfo[10] : -reportInfo[10]);
                // Bytes 11-12 are combined into the event count by DataFormatUtils.byte2Int.
                this.setEventCount(DataFormatUtils.byte2Int(reportInfo, 11, 2));
            }
        }
    }

    /**
     * 设置终端信息
     * @param reportInfo 待设置的数据
     */
    public void getReport(byte[] reportInfo) {
        if (null != reportInfo) {
            // A 14-byte report is the 13-byte layout of addReport plus the arm status in byte 13.
            if (reportInfo.length == 14) {
                byte[] temp = new byte[6];
                System.arraycopy(reportInfo, 0, temp, 0, 5);
                this.setTime(TimeUtils.dateFromNotYMDHMS(HexUtil.encodeHexStr(temp)));
                this.setTemperature(String.format("%d.%d", reportInfo[5], reportInfo[6]));
                this.setBattery(reportInfo[7]);
                byte[] state = DataFormatUtils.getBooleanArray(reportInfo[8]);
                lockStatus.clear();
                LockStatus lockStatus0 = new LockStatus();
                lockStatus0.setMagnetometer(state[0]);
                lockStatus0.setLock(state[1]);
                this.setDi3(state[2]);
                lockStatus0.setNumber(1);
                lockStatus.add(lockStatus0);
                LockStatus lockStatus1 = new LockStatus();
                lockStatus1.setMagnetometer(state[3]);
                lockStatus1.setLock(state[4]);
                this.setDi6(state[5]);
                lockStatus1.setNumber(2);
                lockStatus.add(lockStatus1);
                this.setShake(state[6]);
                this.setWaterlogging(state[7]);
                this.setGradienter(reportInfo[9] == 0 ? reportInfo[10] : -reportInfo[10]);
                this.setEventCount(DataFormatUtils.byte2Int(reportInfo, 11, 2));
                this.setArmStatus(reportInfo[13]);
            } else if (reportInfo.length == 16) {
                byte[] temp = new byte[6];
                System.arraycopy(reportInfo, 0, temp, 0, 5);
                this.setTime(TimeUtils.dateFromNotYMDHMS(HexUtil.encodeHexStr(temp)));
                this.setTemperature(String.format("%d.%d", reportInfo[5], reportInfo[6]));
                this.setBattery(reportInfo[7]);
                byte[] state = DataFormatUtils.getBooleanArray(reportInfo[8]);
                lockStatus.clear();
                LockStatus lockStatus0 = new LockStatus();
                lockStatus0.setMagnetometer(state[0]);
                lockStatus0.setLock(state[1]);
                this.setDi3(state[2]);
                lockStatus0.setNumber(1);
                lockStatus.add(lockStatus0);
                LockStatus lockStatus1 = new LockStatus();
                lockStatus1.setMagnetometer(state[3]);
                lockStatus1.setLock(state[4]);
                this.setDi6(state[5]);
                lockStatus1.setNumber(2);
                lockStatus.add(lockStatus1);
                this.setShake(state[6]);
                this.setWaterlogging(state[7]);
                this.setGradienter(reportInfo[9] == 0 ? reportInfo[10] : -reportInfo[10]);
                this.setEventCount(DataFormatUtils.byte2Int(reportInfo, 11, 2));
                this.setArmStatus(reportInfo[13]);
                this.setEnable(reportInfo[14]);
                this.setNbStatus(reportInfo[15]);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(time);
        dest.writeString(temperature);
        dest.writeInt(battery);
        dest.writeInt(shake);
        dest.writeInt(waterlogging);
        dest.writeInt(gradienter);
        dest.writeInt(eventCount);
        // writeList stores each LockStatus through its own writeToParcel, so LockStatus must stay
        // Parcelable.
        dest.writeList(lockStatus);
        dest.writeInt(di3);
        dest.writeInt(di6);
        dest.writeInt(armStatus);
        dest.writeInt(enable);
        dest.writeInt(nbStatus);
    }

    /**
     * Parcel rebuilds instances through this CREATOR, which calls the protected constructor;
     * newArray only allocates an empty array.
     */
    public static final Creator<FsuReportInfo> CREATOR = new Creator<FsuReportInfo>() {
        @Override
        public FsuReportInfo createFromParcel(Parcel in) {
            return new FsuReportInfo(in);
        }

        @Override
        public FsuReportInfo[] newArray(int size) {
            return new FsuReportInfo[size];
        }
    };

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Returns the live list, so a caller holding it sees the entries replaced when the next report
     * is parsed.
     */
    public List<LockStatus> getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(List<LockStatus> lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getShake() {
        return shake;
    }

    public void setShake(int shake) {
        this.shake = shake;
    }

    public int getWaterlogging() {
        return waterlogging;
    }

    public void setWaterlogging(int waterlogging) {
        this.waterlogging = waterlogging;
    }

    public int getDi3() {
        return di3;
    }

    public void setDi3(int di3) {
        this.di3 = di3;
    }

    public int getDi6() {
        return di6;
    }

    public void setDi6(int di6) {
        this.di6 = di6;
    }

    public int getGradienter() {
        return gradienter;
    }

    public void setGradienter(int gradienter) {
        this.gradienter = gradienter;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public int getArmStatus() {
        return armStatus;
    }

    public void setArmStatus(int armStatus) {
        this.armStatus = armStatus;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getNbStatus() {
        return nbStatus;
    }

    public void setNbStatus(int nbStatus) {
        this.nbStatus = nbStatus;
    }

    /**
     * 门锁的状态信息
     */
    public static class LockStatus implements Parcelable {
        private int number;
        private int magnetometer;
        private int lock;

        /**
         * A fresh lock has number 0, which differs from the 1 and 2 the parsers assign.
         */
        public LockStatus() {
            number = 0;
            magnetometer = 0;
            lock = 0;
        }

        /**
         * Reads number, magnetometer and lock in the same order writeToParcel writes them.
         */
        protected LockStatus(Parcel in) {
            number = in.readInt();
            magnetometer = in.readInt();
            lock = in.readInt();
        }

        public static final Creator<LockStatus> CREATOR = new Creator<LockStatus>() {
            @Override
            public LockStatus createFromParcel(Parcel in) {
                return new LockStatus(in);
            }

            @Override
            public LockStatus[] newArray(int size) {
                return new LockStatus[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(number);
            parcel.writeInt(magnetometer);
            parcel.writeInt(lock);
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getMagnetometer() {
            return magnetometer;
        }

        public void setMagnetometer(int magnetometer) {
            this.magnetometer = magnetometer;
        }

        public int getLock() {
            return lock;
        }

        public void setLock(int lock) {
            this.lock = lock;
        }
    }
}
