/*
 * Maps each event kind to its one-byte code, and looks a constant up by code through a static map
 * filled from values().
 */
package com.dalreren.sdk.data;

import java.util.HashMap;
import java.util.Map;

public enum FsuEventType {
    BLE_OPEN((byte) 0x1), // 开锁，蓝牙
    KEY_OPEN((byte) 0x2), // 开锁，钥匙
    REMOTE_OPEN((byte) 0x3), // 开锁，远程
    OPEN_WARN((byte) 0x4), // 非法开门告警
    LOW_TEMPERATURE_WARN((byte) 0x5), // 低温报警
    HIGH_TEMPERATURE_WARN((byte) 0x6), // 高温报警
    LOW_BATTERY_WARN((byte) 0x7), // 门锁低电量
    WATER_LOGGING_WARN((byte) 0x8), // 水浸
    SHAKE_WARN((byte) 0x9), // 震动
    GRADIENTER_WARN((byte) 0xa); // 非法倾斜

    private byte nCode;


    private FsuEventType(byte nCode) {
        this.nCode = nCode;
    }

    private static final Map<Byte, FsuEventType> map = new HashMap<Byte, FsuEventType>();

    static {
        for (FsuEventType p : FsuEventType.values()) {
            map.put(p.nCode, p);
        }
    }

    /**
     * The int is cast to byte before the lookup, so 0x101 finds the same constant as 0x01; an
     * unknown code returns null.
     */
    public static FsuEventType fromInt(final int i) {
        return map.get((byte) i);
    }

    @Override
    public String toString() {
        // Returns the numeric code, e.g. "10" for GRADIENTER_WARN, not the constant name.
        return String.valueOf(nCode);
    }

    public int toInteger() {
        return this.nCode;
    }

    public byte toByte() {
        return this.nCode;
    }
}
