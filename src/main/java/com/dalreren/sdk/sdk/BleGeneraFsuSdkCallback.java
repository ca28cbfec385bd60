package com.dalreren.sdk.sdk;

import com.dalreren.sdk.bean.ResultBean;

/**
 * Results for BleGeneralFsuSdkInterFace, one method per operation. Each method gets a ResultBean
 * carrying a success flag, a message and an optional payload. The exception is rssi, which
 * receives the signal value as a plain int. restart reports restart, stop and start alike. Results
 * of generalTransfer do not come here; they go to the BleGeneralTransferCallback passed with that
 * call.
 */
public interface BleGeneraFsuSdkCallback {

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
     * MODE_RESET
     */
    void reset(ResultBean result);

    /**
     * 获取Fsu信息
     * @param result
     */
    void getFsuInfo(ResultBean result);

    /**
     * 设置Fsu设备名称
     * @param result
     */
    void setFsuDeviceName(ResultBean result);

    /**
     * 获取Fsu状态
     * @param result
     */
    void getFsuStatus(ResultBean result);

    /**
     * 获取Fsu以太网信息
     * @param result
     */
    void getEthernet(ResultBean result);

    /**
     * 设置Fsu以太网信息
     * @param result
     */
    void setEthernet(ResultBean result);

    /**
     * 获取Fsu PPP信息
     * @param result
     */
    void getPpp(ResultBean result);

    /**
     * 获取Fsu 服务器信息
     * @param result
     */
    void getServer(ResultBean result);

    /**
     * 设置Fsu 服务器信息
     * @param result
     */
    void setServer(ResultBean result);

    /**
     * 获取Fsu无线信息
     * @param result
     */
    void getWireless(ResultBean result);

    /**
     * 设置Fsu无线信息
     * @param result
     */
    void setWireless(ResultBean result);

    /**
     * 更新Fsu固件
     * @param result
     */
    void setUpgrade(ResultBean result);

    /**
     * 重启/停止/启动FSU
     * @param result
     */
    void restart(ResultBean result);

    /**
     * 获取Fsu电机信息
     * @param result
     */
    void getMotor(ResultBean result);

    /**
     * 设置Fsu电机信息
     * @param result
     */
    void setMotor(ResultBean result);

    /**
     * 设置Fsu用户（卡片、密码）
     * @param result
     */
    void setCardUser(ResultBean result);

    /**
     * 获取Fsu用户（卡片、密码）
     * @param result
     */
    void getCardUser(ResultBean result);

    /**
     * 获取通用Fsu参数信息
     * @param result
     */
    void getParameter(ResultBean result);

    /**
     * 设置通用Fsu参数信息
     * @param result
     */
    void setParameter(ResultBean result);

    /**
     * 获取通用继电器信息
     * @param result
     */
    void getDo(ResultBean result);

    /**
     * 设置通用继电器信息
     * @param result
     */
    void setDo(ResultBean result);

    /**
     * 吸合通用继电器
     * @param result
     */
    void actionDo(ResultBean result);


    /**
     * 获取Fsu事件信息
     * @param result
     */
    void getEvents(ResultBean result);

    /**
     * 远程开锁
     * @param result
     */
    void openOnline(ResultBean result);

    /**
     * 获取Fsu系统时间
     * @param result
     */
    void getFsuTime(ResultBean result);

    /**
     * 设置Fsu系统时间
     * @param result
     */
    void setFsuTime(ResultBean result);



}
