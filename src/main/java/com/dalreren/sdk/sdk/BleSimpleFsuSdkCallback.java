/*
 * Receives the results of the simple-FSU SDK: each method takes a ResultBean, except rssi, which
 * gets a plain int. Most methods answer one operation of BleSimpleFsuSdkInterFace, while rssi and
 * onReport have no request method behind them, and destroy has no answer here.
 */
package com.dalreren.sdk.sdk;

import com.dalreren.sdk.bean.ResultBean;

/**
 * Several names differ from the requests they pair with: openOnline pairs with onlineOpen,
 * readEvents with readEvent, disconnect with disConnect, and the two NB-IoT setters, setNBIoT and
 * setNBIoTInfo, have only setNbiotInfo here.
 */
public interface BleSimpleFsuSdkCallback {

    /**
     * MODE_INIT
     * @param result
     */
    void init(ResultBean result);

    /**
     * MODE_CONNECT
     */
    void connect(ResultBean result);

    /**
     * MODE_RSSI
     */
    void rssi(int rssi);

    /**
     * MODE_DIS_CONNECT
     */
    void disConnect(ResultBean result);

    /**
     * Fsu简单型远程开锁
     *
     * @param result
     */
    void onlineOpen(ResultBean result);

    /**
     * FSU上送数据或透传数据
     *
     * @param result
     */
    void onReport(ResultBean result);

    /**
     * 读取FSU事件
     *
     * @param result
     */
    void readEvent(ResultBean result);

    /**
     * 设置系统码
     *
     * @param result
     */
    void setSystemCode(ResultBean result);

    /**
     * 设置FSU设备id
     *
     * @param result
     */
    void setDeviceId(ResultBean result);


    /**
     * MODE_RESET
     */
    void reset(ResultBean result);

    /**
     *  LINK信息
     */
    void getPpp(ResultBean result);

    /**
     *  服务器信息
     */
    void getServer(ResultBean result);

    /**
     *  设置服务器信息
     */
    void setServer(ResultBean result);


    /**
     *  wireless信息
     */
    void getWireless(ResultBean result);

    /**
     *  写wireless信息
     */
    void setWireless(ResultBean result);

    /**
     * 设置阈值数据
     */
    void setThresholdInfo(ResultBean result);

    /**
     *  获取阈值数据
     */
    void getThresholdInfo(ResultBean result);

    /**
     * 设置透传数据
     */
    void setNetworkTransfer(ResultBean result);

    /**
     * 获取SIM卡信息
     */
    void getSimInfo(ResultBean result);

    /**
     * 请开锁
     */
    void askRemoteOpen(ResultBean result);

    /**
     * 使能告警
     */
    void enableWarn(ResultBean result);

    /**
     * 设置蓝牙名称
     */
    void setBleName(ResultBean result);

    /**
     * 设置NBIOT
     */
    void setNbiotInfo(ResultBean result);

    /**
     * 重启
     */
    void restart(ResultBean result);

    /**
     * 获取FSU状态
     */
    void getFsuStatus(ResultBean result);

}
