/*
 * Operations for the general FSU: connecting with a caller-given system code, reading and writing
 * its network, server, motor, DO, user, parameter and time settings, firmware upgrade, reset,
 * restart and event reads. Results go to the BleGeneraFsuSdkCallback given to init, which has a
 * method for each operation except destroy and generalTransfer; the disconnect result arrives as
 * disConnect.
 */
package com.dalreren.sdk.sdk;

import android.content.Context;

import com.dalreren.sdk.data.FsuDoInfo;
import com.dalreren.sdk.data.FsuEthernetInfo;
import com.dalreren.sdk.data.FsuMotorInfo;
import com.dalreren.sdk.data.FsuNetworkTransfer;
import com.dalreren.sdk.data.FsuParameterInfo;
import com.dalreren.sdk.data.FsuServerInfo;
import com.dalreren.sdk.data.FsuUserInfo;
import com.dalreren.sdk.data.FsuWirelessInfo;

import java.util.Date;

public interface BleGeneralFsuSdkInterFace {

    void init(Context context, String mac, String key, BleGeneraFsuSdkCallback bleGeneraFsuSdkCallback);

    void destroy();

    void connect(byte[] sysCode);

    void disconnect();

    void reset(int type);

    void getFsuInfo();

    void setFsuDeviceName(String deviceName);

    void getFsuStatus();

    void getEthernet();

    void setEthernet(FsuEthernetInfo fsuEthernetInfo);

    void getPpp();

    void getServer();

    void setServer(FsuServerInfo fsuServerInfo);

    void getWireless();

    void setWireless(FsuWirelessInfo fsuWirelessInfo);

    void setUpgrade(byte[] path, byte[] name);

    void restart(int type);

    void getMotor();

    void setMotor(FsuMotorInfo fsuMotorInfo);

    void setCardUser(FsuUserInfo fsuUserInfo);

    void getCardUser(FsuUserInfo.FsuUserOpenInfo fsuUserOpenInfo);

    void getParameter();

    void setParameter(FsuParameterInfo fsuParameterInfo);

    void getDo();

    void setDo(FsuDoInfo fsuDoInfo);

    void actionDo(FsuDoInfo fsuDoInfo);


    void getEvents(int pos);

    void openOnline(int wireless, Date beginTime, Date endTime, int userId);

    void getFsuTime();

    void setFsuTime(Date date);

    /**
     * Unlike the other operations, this one takes its own callback per call instead of using the
     * one from init.
     */
    void generalTransfer(FsuNetworkTransfer networkTransfer, BleGeneralTransferCallback generalTransferCallback);
}
