package com.dalreren.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dalreren.sdk.utils.Log;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Bluetooth LE link to one FSU unit. Frames on the link start with their kind byte, sent in the
 * clear: FRAME_COMMAND for a command written on TST_VCOM and its reply, FRAME_REPORT for a report
 * the unit sends by itself, FRAME_NB_IOT for NB-IoT data the unit passes on. After setTransKey
 * every byte after the kind byte is XORed with the key, repeated, both ways; before it (during a
 * handshake) frames go plain. The native library sends its commands through exchange.
 */
public class BluetoothLeControl {
    private static final String TAG = BluetoothLeControl.class.getSimpleName();

    public static final byte FRAME_COMMAND = 0x01;
    public static final byte FRAME_REPORT = 0x02;
    public static final byte FRAME_NB_IOT = 0x03;

    /**
     * How long exchange waits for the unit's reply, in milliseconds.
     */
    private static final long REPLY_TIME_OUT = 3000;

    /**
     * The unit's MAC, shared by every control.
     */
    private static String mMac;

    private Context mContext;
    private BleControlCallback mBleControlCallback;
    private BluetoothAdapter mBluetoothAdapter;
    private volatile BluetoothGatt mBluetoothGatt;
    private volatile boolean isConnected;
    private volatile boolean isPaused;
    private volatile byte[] mTransKey;
    private final LinkedBlockingQueue<byte[]> mReplies = new LinkedBlockingQueue<>();

    public static void setmMac(String mac) {
        mMac = mac;
    }

    public void init(Context context, String mac, BleControlCallback bleControlCallback) {
        mContext = context;
        mBleControlCallback = bleControlCallback;
        setmMac(mac);
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mBleControlCallback.onServiceConnected();
    }

    /**
     * Opens a GATT client to the MAC, closing an earlier one. A new link starts without a key.
     */
    public void connect() {
        if (null != mBluetoothGatt) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        isConnected = false;
        mTransKey = null;
        mReplies.clear();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mMac);
        BluetoothGatt gatt = device.connectGatt(mContext, false, mGattCallback);
        if (null == mBluetoothGatt) {
            mBluetoothGatt = gatt;
        }
    }

    public void disconnect() {
        BluetoothGatt gatt = mBluetoothGatt;
        if (null != gatt) {
            gatt.disconnect();
        }
    }

    /**
     * Stops handing link events to the callback.
     */
    public void onPause() {
        isPaused = true;
    }

    public void onDestroy() {
        if (null != mBluetoothGatt) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        isConnected = false;
        mBleControlCallback.onServiceDisconnected();
    }

    public void setTransKey(byte[] key) {
        mTransKey = key;
    }

    public void readRssi() {
        if (null != mBluetoothGatt) {
            mBluetoothGatt.readRemoteRssi();
        }
    }

    /**
     * Sends one command and waits for the unit's reply.
     *
     * @param body the command, without its kind byte
     * @return the reply's body, deciphered; null when there is no link or no answer
     */
    public synchronized byte[] exchange(byte[] body) {
        BluetoothGatt gatt = mBluetoothGatt;
        if (null == gatt || !isConnected || null == body) {
            return null;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(BluetoothGattAttributes.TST_VCOMService));
        if (null == service) {
            return null;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(BluetoothGattAttributes.TST_VCOM));
        if (null == characteristic) {
            return null;
        }
        byte[] frame = new byte[body.length + 1];
        frame[0] = FRAME_COMMAND;
        System.arraycopy(body, 0, frame, 1, body.length);
        mReplies.clear();
        gatt.writeCharacteristic(characteristic, cipher(frame), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        try {
            byte[] reply = mReplies.poll(REPLY_TIME_OUT, TimeUnit.MILLISECONDS);
            if (null == reply) {
                return null;
            }
            byte[] replyBody = new byte[reply.length - 1];
            System.arraycopy(reply, 1, replyBody, 0, replyBody.length);
            return replyBody;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * XORs every byte after the kind byte with the key; the same call ciphers and deciphers.
     */
    private byte[] cipher(byte[] frame) {
        byte[] key = mTransKey;
        byte[] out = frame.clone();
        if (null != key && key.length > 0) {
            for (int i = 1; i < out.length; i++) {
                out[i] = (byte) (out[i] ^ key[(i - 1) % key.length]);
            }
        }
        return out;
    }

    private void onFrame(String mac, byte[] value) {
        if (null == value || value.length == 0) {
            return;
        }
        byte[] frame = cipher(value);
        switch (frame[0]) {
            case FRAME_COMMAND:
                mReplies.offer(frame);
                break;
            case FRAME_REPORT:
                if (!isPaused) {
                    mBleControlCallback.onReport(mac, frame);
                }
                break;
            case FRAME_NB_IOT:
                if (!isPaused) {
                    mBleControlCallback.onNbIoTReceive(mac, frame);
                }
                break;
            default:
                Log.d(TAG, "unknown frame kind " + frame[0]);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String mac = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mBluetoothGatt = gatt;
                isConnected = true;
                if (!isPaused) {
                    mBleControlCallback.onConnected(mac);
                }
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // a link that connect() has already replaced no longer counts
                if (gatt == mBluetoothGatt) {
                    isConnected = false;
                }
                if (!isPaused) {
                    mBleControlCallback.onDisconnect(mac);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String mac = gatt.getDevice().getAddress();
            boolean found = false;
            BluetoothGattService service = gatt.getService(UUID.fromString(BluetoothGattAttributes.TST_VCOMService));
            if (status == BluetoothGatt.GATT_SUCCESS && null != service) {
                BluetoothGattCharacteristic notify = service.getCharacteristic(UUID.fromString(BluetoothGattAttributes.RST_VCOM));
                if (null != notify && gatt.setCharacteristicNotification(notify, true)) {
                    found = true;
                    if (!isPaused) {
                        mBleControlCallback.onDisplayGattServices(mac, true);
                    }
                    BluetoothGattDescriptor descriptor = notify.getDescriptor(UUID.fromString(BluetoothGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                    if (null != descriptor) {
                        gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }
                }
            }
            if (!found && !isPaused) {
                mBleControlCallback.onDisplayGattServices(mac, false);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (!isPaused) {
                mBleControlCallback.onDescriptorWrite(gatt.getDevice().getAddress(), status == BluetoothGatt.GATT_SUCCESS);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (!isPaused && status == BluetoothGatt.GATT_SUCCESS) {
                mBleControlCallback.onReadRssi(gatt.getDevice().getAddress(), rssi);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onFrame(gatt.getDevice().getAddress(), value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onFrame(gatt.getDevice().getAddress(), characteristic.getValue());
        }
    };
}
