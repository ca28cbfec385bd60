/*
 * Holds one device status snapshot as strings: IMEI and IMSI, temperature, battery, voltage, sinr
 * and resq readings, plus lock and door states, each read and written through plain getters and
 * setters. Either constructor fills every field, and the full constructor also reshapes resq
 * before storing it.
 */
package com.dalreren.sdk.bean;

public class FsuStatusBean {
    private String imei;
    private String imsi;
    private String temperature;
    private String battery;
    private String voltage;
    private String sinr;
    private String resq;
    private String lockStatus;
    private String doorStatue;

    /**
     * Starts every reading as an empty string and both lock and door states as "CLOSE", so a
     * default-built bean returns no null from its getters.
     */
    public FsuStatusBean() {
        imei = "";
        imsi = "";
        temperature = "";
        battery = "";
        voltage = "";
        sinr = "";
        resq = "";
        lockStatus = "CLOSE";
        doorStatue = "CLOSE";
    }

    public FsuStatusBean(String imei, String imsi, String temperature, String battery, String voltage, String sinr, String resq, String lockStatus, String doorStatue) {
        this.imei = imei;
        this.imsi = imsi;
        this.temperature = temperature;
        this.battery = battery;
        this.voltage = voltage;
        this.sinr = sinr;
        // Prefixes "-" to the given value, so "85" is stored as "-85"; by Java string
        // concatenation a null argument becomes "-null".
        this.resq = "-" + resq;
        this.lockStatus = lockStatus;
        this.doorStatue = doorStatue;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getDoorStatue() {
        return doorStatue;
    }

    public void setDoorStatue(String doorStatue) {
        this.doorStatue = doorStatue;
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

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getSinr() {
        return sinr;
    }

    public void setSinr(String sinr) {
        this.sinr = sinr;
    }

    public String getResq() {
        return resq;
    }

    /**
     * Stores the value exactly as given, without the "-" prefix that the full constructor adds.
     */
    public void setResq(String resq) {
        this.resq = resq;
    }
}
