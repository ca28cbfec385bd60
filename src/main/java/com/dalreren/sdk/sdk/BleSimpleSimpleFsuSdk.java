/*
 * Drives one FSU device over BLE. Each device command builds a request object and runs it on a new
 * single-thread executor. The command passes that object, the shared BluetoothLeControl and
 * mFsuBasicInfo to a native DalreRenJni call. It then reports a ResultBean through
 * BleSimpleFsuSdkCallback: a native result of 1 counts as success, and most other values become
 * the message text. The connect methods start the BLE link and poll two volatile flags, which the
 * inner BleControlCallback sets when GATT services are shown and the descriptor write succeeds;
 * only then do they run the native handshake that fills mFsuBasicInfo and supplies the transport
 * key. Unsolicited 20-byte reports and NB-IoT frames of at least 19 bytes from the BLE layer are
 * decoded on the same kind of worker. Both executor fields are static, so every instance shares
 * them, and each command overwrites mExecutorService with its newest executor.
 */
package com.dalreren.sdk.sdk;

import android.content.Context;

import com.dalreren.sdk.bean.FsuBasicBean;
import com.dalreren.sdk.bean.FsuStatusBean;
import com.dalreren.sdk.bean.ResultBean;
import com.dalreren.sdk.bean.SdkInfo;
import com.dalreren.sdk.ble.BleControlCallback;
import com.dalreren.sdk.ble.BluetoothLeControl;
import com.dalreren.sdk.data.FsuBasicInfo;
import com.dalreren.sdk.data.FsuEventInfo;
import com.dalreren.sdk.data.FsuNbiotInfo;
import com.dalreren.sdk.data.FsuNetworkTransfer;
import com.dalreren.sdk.data.FsuPppInfo;
import com.dalreren.sdk.data.FsuReportInfo;
import com.dalreren.sdk.data.FsuServerInfo;
import com.dalreren.sdk.data.FsuSimInfo;
import com.dalreren.sdk.data.FsuSystemCodeInfo;
import com.dalreren.sdk.data.FsuThresholdInfo;
import com.dalreren.sdk.data.FsuWirelessInfo;
import com.dalreren.sdk.data.OnlineOpenInfo;
import com.dalreren.sdk.jni.DalreRenJni;
import com.dalreren.sdk.utils.HexUtil;
import com.dalreren.sdk.utils.Log;
import com.dalreren.sdk.utils.TimeUtils;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps BluetoothLeControl and the native DalreRenJni calls behind the SDK interface. Each device
 * command runs on a worker thread and reports through BleSimpleFsuSdkCallback. On failure the
 * native result code is passed as the message string. init must run before any other call, because
 * it creates mBluetoothLeControl, mFsuBasicInfo and the callback reference.
 */
public class BleSimpleSimpleFsuSdk implements BleSimpleFsuSdkInterFace {
    /**
     * Log tag taken from the simple class name, used by the debug lines in the BLE callback.
     */
    private static final String TAG = BleSimpleSimpleFsuSdk.class.getSimpleName();
    /**
     * Context kept from init and passed on to BluetoothLeControl.init; it is not used anywhere
     * else here.
     */
    private Context mContext;
    /**
     * mac地址
     */
    private String mMac;
    /**
     * BLE控制层
     */
    private BluetoothLeControl mBluetoothLeControl;
    /**
     * Receives every result of this class; it is set only in init, so any callback path reached
     * before init would dereference null.
     */
    private BleSimpleFsuSdkCallback mBleSimpleFsuSdkCallback;

    /**
     * rssi监听线程池
     */
    private static ExecutorService mExecutorRssi = null;
    /**
     * fsu操作通用线程池
     */
    private static ExecutorService mExecutorService = null;
    /**
     * ble服务是否显示
     */
    private volatile boolean isDisplayGattServices;
    /**
     * 描述符是否写入成功
     */
    private volatile boolean isDescriptorWrite;

    /**
     * 连接超时时间
     */
    private static long TIME_OUT = 10 * 1000;

    /**
     * 重启FSU
     */
    public static final int FSU_RESTART = 0x00;
    /**
     * 停止FSU
     */
    public static final int FSU_STOP = 0x01;

    /**
     * 启动FSU
     */
    public static final int FSU_RUN = 0x02;

    /**
     * Fsu基础信息
     */
    private FsuBasicInfo mFsuBasicInfo;

    /**
     * Returns the static connect timeout in milliseconds, shared by every instance; the default is
     * 10 * 1000, so 10 seconds.
     */
    public static long getTimeOut() {
        return TIME_OUT;
    }

    /**
     * The value is static, so it changes the wait for every instance. The polling loops read
     * TIME_OUT on each pass, so a change made during a wait already counts for that wait.
     */
    public static void setTimeOut(long timeOut) {
        TIME_OUT = timeOut;
    }

