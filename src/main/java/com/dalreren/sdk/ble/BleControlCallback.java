/*
 * Declares the events a control layer reports: service connect and disconnect, then
 * per-device-address connection changes, GATT service display and descriptor write results, RSSI
 * readings, and received packets.
 */
package com.dalreren.sdk.ble;

public interface BleControlCallback {
    void onServiceConnected();

    void onServiceDisconnected();

    void onConnected(String address);

    void onDisconnect(String address);

    void onDisplayGattServices(String address, boolean status);

    void onDescriptorWrite(String address, boolean status);

    void onReadRssi(String address, int rssi);

    void onReport(String address, byte[] packet);

    void onNbIoTReceive(String address, byte[] packet);
}
