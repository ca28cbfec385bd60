package com.dalreren.sdk.jni;

import com.dalreren.sdk.ble.BluetoothLeControl;
import com.dalreren.sdk.data.FsuBasicInfo;
import com.dalreren.sdk.data.FsuDoInfo;
import com.dalreren.sdk.data.FsuEthernetInfo;
import com.dalreren.sdk.data.FsuEventInfo;
import com.dalreren.sdk.data.FsuGeneralInfo;
import com.dalreren.sdk.data.FsuGeneralPlusInfo;
import com.dalreren.sdk.data.FsuGeneralStatus;
import com.dalreren.sdk.data.FsuGeneralUpgradeInfo;
import com.dalreren.sdk.data.FsuMotorInfo;
import com.dalreren.sdk.data.FsuNbiotInfo;
import com.dalreren.sdk.data.FsuNetworkTransfer;
import com.dalreren.sdk.data.FsuParameterInfo;
import com.dalreren.sdk.data.FsuPppInfo;
import com.dalreren.sdk.data.FsuReportInfo;
import com.dalreren.sdk.data.FsuServerInfo;
import com.dalreren.sdk.data.FsuSimInfo;
import com.dalreren.sdk.data.FsuSystemCodeInfo;
import com.dalreren.sdk.data.FsuThresholdInfo;
import com.dalreren.sdk.data.FsuUserInfo;
import com.dalreren.sdk.data.FsuWarnTimeInfo;
import com.dalreren.sdk.data.FsuWirelessInfo;
import com.dalreren.sdk.data.OnlineOpenInfo;

/**
 * Java face of the native dalreRen library. Every operation is a native method that takes the
 * BluetoothLeControl to talk through and the FsuBasicInfo of the unit. Results come back through
 * the data objects passed in: BleGeneraFsuPlusSdk creates them fresh, passes them in, and hands
 * them to its callbacks on success. The int return is a status code. The SDK code treats exactly 1
 * as success and forwards any other value to its callback as text. BleGeneraFsuPlusSdk runs these
 * calls on executor threads, not on the caller's thread. After connectPlus, it reads the transfer
 * key from the FsuBasicInfo it passed in and gives that key to the BLE control. Methods with an
 * iostatus argument use 0 to read and 1 to write, matching MODE_READ and MODE_WRITE. reset and
 * restart give iostatus their own meanings, listed in their docs.
 */
public class DalreRenJni {

    private final String TAG = getClass().getSimpleName();

    /**
     * 读
     */
    public static final int MODE_READ = 0;

    /**
     * 写
     */
    public static final int MODE_WRITE = 1;

    /**
     * 删除单个
     */
    public static final int MODE_DELETE = 2;

    /**
     * 删除所有
     */
    public static final int MODE_DELETE_ALL = 3;

    /**
     * 查找
     */
    public static final int MODE_FIND = 4;

    /**
     * 操作
     */
    public static final int MODE_ACTION = 5;

    static {
        // Runs once, when the class is first initialized. Android resolves "dalreRen" to
        // libdalreRen.so. If the library cannot be loaded, the UnsatisfiedLinkError escapes from
        // this initializer. Any later use of the class then fails with NoClassDefFoundError, so no
        // native method can be reached without the library.
        System.loadLibrary("dalreRen");
    }

    /**
     * volatile is what makes the double-checked locking in getmInstance hold. Without it, another
     * thread could see a non-null reference before the constructor's writes are visible to it.
     */
    private static volatile DalreRenJni mInstance;

    /**
     * 获取实例
     *
     * @return DalreRenJni
     */
    public static DalreRenJni getmInstance() {
        // Fast path: once the instance is set, it is read without taking the lock.
        if (mInstance == null) {
            // Locks on the class object, so only one thread at a time can run the creation check.
            synchronized (DalreRenJni.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited. Without this check, two instances could be made.
                if (mInstance == null) {
                    // This is the only place getmInstance creates an object. Every caller of
                    // getmInstance shares it, across threads and SDK objects alike.
                    mInstance = new DalreRenJni();
                }
            }
        }
        // After the first call, this is always the same object.
        return mInstance;
    }

    /**
     * 获取JNI版本号
     *
     * @return 版本号
     */
    public native String version();

