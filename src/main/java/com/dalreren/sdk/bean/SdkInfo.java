package com.dalreren.sdk.bean;

import com.dalreren.sdk.jni.DalreRenJni;

public class SdkInfo {
    private String jarVersion = "1.2.12";
    /**
     * Read from the native library each time an SdkInfo is created, so constructing one calls into
     * DalreRenJni.
     */
    private String soVersion = DalreRenJni.getmInstance().version();
    private String releaseTime = "2020-01-16";

    public String getJarVersion() {
        return jarVersion;
    }

    public void setJarVersion(String jarVersion) {
        this.jarVersion = jarVersion;
    }

    public String getSoVersion() {
        return soVersion;
    }

    public void setSoVersion(String soVersion) {
        this.soVersion = soVersion;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }
}
