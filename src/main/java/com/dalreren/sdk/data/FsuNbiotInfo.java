/*
 * Holds NB-IoT settings: a protocol code, an operator code and a register code kept as a hex
 * string, with constants naming the codes. getNbiotInfoBytes packs them into one block: a protocol
 * byte, an operator byte, then the decoded register-code bytes. Parcelable support writes
 * protocols, operator and registerCode in that order, and the Parcel constructor reads them back
 * the same way.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalreren.sdk.utils.HexUtil;

/**
 * @Description NBIOT 信息
 **/
public class FsuNbiotInfo implements Parcelable {
    /**
     * 协议类型
     * 0:UDP
     * 1:CNTT
     * 2:CMCC
     */
    public static final int UDP = 0;
    public static final int CNTT = 1;
    public static final int CMCC = 2;
    /**
     * 运营商
     * 0:RAYO
     * 1:CMCC
     * 2:CNTT
     * 3:CUCC
     */
    public static final int RAYO_SERVER = 0;
    public static final int CMCC_SERVER = 1;
    public static final int CNTT_SERVER = 2;
    public static final int CUCC_SERVER = 3;
    /**
     * 通讯协议
     */
    private int protocols;
    /**
     * 运营商
     */
    private int operator;
    /**
     * 注册码
     */
    private String registerCode;

    public FsuNbiotInfo() {
        // Defaults to UDP and RAYO_SERVER, both 0, with an empty register code.
        this.protocols = UDP;
        this.operator = RAYO_SERVER;
        this.registerCode = "";
    }

    protected FsuNbiotInfo(Parcel in) {
        protocols = in.readInt();
        operator = in.readInt();
        registerCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(protocols);
        dest.writeInt(operator);
        dest.writeString(registerCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuNbiotInfo> CREATOR = new Creator<FsuNbiotInfo>() {
        @Override
        public FsuNbiotInfo createFromParcel(Parcel in) {
            return new FsuNbiotInfo(in);
        }

        @Override
        public FsuNbiotInfo[] newArray(int size) {
            return new FsuNbiotInfo[size];
        }
    };

    public int getProtocols() {
        return protocols;
    }

    public void setProtocols(int protocols) {
        // Not checked against the constants; any int is stored.
        this.protocols = protocols;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getRegisterCode() {
        return registerCode;
    }

    public void setRegisterCode(String registerCode) {
        this.registerCode = registerCode;
    }

    private byte[] getNbiotInfoBytes(){
        byte[] data;
        // A null or empty registerCode gives just the 2-byte header.
        if(null != this.registerCode && this.registerCode.length() != 0){
            // Two hex characters make one byte, so "0A1B" gives 4 bytes: protocol, operator, 0x0A,
            // 0x1B.
            data = new byte[2+this.registerCode.length()/2];
            char[] code = this.registerCode.toCharArray();
            byte[] registerCodeBytes = HexUtil.decodeHex(code);
            // The copy length comes from the string length, not from registerCodeBytes.length, so
            // the two must agree.
            System.arraycopy(registerCodeBytes,0,data,2,registerCode.length()/2);
        }else {
            data = new byte[2];
        }
        // The header is written last; each int code is cut to its low 8 bits.
        data[0] = (byte) this.protocols;
        data[1] = (byte) this.operator;
        return data;
    }
}