    /**
     * 连接蓝牙设备（经典模块）
     *
     * @param serviceManager 蓝牙连接服务
     * @param fsuBasicInfo   FSU信息
     * @return 结果
     */
    public native int connect(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo);

    /**
     * 远程开锁
     *
     * @param serviceManager 蓝牙控制服务
     * @param fsuBasicInfo   FSU信息
     * @param onlineOpenInfo 开锁信息
     * @return 结果
     */
    public native int onlineOpen(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, OnlineOpenInfo onlineOpenInfo);

    /**
     * 读取Fsu事件
     *
     * @param serviceManager 蓝牙控制服务
     * @param fsuBasicInfo   FSU信息
     * @param fsuEventInfo   FSU事件
     * @return 结果
     */
    public native int readFsuEvents(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuEventInfo fsuEventInfo);

    /**
     * FSU蓝牙数据转发解析
     *
     * @param serviceManager 蓝牙控制服务
     * @param fsuBasicInfo
     * @param data
     * @param length
     * @param fsuReportInfo
     * @return
     */
    public native int fsuReport(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, byte[] data, int length, FsuReportInfo fsuReportInfo);

    /**
     * 获取Fsu状态
     *
     * @param serviceManager 蓝牙控制服务
     * @param fsuBasicInfo   FSU信息
     * @param fsuReportInfo  数据
     * @return 结果
     */
    public native int getFsuStatus(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuReportInfo fsuReportInfo);

    /**
     * 设置Fsu系统码
     *
     * @param serviceManager 蓝牙控制服务
     * @param fsuBasicInfo   FSU信息
     * @param systemCodeInfo 系统码信息
     * @return 结果
     */
    public native int setSystemCode(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuSystemCodeInfo systemCodeInfo);

    /**
     * 设置FSU设备id
     *
     * @param serviceManager 蓝牙控制服务
     * @param fsuBasicInfo   FSU信息
     * @return 结果
     */
    public native int setDeviceId(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo);

    /**
     * 软/硬复位
     *
     * @param serviceManager 蓝牙服务
     * @param fsuBasicInfo   基本信息
     * @param iostatus       0-软复位 1-硬复位
     * @return 结果
     */
    public native int reset(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, int iostatus);

    /**
     * 重启FSU
     *
     * @param serviceManager 蓝牙服务
     * @param fsuBasicInfo   基本信息
     * @param iostatus       0-正常重启 1-复位重启
     * @param timeout        超时时间
     * @return
     */
    public native int restart(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, int iostatus, int timeout);

    /**
     * 升级Fsu
     *
     * @param serviceManager    蓝牙控制服务
     * @param fsuBasicInfo      fsu信息
     * @param fsuUpgradeInfo 升级包数据
     * @return 结果
     */
    public native int setUpgrade(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuGeneralUpgradeInfo fsuUpgradeInfo);

    /**
     * 连接蓝牙通用设备
     *
     * @param serviceManager     蓝牙服务
     * @param fsuBasicInfo       基本信息
     * @param fsuGeneralInfo     通用信息
     * @return
     */
    public native int connectGeneralFsu(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuGeneralInfo fsuGeneralInfo);

    /**
     * 设置通用Fsu设备名称
     *
     * @param serviceManager     蓝牙服务
     * @param fsuBasicInfo       基本信息
     * @param fsuGeneralInfo     通用信息
     * @return
     */
    public native int setGeneralDeviceName(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuGeneralInfo fsuGeneralInfo);

    /**
     * 获取通用设备基本信息
     *
     * @param serviceManager 蓝牙服务
     * @param fsuBasicInfo   基本信息
     * @param generalInfo    配置信息
     * @return
     */
    public native int getGeneralDeviceInfo(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuGeneralInfo generalInfo);

    /**
     * 获取以太网信息（通用模块）
     *
     * @param serviceManager 蓝牙服务
     * @param iostatus       0-读 1-写
     * @param fsuBasicInfo   基本信息
     * @param ethernetInfo   以太网信息
     * @return
     */
    public native int ethernetInfo(BluetoothLeControl serviceManager, int iostatus, FsuBasicInfo fsuBasicInfo, FsuEthernetInfo ethernetInfo);

