/*
 * Holds cellular modem details as display strings and carries them through Parcels: identity
 * numbers, signal figures, cell data, and protocol and operator codes. setSimInfoFromBytes decodes
 * a fixed-offset byte block of 34, 50, 65 or 67 bytes, each longer size adding fields after the
 * shorter layout. Other sizes and null change nothing. Every string field starts empty and the two
 * ints at 0, and fields a short block does not cover keep their earlier values.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalreren.sdk.utils.DataFormatUtils;

public class FsuSimInfo implements Parcelable {
    private String imei = "";               // IMEI号
    private String imsi = "";               // IMSI号
    private String sinr = "";               // 信噪比
    private String rsrq = "";               // 信号强度
    private String signalPower = "";        // 信号功率
    private String cellIP = "";             // 基站IP
    private String cellId = "";             // 基站ID
    private String earfcn = "";             // 频点
    private String ec = "";                 // 覆盖等级
    private String totalPower = "";         // 总功率
    private String txPower = "";            // 发射功率
    private String pci = "";                // 小区ID
    private int protocols = 0;              // 通讯协议
    private int operator = 0;               // 运营商

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuSimInfo> CREATOR = new Creator<FsuSimInfo>() {
        @Override
        public FsuSimInfo createFromParcel(Parcel in) {
            return new FsuSimInfo(in);
        }

        @Override
        public FsuSimInfo[] newArray(int size) {
            return new FsuSimInfo[size];
        }
    };

    /**
     * Writes twelve strings and then the two ints; the order must match the Parcel constructor
     * field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imei);
        dest.writeString(imsi);
        dest.writeString(sinr);
        dest.writeString(rsrq);
        dest.writeString(signalPower);
        dest.writeString(cellIP);
        dest.writeString(cellId);
        dest.writeString(earfcn);
        dest.writeString(ec);
        dest.writeString(totalPower);
        dest.writeString(txPower);
        dest.writeString(pci);
        dest.writeInt(protocols);
        dest.writeInt(operator);
    }

    /**
     * Reads the same fourteen values in writeToParcel's order.
     */
    protected FsuSimInfo(Parcel parcel) {
        imei = parcel.readString();
        imsi = parcel.readString();
        sinr = parcel.readString();
        rsrq = parcel.readString();
        signalPower = parcel.readString();
        cellIP = parcel.readString();
        cellId = parcel.readString();
        earfcn = parcel.readString();
        ec = parcel.readString();
        totalPower = parcel.readString();
        txPower = parcel.readString();
        pci = parcel.readString();
        protocols = parcel.readInt();
        operator = parcel.readInt();
    }

    public FsuSimInfo() {

    }

    private void setSimInfoFromBytes(byte[] bytes) {
        if (null != bytes) {
            if (bytes.length == 34 || bytes.length == 50 || bytes.length == 65 || bytes.length == 67) {
                byte[] temp;
                temp = new byte[15];
                // Bytes 0-14 and 15-29 are text fields decoded with the platform default charset;
                // trim drops surrounding spaces and NUL padding.
                System.arraycopy(bytes, 0, temp, 0, 15);
                this.setImei(new String(temp).trim());

                temp = new byte[15];
                System.arraycopy(bytes, 15, temp, 0, 15);
                this.setImsi(new String(temp).trim());

                // temp now holds bytes 32-33 for the SINR built below, while rsrq and signal power
                // come first from bytes 30 and 31.
                temp = new byte[2];
                System.arraycopy(bytes, 32, temp, 0, 2);

                this.setRsrq(String.valueOf(bytes[30] & 0xff));
                // Byte 31 is read unsigned and shown negated, e.g. 85 gives "-85". A block of 65
                // or more bytes overwrites this value further down.
                this.setSignalPower("-" + String.valueOf(bytes[31] & 0xff));

                StringBuilder sinrString = new StringBuilder(2);
                // Byte 32 is a sign flag for byte 33, with zero meaning negative: 0 and 12 give
                // "-12", while 1 and 12 give "12".
                sinrString.append(temp[0] == 0 ? "-" : "");
                sinrString.append(temp[1] & 0xff);
                this.setSinr(sinrString.toString());

                if (bytes.length >= 50) {
                    temp = new byte[4];
                    System.arraycopy(bytes, 34, temp, 0, 4);
                    // Bytes 34-37 are shown as two-digit uppercase hex joined by dots, e.g. 10, 0,
                    // 0, 1 gives "0A.00.00.01". Bytes 38-39 are skipped and bytes 40-49 hold the
                    // cell ID text.
                    this.setCellIP(String.format("%02X.%02X.%02X.%02X", temp[0], temp[1], temp[2], temp[3]));

                    temp = new byte[10];
                    System.arraycopy(bytes, 40, temp, 0, 10);
                    this.setCellId(new String(temp).trim());
                }

                if (bytes.length >= 65) {
                    temp = new byte[15];
                    // Offsets below are within this 15-byte copy of bytes 50-64. They hold a
                    // two-byte earfcn, a two-byte ec, then three values each made of a sign byte
                    // (zero means negative) and a two-byte magnitude, and finally a two-byte pci.
                    System.arraycopy(bytes, 50, temp, 0, 15);
                    this.setEarfcn(String.valueOf(DataFormatUtils.byte2Int(temp, 0, 2)));
                    this.setEc(String.valueOf(DataFormatUtils.byte2Int(temp, 2, 2)));
                    this.setSignalPower((temp[4] == 0 ? "-" : "") + String.valueOf(DataFormatUtils.byte2Int(temp, 5, 2)));
                    this.setTotalPower((temp[7] == 0 ? "-" : "") + String.valueOf(DataFormatUtils.byte2Int(temp, 8, 2)));
                    this.setTxPower((temp[10] == 0 ? "-" : "") + String.valueOf(DataFormatUtils.byte2Int(temp, 11, 2)));
                    this.setPci(String.valueOf(DataFormatUtils.byte2Int(temp, 13, 2)));
                }

                // Only the 67-byte form carries the protocol and operator codes, in bytes 65 and
                // 66, stored as signed byte values.
                if (bytes.length == 67) {
                    this.setProtocols(bytes[65]);
                    this.setOperator(bytes[66]);
                }
            }
        }
    }

    public int getProtocols() {
        return protocols;
    }

    public void setProtocols(int protocols) {
        this.protocols = protocols;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getSinr() {
        return sinr;
    }

    public void setSinr(String sinr) {
        this.sinr = sinr;
    }

    public String getRsrq() {
        return rsrq;
    }

    public void setRsrq(String rsrq) {
        this.rsrq = rsrq;
    }

    public String getSignalPower() {
        return signalPower;
    }

    public void setSignalPower(String signalPower) {
        this.signalPower = signalPower;
    }

    public String getCellIP() {
        return cellIP;
    }

    public void setCellIP(String cellIP) {
        this.cellIP = cellIP;
    }

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public String getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(String earfcn) {
        this.earfcn = earfcn;
    }

    public String getEc() {
        return ec;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }

    public String getTotalPower() {
        return totalPower;
    }

    public void setTotalPower(String totalPower) {
        this.totalPower = totalPower;
    }

    public String getTxPower() {
        return txPower;
    }

    public void setTxPower(String txPower) {
        this.txPower = txPower;
    }

    public String getPci() {
        return pci;
    }

    public void setPci(String pci) {
        this.pci = pci;
    }

    private byte[] getECBytes() {
        // ec must hold a decimal integer, since the empty default makes Integer.valueOf throw
        // NumberFormatException. The parsed value is turned into two bytes by
        // DataFormatUtils.intToByteArray.
        return DataFormatUtils.intToByteArray(Integer.valueOf(ec), 2);
    }
}
