/*
 * Runs one BLE unit through the Plus flow: init builds the BluetoothLeControl and reports at once;
 * connect starts the link, waits on a worker thread until two GATT events have both arrived, then
 * runs the native connectPlus handshake and hands its transfer key to the control. openMotor,
 * getPlusInfo and setPlusInfo each run one native call on a new single-thread executor and answer
 * through the matching callback method. Native status 1 means success; any other code is sent back
 * as the message text.
 */
package com.dalreren.sdk.sdk;

import android.content.Context;

import com.dalreren.sdk.bean.ResultBean;
import com.dalreren.sdk.bean.SdkInfo;
import com.dalreren.sdk.ble.BleControlCallback;
import com.dalreren.sdk.ble.BluetoothLeControl;
import com.dalreren.sdk.data.FsuBasicInfo;
import com.dalreren.sdk.data.FsuGeneralPlusInfo;
import com.dalreren.sdk.data.OnlineOpenInfo;
import com.dalreren.sdk.jni.DalreRenJni;
import com.dalreren.sdk.utils.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleGeneraFsuPlusSdk implements BleGeneraFsuPlusInterFace {

    private static final String TAG = BleGeneraFsuPlusSdk.class.getSimpleName();

    private Context mContext;
    private String mMac;
    private BluetoothLeControl mBluetoothLeControl;
    // 回调
    private BleGeneraFsuPlusCallback mBleGeneraFsuPlusCallback;

    /**
     * Static, so shared by every instance; each connect, openMotor, getPlusInfo and setPlusInfo
     * replaces it, and disconnect and destroy stop only the one held at that moment.
     */
    private static ExecutorService mExecutorService;

    private static ExecutorService mExecutorRssi;
    public static final int FSU_RESTART = 0;
    public static final int FSU_STOP = 1;
    public static final int FSU_RUN = 2;

    // 连接超时时间
    private static long TIME_OUT = 10 * 1000L;

    public static long getTimeOut() {
        return TIME_OUT;
    }

    /**
     * Static, so it applies to every instance; the value is in milliseconds, 10 * 1000 = 10000 by
     * default, and connect's worker rereads it on each pass of its wait loop.
     */
    public static void setTimeOut(long timeOut) {
        BleGeneraFsuPlusSdk.TIME_OUT = timeOut;
    }

    /**
     * Replaced by connect with a fresh object holding the default system code; connectPlus fills
     * it, and the later native calls all pass this same object.
     */
    private FsuBasicInfo mFsuBasicInfo;

    private BleControlCallback mBleControlCallback = new BleControlCallback() {

        @Override
        public void onServiceConnected() {
            Log.d(TAG, "ble service connected ble device");
        }

        @Override
        public void onServiceDisconnected() {
            Log.d(TAG, "ble service disconnected ble device");
        }

        @Override
        public void onConnected(String deviceAddress) {
            Log.d(TAG, "connected ble device");
        }

        @Override
        public void onDisconnect(String deviceAddress) {
            // Gets a fresh ResultBean with nothing set, unlike disconnect(), which sends ret true
            // and msg "disconnect".
            mBleGeneraFsuPlusCallback.disconnect(new ResultBean<>());
        }

        @Override
        public void onDisplayGattServices(String mac, boolean ret) {
            // Other addresses are ignored and a false result leaves the flag as it was; only
            // connect clears it. init must have set mMac, or equals throws NullPointerException.
            if (mMac.equals(mac)) {
                if (ret) {
                    isDisplayGattServices = true;
                }
            }
        }

        @Override
        public void onDescriptorWrite(String mac, boolean ret) {
            if (mMac.equals(mac)) {
                if (ret) {
                    isDescriptorWrite = true;
                }
            }
        }

        @Override
        public void onReadRssi(String mac, int rssi) {

        }

        @Override
        public void onReport(String deviceAddress, byte[] value) {

        }

        @Override
        public void onNbIoTReceive(String mac, byte[] value) {

        }

    };

    // 连接状态
    private volatile boolean isDescriptorWrite;
    private volatile boolean isDisplayGattServices;

    /**
     * Success is reported on the caller's thread with a new SdkInfo before any link exists.
     */
    @Override
    public void init(Context context, String mac, String key, BleGeneraFsuPlusCallback bleGeneraFsuPlusCallback) {
        mContext = context;
        mBleGeneraFsuPlusCallback = bleGeneraFsuPlusCallback;
        mMac = mac;

        mBluetoothLeControl = new BluetoothLeControl();
        mFsuBasicInfo = new FsuBasicInfo();

        // 蓝牙控制初始化，并绑定蓝牙回调
        mBluetoothLeControl.init(mContext, mMac, mBleControlCallback);
        bleGeneraFsuPlusCallback.init(setResultBean(true, "", new SdkInfo()));
    }

    /**
     * shutdown, not shutdownNow, lets a running worker finish its native call and callback; the
     * control is then disconnected, paused and destroyed, and destroy sends no callback itself.
     */
    @Override
    public void destroy() {
        // 释放rssi测量线程
        if (null != mExecutorRssi) {
            mExecutorRssi.shutdown();
        }
        if (null != mExecutorService) {
            mExecutorService.shutdown();
        }
        // 蓝牙服务释放并断开连接
        if (null != mBluetoothLeControl) {
            mBluetoothLeControl.disconnect();
            mBluetoothLeControl.onPause();
            mBluetoothLeControl.onDestroy();
        }
    }

    @Override
    public void connect() {
        mFsuBasicInfo = new FsuBasicInfo();
        mFsuBasicInfo.setSysCode(FsuBasicInfo.DEFINE_SYS_CODE);
        // Cleared before the control connects, so flags left from an earlier link do not count and
        // events from the new link are not wiped after they arrive.
        isDescriptorWrite = false;
        isDisplayGattServices = false;

        mBluetoothLeControl.connect();

        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // 获取本机时间，并转为毫秒
                long send_time = System.nanoTime() / 1000000;
                while (TIME_OUT > (System.nanoTime() / 1000000 - send_time)) {
                    // disconnect() ends a wait that is still going on
                    if (Thread.currentThread().isInterrupted()) {
                        // Returns with no callback; disconnect() reports by itself.
                        return;
                    }

                    // onDisplayGattServices and onDescriptorWrite must both have reported true for
                    // mMac before the handshake runs.
                    if (isDescriptorWrite && isDisplayGattServices) {

                        int ret = DalreRenJni.getmInstance().connectPlus(mBluetoothLeControl, mFsuBasicInfo);

                        if (ret == 1) {

                            // The key goes to the control before the success callback, so the app
                            // never hears of success before the key is in place.
                            mBluetoothLeControl.setTransKey(mFsuBasicInfo.getTrancKey());
                            mBleGeneraFsuPlusCallback.connect(setResultBean(true, "connect successfully", null));
                        } else {
                            // The status becomes the message, e.g. a return of 0 gives msg "0",
                            // and the link is dropped.
                            mBleGeneraFsuPlusCallback.connect(setResultBean(false, String.valueOf(ret), null));
                            mBluetoothLeControl.disconnect();
                        }
                        return;
                    }

                }
                // Reached only when TIME_OUT passes before both flags are set; an interrupt leaves
                // earlier.
                mBleGeneraFsuPlusCallback.connect(setResultBean(false, "TIMEOUT", null));
                mBluetoothLeControl.disconnect();
            }
        });
    }

    @Override
    public void disconnect() {
        // The link is dropped before the executors stop; a task still running is interrupted.
        // Success is then reported on the caller's thread, whatever state the link was in.
        mBluetoothLeControl.disconnect();

        if (null != mExecutorRssi) {
            if (!mExecutorRssi.isShutdown()) {
                mExecutorRssi.shutdown();
            }
        }
        if (null != mExecutorService) {
            if (!mExecutorService.isShutdown()) {
                // shutdownNow interrupts the running worker, which connect's loop checks, and
                // drops any queued task.
                mExecutorService.shutdownNow();
            }
        }

        mBleGeneraFsuPlusCallback.disconnect(setResultBean(true, "disconnect", null));
    }

    @Override
    public void openMotor(final int wireless) {

        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Begin time is five zero bytes and end time five 0xFF bytes; userId and openTime
                // are 0.
                OnlineOpenInfo onlineOpenInfo = new OnlineOpenInfo();
                onlineOpenInfo.setBeginTime(new byte[5]);
                byte[] endTime = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
                onlineOpenInfo.setEndTime(endTime);
                onlineOpenInfo.setLockId(wireless);
                onlineOpenInfo.setUserId(0);
                onlineOpenInfo.setOpenTime(0);

                // Uses mFsuBasicInfo as connect left it; before any connect it is the object made
                // by init.
                int ret = DalreRenJni.getmInstance().onlineOpen(mBluetoothLeControl, mFsuBasicInfo, onlineOpenInfo);

                if (ret == 1) {
                    mBleGeneraFsuPlusCallback.openMotor(setResultBean(true, "", null));
                } else {
                    mBleGeneraFsuPlusCallback.openMotor(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getPlusInfo() {

        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The native call fills this object; it reaches the callback only on status 1, and
                // obj is null otherwise.
                FsuGeneralPlusInfo fsuGeneralPlusInfo = new FsuGeneralPlusInfo();

                int ret = DalreRenJni.getmInstance().getPlusInfo(mBluetoothLeControl, mFsuBasicInfo, fsuGeneralPlusInfo);

                if (ret == 1) {
                    mBleGeneraFsuPlusCallback.getPlusInfo(setResultBean(true, "", fsuGeneralPlusInfo));
                } else {
                    mBleGeneraFsuPlusCallback.getPlusInfo(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void setPlusInfo(final FsuGeneralPlusInfo fsuGeneralPlusInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                int ret = DalreRenJni.getmInstance().setPlusInfo(mBluetoothLeControl, mFsuBasicInfo, fsuGeneralPlusInfo);
                if (ret == 1) {
                    mBleGeneraFsuPlusCallback.setPlusInfo(setResultBean(true, "", fsuGeneralPlusInfo));
                } else {
                    mBleGeneraFsuPlusCallback.setPlusInfo(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    /**
     * Builds a ResultBean typed by obj but returns it raw, so every callback method can accept it.
     */
    private <T> ResultBean setResultBean(boolean ret, String msg, T obj) {
        ResultBean<T> resultBean = new ResultBean<>();
        resultBean.setRet(ret);
        resultBean.setMsg(msg);
        resultBean.setObj(obj);
        return resultBean;
    }

}
