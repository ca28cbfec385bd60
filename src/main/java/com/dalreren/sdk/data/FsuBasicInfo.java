/*
 * Holds an FSU's identity and key material as fixed-size byte arrays, plus version, MAC and
 * hardware strings, and moves them across Android Parcels. A new instance stamps fsuTime with the
 * current date. The other arrays start zero-filled, except sysCode, which starts as
 * DEFINE_SYS_CODE. Setters store the caller's array reference and getters return the held array,
 * so caller and object share it. setVersionFromBytes can fill version, MAC and hardware from one
 * packed byte record.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalreren.sdk.utils.RandomUtil;
import com.dalreren.sdk.utils.TimeUtils;

import java.util.Date;

/**
 * FSU基本信息
 *
 */

public class FsuBasicInfo implements Parcelable {
    /**
     * Default four-byte system code; each new instance references this same array rather than a
     * copy of it.
     */
    public static final byte[] DEFINE_SYS_CODE = new byte[]{0x36, 0x36, 0x36, 0x36};
    private byte[] sysCode = DEFINE_SYS_CODE; // 系统编号
    /**
     * Sized to six bytes here, but the constructor replaces it with the array TimeUtils builds
     * from the current date.
     */
    private byte[] fsuTime = new byte[6]; // FSU时间
    private byte[] sysKey = new byte[16]; // 系统密钥
    private byte[] trancKey = new byte[16]; // 传输密钥
    private byte[] deviceId = new byte[4]; // 采集器Id
    private String version; // 版本号
    private String mac; // mac地址
    private String hardware; // 硬件版本

    public byte[] getSysCode() {
        return sysCode;
    }

    /**
     * 设置系统编号
     *
     * @param sysCode 可转化成4字符的字节数组
     */
    public void setSysCode(byte[] sysCode) {
        this.sysCode = sysCode;
    }

    public byte[] getFsuTime() {
        return fsuTime;
    }

    public void setFsuTime(byte[] fsuTime) {
        this.fsuTime = fsuTime;
    }

    public byte[] getSysKey() {
        return sysKey;
    }

    public void setSysKey(byte[] sysKey) {
        this.sysKey = sysKey;
    }

    public byte[] getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(byte[] deviceId) {
        this.deviceId = deviceId;
    }

    public byte[] getTrancKey() {
        return trancKey;
    }

    public void setTrancKey(byte[] trancKey) {
        this.trancKey = trancKey;
    }

    /**
     * 获得随机数
     *
     * @return 随机数数组
     */
    public byte[] getRand() {
        // Builds a fresh 10-character random string on each call and returns its bytes in the
        // platform default charset. Nothing is stored, so two calls give different values.
        return RandomUtil.getRandomNumbersAndLetters(10).getBytes();
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    /**
     * Parses a packed record by its length; null or any length other than 16 or 20 leaves every
     * field untouched. A 16-byte record is six MAC bytes then ten version characters. A 20-byte
     * record is six MAC bytes, eight version characters, two software characters and four hardware
     * characters.
     */
    private void setVersionFromBytes(final byte[] versionData) {

        if (null != versionData && versionData.length == 16) {
            byte[] macData = new byte[6];
            System.arraycopy(versionData, 0, macData, 0, 6);
            byte[] versionText = new byte[10];
            System.arraycopy(versionData, 6, versionText, 0, 10);

            // Each byte prints as two uppercase hex digits; %X on a byte argument treats negatives
            // as unsigned, so (byte) -1 prints FF.
            mac = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                    macData[0], macData[1], macData[2], macData[3], macData[4], macData[5]);
            version = new String(versionText).trim();
        } else if (null != versionData && versionData.length == 20) {
            byte[] macData = new byte[6];
            System.arraycopy(versionData, 0, macData, 0, 6);
            byte[] versionText = new byte[8];
            System.arraycopy(versionData, 6, versionText, 0, 8);
            byte[] software = new byte[2];
            System.arraycopy(versionData, 14, software, 0, 2);
            byte[] hardwareText = new byte[4];
            System.arraycopy(versionData, 16, hardwareText, 0, 4);

            mac = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                    macData[0], macData[1], macData[2], macData[3], macData[4], macData[5]);
            // Version and hardware both begin with the same eight-character text, each trimmed.
            // For text "V1.0", software "05" and hardware "H2", version becomes "V1.005" and
            // hardware becomes "V1.0H2".
            version = new String(versionText).trim() + new String(software).trim();
            hardware = new String(versionText).trim() + new String(hardwareText).trim();
        }
    }

    public FsuBasicInfo() {
        fsuTime = TimeUtils.dateToBytesYMDHMS(new Date());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field needs
     * the same change in both places.
     */
    protected FsuBasicInfo(Parcel in) {
        sysCode = in.createByteArray();
        fsuTime = in.createByteArray();
        sysKey = in.createByteArray();
        trancKey = in.createByteArray();
        deviceId = in.createByteArray();
        version = in.readString();
        mac = in.readString();
        hardware = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(sysCode);
        dest.writeByteArray(fsuTime);
        dest.writeByteArray(sysKey);
        dest.writeByteArray(trancKey);
        dest.writeByteArray(deviceId);
        dest.writeString(version);
        dest.writeString(mac);
        dest.writeString(hardware);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuBasicInfo> CREATOR = new Creator<FsuBasicInfo>() {
        @Override
        public FsuBasicInfo createFromParcel(Parcel in) {
            return new FsuBasicInfo(in);
        }

        @Override
        public FsuBasicInfo[] newArray(int size) {
            return new FsuBasicInfo[size];
        }
    };
}
