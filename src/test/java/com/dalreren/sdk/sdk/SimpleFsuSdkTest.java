/*
 * Drives BleSimpleSimpleFsuSdk through its public calls against an FsuUnit attached at a fixed
 * MAC, awaiting each callback by name from a Results recorder. setUp attaches the unit and inits
 * the SDK but leaves the init record in place, which only initReportsTheNativeVersion takes. Some
 * tests shorten the static connect time-out, and tearDown restores 10 s so the next test is
 * unaffected. Besides SDK calls, tests drive the unit directly so that it reports, advertises or
 * sends NB-IoT data. One test reads through DalreRenJni using the SDK's own BluetoothLeControl.
 */
package com.dalreren.sdk.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dalreren.sdk.bean.FsuBasicBean;
import com.dalreren.sdk.bean.FsuStatusBean;
import com.dalreren.sdk.bean.ResultBean;
import com.dalreren.sdk.bean.SdkInfo;
import com.dalreren.sdk.ble.BleScanCallback;
import com.dalreren.sdk.ble.BluetoothLeScan;
import com.dalreren.sdk.data.FsuBasicInfo;
import com.dalreren.sdk.data.FsuEventInfo;
import com.dalreren.sdk.data.FsuEventType;
import com.dalreren.sdk.data.FsuNbiotInfo;
import com.dalreren.sdk.data.FsuNetworkTransfer;
import com.dalreren.sdk.data.FsuPppInfo;
import com.dalreren.sdk.data.FsuReportInfo;
import com.dalreren.sdk.data.FsuServerInfo;
import com.dalreren.sdk.data.FsuSimInfo;
import com.dalreren.sdk.data.FsuSystemCodeInfo;
import com.dalreren.sdk.data.FsuThresholdInfo;
import com.dalreren.sdk.data.FsuWirelessInfo;
import com.dalreren.sdk.data.OnlineOpenInfo;
import com.dalreren.sdk.jni.DalreRenJni;
import com.dalreren.sdk.stubs.FsuUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * BleSimpleSimpleFsuSdk as an app calls it, against the unit stand-in and the native stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleFsuSdkTest {
    /**
     * The unit reports device id 194A0001, the last four MAC bytes, and its PPP MAC reads
     * C8.FD.19.4A.00.01.
     */
    private static final String MAC = "C8:FD:19:4A:00:01";
    private static final long HOUR = 3600 * 1000L;

    private final Results results = new Results();
    private final BleSimpleSimpleFsuSdk sdk = new BleSimpleSimpleFsuSdk();
    private FsuUnit unit;

    @Before
    public void setUp() {
        unit = FsuUnit.attach(MAC);
        sdk.init(RuntimeEnvironment.getApplication(), MAC, "key", results.callback(BleSimpleFsuSdkCallback.class));
    }

    @After
    public void tearDown() {
        // The time-out is static, so a shortened value would otherwise carry into later tests.
        BleSimpleSimpleFsuSdk.setTimeOut(10 * 1000);
    }

    private FsuBasicBean connect(byte[] sysCode) {
        // Passes false, whereas connectWithAutoReportsTheUnitAndItsStatus passes true and then
        // gets an onReport.
        sdk.connect(sysCode, false);
        return results.ok("connect");
    }

    /** the link's own event comes first, then the call's */
    private void disconnect() {
        sdk.disconnect();
        results.refused("disConnect");
        // Both disConnect records are taken here, so a later await of disConnect sees only new
        // ones.
        assertEquals("disconnect", results.<ResultBean<?>>await("disConnect").getMsg());
    }

    private void open(int userId, int lockId) {
        // The window runs from an hour ago to an hour ahead. The result comes back under the name
        // onlineOpen, not openOnline.
        sdk.openOnline(userId, new Date(System.currentTimeMillis() - HOUR), new Date(System.currentTimeMillis() + HOUR), lockId, 10);
        results.ok("onlineOpen");
    }

    @Test
    public void initReportsTheNativeVersion() {
        SdkInfo info = results.ok("init");
        // The init payload carries both the native library version and the jar version.
        assertEquals("dalreRen stand-in 1.0", info.getSoVersion());
        assertEquals("1.2.12", info.getJarVersion());
    }

    @Test
    public void connectWithAutoReportsTheUnitAndItsStatus() {
        // With auto set to true, an onReport with temperature 25.3 and battery 87 follows the
        // connect result.
        sdk.connect(FsuBasicInfo.DEFINE_SYS_CODE, true);
        FsuBasicBean unitInfo = results.ok("connect");
        assertEquals("194A0001", unitInfo.getDeviceId());
        assertEquals(MAC, unitInfo.getMac());
        assertEquals("FSU0112", unitInfo.getSwVersion());
        assertEquals("FSU01HW20", unitInfo.getHwVersion());
        FsuReportInfo status = results.ok("onReport");
        assertEquals("25.3", status.getTemperature());
        assertEquals(87, status.getBattery());
    }

    @Test
    public void connectToAMacAndConnectAndOpen() {
        // This connect names the MAC explicitly instead of using the one given to init.
        sdk.connect(MAC, FsuBasicInfo.DEFINE_SYS_CODE);
        assertEquals(MAC, ((FsuBasicBean) results.ok("connect")).getMac());
        disconnect();

        // connectAndOpen links again by itself, then reports connect, onlineOpen and onReport,
        // with lock index 0 open. Begin and end are both now, and the open still succeeds.
        sdk.connectAndOpen(7, new Date(), new Date(), 10);
        results.ok("connect");
        results.ok("onlineOpen");
        FsuReportInfo report = results.ok("onReport");
        assertEquals(1, report.getLockStatus().get(0).getLock());
    }

    @Test
    public void aWrongSystemCodeIsRefusedAtConnect() {
        // The handshake with a code the unit does not hold is refused with FsuUnit.WRONG_CODE.
        sdk.connect(new byte[]{1, 2, 3, 4}, false);
        assertEquals(String.valueOf(FsuUnit.WRONG_CODE), results.refused("connect"));
    }

    @Test
    public void connectTimesOutWithNoUnit() {
        // No unit is attached at this MAC. With a 300 ms time-out, the connect is refused with the
        // message TIMEOUT.
        BleSimpleSimpleFsuSdk.setTimeOut(300);
        BleSimpleSimpleFsuSdk lonely = new BleSimpleSimpleFsuSdk();
        lonely.init(RuntimeEnvironment.getApplication(), "C8:FD:19:4A:00:99", "key", results.callback(BleSimpleFsuSdkCallback.class));
        lonely.connect(FsuBasicInfo.DEFINE_SYS_CODE, false);
        assertEquals("TIMEOUT", results.refused("connect"));
    }

    @Test
    public void openShowsInStatusAndEventsFromAPosition() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        // User 21 opens lock 2, and the report shows lock index 1 open: lock n sits at index n-1.
        // The event count is now 1.
        open(21, 2);
        FsuReportInfo report = results.ok("onReport");
        assertEquals(1, report.getLockStatus().get(1).getLock());
        assertEquals(1, report.getEventCount());
        open(22, 1);

        // The status holds text values: lock OPEN, door CLOSE, the unit's IMEI, a temperature with
        // its unit sign and a signal of -85.
        sdk.getFsuStatus();
        FsuStatusBean status = results.ok("getFsuStatus");
        assertEquals("OPEN", status.getLockStatus());
        assertEquals("CLOSE", status.getDoorStatue());
        assertEquals("866123045678901", status.getImei());
        assertEquals("25.3℃", status.getTemperature());
        assertEquals("-85", status.getResq());

        // readEvents(1) reports 2 events in total but lists only the one from position 1, the open
        // by user 22 on lock 1. Its result comes back as readEvent.
        sdk.readEvents(1);
        FsuEventInfo events = results.ok("readEvent");
        assertEquals(2, events.getCount());
        assertEquals(1, events.getEventList().size());
        FsuEventInfo.EventInfo event = events.getEventList().get(0);
        assertEquals(22, event.userId);
        assertEquals(1, event.lockId);
        assertEquals(FsuEventType.BLE_OPEN, FsuEventType.fromInt(event.type));
    }

    @Test
    public void anOpenOutsideItsWindowIsRefused() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        // A window that starts an hour from now does not cover the present, so the open is refused
        // with FsuUnit.OUT_OF_TIME.
        sdk.openOnline(1, new Date(System.currentTimeMillis() + HOUR), new Date(System.currentTimeMillis() + 2 * HOUR), 1, 10);
        assertEquals(String.valueOf(FsuUnit.OUT_OF_TIME), results.refused("onlineOpen"));
    }

    @Test
    public void aNewSystemCodeIsNeededForTheNextConnect() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        FsuSystemCodeInfo codes = new FsuSystemCodeInfo();
        codes.setOldCode(new byte[]{9, 9, 9, 9});
        codes.setNewCode(new byte[]{1, 2, 3, 4});
        sdk.setSystemCode(codes);
        // A wrong old code is answered with message FsuUnit.WRONG_CODE. Only the message is
        // checked here, not the success flag.
        assertEquals(String.valueOf(FsuUnit.WRONG_CODE), results.<ResultBean<?>>await("setSystemCode").getMsg());

        // With the right old code the change is accepted, and the default code stops working for
        // the next connect.
        codes.setOldCode(FsuBasicInfo.DEFINE_SYS_CODE);
        sdk.setSystemCode(codes);
        results.ok("setSystemCode");
        disconnect();
        sdk.connect(FsuBasicInfo.DEFINE_SYS_CODE, false);
        results.refused("connect");
        // the refused handshake drops the link after reporting
        results.await("disConnect");
        connect(new byte[]{1, 2, 3, 4});
    }

    @Test
    public void aNewDeviceIdShowsAtTheNextConnect() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        // The four bytes come back as their hex digits in order: 0x12, 0x34, 0x56, 0x78 give
        // "12345678", which the next connect also reports as the device id.
        sdk.setDeviceId(new byte[]{0x12, 0x34, 0x56, 0x78});
        assertEquals("12345678", results.ok("setDeviceId"));
        disconnect();
        assertEquals("12345678", connect(FsuBasicInfo.DEFINE_SYS_CODE).getDeviceId());
    }

    @Test
    public void serverAndWirelessWrittenAreReadBack() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        FsuServerInfo server = new FsuServerInfo();
        // IP, port and UDP mode are written and must all come back, with the IP shown dotted.
        server.setIp(new byte[]{(byte) 192, (byte) 168, 1, 20});
        server.setPort(6001);
        server.setMode(FsuServerInfo.UDP_MODE);
        sdk.setServer(server);
        results.ok("setServer");
        sdk.getServer();
        FsuServerInfo read = results.ok("getServer");
        assertEquals("192.168.1.20", read.getIpString());
        assertEquals(6001, read.getPort());
        assertEquals(FsuServerInfo.UDP_MODE, read.getMode());

        FsuWirelessInfo wireless = new FsuWirelessInfo();
        // Every wireless field, from the dial flag to the phone string, must come back unchanged.
        wireless.setIsDial(FsuWirelessInfo.NO_DIAL);
        wireless.setApn("CMIOT");
        wireless.setUser("user");
        wireless.setPassword("secret");
        wireless.setPhone("*99#");
        sdk.setWireless(wireless);
        results.ok("setWireless");
        sdk.getWireless();
        FsuWirelessInfo readWireless = results.ok("getWireless");
        assertEquals(FsuWirelessInfo.NO_DIAL, readWireless.getIsDial());
        assertEquals("CMIOT", readWireless.getApn());
        assertEquals("user", readWireless.getUser());
        assertEquals("secret", readWireless.getPassword());
        assertEquals("*99#", readWireless.getPhone());
    }

    @Test
    public void thresholdWrittenIsReadBackWithTheWarnFlag() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        FsuThresholdInfo threshold = new FsuThresholdInfo();
        // Negative minimum temperatures survive the round trip. The lock enable flags come back
        // per lock.
        threshold.setMinTemperature(-20);
        threshold.setMaxTemperature(55);
        threshold.setCloseTimeout(200);
        threshold.setLockEnable(new boolean[]{true, false, true, false});
        sdk.setThresholdInfo(threshold);
        results.ok("setThresholdInfo");
        // enableWarn reports the flag it was given, and the threshold read afterwards shows it as
        // isEnable 0.
        sdk.enableWarn(false);
        assertEquals(false, results.ok("enableWarn"));
        sdk.getThresholdInfo();
        FsuThresholdInfo read = results.ok("getThresholdInfo");
        assertEquals(-20, read.getMinTemperature());
        assertEquals(55, read.getMaxTemperature());
        assertEquals(200, read.getCloseTimeout());
        assertArrayEquals(new boolean[]{true, false, true, false}, read.getLockEnable());
        assertEquals(0, read.getIsEnable());
    }

    @Test
    public void dataSentUpComesBackDownAsNbIotData() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        FsuNetworkTransfer transfer = new FsuNetworkTransfer();
        transfer.setData("ping".getBytes());
        // A sent transfer yields two setNetworkTransfer results: one carries the object sent, the
        // other the same data coming back down.
        sdk.setNetworkTransfer(transfer);
        FsuNetworkTransfer first = results.ok("setNetworkTransfer");
        FsuNetworkTransfer second = results.ok("setNetworkTransfer");
        // the answer may come down before the send reports
        FsuNetworkTransfer down = first == transfer ? second : first;
        assertTrue(first == transfer || second == transfer);
        assertEquals("ping", down.getDataString());

        // Data the unit sends on its own also arrives as a setNetworkTransfer result.
        unit.sendNbIoT("a longer message from the server".getBytes());
        assertEquals("a longer message from the server", ((FsuNetworkTransfer) results.ok("setNetworkTransfer")).getDataString());
    }

    @Test
    public void simInfoShowsTheEcAndNbSettingsWritten() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        // The result carries the value as text under the name setNbiotInfo. getSimInfo later
        // reports it as the EC.
        sdk.setNBIoT(2);
        assertEquals("2", results.ok("setNbiotInfo"));
        FsuNbiotInfo nbiot = new FsuNbiotInfo();
        nbiot.setProtocols(FsuNbiotInfo.CMCC);
        nbiot.setOperator(FsuNbiotInfo.CUCC_SERVER);
        nbiot.setRegisterCode("0A1B");
        sdk.setNBIoTInfo(nbiot);
        results.ok("setNbiotInfo");
        FsuNbiotInfo read = new FsuNbiotInfo();
        // Reads the NB-IoT settings straight through DalreRenJni with the SDK's control and a
        // fresh FsuBasicInfo; a return of 1 means success.
        assertEquals(1, DalreRenJni.getmInstance().nbiotNetworkMode(sdk.getBluetoothLeControl(), DalreRenJni.MODE_READ, new FsuBasicInfo(), read));
        assertEquals("0A1B", read.getRegisterCode());
        sdk.getSimInfo();
        FsuSimInfo sim = results.ok("getSimInfo");
        assertEquals("2", sim.getEc());
        assertEquals(FsuNbiotInfo.CMCC, sim.getProtocols());
        assertEquals(FsuNbiotInfo.CUCC_SERVER, sim.getOperator());
        // The IMSI was never written, so it is a value the unit supplies.
        assertEquals("460041234567890", sim.getImsi());
    }

    @Test
    public void pppResetRestartAndAskRemoteOpen() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        sdk.getPpp();
        FsuPppInfo ppp = results.ok("getPpp");
        assertEquals(FsuPppInfo.PPP_NORMAL, ppp.getStatus());
        assertEquals("C8.FD.19.4A.00.01", ppp.getMacString());
        sdk.reset();
        results.ok("reset");
        sdk.restart(BleSimpleSimpleFsuSdk.FSU_STOP);
        // The restart result's message is the restart code as text.
        assertEquals(String.valueOf(BleSimpleSimpleFsuSdk.FSU_STOP), results.<ResultBean<?>>await("restart").getMsg());
        OnlineOpenInfo ask = new OnlineOpenInfo();
        ask.setLockId(1);
        sdk.askRemoteOpen(ask);
        // The request for lock 1 reports the same object it was given, while lock 0 is refused.
        assertEquals(ask, results.ok("askRemoteOpen"));
        ask.setLockId(0);
        sdk.askRemoteOpen(ask);
        results.refused("askRemoteOpen");
    }

    @Test
    public void aNewBleNameIsHeardByTheNextScan() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        sdk.setBleName("LOCK-A1");
        assertEquals("LOCK-A1", results.ok("setBleName"));
        // The adapter comes from the application's Bluetooth service and is switched on through
        // its Robolectric shadow so the scan can run.
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        List<String> names = new ArrayList<>();
        new BluetoothLeScan(adapter, 0, new BleScanCallback() {
            @Override
            public void openBluetooth() {
            }

            @Override
            public void findBle(BluetoothDevice device, int rssi, byte[] scanRecord) {
                names.add(device.getName());
            }

            @Override
            public void finishScan() {
            }
        }).startReceiver();
        unit.advertise();
        // The list is checked right after advertise returns, with exactly one name, so the unit's
        // advertisement reaches findBle before then.
        assertEquals(Collections.singletonList("LOCK-A1"), names);
    }

    @Test
    public void reportsRssiAndDisconnect() throws InterruptedException {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        // A report sent by the unit shows lock index 0 closed, since nothing was opened.
        unit.sendReport();
        FsuReportInfo report = results.ok("onReport");
        assertEquals(0, report.getLockStatus().get(0).getLock());
        sdk.startRssiListener();
        // Taking the first rssi record leaves the count below to cover only records that arrive
        // later.
        assertEquals(Integer.valueOf(FsuUnit.RSSI), results.await("rssi"));
        disconnect();
        // the listener ends with the link
        Thread.sleep(2500);
        assertEquals(0, results.count("rssi"));
    }

    @Test
    public void destroyClosesTheLink() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        sdk.destroy();
        // After destroy, getServer fails with the message "0" and no payload.
        results.await("disConnect");
        sdk.getServer();
        ResultBean<?> server = results.await("getServer");
        assertFalse(server.isRet());
        assertEquals("0", server.getMsg());
        assertNull(server.getObj());
    }
}
