/*
 * Stores an FSU's network settings as raw byte arrays and renders them as text. The constructor
 * allocates zero-filled arrays, setters replace the held array reference, and getters return it.
 * The String methods format the first four bytes of ip, mask, gateway, subnet and broadcast as
 * dotted decimal, and the six MAC bytes as hex. Parcel read and write use the same field order.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FsuEthernetInfo implements Parcelable {
    private byte[] ip; // IP
    private byte[] mask; // 掩码
    private byte[] gateway; // 默认网关
    private byte[] subnet; // 网络前缀
    private byte[] broadcast; // 广播地址
    private byte[] mac; // mac地址

    /**
     * FSU IP
     *
     * @return IP byte数组
     */
    public byte[] getIp() {
        return ip;
    }

    public void setIp(byte[] ip) {
        this.ip = ip;
    }

    /**
     * 掩码
     *
     * @return 掩码byte数组
     */
    public byte[] getMask() {
        return mask;
    }

    public void setMask(byte[] mask) {
        this.mask = mask;
    }

    /**
     * 默认网关
     *
     * @return 默认网关byte数组
     */
    public byte[] getGateway() {
        return gateway;
    }

    public void setGateway(byte[] gateway) {
        this.gateway = gateway;
    }

    /**
     * 网络前缀
     *
     * @return 网络前缀byte数组
     */
    public byte[] getSubnet() {
        return subnet;
    }

    public void setSubnet(byte[] subnet) {
        this.subnet = subnet;
    }

    /**
     * 广播地址
     *
     * @return 广播地址byte数组
     */
    public byte[] getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(byte[] broadcast) {
        this.broadcast = broadcast;
    }

    /**
     * mac地址
     *
     * @return mac地址byte数组
     */
    public byte[] getMac() {
        return mac;
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }

    /**
     * broadcast gets six bytes here, while getBroadcastString reads only the first four.
     */
    public FsuEthernetInfo() {
        ip = new byte[4];
        mac = new byte[6];
        mask = new byte[4];
        gateway = new byte[4];
        subnet = new byte[4];
        broadcast = new byte[6];
    }

    /**
     * This order differs from the field declarations (mac comes last) and must stay equal to
     * writeToParcel's order.
     */
    protected FsuEthernetInfo(Parcel in) {
        ip = in.createByteArray();
        mask = in.createByteArray();
        gateway = in.createByteArray();
        subnet = in.createByteArray();
        broadcast = in.createByteArray();
        mac = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(ip);
        dest.writeByteArray(mask);
        dest.writeByteArray(gateway);
        dest.writeByteArray(subnet);
        dest.writeByteArray(broadcast);
        dest.writeByteArray(mac);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuEthernetInfo> CREATOR = new Creator<FsuEthernetInfo>() {
        @Override
        public FsuEthernetInfo createFromParcel(Parcel in) {
            return new FsuEthernetInfo(in);
        }

        @Override
        public FsuEthernetInfo[] newArray(int size) {
            return new FsuEthernetInfo[size];
        }
    };

    /**
     * 返回IP的字符串显示
     *
     * @return IP字符串
     */
    public String getIpString() {
        // & 0xff turns signed bytes into 0..255, so (byte) 0xC0 prints 192 rather than -64, and
        // the all-zero default prints 0.0.0.0. An array shorter than four bytes throws
        // ArrayIndexOutOfBoundsException.
        return String.format("%d.%d.%d.%d", ip[0] & 0xff, ip[1] & 0xff, ip[2] & 0xff, ip[3] & 0xff);
    }

    /**
     * 返回掩码的字符串显示
     *
     * @return 掩码字符串
     */
    public String getMaskString() {
        return String.format("%d.%d.%d.%d", mask[0] & 0xff, mask[1] & 0xff, mask[2] & 0xff, mask[3] & 0xff);
    }

    /**
     * 返回默认网关的字符串显示
     *
     * @return 默认网关字符串
     */
    public String getGatewayString() {
        return String.format("%d.%d.%d.%d", gateway[0] & 0xff, gateway[1] & 0xff, gateway[2] & 0xff, gateway[3] & 0xff);
    }

    /**
     * 返回网络前缀的字符串显示
     *
     * @return 网络前缀字符串
     */
    public String getSubnetString() {
        return String.format("%d.%d.%d.%d", subnet[0] & 0xff, subnet[1] & 0xff, subnet[2] & 0xff, subnet[3] & 0xff);
    }

    /**
     * 返回广播地址的字符串显示
     *
     * @return 广播地址字符串
     */
    public String getBroadcastString() {
        return String.format("%d.%d.%d.%d", broadcast[0] & 0xff, broadcast[1] & 0xff, broadcast[2] & 0xff, broadcast[3] & 0xff);
    }

    /**
     * 返回mac地址的字符串显示
     *
     * @return mac地址字符串
     */
    public String getMacString() {
        // Bytes print as two uppercase hex digits separated by dots, e.g. 00.1A.2B.3C.4D.5E; the
        // array needs at least six bytes.
        return String.format("%02X.%02X.%02X.%02X.%02X.%02X", mac[0] & 0xff, mac[1] & 0xff, mac[2] & 0xff, mac[3] & 0xff, mac[4] & 0xff, mac[5] & 0xff);
    }
}
