/*
 * Operations for the simple FSU: connecting with a system code, opening the lock directly or on
 * request, reading events, and reading or writing its identity, network, server, wireless,
 * threshold, SIM, NB-IoT, alarm and BLE-name settings, plus reset and restart. Results go to the
 * BleSimpleFsuSdkCallback given to init.
 */
package com.dalreren.sdk.sdk;

import android.content.Context;

import com.dalreren.sdk.data.FsuNbiotInfo;
import com.dalreren.sdk.data.FsuNetworkTransfer;
import com.dalreren.sdk.data.FsuServerInfo;
import com.dalreren.sdk.data.FsuSystemCodeInfo;
import com.dalreren.sdk.data.FsuThresholdInfo;
import com.dalreren.sdk.data.FsuWirelessInfo;
import com.dalreren.sdk.data.OnlineOpenInfo;

import java.util.Date;

public interface BleSimpleFsuSdkInterFace {

    void init(Context context, String mac, String key, BleSimpleFsuSdkCallback bleSimpleFsuSdkCallback);

    void destroy();

    void connect(byte[] sysCode, boolean isAuto);

    void disconnect();

    /**
     * Unlike the general SDK's openOnline, this one also takes openTime, the field OnlineOpenInfo
     * carries next to the begin and end times.
     */
    void openOnline(int wireless, Date beginTime, Date endTime, int userId, int openTime);

    /**
     * 读取FSU事件
     * @param pos
     */
    void readEvents(int pos);

    /**
     * 设置FSU 系统码
     * @param fsuSystemCodeInfo
     */
    void setSystemCode(FsuSystemCodeInfo fsuSystemCodeInfo);

    /**
     * 设置FSU 设备id
     * @param devId
     */
    void setDeviceId(byte[] devId);

    /**
     * 获取FSU状态
     */
    void getFsuStatus();


    /**
     * Takes no type, while the general SDK's reset(int) and the native reset pick soft or hard
     * with 0 or 1.
     */
    void reset();

    /**
     * 简单型FSU获取link 信息
     */
    void getPpp();


    void getServer();


    void setServer(FsuServerInfo fsuServerInfo);

    void getWireless();

    void setWireless(FsuWirelessInfo fsuWirelessInfo);

    void setNetworkTransfer(FsuNetworkTransfer networkTransfer);

    void setThresholdInfo(FsuThresholdInfo fsuThresholdInfo);

    void getThresholdInfo();

    void getSimInfo();

    void askRemoteOpen(OnlineOpenInfo onlineOpenInfo);

    /**
     * 是否开启告警功能
     * @param isWarn true-开启
     *               false-不开启
     *
     */
    void enableWarn(boolean isWarn);

    void setBleName(String name);

    /**
     * 0-移动手机卡
     * 1-电信卡
     * 2-联通卡
     * 3-新联通卡
     * @param NBIoT
     */
    void setNBIoT(final int NBIoT);

    void restart(final int type);

    void setNBIoTInfo(FsuNbiotInfo fsuNbiotInfo);
}