    /**
     * 获取无线信息（通用模块）
     *
     * @param serviceManager 蓝牙服务
     * @param iostatus       0-读 1-写
     * @param fsuBasicInfo   基本信息
     * @param wirelessInfo   无线信息
     * @return
     */
    public native int wirelessInfo(BluetoothLeControl serviceManager, int iostatus, FsuBasicInfo fsuBasicInfo, FsuWirelessInfo wirelessInfo);

    /**
     * 获取服务器参数信息（通用模块）
     *
     * @param serviceManager 蓝牙服务
     * @param iostatus       0-读 1-写
     * @param fsuBasicInfo   基本信息
     * @param serverInfo     服务器信息
     * @return
     */
    public native int serverInfo(BluetoothLeControl serviceManager, int iostatus, FsuBasicInfo fsuBasicInfo, FsuServerInfo serverInfo);

    /**
     * 获取PPP信息（通用模块）
     *
     * @param serviceManager 蓝牙服务
     * @param fsuBasicInfo   基本信息
     * @param pppInfo        PPP信息
     * @return
     */
    public native int pppInfo(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuPppInfo pppInfo);

    /**
     * 设置/获取Fsu系统参数（通用模块）
     *
     * @param serviceManager     蓝牙服务
     * @param iostatus           0-获取 1-设置
     * @param fsuBasicInfo       Fsu基本信息
     * @param fsuParameterInfo   Fsu参数配置
     * @return
     */
    public native int parameterInfo(BluetoothLeControl serviceManager, int iostatus, FsuBasicInfo fsuBasicInfo, FsuParameterInfo fsuParameterInfo);

    /**
     * 获取/设置电机信息
     *
     * @param serviceManager    蓝牙服务
     * @param iostatus          0-获取  1-设置
     * @param fsuBasicInfo      Fsu基本信息
     * @param fsuMotorInfo      电机信息{@link FsuMotorInfo}
     * @return
     */
    public native int motorInfo(BluetoothLeControl serviceManager, int iostatus, FsuBasicInfo fsuBasicInfo, FsuMotorInfo fsuMotorInfo);

    /**
     * 获取通用模块状态信息
     *
     * @param serviceManager 蓝牙服务
     * @param fsuBasicInfo   Fsu基本信息
     * @param generalStatus  Fsu状态数据
     * @return
     */
    public native int getGeneralStatus(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuGeneralStatus generalStatus);

    /**
     * 获得/设置DO信息
     *
     * @param serviceManager 蓝牙服务
     * @param iostatus       0-获取 1-设置
     * @param fsuBasicInfo   Fsu基本信息
     * @param fsuDoInfo      DO信息{@link FsuDoInfo}
     * @return result
     */
    public native int doInfo(BluetoothLeControl serviceManager, int iostatus, FsuBasicInfo fsuBasicInfo, FsuDoInfo fsuDoInfo);

    /**
     * 获取/设置时间信息
     *
     * @param serviceManager 蓝牙服务
     * @param iostatus       0-获取 1-设置
     * @param fsuBasicInfo   Fsu基本信息
     * @param generalInfo    Fsu信息
     * @return result
     */
    public native int timeInfo(BluetoothLeControl serviceManager, int iostatus, FsuBasicInfo fsuBasicInfo, FsuGeneralInfo generalInfo);

    /**
     * 设置/获取卡和密码的状态信息
     *
     * @param serviceManager 蓝牙服务
     * @param iostatus       0-获取 1-设置
     * @param fsuBasicInfo   Fsu基本信息
     * @param fsuUserInfo    卡和密码的状态信息{@link FsuUserInfo}
     * @return result
     */
    public native int cardUser(BluetoothLeControl serviceManager, int iostatus, FsuBasicInfo fsuBasicInfo, FsuUserInfo fsuUserInfo);

    /**
     * 获取/设置透传数据信息
     *
     * @param serviceManager 蓝牙服务
     * @param iostatus       0-获取 1-设置
     * @param fsuBasicInfo   Fsu基本信息
     * @param networkTransfer{@link FsuNetworkTransfer}
     * @return result
     */
    public native int networkTransfer(BluetoothLeControl serviceManager, int iostatus, FsuBasicInfo fsuBasicInfo, FsuNetworkTransfer networkTransfer);