    /**
     * Exposes the BLE control layer created in init; before init this returns null.
     */
    public BluetoothLeControl getBluetoothLeControl() {
        return mBluetoothLeControl;
    }

    /**
     * bluetoothLe 回调函数
     */
    private BleControlCallback mBleControlCallback = new BleControlCallback() {
        // Only logs; the connect methods wait for the GATT and descriptor flags instead of this
        // event.
        @Override
        public void onServiceConnected() {
            Log.d(TAG, "ble service connected ble device");
        }

        @Override
        public void onServiceDisconnected() {
            Log.d(TAG, "ble service disconnected ble device");
        }

        @Override
        public void onConnected(String mac) {
            // Logging only; the link counts as ready only when both flags below are set, not at
            // this point.
            Log.d(TAG, "connected ble device");
        }

        @Override
        public void onDisconnect(String mac) {
            // Any disconnect from the BLE layer is forwarded with a ResultBean built by its
            // no-argument constructor, so ret, msg and obj keep whatever defaults ResultBean gives
            // them.
            mBleSimpleFsuSdkCallback.disConnect(new ResultBean<>());
        }

        @Override
        public void onDisplayGattServices(String mac, boolean result) {
            // The MAC is compared first so events from another device are ignored, and only a true
            // result sets the flag. A false result never clears it; only the connect methods reset
            // it.
            if (mMac.equals(mac) && result) {
                isDisplayGattServices = true;
            }
        }

        @Override
        public void onDescriptorWrite(String mac, boolean result) {
            // Same filtering as the GATT flag: the MAC must match and result must be true.
            // Together the two flags end the polling loop of the connect methods.
            if (mMac.equals(mac) && result) {
                isDescriptorWrite = true;
            }
        }

        @Override
        public void onReadRssi(String mac, int rssi) {
            // Each reading is forwarded as it arrives, with no MAC filter; the readings come from
            // startRssiListener's periodic readRssi calls.
            mBleSimpleFsuSdkCallback.rssi(rssi);
        }

        @Override
        public void onReport(String mac, byte[] value) {
            // Only frames of exactly 20 bytes from the current MAC are decoded; for example, a
            // 19-byte or 21-byte frame is dropped without any callback.
            if (mMac.equals(mac) && null != value && value.length == 20) {
                readReport(value);
            }
        }

        @Override
        public void onNbIoTReceive(String mac, byte[] value) {
            // NB-IoT frames must be at least 19 bytes long, unlike reports, so a 19-byte frame
            // reaches nbIoTReceive here while the report path would drop it.
            if (mMac.equals(mac) && null != value && value.length >= 19) {
                nbIoTReceive(value);
            }
        }
    };

    /**
     * @return 获取蓝牙设备的mac
     */
    public String getMac() {
        // Returns the MAC that the BLE callbacks compare against.
        return mMac;
    }

    /**
     * 设置蓝牙设备的mac
     *
     * @param mac 蓝牙设备的mac
     */
    public void setMac(String mac) {
        // Changes only the MAC used for filtering callbacks. BluetoothLeControl keeps the MAC it
        // was given in init, unlike connect(String, byte[]), which also calls
        // BluetoothLeControl.setmMac.
        this.mMac = mac;
    }

    /**
     * The control layer is created and initialised with mBleControlCallback before the init result
     * is sent, so the caller may issue connect from inside its init callback. The init callback
     * always reports success with an empty SdkInfo, on the calling thread rather than on a worker.
     */
    @Override
    public void init(Context context, String mac, String secretKey, BleSimpleFsuSdkCallback bleSimpleFsuSdkCallback) {
        this.mContext = context;
        this.mBleSimpleFsuSdkCallback = bleSimpleFsuSdkCallback;
        this.mMac = mac;
        mBluetoothLeControl = new BluetoothLeControl();
        mFsuBasicInfo = new FsuBasicInfo();
        mBluetoothLeControl.init(mContext, mMac, mBleControlCallback);
        bleSimpleFsuSdkCallback.init(setResultBean(true, "", new SdkInfo()));
    }

    /**
     * Unlike disconnect(), this sends no callback of its own and leaves every field in place, so
     * the object keeps its references after teardown.
     */
    @Override
    public void destroy() {
        // Executors are shut down before the link is closed; the RSSI listener is interrupted,
        // while shutdown() does not interrupt other tasks that are already running. The BLE layer
        // is then disconnected, paused and destroyed, in that order.
        if (null != mExecutorRssi) {
            mExecutorRssi.shutdownNow();
        }
        if (null != mExecutorService) {
            mExecutorService.shutdown();
        }
        if (null != mBluetoothLeControl) {
            mBluetoothLeControl.disconnect();
            mBluetoothLeControl.onPause();
            mBluetoothLeControl.onDestroy();
        }
    }

