package com.dalreren.sdk.bean;

/**
 * What a successful connect reports: the unit's device id (hex), MAC and versions, as text.
 */
public class FsuBasicBean {
    private String deviceId;
    private String mac;
    private String swVersion;
    private String hwVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    @Override
    public String toString() {
        return "FsuBasicBean{deviceId='" + deviceId + "', mac='" + mac + "', swVersion='" + swVersion
                + "', hwVersion='" + hwVersion + "'}";
    }
}
