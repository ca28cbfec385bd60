package com.dalreren.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.dalreren.sdk.utils.Log;

/**
 * 蓝牙扫描器
 *
 */
public class BluetoothLeScan {
    /**
     * Callers' scan results arrive through BleScanCallback.findBle, and a timed scan that runs out
     * is reported through finishScan.
     */
    private static final String TAG = BluetoothLeScan.class
            .getSimpleName();
    /**
     * 扫描时间,默认10秒,为0时不自动停止
     */
    private long mScanPeriod = 10000;
    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * 是否扫描
     */
    private boolean isScan;
    /**
     * 扫描回调
     */
    private BleScanCallback mBleScanCallback;

    /**
     * 消息Handler
     */
    private Handler mHandler;
    /**
     * 系统扫描回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            Log.d(TAG, device.getName());

            // mBleScanCallback is not null-checked here because startReceiver only starts a scan
            // when it is non-null.
            mBleScanCallback.findBle(device, rssi, scanRecord);
        }
    };


    /**
     * 扫描方法
     *
     * @param enable 是否扫描
     */
    private void scanLeDevice(final boolean enable) {
        // A period of 0 posts no timer, so the scan runs until stopReceiver and finishScan is
        // never called.
        if (0 == mScanPeriod) {
            if (enable) {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        } else {
            if (enable) {
                // The timeout stops the scan and reports finishScan only if isScan is still true,
                // so a scan already ended by stopReceiver gets no finishScan.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isScan) {
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            mBleScanCallback.finishScan();
                            isScan = false;
                        }
                    }
                }, mScanPeriod);

                isScan = true;

                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }


    /**
     * 蓝牙扫描器
     *
     * @param bluetoothAdapter 蓝牙适配器
     * @param scanPeriod       搜索时间
     * @param scanBleCallback  扫描回调
     */
    public BluetoothLeScan(BluetoothAdapter bluetoothAdapter, long scanPeriod, BleScanCallback scanBleCallback) {
        mBluetoothAdapter = bluetoothAdapter;
        mScanPeriod = scanPeriod;
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // Looper thread; the timeout also runs there.
        mHandler = new Handler();
        mBleScanCallback = scanBleCallback;
    }

    /**
     * 开始运行
     *
     * @return 是否运行成功
     */
    public boolean startReceiver() {
        // Returns false without scanning if the adapter or callback is null, or if the adapter is
        // off (the app is asked to switch it on); the result of startLeScan itself is not checked.
        if (null != mBluetoothAdapter && null != mBleScanCallback) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBleScanCallback.openBluetooth();
                return false;
            }
            scanLeDevice(true);
            return true;
        }
        return false;
    }

    /**
     * 结束运行
     */
    public void stopReceiver() {
        // isScan is cleared and a pending timeout dropped, so neither this scan nor a later one
        // gets its finishScan.
        isScan = false;
        mHandler.removeCallbacksAndMessages(null);
        scanLeDevice(false);
    }
}
