/*
 * Holds dial settings for an FSU device: a dial flag, user name, password, APN, phone number and a
 * signal value. It passes them between processes as a Parcelable in that order. Private helpers
 * turn each string into bytes with the platform default charset, and build strings back from bytes
 * with trimming.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FsuWirelessInfo implements Parcelable {

    public static final int NO_DIAL = 0x00;
    public static final int ON_DIAL = 0x01;

    private int isDial;
    private String user;
    private String password;
    private String apn;
    private String phone;
    private int signal;

    /**
     * Strings start empty rather than null, so the byte helpers and writeString always have a
     * value on a fresh instance. For example, getUserBytes on a new object returns an empty array.
     */
    public FsuWirelessInfo() {
        this.isDial = ON_DIAL;
        this.user = "";
        this.password = "";
        this.apn = "";
        this.phone = "";
        this.signal = 0;
    }

    protected FsuWirelessInfo(Parcel in) {
        isDial = in.readInt();
        user = in.readString();
        password = in.readString();
        apn = in.readString();
        phone = in.readString();
        signal = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isDial);
        dest.writeString(user);
        dest.writeString(password);
        dest.writeString(apn);
        dest.writeString(phone);
        dest.writeInt(signal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuWirelessInfo> CREATOR = new Creator<FsuWirelessInfo>() {
        @Override
        public FsuWirelessInfo createFromParcel(Parcel in) {
            return new FsuWirelessInfo(in);
        }

        @Override
        public FsuWirelessInfo[] newArray(int size) {
            return new FsuWirelessInfo[size];
        }
    };

    public int getIsDial() {
        return isDial;
    }

    public void setIsDial(int isDial) {
        this.isDial = isDial;
    }

    public String getUser() {
        return user;
    }

    private byte[] getUserBytes() {
        return user.getBytes();
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * trim removes leading and trailing characters at or below a space, including NUL. A
     * fixed-width field holding "abc" followed by five zero bytes therefore becomes "abc". The
     * password, APN and phone byte setters behave the same way, so intentional edge spaces are
     * dropped too.
     */
    private void setUserBytes(byte[] userBytes) {
        this.user = new String(userBytes).trim();
    }

    public String getPassword() {
        return password;
    }

    private byte[] getPasswordBytes() {
        return password.getBytes();
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private void setPasswordBytes(byte[] passwordBytes) {
        this.password = new String(passwordBytes).trim();
    }

    public String getApn() {
        return apn;
    }

    private byte[] getApnBytes() {
        return apn.getBytes();
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    private void setApnBytes(byte[] apnBytes) {
        this.apn = new String(apnBytes).trim();
    }

    public String getPhone() {
        return phone;
    }

    private byte[] getPhoneBytes() {
        return phone.getBytes();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private void setPhoneBytes(byte[] phoneBytes) {
        this.phone = new String(phoneBytes).trim();
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }
}
