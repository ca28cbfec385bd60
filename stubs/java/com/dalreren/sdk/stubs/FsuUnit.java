/*
 * Each connection made through the interceptor gets fresh GATT services and a null key, and the
 * app's own callback is wrapped so that every write to TST_VCOM is handed to receive after the app
 * has seen it. receive deciphers the frame, dispatches it through handle, turns any
 * IndexOutOfBoundsException from a short payload into REFUSED, and sends the reply with a payload
 * only when the result is DONE. Only after that reply goes out does after run its follow-ups, so a
 * handshake's reply still uses the old key and the new key applies from the next frame.
 */
package com.dalreren.sdk.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dalreren.sdk.ble.BluetoothGattAttributes;
import com.dalreren.sdk.data.FsuBasicInfo;
import com.dalreren.sdk.utils.DataFormatUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for an FSU unit (the device at the far end of the Bluetooth LE link), which can't be had
 * here. It sits on Robolectric's Bluetooth shadows: attach(mac) makes the remote device at that MAC
 * accept a GATT connection, offer TST_VCOMService with TST_VCOM (written) and RST_VCOM (notified),
 * and answer every command frame written on TST_VCOM with a notification, from its own memory. It
 * speaks the command codes of the native library stand-in (stubs/jni/dalreRen.c): a body
 * [code][mode][payload] is answered with [code][result][payload], result 1 when done, else
 * REFUSED, WRONG_CODE, NOT_FOUND or OUT_OF_TIME. Frames: kind byte in the clear, the rest XORed
 * with the transfer key that its handshake hands out.
 */
public class FsuUnit {
    public static final int DONE = 1;
    public static final int REFUSED = 2;
    public static final int WRONG_CODE = 3;
    public static final int NOT_FOUND = 4;
    public static final int OUT_OF_TIME = 5;

    public static final int RSSI = -58;

    private static final UUID SERVICE = UUID.fromString(BluetoothGattAttributes.TST_VCOMService);
    private static final UUID WRITE = UUID.fromString(BluetoothGattAttributes.TST_VCOM);
    private static final UUID NOTIFY = UUID.fromString(BluetoothGattAttributes.RST_VCOM);
    private static final UUID CONFIG = UUID.fromString(BluetoothGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);

    private static final int NUMBER_LEN = 16;
    private static final int USER_LEN = 1 + NUMBER_LEN + 4 + 4 + 1;

    private final SecureRandom random = new SecureRandom();
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final String mac;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private byte[] key;
    private byte[] pendingKey;
    private byte[] lastReceivedOnAir;
    private byte[] lastSentOnAir;

    // identity and memory
    private byte[] sysCode = FsuBasicInfo.DEFINE_SYS_CODE.clone();
    private byte[] deviceId;
    private String deviceName = "FSU";
    private long clockOffset;
    private final long[] lockOpenUntil = new long[16];
    private final List<byte[]> events = new ArrayList<>();
    private final List<byte[]> users = new ArrayList<>();
    private final byte[] relays = new byte[16];
    private boolean running = true;
    private byte[] upgrade;
    private byte[] server;
    private byte[] wireless;
    private byte[] threshold;
    private int warnEnable;
    private byte[] nbiot;
    private int ec;
    private byte[] ethernet;
    private int heartSec;
    private byte[] motors;
    private byte[] dos;
    private byte[] warnTimes;
    private int plusAddr;

    private FsuUnit(String mac) {
        this.mac = mac;
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(mac);
        byte[] macBytes = macBytes();
        deviceId = Arrays.copyOfRange(macBytes, 2, 6);
        Shadows.shadowOf(device).setName(String.format("FSU_%02X%02X", macBytes[4], macBytes[5]));
        Shadows.shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        defaults();
    }

    /**
     * Puts a unit at this MAC: from now on a GATT connection to it reaches this unit.
     */
    public static FsuUnit attach(String mac) {
        return new FsuUnit(mac);
    }

