/*
 * Holds a PPP link's addressing and dial state, and carries them across Android Parcels. The IP,
 * mask, gateway, subnet and broadcast are kept as 4-byte arrays and the MAC as 6 bytes. The Parcel
 * constructor and writeToParcel must handle the same seven values in the same order. The *String
 * getters render the raw bytes as text for display.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FsuPppInfo implements Parcelable {
    private byte[] ip = new byte[4];
    private byte[] mask = new byte[4];
    private byte[] gateWay = new byte[4];
    private byte[] subnet = new byte[4];
    private byte[] broadcast = new byte[4];
    private byte[] mac = new byte[6];
    /**
     * Starts at 0, which equals PPP_NO_NEED; setStatus accepts any int, and the constants below
     * are the values this class defines.
     */
    private int status = 0;      // ppp状态

    // ppp状态
    public static final int PPP_NO_NEED     = 0;    // 不需要PPP拨号
    public static final int PPP_POWER       = 1;    // 上电
    public static final int PPP_RESET       = 2;    // 重拨
    public static final int PPP_CHECK       = 3;    // 查询状态
    public static final int PPP_DIALING     = 4;    // 拨号中
    public static final int PPP_NORMAL      = 5;    // 已拨号

    public byte[] getIp() {
        return ip;
    }

    public void setIp(byte[] ip) {
        this.ip = ip;
    }

    public byte[] getMask() {
        return mask;
    }

    public void setMask(byte[] mask) {
        this.mask = mask;
    }

    public byte[] getGateWay() {
        return gateWay;
    }

    public void setGateWay(byte[] gateWay) {
        this.gateWay = gateWay;
    }

    public byte[] getSubnet() {
        return subnet;
    }

    public void setSubnet(byte[] subnet) {
        this.subnet = subnet;
    }

    public byte[] getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(byte[] broadcast) {
        this.broadcast = broadcast;
    }

    public byte[] getMac() {
        return mac;
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FsuPppInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * would shift every later value.
     */
    protected FsuPppInfo(Parcel in) {
        ip = in.createByteArray();
        mask = in.createByteArray();
        gateWay = in.createByteArray();
        subnet = in.createByteArray();
        broadcast = in.createByteArray();
        mac = in.createByteArray();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(ip);
        dest.writeByteArray(mask);
        dest.writeByteArray(gateWay);
        dest.writeByteArray(subnet);
        dest.writeByteArray(broadcast);
        dest.writeByteArray(mac);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuPppInfo> CREATOR = new Creator<FsuPppInfo>() {
        @Override
        public FsuPppInfo createFromParcel(Parcel in) {
            return new FsuPppInfo(in);
        }

        @Override
        public FsuPppInfo[] newArray(int size) {
            return new FsuPppInfo[size];
        }
    };

    public String getIpString() {
        return String.format("%d.%d.%d.%d", ip[0] & 0xff, ip[1] & 0xff, ip[2] & 0xff, ip[3] & 0xff);
    }

    public String getMaskString() {
        return String.format("%d.%d.%d.%d", mask[0] & 0xff, mask[1] & 0xff, mask[2] & 0xff, mask[3] & 0xff);
    }

    public String getGatewayString() {
        return String.format("%d.%d.%d.%d", gateWay[0] & 0xff, gateWay[1] & 0xff, gateWay[2] & 0xff, gateWay[3] & 0xff);
    }

    public String getSubnetString() {
        return String.format("%d.%d.%d.%d", subnet[0] & 0xff, subnet[1] & 0xff, subnet[2] & 0xff, subnet[3] & 0xff);
    }

    public String getBroadcastString() {
        return String.format("%d.%d.%d.%d", broadcast[0] & 0xff, broadcast[1] & 0xff, broadcast[2] & 0xff, broadcast[3] & 0xff);
    }

    /**
     * Prints six bytes as two-digit uppercase hex joined by dots, e.g. {0, 26, -1, 1, 2, 3} gives
     * "00.1A.FF.01.02.03"; mac must hold at least six bytes.
     */
    public String getMacString() {
        return String.format("%02X.%02X.%02X.%02X.%02X.%02X", mac[0] & 0xff,
                mac[1] & 0xff, mac[2] & 0xff, mac[3] & 0xff, mac[4] & 0xff, mac[5] & 0xff);
    }
}
