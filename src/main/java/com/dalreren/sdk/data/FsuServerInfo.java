/*
 * Holds a server endpoint as a 4-byte IP, a port and a connection mode, and carries it through
 * Parcels in the order ip, port, mode.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FsuServerInfo implements Parcelable {
    private byte[] ip = new byte[4];
    private int port = 1000;
    private int mode = TCP_CLIENT;

    /**
     * The mode values are 1 for UDP, 2 for TCP server and 3 for TCP client; setMode does not check
     * that the int is one of them.
     */
    public static final int UDP_MODE    = 1;
    public static final int TCP_CLIENT  = 3;
    public static final int TCP_SERVER  = 2;

    public FsuServerInfo() {
        
    }

    protected FsuServerInfo(Parcel in) {
        ip = in.createByteArray();
        port = in.readInt();
        mode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(ip);
        dest.writeInt(port);
        dest.writeInt(mode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuServerInfo> CREATOR = new Creator<FsuServerInfo>() {
        @Override
        public FsuServerInfo createFromParcel(Parcel in) {
            return new FsuServerInfo(in);
        }

        @Override
        public FsuServerInfo[] newArray(int size) {
            return new FsuServerInfo[size];
        }
    };

    public byte[] getIp() {
        return ip;
    }

    public void setIp(byte[] ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Masks each byte with 0xff so 0xC0 prints as 192 rather than -64; ip needs at least four
     * entries.
     */
    public String getIpString() {
        return String.format("%d.%d.%d.%d", ip[0] & 0xff, ip[1] & 0xff, ip[2] & 0xff, ip[3] & 0xff);
    }
}
