/*
 * Holds UUID strings in the Bluetooth base UUID form, three with 16-bit ids ff01, ff12 and ff02,
 * and the standard Client Characteristic Configuration descriptor 0x2902.
 */
package com.dalreren.sdk.ble;

import java.util.HashMap;

public class BluetoothGattAttributes {

    private static HashMap<String, String> attributes = new HashMap<>();

    public static String TST_VCOM = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static String TST_VCOMService = "0000ff12-0000-1000-8000-00805f9b34fb";
    public static String RST_VCOM = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