    /**
     * 连接设备并开门
     *
     * @param userId    user id
     * @param beginTime start time
     * @param endTime   end time
     * @param openTime  开门时长
     */
    public void connectAndOpen(int userId, Date beginTime, Date endTime, int openTime) {
        // Both flags are cleared before the link starts, so true values from an earlier session
        // cannot end the new wait early.
        isDescriptorWrite = false;
        isDisplayGattServices = false;
        //连接蓝牙
        mBluetoothLeControl.connect();
        // A fresh executor replaces the stored one. Only this newest executor is reachable from
        // disconnect and destroy afterwards.
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Elapsed time is measured with the monotonic nanoTime clock, converted to
                // milliseconds, so changes to the wall clock do not stretch or cut the wait.
                long send_time = System.nanoTime() / 1000000;
                // Loops until TIME_OUT milliseconds have passed; with the default 10000, the loop
                // ends on the first pass after 10000 ms and falls through to the TIMEOUT report.
                while (TIME_OUT > System.nanoTime() / 1000000 - send_time) {
                    // disconnect() ends a wait that is still going on
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    // The two flags are written by the BLE callback thread and read here;
                    // declaring them volatile lets this loop see the change without locking.
                    if (isDescriptorWrite && isDisplayGattServices) {
                        // The phone's current time, down to seconds, is stored in mFsuBasicInfo
                        // just before the handshake, so the native connect receives it.
                        mFsuBasicInfo.setFsuTime(TimeUtils.dateToBytesYMDHMS(new Date()));
                        // The native handshake uses mFsuBasicInfo as input and output; afterwards
                        // the code reads the transport key, device id, MAC and versions back from
                        // it.
                        int result = DalreRenJni.getmInstance().connect(mBluetoothLeControl, mFsuBasicInfo);
                        if (result == 1) {
                            // The key read back after a successful handshake is installed on the
                            // BLE layer before the caller is told about the connection and before
                            // the open command below.
                            mBluetoothLeControl.setTransKey(mFsuBasicInfo.getTrancKey());
                            FsuBasicBean fsuBasicBean = new FsuBasicBean();
                            // The raw device id bytes are hex-encoded for the bean, so for example
                            // the bytes 0x01 0xAB become the string "01ab" or "01AB", depending on
                            // HexUtil.
                            fsuBasicBean.setDeviceId(HexUtil.encodeHexStr(mFsuBasicInfo.getDeviceId()));
                            fsuBasicBean.setMac(mFsuBasicInfo.getMac());
                            fsuBasicBean.setSwVersion(mFsuBasicInfo.getVersion());
                            fsuBasicBean.setHwVersion(mFsuBasicInfo.getHardware());
                            // The connect success is reported before the open is attempted, so the
                            // caller receives connect first and onlineOpen second on the same
                            // worker thread.
                            mBleSimpleFsuSdkCallback.connect(setResultBean(true, "connect successfully", fsuBasicBean));

                            OnlineOpenInfo onlineOpenInfo = new OnlineOpenInfo();
                            // The caller's Date objects are changed in place: begin moves one hour
                            // earlier and end one hour later, since 1000 * 60 * 60 is 3600000 ms.
                            // For example, 10:00 to 12:00 is sent as 09:00 to 13:00.
                            beginTime.setTime(beginTime.getTime() - 1000 * 60 * 60);
                            endTime.setTime(endTime.getTime() + 1000 * 60 * 60);
                            // Only year to minute is encoded here, so seconds in the given times
                            // do not reach the device.
                            onlineOpenInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginTime));
                            onlineOpenInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endTime));
                            // This path always targets lock id 1; openOnline takes the id as a
                            // parameter instead.
                            onlineOpenInfo.setLockId(1);
                            onlineOpenInfo.setUserId(userId);
                            onlineOpenInfo.setOpenTime(openTime);
                            // The open reuses the mFsuBasicInfo just filled by the handshake, with
                            // the transport key already installed.
                            result = DalreRenJni.getmInstance().onlineOpen(mBluetoothLeControl, mFsuBasicInfo, onlineOpenInfo);
                            if (result == 1) {
                                mBleSimpleFsuSdkCallback.onlineOpen(setResultBean(true, "", null));
                            } else {
                                mBleSimpleFsuSdkCallback.onlineOpen(setResultBean(false, String.valueOf(result), null));
                            }
                        } else {
                            // A failed handshake reports the native code as the message and drops
                            // the link, so the caller does not need to disconnect itself.
                            mBleSimpleFsuSdkCallback.connect(setResultBean(false, String.valueOf(result), null));
                            mBluetoothLeControl.disconnect();
                        }
                        // One handshake attempt is made per call; after it, success or failure,
                        // the task ends without retrying.
                        return;
                    }
                }
                // Timing out reports the literal "TIMEOUT", which the caller can tell apart from
                // the numeric native codes, and then closes the link.
                mBleSimpleFsuSdkCallback.connect(setResultBean(false, "TIMEOUT", null));
                mBluetoothLeControl.disconnect();
            }
        });
    }

    /**
     * 连接设备
     *
     * @param mac     蓝牙设备的mac
     * @param sysCode system code
     */
    public void connect(String mac, byte[] sysCode) {
        // A new FsuBasicInfo replaces the old one, so data and key fields from an earlier session
        // are not carried over; the given system code is stored in it for the handshake.
        mFsuBasicInfo = new FsuBasicInfo();
        mFsuBasicInfo.setSysCode(sysCode);
        // The new MAC is stored before connecting, so BLE events for this device pass the MAC
        // checks in mBleControlCallback.
        mMac = mac;
        isDescriptorWrite = false;
        isDisplayGattServices = false;
        // The static setter hands the new MAC to the BLE layer before connect() is called on it.
        BluetoothLeControl.setmMac(mac);
        //连接蓝牙
        mBluetoothLeControl.connect();
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                long send_time = System.nanoTime() / 1000000;
                while (TIME_OUT > System.nanoTime() / 1000000 - send_time) {
                    // disconnect() ends a wait that is still going on
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    if (isDescriptorWrite && isDisplayGattServices) {
                        // From here the flow matches connectAndOpen up to the connect callback,
                        // but no door-open command follows.
                        mFsuBasicInfo.setFsuTime(TimeUtils.dateToBytesYMDHMS(new Date()));
                        int result = DalreRenJni.getmInstance().connect(mBluetoothLeControl, mFsuBasicInfo);
                        if (result == 1) {
                            mBluetoothLeControl.setTransKey(mFsuBasicInfo.getTrancKey());
                            FsuBasicBean fsuBasicBean = new FsuBasicBean();
                            fsuBasicBean.setDeviceId(HexUtil.encodeHexStr(mFsuBasicInfo.getDeviceId()));
                            fsuBasicBean.setMac(mFsuBasicInfo.getMac());
                            fsuBasicBean.setSwVersion(mFsuBasicInfo.getVersion());
                            fsuBasicBean.setHwVersion(mFsuBasicInfo.getHardware());
                            mBleSimpleFsuSdkCallback.connect(setResultBean(true, "connect successfully", fsuBasicBean));
                        } else {
                            mBleSimpleFsuSdkCallback.connect(setResultBean(false, String.valueOf(result), null));
                            mBluetoothLeControl.disconnect();
                        }
                        return;
                    }
                }
                mBleSimpleFsuSdkCallback.connect(setResultBean(false, "TIMEOUT", null));
                mBluetoothLeControl.disconnect();
            }
        });
    }

    /**
     * 连接设备
     *
     * @param sysCode system code
     * @param isAuto  连接成功后是否自动获取状态
     */
    @Override
    public void connect(byte[] sysCode, boolean isAuto) {
        // This overload keeps the MAC from init or setMac and changes only mFsuBasicInfo and its
        // system code.
        mFsuBasicInfo = new FsuBasicInfo();
        mFsuBasicInfo.setSysCode(sysCode);
        isDescriptorWrite = false;
        isDisplayGattServices = false;
        //连接蓝牙
        mBluetoothLeControl.connect();
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                long send_time = System.nanoTime() / 1000000;
                while (TIME_OUT > System.nanoTime() / 1000000 - send_time) {
                    // disconnect() ends a wait that is still going on
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    if (isDescriptorWrite && isDisplayGattServices) {
                        mFsuBasicInfo.setFsuTime(TimeUtils.dateToBytesYMDHMS(new Date()));
                        int result = DalreRenJni.getmInstance().connect(mBluetoothLeControl, mFsuBasicInfo);
                        if (result == 1) {
                            mBluetoothLeControl.setTransKey(mFsuBasicInfo.getTrancKey());
                            FsuBasicBean fsuBasicBean = new FsuBasicBean();
                            fsuBasicBean.setDeviceId(HexUtil.encodeHexStr(mFsuBasicInfo.getDeviceId()));
                            fsuBasicBean.setMac(mFsuBasicInfo.getMac());
                            fsuBasicBean.setSwVersion(mFsuBasicInfo.getVersion());
                            fsuBasicBean.setHwVersion(mFsuBasicInfo.getHardware());
                            mBleSimpleFsuSdkCallback.connect(setResultBean(true, "connect successfully", fsuBasicBean));
                            // With isAuto set, the status is read right after a successful
                            // handshake. Its result goes to onReport, the same callback that
                            // readReport uses for unsolicited reports, and no status read is tried
                            // after a failed handshake.
                            if (isAuto) {
                                FsuReportInfo fsuReportInfo = new FsuReportInfo();
                                // A fresh FsuReportInfo is filled by the native call and, on
                                // success, passed to onReport as is.
                                result = DalreRenJni.getmInstance().getFsuStatus(mBluetoothLeControl, mFsuBasicInfo, fsuReportInfo);
                                if (result == 1) {
                                    mBleSimpleFsuSdkCallback.onReport(setResultBean(true, "get fsu status successfully", fsuReportInfo));
                                } else {
                                    mBleSimpleFsuSdkCallback.onReport(setResultBean(false, String.valueOf(result), null));
                                }
                            }
                        } else {
                            mBleSimpleFsuSdkCallback.connect(setResultBean(false, String.valueOf(result), null));
                            mBluetoothLeControl.disconnect();
                        }
                        return;
                    }
                }
                mBleSimpleFsuSdkCallback.connect(setResultBean(false, "TIMEOUT", null));
                mBluetoothLeControl.disconnect();
            }
        });
    }

    /**
     * 断开设备
     */
    @Override
    public void disconnect() {
        // The link is dropped first, and a worker task still running is interrupted. The callback
        // then reports success.
        mBluetoothLeControl.disconnect();
        // Interrupting the RSSI executor wakes its sleep, and that listener then returns.
        if (null != mExecutorRssi && !mExecutorRssi.isShutdown()) {
            mExecutorRssi.shutdownNow();
        }
        if (null != mExecutorService && !mExecutorService.isShutdown()) {
            mExecutorService.shutdownNow();
        }
        // Success is reported whatever state the link was in, even if no connection had been made.
        mBleSimpleFsuSdkCallback.disConnect(setResultBean(true, "disconnect", null));
    }

    /**
     * Remote open
     *
     * @param userId    user id
     * @param beginTime start time
     * @param endTime   end time
     * @param id        lock id
     * @param openTime  开门时长
     */
    @Override
    public void openOnline(final int userId, final Date beginTime, final Date endTime, final int id, final int openTime) {
        // Unlike connectAndOpen, the dates are sent exactly as given and are not changed, and the
        // lock id comes from the caller. The command relies on the mFsuBasicInfo and transport key
        // left by the last connect.
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                OnlineOpenInfo onlineOpenInfo = new OnlineOpenInfo();
                onlineOpenInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginTime));
                onlineOpenInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endTime));
                onlineOpenInfo.setLockId(id);
                onlineOpenInfo.setUserId(userId);
                onlineOpenInfo.setOpenTime(openTime);
                int result = DalreRenJni.getmInstance().onlineOpen(mBluetoothLeControl, mFsuBasicInfo, onlineOpenInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.onlineOpen(setResultBean(true, "", null));
                } else {
                    mBleSimpleFsuSdkCallback.onlineOpen(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * Read fsu events
     */
    @Override
    public void readEvents(final int pos) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The requested position travels in a fresh FsuEventInfo, and the native call
                // fills that same object, which is returned on success.
                FsuEventInfo fsuEventInfo = new FsuEventInfo();
                fsuEventInfo.setPos(pos);
                int result = DalreRenJni.getmInstance().readFsuEvents(mBluetoothLeControl, mFsuBasicInfo, fsuEventInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.readEvent(setResultBean(true, "", fsuEventInfo));
                } else {
                    mBleSimpleFsuSdkCallback.readEvent(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * Set system code
     */
    @Override
    public void setSystemCode(final FsuSystemCodeInfo fsuSystemCodeInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The native call receives the new code in fsuSystemCodeInfo; mFsuBasicInfo keeps
                // its old system code, and the next connect uses whatever code its caller passes.
                int result = DalreRenJni.getmInstance().setSystemCode(mBluetoothLeControl, mFsuBasicInfo, fsuSystemCodeInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.setSystemCode(setResultBean(true, "", null));
                } else {
                    mBleSimpleFsuSdkCallback.setSystemCode(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * Set Initial Device ID
     *
     * @param id new device id
     */
    @Override
    public void setDeviceId(final byte[] id) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The shared mFsuBasicInfo is changed before the native call and is not restored
                // on failure, so later commands carry the new id either way.
                mFsuBasicInfo.setDeviceId(id);
                int result = DalreRenJni.getmInstance().setDeviceId(mBluetoothLeControl, mFsuBasicInfo);
                if (result == 1) {
                    // On success the id is reported back hex-encoded rather than as raw bytes.
                    mBleSimpleFsuSdkCallback.setDeviceId(setResultBean(true, "", HexUtil.encodeHexStr(id)));
                } else {
                    mBleSimpleFsuSdkCallback.setDeviceId(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * get status
     */
    @Override
    public void getFsuStatus() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuReportInfo fsuReportInfo = new FsuReportInfo();
                // Status and SIM data are read in sequence; the SIM read runs only after the
                // status read succeeds, and whichever of the two fails first supplies the error
                // code.
                int result = DalreRenJni.getmInstance().getFsuStatus(mBluetoothLeControl, mFsuBasicInfo, fsuReportInfo);
                if (result == 1) {
                    FsuSimInfo simInfo = new FsuSimInfo();
                    result = DalreRenJni.getmInstance().getSimInfo(mBluetoothLeControl, mFsuBasicInfo, simInfo);
                    if (result == 1) {
                        // 门锁状态
                        String lockStatus = "CLOSE";
                        // 门磁状态
                        String warnStatus = "CLOSE";
                        // The flags are combined over all locks: if any lock reports 1, the lock
                        // status becomes OPEN. The door magnet works the same way, and an empty
                        // list leaves both at CLOSE.
                        for (FsuReportInfo.LockStatus lock : fsuReportInfo.getLockStatus()) {
                            //0x00关闭（锁舌弹出）
                            //0x01打开（锁尾缩入）
                            if (lock.getLock() == 1) {
                                lockStatus = "OPEN";
                            }
                            //0x00关闭（高电平吸合）
                            //0x01开启（门打开，低电平断开）
                            if (lock.getMagnetometer() == 1) {
                                warnStatus = "OPEN";
                            }
                        }
                        // Temperature gets a ℃ suffix, battery a percent sign (80 becomes "80%"),
                        // and the voltage is the fixed text "4.5V". The RSRQ string is turned into
                        // 109 minus twice its value, so "10" gives "89". A non-numeric RSRQ throws
                        // NumberFormatException inside the task, and then no getFsuStatus callback
                        // is sent.
                        FsuStatusBean fsuStatusBean = new FsuStatusBean(simInfo.getImei(), simInfo.getImsi(),
                                String.format("%s℃", fsuReportInfo.getTemperature()), String.format("%d", fsuReportInfo.getBattery()) + "%",
                                "4.5V", simInfo.getSinr(), String.valueOf(109 - 2 * Integer.parseInt(simInfo.getRsrq())), lockStatus,
                                warnStatus);
                        mBleSimpleFsuSdkCallback.getFsuStatus(setResultBean(true, "get fsu status successfully", fsuStatusBean));
                    } else {
                        mBleSimpleFsuSdkCallback.getFsuStatus(setResultBean(false, String.valueOf(result), null));
                    }
                } else {
                    mBleSimpleFsuSdkCallback.getFsuStatus(setResultBean(false, String.valueOf(result), null));
                }
            }
        });

    }

    /**
     * 复位
     */
    @Override
    public void reset() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The third argument is passed as the fixed value -1; the native reset receives it
                // together with the shared session info.
                int result = DalreRenJni.getmInstance().reset(mBluetoothLeControl, mFsuBasicInfo, -1);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.reset(setResultBean(true, "", null));
                } else {
                    mBleSimpleFsuSdkCallback.reset(setResultBean(false, String.valueOf(result), null));
                }
            }
        });

    }

    /**
     * 获取ppp info
     */
    @Override
    public void getPpp() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuPppInfo fsuPppInfo = new FsuPppInfo();
                // Read only: the native call fills a fresh FsuPppInfo, which is returned on
                // success.
                int result = DalreRenJni.getmInstance().pppInfo(mBluetoothLeControl, mFsuBasicInfo, fsuPppInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.getPpp(setResultBean(true, "", fsuPppInfo));
                } else {
                    mBleSimpleFsuSdkCallback.getPpp(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * 获取server info
     */
    @Override
    public void getServer() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuServerInfo fsuServerInfo = new FsuServerInfo();
                // The second argument selects the direction: MODE_READ reads into the passed
                // object, MODE_WRITE writes it. wirelessInfo, thresholdInfo, networkTransfer and nbiotNetworkMode
                // follow the same pattern.
                int result = DalreRenJni.getmInstance().serverInfo(mBluetoothLeControl, DalreRenJni.MODE_READ, mFsuBasicInfo, fsuServerInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.getServer(setResultBean(true, "", fsuServerInfo));
                } else {
                    mBleSimpleFsuSdkCallback.getServer(setResultBean(false, String.valueOf(result), null));
                }
            }
        });

    }

    /**
     * 设置server info
     */
    @Override
    public void setServer(final FsuServerInfo fsuServerInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // MODE_WRITE sends the caller's object. On success that same object is echoed back
                // to the caller, not a value read from the device.
                int result = DalreRenJni.getmInstance().serverInfo(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuServerInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.setServer(setResultBean(true, "", fsuServerInfo));
                } else {
                    mBleSimpleFsuSdkCallback.setServer(setResultBean(false, String.valueOf(result), null));
                }
            }
        });

    }

    /**
     * 获取wireless info
     */
    @Override
    public void getWireless() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuWirelessInfo fsuWirelessInfo = new FsuWirelessInfo();
                // Read direction, as in getServer; the filled FsuWirelessInfo is returned on
                // success.
                int result = DalreRenJni.getmInstance().wirelessInfo(mBluetoothLeControl, DalreRenJni.MODE_READ, mFsuBasicInfo, fsuWirelessInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.getWireless(setResultBean(true, "", fsuWirelessInfo));
                } else {
                    mBleSimpleFsuSdkCallback.getWireless(setResultBean(false, String.valueOf(result), null));
                }
            }
        });

    }

    /**
     * set wireless info
     */
    @Override
    public void setWireless(final FsuWirelessInfo fsuWirelessInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Write direction; on success the caller's own object is echoed back.
                int result = DalreRenJni.getmInstance().wirelessInfo(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuWirelessInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.setWireless(setResultBean(true, "", fsuWirelessInfo));
                } else {
                    mBleSimpleFsuSdkCallback.setWireless(setResultBean(false, String.valueOf(result), null));
                }
            }
        });

    }

    /**
     * 设置网络透传
     */
    @Override
    public void setNetworkTransfer(FsuNetworkTransfer fsuNetworkTransfer) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Outgoing transfer in MODE_WRITE; nbIoTReceive uses the same native call in
                // MODE_READ and reports through this same callback.
                int result = DalreRenJni.getmInstance().networkTransfer(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuNetworkTransfer);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.setNetworkTransfer(setResultBean(true, "", fsuNetworkTransfer));
                } else {
                    mBleSimpleFsuSdkCallback.setNetworkTransfer(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * set threshold info
     */
    @Override
    public void setThresholdInfo(final FsuThresholdInfo fsuThresholdInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Writes the caller's thresholds; on success the same object comes back.
                int result = DalreRenJni.getmInstance().thresholdInfo(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuThresholdInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.setThresholdInfo(setResultBean(true, "", fsuThresholdInfo));
                } else {
                    mBleSimpleFsuSdkCallback.setThresholdInfo(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * get threshold info
     */
    @Override
    public void getThresholdInfo() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuThresholdInfo fsuThresholdInfo = new FsuThresholdInfo();
                // Reads into a fresh FsuThresholdInfo through the MODE_READ direction.
                int result = DalreRenJni.getmInstance().thresholdInfo(mBluetoothLeControl, DalreRenJni.MODE_READ, mFsuBasicInfo, fsuThresholdInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.getThresholdInfo(setResultBean(true, "", fsuThresholdInfo));
                } else {
                    mBleSimpleFsuSdkCallback.getThresholdInfo(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * get sim info
     */
    @Override
    public void getSimInfo() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuSimInfo fsuSimInfo = new FsuSimInfo();
                // The same native SIM call that getFsuStatus uses, but here the raw FsuSimInfo is
                // returned.
                int result = DalreRenJni.getmInstance().getSimInfo(mBluetoothLeControl, mFsuBasicInfo, fsuSimInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.getSimInfo(setResultBean(true, "", fsuSimInfo));
                } else {
                    mBleSimpleFsuSdkCallback.getSimInfo(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * 请求远程开门
     */
    @Override
    public void askRemoteOpen(OnlineOpenInfo onlineOpenInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // On success the caller's OnlineOpenInfo is returned as is; the code does not read
                // it back from the device.
                int result = DalreRenJni.getmInstance().askRemoteOpen(mBluetoothLeControl, mFsuBasicInfo, onlineOpenInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.askRemoteOpen(setResultBean(true, "", onlineOpenInfo));
                } else {
                    mBleSimpleFsuSdkCallback.askRemoteOpen(setResultBean(false, String.valueOf(result), null));
                }
            }
        });

    }

    /**
     * 启用或关闭告警
     *
     * @param enable 是否启用
     */
    @Override
    public void enableWarn(final boolean enable) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The boolean is sent as 1 or 0, and on success the original boolean is echoed
                // back.
                int result = DalreRenJni.getmInstance().enableWarn(mBluetoothLeControl, mFsuBasicInfo, enable ? 1 : 0);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.enableWarn(setResultBean(true, "", enable));
                } else {
                    mBleSimpleFsuSdkCallback.enableWarn(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * 设置BLE广播名称
     *
     * @param name new name
     */
    @Override
    public void setBleName(final String name) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The name is encoded with the platform's default charset, UTF-8 on Android, and
                // the byte length is passed rather than the character count. For example, "门锁" is
                // 2 characters but 6 bytes.
                int result = DalreRenJni.getmInstance().setBleName(mBluetoothLeControl, mFsuBasicInfo, name.getBytes(), name.getBytes().length);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.setBleName(setResultBean(true, "", name));
                } else {
                    mBleSimpleFsuSdkCallback.setBleName(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * set NBIoT Module EC
     */
    @Override
    public void setNBIoT(final int ec) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuSimInfo fsuSimInfo = new FsuSimInfo();
                // The number is stored as text in a fresh FsuSimInfo, and on success it is
                // reported as a string through setNbiotInfo, the callback that setNBIoTInfo also
                // uses.
                fsuSimInfo.setEc(String.valueOf(ec));
                int result = DalreRenJni.getmInstance().setNBIoTModuleEC(mBluetoothLeControl, mFsuBasicInfo, fsuSimInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.setNbiotInfo(setResultBean(true, "", String.valueOf(ec)));
                } else {
                    mBleSimpleFsuSdkCallback.setNbiotInfo(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * 重启/停止/启动FSU
     */
    @Override
    public void restart(final int type) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // FSU_RESTART is passed as the third argument and the requested type as the
                // fourth, so the type decides the action. On success the type is sent back as the
                // message text, with true as the object.
                int result = DalreRenJni.getmInstance().restart(mBluetoothLeControl, mFsuBasicInfo, FSU_RESTART, type);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.restart(setResultBean(true, String.valueOf(type), true));
                } else {
                    mBleSimpleFsuSdkCallback.restart(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    @Override
    public void setNBIoTInfo(final FsuNbiotInfo fsuNbiotInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Writes the NB-IoT network mode through MODE_WRITE; the result shares the
                // setNbiotInfo callback with setNBIoT.
                int result = DalreRenJni.getmInstance().nbiotNetworkMode(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuNbiotInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.setNbiotInfo(setResultBean(true, "", fsuNbiotInfo));
                } else {
                    mBleSimpleFsuSdkCallback.setNbiotInfo(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * Reached from onReport for 20-byte frames of the current MAC. A frame that fails to decode is
     * dropped without any callback, unlike the commands above.
     */
    public void readReport(final byte[] value) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuReportInfo fsuReportInfo = new FsuReportInfo();
                // The raw frame and its length go to the native decoder together with the session
                // info, which decrypts or checks it against the current connection.
                int result = DalreRenJni.getmInstance().fsuReport(mBluetoothLeControl, mFsuBasicInfo, value, value.length, fsuReportInfo);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.onReport(setResultBean(true, "", fsuReportInfo));
                }
            }
        });
    }

    /**
     * Reached from onNbIoTReceive for frames of at least 19 bytes; each frame gets its own
     * executor, which replaces mExecutorService.
     */
    public void nbIoTReceive(final byte[] value) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuNetworkTransfer fsuNetworkTransfer = new FsuNetworkTransfer();
                // The received bytes and their full length are put into a fresh transfer object,
                // and the native call then processes it in place.
                fsuNetworkTransfer.setData(value);
                fsuNetworkTransfer.setLen(value.length);
                // Incoming data goes through networkTransfer with MODE_READ. The outcome is
                // reported through the same setNetworkTransfer callback that is used for outgoing
                // data.
                int result = DalreRenJni.getmInstance().networkTransfer(mBluetoothLeControl, DalreRenJni.MODE_READ, mFsuBasicInfo, fsuNetworkTransfer);
                if (result == 1) {
                    mBleSimpleFsuSdkCallback.setNetworkTransfer(setResultBean(true, "", fsuNetworkTransfer));
                } else {
                    mBleSimpleFsuSdkCallback.setNetworkTransfer(setResultBean(false, String.valueOf(result), null));
                }
            }
        });
    }

    /**
     * Reads the RSSI every 1000 ms on its own executor, until disconnect or destroy. Each value
     * reaches the caller through onReadRssi. The null check is done once, before the loop starts.
     */
    public void startRssiListener() {
        // A new executor replaces any earlier one, so calling this twice leaves two listeners
        // running, and only the second one can be stopped through mExecutorRssi.
        mExecutorRssi = Executors.newSingleThreadExecutor();
        mExecutorRssi.execute(new Runnable() {
            @Override
            public void run() {
                // If init has not run, the task ends at once and no RSSI values are ever read.
                if (null != mBluetoothLeControl) {
                    while (true) {
                        // The value is not returned here; it arrives later through onReadRssi,
                        // which forwards it to the caller's rssi callback.
                        mBluetoothLeControl.readRssi();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // disconnect() or destroy() ends the listener
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * The generic parameter only types the argument; the bean returned is raw, so callers get no
     * compile-time check of the object type.
     */
    private <T> ResultBean setResultBean(boolean ret, String msg, T obj) {
        ResultBean resultBean = new ResultBean();
        resultBean.setRet(ret);
        resultBean.setMsg(msg);
        resultBean.setObj(obj);
        return resultBean;
    }
}