    /** the settings that a hard reset restores */
    private void defaults() {
        server = new byte[]{0, 0, 0, 0, 0x03, (byte) 0xE8, 3};
        wireless = new byte[2 + 4 * 32];
        wireless[0] = 1;
        wireless[1] = 25;
        threshold = new byte[]{-10, 40, 50, 1, 1, 1, 1, 1, 1, 24};
        warnEnable = 1;
        nbiot = new byte[2];
        ec = 0;
        ethernet = new byte[28];
        System.arraycopy(macBytes(), 0, ethernet, 22, 6);
        heartSec = 30;
        motors = filled(64);
        dos = filled(64);
        warnTimes = new byte[28];
        int[] times = {240, 2880, 120, 120, 120, 120, 240};
        for (int i = 0; i < times.length; i++) {
            put(warnTimes, i * 4, times[i], 4);
        }
        plusAddr = 0;
        users.clear();
        Arrays.fill(relays, (byte) 0);
        upgrade = null;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return device.getName();
    }

    public byte[] getSysCode() {
        return sysCode.clone();
    }

    /** the last frame that came from the app, as it was on the air */
    public synchronized byte[] getLastReceivedOnAir() {
        return lastReceivedOnAir;
    }

    /** the last frame that the unit sent, as it was on the air */
    public synchronized byte[] getLastSentOnAir() {
        return lastSentOnAir;
    }

    /** the transfer key the unit ciphers with; its handshake sets it too */
    public synchronized void setTransKey(byte[] key) {
        this.key = key;
    }

    /** the upgrade order last given: server address(4) and file name(48) */
    public synchronized byte[] getUpgrade() {
        return upgrade;
    }

    // ---- the link ----

