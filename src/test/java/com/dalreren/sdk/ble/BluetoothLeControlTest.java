package com.dalreren.sdk.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalreren.sdk.stubs.FsuUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The link against the unit stand-in: the GATT chain, RSSI, frames both ways, ciphering.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeControlTest {
    private static final String MAC = "C8:FD:19:4A:00:01";

    private final List<String> events = new ArrayList<>();
    private final List<byte[]> frames = new ArrayList<>();
    private final BleControlCallback callback = new BleControlCallback() {
        @Override
        public void onServiceConnected() {
            events.add("service");
        }

        @Override
        public void onServiceDisconnected() {
            events.add("service gone");
        }

        @Override
        public void onConnected(String address) {
            events.add("connected " + address);
        }

        @Override
        public void onDisconnect(String address) {
            events.add("disconnect " + address);
        }

        @Override
        public void onDisplayGattServices(String address, boolean status) {
            events.add("services " + status);
        }

        @Override
        public void onDescriptorWrite(String address, boolean status) {
            events.add("descriptor " + status);
        }

        @Override
        public void onReadRssi(String address, int rssi) {
            events.add("rssi " + rssi);
        }

        @Override
        public void onReport(String address, byte[] packet) {
            events.add("report");
            frames.add(packet);
        }

        @Override
        public void onNbIoTReceive(String address, byte[] packet) {
            events.add("nb");
            frames.add(packet);
        }
    };

    private FsuUnit unit;
    private BluetoothLeControl control;

    @Before
    public void setUp() {
        unit = FsuUnit.attach(MAC);
        control = new BluetoothLeControl();
        control.init(RuntimeEnvironment.getApplication(), MAC, callback);
    }

    @Test
    public void connectRunsTheGattChainAndReadsRssi() {
        control.connect();
        control.readRssi();
        assertEquals(Arrays.asList("service", "connected " + MAC, "services true", "descriptor true",
                "rssi " + FsuUnit.RSSI), events);
    }

    @Test
    public void framesFromTheUnitReachTheirCallbacksWhole() {
        control.connect();
        unit.sendReport();
        unit.sendNbIoT("hello".getBytes());
        assertEquals(Arrays.asList("report", "nb"), events.subList(4, 6));
        assertEquals(20, frames.get(0).length);
        assertEquals(0x02, frames.get(0)[0]);
        assertArrayEquals(unit.getLastSentOnAir(), frames.get(1));
        assertEquals(19, frames.get(1).length);
    }

    @Test
    public void exchangeReturnsTheReplyBodyAndCiphersWithTheKey() {
        control.connect();
        // a command the unit does not know: refused, not silent
        assertArrayEquals(new byte[]{0x7F, FsuUnit.REFUSED}, control.exchange(new byte[]{0x7F, 0}));
        assertArrayEquals(new byte[]{0x01, 0x7F, 0}, unit.getLastReceivedOnAir());

        byte[] key = {0x11, 0x22, 0x33};
        control.setTransKey(key);
        unit.setTransKey(key);
        assertArrayEquals(new byte[]{0x7F, FsuUnit.REFUSED}, control.exchange(new byte[]{0x7F, 0}));
        assertArrayEquals(new byte[]{0x01, 0x7F ^ 0x11, 0x22}, unit.getLastReceivedOnAir());
        assertArrayEquals(new byte[]{0x01, 0x7F ^ 0x11, FsuUnit.REFUSED ^ 0x22}, unit.getLastSentOnAir());

        unit.sendReport();
        byte[] onAir = unit.getLastSentOnAir();
        byte[] handed = frames.get(0);
        assertEquals(0x02, onAir[0]);
        for (int i = 1; i < handed.length; i++) {
            assertEquals((byte) (onAir[i] ^ key[(i - 1) % 3]), handed[i]);
        }
    }

    @Test
    public void disconnectReportsAndPauseStopsTheEvents() {
        control.connect();
        control.disconnect();
        assertEquals("disconnect " + MAC, events.get(events.size() - 1));
        assertNull(control.exchange(new byte[]{0x7F, 0}));

        control.connect();
        control.onPause();
        int before = events.size();
        unit.sendReport();
        control.readRssi();
        assertEquals(before, events.size());
        control.onDestroy();
        assertEquals("service gone", events.get(events.size() - 1));
    }

    @Test
    public void aMacWithNoUnitNeverReportsServices() {
        BluetoothLeControl other = new BluetoothLeControl();
        other.init(RuntimeEnvironment.getApplication(), "C8:FD:19:4A:00:99", callback);
        other.connect();
        assertFalse(events.contains("services true"));
        assertTrue(events.stream().noneMatch(e -> e.startsWith("connected")));
        assertNull(other.exchange(new byte[]{0x7F, 0}));
    }
}
