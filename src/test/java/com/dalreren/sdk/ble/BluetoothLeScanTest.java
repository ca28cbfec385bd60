package com.dalreren.sdk.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dalreren.sdk.stubs.FsuUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeScanTest {
    private final List<String> heard = new ArrayList<>();
    private final BleScanCallback callback = new BleScanCallback() {
        @Override
        public void openBluetooth() {
            heard.add("open bluetooth");
        }

        @Override
        public void findBle(BluetoothDevice device, int rssi, byte[] scanRecord) {
            heard.add(device.getName() + " " + device.getAddress() + " " + rssi);
        }

        @Override
        public void finishScan() {
            heard.add("finish");
        }
    };
    private BluetoothAdapter adapter;
    private FsuUnit unit;

    @Before
    public void setUp() {
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        unit = FsuUnit.attach("C8:FD:19:4A:00:01");
    }

    @Test
    public void aTimedScanHearsUnitsThenFinishes() {
        BluetoothLeScan scan = new BluetoothLeScan(adapter, 5000, callback);
        assertTrue(scan.startReceiver());
        unit.advertise();
        assertEquals("FSU_0001 C8:FD:19:4A:00:01 " + FsuUnit.RSSI, heard.get(0));
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("finish", heard.get(1));
        unit.advertise();
        assertEquals(2, heard.size());
    }

    @Test
    public void stopReceiverEndsTheScanWithoutFinish() {
        BluetoothLeScan scan = new BluetoothLeScan(adapter, 5000, callback);
        scan.startReceiver();
        scan.stopReceiver();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        unit.advertise();
        assertTrue(heard.isEmpty());

        // a scan started again after a stop runs its whole period
        scan.startReceiver();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        scan.stopReceiver();
        scan.startReceiver();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        unit.advertise();
        assertEquals("FSU_0001 C8:FD:19:4A:00:01 " + FsuUnit.RSSI, heard.get(0));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("finish", heard.get(1));
    }

    @Test
    public void anAdapterThatIsOffAsksTheAppToSwitchItOn() {
        Shadows.shadowOf(adapter).setEnabled(false);
        BluetoothLeScan scan = new BluetoothLeScan(adapter, 0, callback);
        assertFalse(scan.startReceiver());
        unit.advertise();
        assertEquals(1, heard.size());
        assertEquals("open bluetooth", heard.get(0));
        assertTrue(Shadows.shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
