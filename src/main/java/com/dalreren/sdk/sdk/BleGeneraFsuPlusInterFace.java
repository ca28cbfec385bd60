/*
 * Contract of the Plus SDK: init binds a context, device MAC, key and callback; connect,
 * disconnect, openMotor, getPlusInfo and setPlusInfo answer through that callback.
 */
package com.dalreren.sdk.sdk;

import android.content.Context;

import com.dalreren.sdk.data.FsuGeneralPlusInfo;

public interface BleGeneraFsuPlusInterFace {

    void init(Context context, String mac, String key, BleGeneraFsuPlusCallback bleGeneraFsuPlusCallback);

    void destroy();

    void connect();

    void disconnect();

    void openMotor(final int wireless);


    /**
     * 获取Fsu plus信息（重要！！不能随意设置！）
     */
    void getPlusInfo();

    /**
     * 设置Fsu plus信息（重要！！不能随意设置！）
     *
     * @param fsuGeneralPlusInfo
     */
    void setPlusInfo(FsuGeneralPlusInfo fsuGeneralPlusInfo);

}
