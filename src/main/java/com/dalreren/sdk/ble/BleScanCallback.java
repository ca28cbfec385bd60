/*
 * Scan callbacks: openBluetooth, each found BluetoothDevice with RSSI and raw scan record, then
 * finishScan.
 */
package com.dalreren.sdk.ble;

import android.bluetooth.BluetoothDevice;

public interface BleScanCallback {
    void openBluetooth();

    void findBle(BluetoothDevice device, int rssi, byte[] scanRecord);

    void finishScan();
}