    /**
     * 获取/设置阈值数据
     *
     * @param serviceManager 蓝牙服务
     * @param iostatus       0-获取 1-设置
     * @param fsuBasicInfo   Fsu基本信息
     * @param fsuThresholdInfo{@link FsuThresholdInfo}
     * @return result
     */
    public native int thresholdInfo(BluetoothLeControl serviceManager, int iostatus, FsuBasicInfo fsuBasicInfo, FsuThresholdInfo fsuThresholdInfo);

    /**
     * 获取SIM卡信息
     *
     * @param serviceManager 蓝牙服务
     * @param fsuBasicInfo   Fsu基本信息
     * @param fsuSimInfo     Sim卡信息{@link FsuSimInfo}
     * @return
     */
    public native int getSimInfo(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuSimInfo fsuSimInfo);

    /**
     * 启锁请求
     *
     * @param serviceManager 蓝牙服务
     * @param fsuBasicInfo   Fsu基本信息
     * @param onlineOpenInfo{@link OnlineOpenInfo}
     * @return ret
     */
    public native int askRemoteOpen(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, OnlineOpenInfo onlineOpenInfo);

    /**
     * 功能说明 使能告警功能
     *
     * @param serviceManager 蓝牙服务
     * @param fsuBasicInfo   Fsu基本信息
     * @param enable_warn    是否使能门磁告警
     * @return ret
     */
    public native int enableWarn(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, int enable_warn);

    /**
     * 获取/设置NBIOT网络模式
     *
     * @param serviceManager 蓝牙service
     * @param iostatus       0-读 1-写
     * @param fsuBasicInfo   FSU基本信息
     * @param nbiotInfo      NBIOT信息
     * @return ret
     */
    public native int nbiotNetworkMode(BluetoothLeControl serviceManager, int iostatus, FsuBasicInfo fsuBasicInfo, FsuNbiotInfo nbiotInfo);

    /**
     * 功能说明 设置蓝牙名称
     *
     * @param serviceManager 蓝牙服务
     * @param fsuBasicInfo   fsu基本信息
     * @param value          新的名称
     * @param len            长度
     * @return ret
     */
    public native int setBleName(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, byte[] value, int len);

    /**
     * 设置NB模块的e-DRX 和 PSM
     * @param serviceManager    蓝牙服务
     * @param fsuBasicInfo      FSU基本信息
     * @param fsuSimInfo        sim卡信息
     * @return
     */
    public native int setNBIoTModuleEC(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuSimInfo fsuSimInfo);

    /**
     * 获取告警开锁时间
     *
     * @param bleServiceManager
     * @param fsuBasicInfo
     * @param fsuWarnTimeInfo
     * @return
     */
    public native int getWarnTimeInfo(BluetoothLeControl bleServiceManager, FsuBasicInfo fsuBasicInfo, FsuWarnTimeInfo fsuWarnTimeInfo);

    /**
     * 设置告警开关锁时间
     *
     * @param bleServiceManager
     * @param fsuBasicInfo
     * @param fsuWarnTimeInfo
     * @return
     */
    public native int setWarnTimeInfo(BluetoothLeControl bleServiceManager, FsuBasicInfo fsuBasicInfo, FsuWarnTimeInfo fsuWarnTimeInfo);

    /**
     * 连接蓝牙设备
     *
     * @param serviceManager
     * @param fsuBasicInfo
     * @return 结果
     */
    public native int connectPlus(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo);

    /**
     * 获取通用Fsu plus信息
     *
     * @param serviceManager
     * @param fsuBasicInfo
     * @param fsuGeneralPlusInfo
     * @return
     */
    public native int getPlusInfo(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuGeneralPlusInfo fsuGeneralPlusInfo);

    /**
     * 设置通用Fsu plus信息
     *
     * @param serviceManager
     * @param fsuBasicInfo
     * @param fsuGeneralPlusInfo
     * @return
     */
    public native int setPlusInfo(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuGeneralPlusInfo fsuGeneralPlusInfo);

    /**
     * 通用Fsu plus透传
     *
     * @param serviceManager
     * @param fsuBasicInfo
     * @param networkTransfer
     * @return
     */
    public native int generaFsuTransfer(BluetoothLeControl serviceManager, FsuBasicInfo fsuBasicInfo, FsuNetworkTransfer networkTransfer);


}