    private void onNewGatt(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadows.shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        shadow.setRssi(RSSI);
        synchronized (this) {
            gatt = newGatt;
            notify = notifyCharacteristic;
            key = null;
            app = shadow.getGattCallback();
        }
        final BluetoothGattCallback appCallback = app;
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                appCallback.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                appCallback.onReadRemoteRssi(g, rssi, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                appCallback.onCharacteristicWrite(g, characteristic, status);
                if (WRITE.equals(characteristic.getUuid())) {
                    receive(characteristic.getValue());
                }
            }
        });
        shadow.notifyConnection(mac);
    }

    private byte[] cipher(byte[] frame) {
        byte[] out = frame.clone();
        if (null != key && key.length > 0) {
            for (int i = 1; i < out.length; i++) {
                out[i] = (byte) (out[i] ^ key[(i - 1) % key.length]);
            }
        }
        return out;
    }

    /** sends a frame (kind byte included) as a notification of RST_VCOM, ciphered */
    public synchronized void send(byte[] plainFrame) {
        byte[] onAir = cipher(plainFrame);
        lastSentOnAir = onAir;
        notify.setValue(onAir);
        app.onCharacteristicChanged(gatt, notify, onAir);
    }

    /** sends a report of its present state (kind 0x02, 20 bytes) */
    public synchronized void sendReport() {
        byte[] frame = new byte[20];
        frame[0] = 0x02;
        System.arraycopy(report(), 0, frame, 1, 13);
        send(frame);
    }

    /** passes NB-IoT data on (kind 0x03, length, data; 19 bytes at least) */
    public synchronized void sendNbIoT(byte[] data) {
        byte[] frame = new byte[Math.max(19, 3 + data.length)];
        frame[0] = 0x03;
        put(frame, 1, data.length, 2);
        System.arraycopy(data, 0, frame, 3, data.length);
        send(frame);
    }

    /** advertises once to every running LE scan, with its BLE name */
    public void advertise() {
        byte[] name = device.getName().getBytes();
        byte[] record = new byte[5 + name.length];
        record[0] = 0x02;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(Shadows.shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, RSSI, record);
        }
    }

    private synchronized void receive(byte[] onAir) {
        lastReceivedOnAir = onAir;
        byte[] frame = cipher(onAir);
        if (frame.length < 3 || frame[0] != 0x01) {
            return;
        }
        int code = frame[1] & 0xFF;
        int mode = frame[2];
        byte[] payload = Arrays.copyOfRange(frame, 3, frame.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int result;
        try {
            result = handle(code, mode, payload, out);
        } catch (IndexOutOfBoundsException e) {
            result = REFUSED;
        }
        byte[] answer = result == DONE ? out.toByteArray() : new byte[0];
        byte[] reply = new byte[3 + answer.length];
        reply[0] = 0x01;
        reply[1] = (byte) code;
        reply[2] = (byte) result;
        System.arraycopy(answer, 0, reply, 3, answer.length);
        send(reply);
        if (result == DONE) {
            after(code, payload);
        }
    }

    /** what the unit does once its answer is sent */
    private void after(int code, byte[] payload) {
        switch (code) {
            case 0x01:
            case 0x20:
            case 0x30:
                key = pendingKey;
                break;
            case 0x02:
                sendReport();
                break;
            case 0x0C:
                sendNbIoT(Arrays.copyOfRange(payload, 2, 2 + get(payload, 0, 2)));
                break;
            default:
        }
    }

    private int handle(int code, int mode, byte[] p, ByteArrayOutputStream out) {
        switch (code) {
            case 0x01: // handshake: system code, time, random number
            case 0x20:
            case 0x30: {
                if (!Arrays.equals(sysCode, Arrays.copyOfRange(p, 0, 4))) {
                    return WRONG_CODE;
                }
                setClock(fromBcd(p, 4, 6));
                pendingKey = new byte[16];
                random.nextBytes(pendingKey);
                out.write(deviceId, 0, 4);
                byte[] block = code == 0x20 ? generalBlock() : versionBlock();
                out.write(block, 0, block.length);
                out.write(pendingKey, 0, 16);
                return DONE;
            }
            case 0x02: // online open: begin(5) end(5) lock(1) user(2) open time(2)
                return open(p);
            case 0x03: { // events from a position
                int pos = get(p, 0, 2);
                int n = Math.max(0, Math.min(8, events.size() - pos));
                write(out, events.size(), 2);
                out.write(n);
                for (int i = pos; i < pos + n; i++) {
                    out.write(events.get(i), 0, 13);
                }
                return DONE;
            }
            case 0x04: { // status
                byte[] report = report();
                out.write(report, 0, 13);
                out.write(warnEnable);
                out.write(1);
                out.write(1);
                return DONE;
            }
            case 0x05: // system code: old(4) new(4)
                if (!Arrays.equals(sysCode, Arrays.copyOfRange(p, 0, 4))) {
                    return WRONG_CODE;
                }
                sysCode = Arrays.copyOfRange(p, 4, 8);
                return DONE;
            case 0x06:
                deviceId = Arrays.copyOfRange(p, 0, 4);
                return DONE;
            case 0x07: // reset: 1 hard, else soft
                if (mode == 1) {
                    defaults();
                }
                Arrays.fill(lockOpenUntil, 0);
                return DONE;
            case 0x08: { // restart: type 0 restart, 1 stop, 2 run
                int type = get(p, 0, 2);
                if (type > 2) {
                    return REFUSED;
                }
                running = type != 1;
                return DONE;
            }
            case 0x09: { // PPP: ip mask gateway subnet broadcast mac status
                out.write(new byte[]{10, 64, 1, 17, (byte) 255, (byte) 255, (byte) 255, 0, 10, 64, 1, 1, 10, 64, 1, 0,
                        10, 64, 1, (byte) 255}, 0, 20);
                out.write(macBytes(), 0, 6);
                out.write(5);
                return DONE;
            }
            case 0x0A:
                return readWrite(mode, p, out, 7, server, v -> server = v);
            case 0x0B:
                return readWrite(mode, p, out, wireless.length, wireless, v -> wireless = v);
            case 0x0C: // data sent up: length(2), data
                return p.length >= 2 + get(p, 0, 2) ? DONE : REFUSED;
            case 0x0D: // threshold: 14 written, 15 read (enable flag after the ten values)
                if (mode == 1) {
                    threshold = Arrays.copyOfRange(p, 0, 14);
                    return DONE;
                }
                if (mode != 0) {
                    return REFUSED;
                }
                out.write(threshold, 0, 10);
                out.write(warnEnable);
                out.write(threshold, 10, threshold.length - 10);
                for (int i = threshold.length; i < 14; i++) {
                    out.write(0);
                }
                return DONE;
            case 0x0E:
                out.write(simInfo(), 0, 67);
                return DONE;
            case 0x0F: // asks for a remote open
                return p.length >= 15 && lockValid(p[10]) ? DONE : REFUSED;
            case 0x10:
                if (mode != 0 && mode != 1) {
                    return REFUSED;
                }
                warnEnable = mode;
                return DONE;
            case 0x11: // NB: protocol(1) operator(1) register code
                return mode == 1 && p.length < 2 ? REFUSED : readWrite(mode, p, out, p.length, nbiot, v -> nbiot = v);
            case 0x12:
                if (p.length == 0) {
                    return REFUSED;
                }
                Shadows.shadowOf(device).setName(new String(p));
                return DONE;
            case 0x13:
                ec = get(p, 0, 2);
                return DONE;
            case 0x21:
                deviceName = new String(p).trim();
                return DONE;
            case 0x22: {
                out.write(deviceId, 0, 4);
                byte[] block = generalBlock();
                out.write(block, 0, block.length);
                return DONE;
            }
            case 0x23:
                return readWrite(mode, p, out, 28, ethernet, v -> ethernet = v);
            case 0x24: // parameter: heartbeat(2) system code(4)
                if (mode == 1) {
                    heartSec = get(p, 0, 2);
                    sysCode = Arrays.copyOfRange(p, 2, 6);
                    return DONE;
                }
                write(out, heartSec, 2);
                out.write(sysCode, 0, 4);
                return DONE;
            case 0x25:
                return slots(mode, p, out, 8, motors, v -> motors = v);
            case 0x26: { // general status: AI DI status ammeter time
                for (int i = 0; i < 9; i++) {
                    write(out, 1000 + i, 4);
                }
                out.write(relays, 0, 16);
                out.write(running ? 1 : 0);
                for (int i = 0; i < 6; i++) {
                    write(out, 0, 4);
                    write(out, 2200 + i, 4);
                }
                writeOver(out, (int) (clock() / 1000), 4);
                return DONE;
            }
            case 0x27:
                return mode == 5 ? actionDo(p) : slots(mode, p, out, 4, dos, v -> dos = v);
            case 0x28: // clock: seconds, low byte first
                if (mode == 1) {
                    clockOffset = (DataFormatUtils.byte2IntOver(p, 0, 4) & 0xFFFFFFFFL) * 1000 - System.currentTimeMillis();
                }
                writeOver(out, (int) (clock() / 1000), 4);
                return DONE;
            case 0x29:
                return cardUser(mode, p, out);
            case 0x2A: // upgrade: server address(4), file name(48)
                if (p.length < 52 || p[4] == 0) {
                    return REFUSED;
                }
                upgrade = Arrays.copyOfRange(p, 0, 52);
                return DONE;
            case 0x2B: // the server's answer to what was passed through
                if (p.length < 2 + get(p, 0, 2)) {
                    return REFUSED;
                }
                out.write(p, 0, 2 + get(p, 0, 2));
                return DONE;
            case 0x31:
                if (mode == 1) {
                    plusAddr = get(p, 0, 4);
                }
                write(out, plusAddr, 4);
                return DONE;
            case 0x32:
                return readWrite(mode, p, out, 28, warnTimes, v -> warnTimes = v);
            default:
                return REFUSED;
        }
    }

    private interface Store {
        void set(byte[] value);
    }

    private int readWrite(int mode, byte[] p, ByteArrayOutputStream out, int size, byte[] value, Store store) {
        if (mode == 1) {
            if (p.length < size) {
                return REFUSED;
            }
            store.set(Arrays.copyOfRange(p, 0, size));
            return DONE;
        }
        if (mode != 0) {
            return REFUSED;
        }
        out.write(value, 0, value.length);
        return DONE;
    }

    /** slots of size bytes, all 0xFF when empty: a read gives the slots in use */
    private int slots(int mode, byte[] p, ByteArrayOutputStream out, int size, byte[] value, Store store) {
        if (mode == 1) {
            return readWrite(mode, p, out, 64, value, store);
        }
        if (mode != 0) {
            return REFUSED;
        }
        for (int i = 0; i < value.length; i += size) {
            if (!Arrays.equals(Arrays.copyOfRange(value, i, i + size), filled(size))) {
                out.write(value, i, size);
            }
        }
        return DONE;
    }

    /** DO actions: number(1) type(1) each; 1 closes the relay, 2 releases it, 3 pulses it */
    private int actionDo(byte[] p) {
        byte[] next = relays.clone();
        for (int i = 0; i + 1 < p.length; i += 2) {
            if (p[i] == -1 && p[i + 1] == -1) {
                continue;
            }
            int slot = -1;
            for (int j = 0; j < dos.length; j += 4) {
                if (dos[j] == p[i] && dos[j + 1] != -1) {
                    slot = j;
                }
            }
            if (slot < 0 || p[i] < 1 || p[i] > 16) {
                return NOT_FOUND;
            }
            if (p[i + 1] < 1 || p[i + 1] > 3) {
                return REFUSED;
            }
            next[p[i] - 1] = (byte) (p[i + 1] == 1 ? 1 : 0);
        }
        System.arraycopy(next, 0, relays, 0, relays.length);
        return DONE;
    }

    private int cardUser(int mode, byte[] p, ByteArrayOutputStream out) {
        switch (mode) {
            case 0:
                for (byte[] user : users) {
                    out.write(user, 0, USER_LEN);
                }
                return DONE;
            case 1:
                for (int i = 0; i + USER_LEN <= p.length; i += USER_LEN) {
                    byte[] user = Arrays.copyOfRange(p, i, i + USER_LEN);
                    users.remove(findUser(user));
                    users.add(user);
                }
                return DONE;
            case 2:
                for (int i = 0; i + 1 + NUMBER_LEN <= p.length; i += 1 + NUMBER_LEN) {
                    byte[] user = findUser(Arrays.copyOfRange(p, i, i + 1 + NUMBER_LEN));
                    if (null == user) {
                        return NOT_FOUND;
                    }
                    users.remove(user);
                }
                return DONE;
            case 3:
                users.clear();
                return DONE;
            case 4: {
                byte[] user = findUser(p);
                if (null == user) {
                    return NOT_FOUND;
                }
                out.write(user, 0, USER_LEN);
                return DONE;
            }
            default:
                return REFUSED;
        }
    }

    /** the user with this type(1) and number(16), or null */
    private byte[] findUser(byte[] key) {
        for (byte[] user : users) {
            if (Arrays.equals(Arrays.copyOfRange(user, 0, 1 + NUMBER_LEN), Arrays.copyOfRange(key, 0, 1 + NUMBER_LEN))) {
                return user;
            }
        }
        return null;
    }

    private boolean lockValid(int lock) {
        return lock >= 1 && lock <= 15;
    }

    /** opens a lock within its time window: records the event; a report follows */
    private int open(byte[] p) {
        int lock = p[10];
        if (!lockValid(lock)) {
            return REFUSED;
        }
        byte[] now = bcd(clock(), 5);
        if (compare(now, Arrays.copyOfRange(p, 0, 5)) < 0 || compare(now, Arrays.copyOfRange(p, 5, 10)) > 0) {
            return OUT_OF_TIME;
        }
        int openTime = get(p, 13, 2);
        lockOpenUntil[lock] = System.currentTimeMillis() + Math.max(1, openTime) * 1000L;
        byte[] event = new byte[13];
        System.arraycopy(p, 11, event, 0, 2);
        System.arraycopy(bcd(clock(), 6), 0, event, 2, 6);
        event[8] = (byte) (0x10 | lock);
        put(event, 9, openTime, 4);
        events.add(event);
        return DONE;
    }

    private static int compare(byte[] a, byte[] b) {
        for (int i = 0; i < a.length; i++) {
            int d = (a[i] & 0xFF) - (b[i] & 0xFF);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** time(5) temperature(2) battery(1) status bits(1) gradienter(2) event count(2) */
    private byte[] report() {
        byte[] report = new byte[13];
        System.arraycopy(bcd(clock(), 5), 0, report, 0, 5);
        report[5] = 25;
        report[6] = 3;
        report[7] = 87;
        long now = System.currentTimeMillis();
        int status = 0;
        if (now < lockOpenUntil[1]) {
            status |= 0x40;
        }
        if (now < lockOpenUntil[2]) {
            status |= 0x08;
        }
        report[8] = (byte) status;
        report[9] = 0;
        report[10] = 2;
        put(report, 11, events.size(), 2);
        return report;
    }

    /** MAC(6) model(8) software(2) hardware(4) */
    private byte[] versionBlock() {
        byte[] block = new byte[20];
        System.arraycopy(macBytes(), 0, block, 0, 6);
        System.arraycopy("FSU01   12HW20".getBytes(), 0, block, 6, 14);
        return block;
    }

    /** name(32) kernel(2) coder(2) hardware(2) clock(4, low byte first) reserved(2) */
    private byte[] generalBlock() {
        byte[] block = new byte[44];
        byte[] name = deviceName.getBytes();
        System.arraycopy(name, 0, block, 0, Math.min(32, name.length));
        block[32] = 1;
        block[33] = 2;
        block[34] = 2;
        block[35] = 5;
        block[36] = 1;
        block[37] = 0;
        System.arraycopy(DataFormatUtils.intToByteArrayOver((int) (clock() / 1000), 4), 0, block, 38, 4);
        return block;
    }

    private byte[] simInfo() {
        byte[] sim = new byte[67];
        System.arraycopy("866123045678901".getBytes(), 0, sim, 0, 15);
        System.arraycopy("460041234567890".getBytes(), 0, sim, 15, 15);
        sim[30] = 12;
        sim[31] = 85;
        sim[32] = 1;
        sim[33] = 9;
        System.arraycopy(new byte[]{10, 20, 30, 40}, 0, sim, 34, 4);
        System.arraycopy("0000A1B2C3".getBytes(), 0, sim, 40, 10);
        put(sim, 50, 2506, 2);
        put(sim, 52, ec, 2);
        put(sim, 55, 853, 2);
        put(sim, 58, 790, 2);
        sim[60] = 1;
        put(sim, 61, 230, 2);
        put(sim, 63, 301, 2);
        sim[65] = nbiot[0];
        sim[66] = nbiot[1];
        return sim;
    }

    // ---- the clock and byte forms ----

    private long clock() {
        return System.currentTimeMillis() + clockOffset;
    }

    private void setClock(Calendar calendar) {
        clockOffset = calendar.getTimeInMillis() - System.currentTimeMillis();
    }

    private static byte[] bcd(long time, int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int[] fields = {c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) ((fields[i] / 10) << 4 | fields[i] % 10);
        }
        return out;
    }

    private static Calendar fromBcd(byte[] p, int off, int n) {
        int[] f = new int[6];
        for (int i = 0; i < n; i++) {
            f[i] = ((p[off + i] >> 4) & 0x0F) * 10 + (p[off + i] & 0x0F);
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000 + f[0], f[1] - 1, f[2], f[3], f[4], f[5]);
        return c;
    }

    private byte[] macBytes() {
        byte[] out = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return out;
    }

    private static byte[] filled(int n) {
        byte[] out = new byte[n];
        Arrays.fill(out, (byte) 0xFF);
        return out;
    }

    private static int get(byte[] p, int off, int n) {
        return DataFormatUtils.byte2Int(p, off, n);
    }

    private static void put(byte[] p, int off, int v, int n) {
        System.arraycopy(DataFormatUtils.intToByteArray(v, n), 0, p, off, n);
    }

    private static void write(ByteArrayOutputStream out, int v, int n) {
        out.write(DataFormatUtils.intToByteArray(v, n), 0, n);
    }

    private static void writeOver(ByteArrayOutputStream out, int v, int n) {
        out.write(DataFormatUtils.intToByteArrayOver(v, n), 0, n);
    }
}
