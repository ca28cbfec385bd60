package com.dalreren.sdk.sdk;

import com.dalreren.sdk.bean.ResultBean;

/**
 * Results for BleGeneraFsuPlusInterFace. init and an explicit disconnect() report on the caller's
 * thread; the others report from worker or BLE threads.
 */
public interface BleGeneraFsuPlusCallback {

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
     * MODE_DIS_CONNECT
     */
    void disconnect(ResultBean result);

    /**
     * 开启电机
     */
    void openMotor(ResultBean result);


    /**
     * 获取通用PLUS测试模式
     * @param result
     */
    void getPlusInfo(ResultBean result);

    /**
     * 设置通用PLUS测试模式
     * @param result
     */
    void setPlusInfo(ResultBean result);

}
