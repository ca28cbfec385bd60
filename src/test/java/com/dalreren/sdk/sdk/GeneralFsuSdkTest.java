/*
 * Drives BleGeneralFsuSdk through its public calls against an FsuUnit attached at a fixed MAC, and
 * checks each reply by awaiting the callback of that name from a Results recorder. setUp attaches
 * the unit, initialises the SDK with a Results proxy and waits for its init record, so every test
 * starts initialised but not linked. Most tests then connect with the default system code before
 * any other call. Each SDK call is followed by an await of its callback. Results hands back the
 * first record of a name not yet taken, so a record left behind would be the one seen by the next
 * await of that name.
 */
package com.dalreren.sdk.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalreren.sdk.bean.ResultBean;
import com.dalreren.sdk.bean.SdkInfo;
import com.dalreren.sdk.data.FsuBasicInfo;
import com.dalreren.sdk.data.FsuDoInfo;
import com.dalreren.sdk.data.FsuEthernetInfo;
import com.dalreren.sdk.data.FsuEventInfo;
import com.dalreren.sdk.data.FsuGeneralInfo;
import com.dalreren.sdk.data.FsuGeneralStatus;
import com.dalreren.sdk.data.FsuGeneralUpgradeInfo;
import com.dalreren.sdk.data.FsuMotorInfo;
import com.dalreren.sdk.data.FsuNetworkTransfer;
import com.dalreren.sdk.data.FsuParameterInfo;
import com.dalreren.sdk.data.FsuPppInfo;
import com.dalreren.sdk.data.FsuServerInfo;
import com.dalreren.sdk.data.FsuUserInfo;
import com.dalreren.sdk.data.FsuWirelessInfo;
import com.dalreren.sdk.stubs.FsuUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * BleGeneralFsuSdk as an app calls it, against the unit stand-in and the native stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralFsuSdkTest {
    /**
     * The unit at this MAC reports a device id made of the last four MAC bytes, 19 4A 00 02 giving
     * 194A0002. After a hard reset its Ethernet MAC reads back dotted as C8.FD.19.4A.00.02.
     */
    private static final String MAC = "C8:FD:19:4A:00:02";
    /**
     * One hour in milliseconds, used to give online opens a window from an hour ago to an hour
     * ahead of now.
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * JUnit builds a new test object for each test, so each test gets a fresh recorder and SDK.
     */
    private final Results results = new Results();
    private final BleGeneralFsuSdk sdk = new BleGeneralFsuSdk();
    /**
     * Kept so tests can read the system code and upgrade bytes the unit stores, not just what the
     * SDK reports.
     */
    private FsuUnit unit;

    @Before
    public void setUp() {
        // The unit is attached before connect so the SDK finds it at MAC.
        // aConnectStillWaitingEndsWithADisconnect shows a connect made before any unit is
        // attached.
        unit = FsuUnit.attach(MAC);
        // Awaiting init here removes its record, so it cannot answer a later await, and holds the
        // test until init has reported.
        sdk.init(RuntimeEnvironment.getApplication(), MAC, "key", results.callback(BleGeneraFsuSdkCallback.class));
        assertTrue(results.<SdkInfo>await("init") != null);
    }

    /**
     * Returns the FsuGeneralInfo carried by the connect result; the test fails on a refusal or
     * when no connect record arrives within 5 s.
     */
    private FsuGeneralInfo connect(byte[] sysCode) {
        sdk.connect(sysCode);
        return results.ok("connect");
    }

    @Test
    public void connectReportsTheGeneralInfo() {
        // Now cut to whole seconds, for example 1234567 ms gives 1234000. The reported FSU time
        // may then be up to one more second earlier than this.
        long before = System.currentTimeMillis() / 1000 * 1000;
        FsuGeneralInfo info = connect(FsuBasicInfo.DEFINE_SYS_CODE);
        assertEquals("194A0002", info.getDeviceId());
        assertEquals("FSU", info.getDeviceName());
        assertEquals("1.2", info.getKernelVersion());
        assertEquals("2.5", info.getCoderVersion());
        assertEquals("1.0", info.getHarderVersion());
        assertTrue(info.getFsuTime().getTime() >= before - 1000);
        // disconnect yields two disConnect records: the first is taken and dropped, and the second
        // must carry the message "disconnect".
        sdk.disconnect();
        results.await("disConnect");
        assertEquals("disconnect", results.<ResultBean<?>>await("disConnect").getMsg());
    }

    @Test
    public void aDeviceNameWrittenIsReadBack() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        // The name is written, then read back through getFsuInfo rather than through a dedicated
        // getter.
        sdk.setFsuDeviceName("Site 7 cabinet");
        results.ok("setFsuDeviceName");
        sdk.getFsuInfo();
        assertEquals("Site 7 cabinet", ((FsuGeneralInfo) results.ok("getFsuInfo")).getDeviceName());
    }

    @Test
    public void ethernetWrittenIsReadBackAndAHardResetRestoresIt() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        FsuEthernetInfo ethernet = new FsuEthernetInfo();
        ethernet.setIp(new byte[]{(byte) 192, (byte) 168, 8, 30});
        ethernet.setMask(new byte[]{(byte) 255, (byte) 255, (byte) 255, 0});
        ethernet.setGateway(new byte[]{(byte) 192, (byte) 168, 8, 1});
        sdk.setEthernet(ethernet);
        results.ok("setEthernet");
        // reset(0) keeps the Ethernet settings just written, as the reads below show.
        sdk.reset(0);
        results.ok("reset");
        sdk.getEthernet();
        FsuEthernetInfo read = results.ok("getEthernet");
        assertEquals("192.168.8.30", read.getIpString());
        assertEquals("255.255.255.0", read.getMaskString());
        assertEquals("192.168.8.1", read.getGatewayString());

        sdk.reset(1);
        results.ok("reset");
        sdk.getEthernet();
        read = results.ok("getEthernet");
        assertEquals("0.0.0.0", read.getIpString());
        assertEquals("C8.FD.19.4A.00.02", read.getMacString());
    }

    @Test
    public void serverWirelessAndPpp() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        FsuServerInfo server = new FsuServerInfo();
        // Port and mode are written as a TCP server, and both must survive the round trip.
        server.setPort(7001);
        server.setMode(FsuServerInfo.TCP_SERVER);
        sdk.setServer(server);
        results.ok("setServer");
        sdk.getServer();
        FsuServerInfo readServer = results.ok("getServer");
        assertEquals(7001, readServer.getPort());
        assertEquals(FsuServerInfo.TCP_SERVER, readServer.getMode());
        FsuWirelessInfo wireless = new FsuWirelessInfo();
        // Only the APN is set. It is the only field checked on read-back.
        wireless.setApn("CMNET");
        sdk.setWireless(wireless);
        results.ok("setWireless");
        sdk.getWireless();
        assertEquals("CMNET", ((FsuWirelessInfo) results.ok("getWireless")).getApn());
        // PPP is only read, never written; a freshly connected unit reports PPP_NORMAL.
        sdk.getPpp();
        assertEquals(FsuPppInfo.PPP_NORMAL, ((FsuPppInfo) results.ok("getPpp")).getStatus());
    }

    @Test
    public void aMotorSettingWrittenIsReadBack() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        // One motor entry: number 3, action open, delay 300, running 150, keep 20. The write flag
        // is set, and the read-back must return the flag and every value unchanged.
        FsuMotorInfo motors = new FsuMotorInfo();
        FsuMotorInfo.MotorInfo motor = new FsuMotorInfo.MotorInfo();
        motor.setNumber(3);
        motor.setAction(FsuMotorInfo.MOTOR_OPEN);
        motor.setDelaySec(300);
        motor.setRunningTenMsec(150);
        motor.setKeepTSec(20);
        motor.setWrite(true);
        motors.getMotorInfos().add(motor);
        sdk.setMotor(motors);
        results.ok("setMotor");
        sdk.getMotor();
        FsuMotorInfo read = results.ok("getMotor");
        assertEquals(1, read.getMotorInfos().size());
        FsuMotorInfo.MotorInfo back = read.getMotorInfos().get(0);
        assertEquals(3, back.getNumber());
        assertEquals(FsuMotorInfo.MOTOR_OPEN, back.getAction());
        assertTrue(back.isWrite());
        assertEquals(300, back.getDelaySec());
        assertEquals(150, back.getRunningTenMsec());
        assertEquals(20, back.getKeepTSec());
    }

    @Test
    public void aParameterWrittenIsReadBackAndItsSystemCodeIsTheUnits() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        FsuParameterInfo parameter = new FsuParameterInfo();
        parameter.setHeartSec(45);
        // The system code is changed through the parameter block. The final assert shows the unit
        // takes 5,6,7,8 as its own system code.
        parameter.setSystemCode(new byte[]{5, 6, 7, 8});
        sdk.setParameter(parameter);
        results.ok("setParameter");
        sdk.getParameter();
        FsuParameterInfo read = results.ok("getParameter");
        assertEquals(45, read.getHeartSec());
        assertArrayEquals(new byte[]{5, 6, 7, 8}, read.getSystemCode());
        assertArrayEquals(new byte[]{5, 6, 7, 8}, unit.getSysCode());
    }

    @Test
    public void doWrittenIsReadBackAndAnActionSwitchesItsRelay() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        FsuDoInfo dos = new FsuDoInfo();
        // The four bytes are the DO number 2, its type PULSE and a two-byte time, high byte first:
        // 0x01, 0x2C is 0x012C = 300, the time read back below.
        FsuDoInfo.FsuDoOpenInfo relay = new FsuDoInfo.FsuDoOpenInfo(new byte[]{2, FsuDoInfo.PULSE, 0x01, 0x2C});
        dos.setFsuDoOpenInfoList(Collections.singletonList(relay));
        sdk.setDo(dos);
        results.ok("setDo");
        sdk.getDo();
        FsuDoInfo read = results.ok("getDo");
        assertEquals(1, read.getFsuDoOpenInfoList().size());
        assertEquals(2, read.getFsuDoOpenInfoList().get(0).getNumber());
        assertEquals(FsuDoInfo.PULSE, read.getFsuDoOpenInfoList().get(0).getType());
        assertEquals(300, read.getFsuDoOpenInfoList().get(0).getTime());

        FsuDoInfo action = new FsuDoInfo();
        // Opens DO 2, which is the DO just configured.
        action.setFsuDoActionInfoList(Collections.singletonList(new FsuDoInfo.FsuDoActionInfo(2, FsuDoInfo.OPEN)));
        sdk.actionDo(action);
        results.ok("actionDo");
        sdk.getFsuStatus();
        FsuGeneralStatus status = results.ok("getFsuStatus");
        // After DO 2 is opened, the DI list shows 1 at index 1 while index 0 stays 0.
        assertEquals(Byte.valueOf((byte) 1), status.getDi().get(1));
        assertEquals(Byte.valueOf((byte) 0), status.getDi().get(0));

        // an action on a DO that is not set up is refused
        action.setFsuDoActionInfoList(Collections.singletonList(new FsuDoInfo.FsuDoActionInfo(5, FsuDoInfo.OPEN)));
        sdk.actionDo(action);
        // DO 5 was never configured, and the refusal message is FsuUnit.NOT_FOUND as text.
        assertEquals(String.valueOf(FsuUnit.NOT_FOUND), results.refused("actionDo"));
    }

    @Test
    public void statusAndRestart() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        sdk.getFsuStatus();
        FsuGeneralStatus status = results.ok("getFsuStatus");
        // A connected unit reports 9 AI values, 16 DI values, 48 ammeter bytes and running status
        // 1, with a time within 5 s of now.
        assertEquals(9, status.getAi().size());
        assertEquals(16, status.getDi().size());
        assertEquals(1, status.getStatus());
        assertEquals(48, status.getAmmeter().length);
        assertTrue(Math.abs(status.getTime().getTime() - System.currentTimeMillis()) < 5000);

        // Uses the FSU_STOP constant of BleGeneraFsuPlusSdk; afterwards the status reads 0.
        sdk.restart(BleGeneraFsuPlusSdk.FSU_STOP);
        results.ok("restart");
        sdk.getFsuStatus();
        assertEquals(0, ((FsuGeneralStatus) results.ok("getFsuStatus")).getStatus());
    }

    @Test
    public void aCardUserAddedIsFoundByNumberAndGoneAfterADelete() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        Date begin = new Date(1700000000000L);
        Date end = new Date(1800000000000L);
        // Eight motor flags with the first and last set; the read-back must match them element by
        // element.
        boolean[] motors = {true, false, false, false, false, false, false, true};
        FsuUserInfo users = new FsuUserInfo();
        // The two users differ in type, RFID and BLUETOOTh, so the deletes below can be told
        // apart.
        users.getFsuUserOpenInfos().add(new FsuUserInfo.FsuUserOpenInfo(FsuUserInfo.RFID, "A1B2C3D4", begin, end, motors));
        users.getFsuUserOpenInfos().add(new FsuUserInfo.FsuUserOpenInfo(FsuUserInfo.BLUETOOTh, "13800138000", begin, end, motors));
        sdk.setCardUser(users);
        // The setCardUser result carries the same FsuUserInfo that was passed in.
        assertEquals(users, results.ok("setCardUser"));

        // Only type and number are filled in the lookup. The single user returned carries the
        // stored begin, end and motor flags.
        sdk.getCardUser(new FsuUserInfo.FsuUserOpenInfo(FsuUserInfo.RFID, "A1B2C3D4", null, null, new boolean[8]));
        FsuUserInfo found = results.ok("getCardUser");
        assertEquals(1, found.getFsuUserOpenInfos().size());
        FsuUserInfo.FsuUserOpenInfo user = found.getFsuUserOpenInfos().get(0);
        assertEquals("A1B2C3D4", user.getNumber());
        assertEquals(begin, user.getBegin());
        assertEquals(end, user.getEnd());
        assertArrayEquals(motors, user.getMotor());

        FsuUserInfo delete = new FsuUserInfo();
        // Deletes the RFID user by type and number only, after which looking it up is refused with
        // NOT_FOUND.
        delete.getFsuDeleteUserInfos().add(new FsuUserInfo.FsuDeleteUserInfo(FsuUserInfo.RFID, "A1B2C3D4"));
        sdk.setCardUser(delete);
        results.ok("setCardUser");
        sdk.getCardUser(new FsuUserInfo.FsuUserOpenInfo(FsuUserInfo.RFID, "A1B2C3D4", null, null, new boolean[8]));
        assertEquals(String.valueOf(FsuUnit.NOT_FOUND), results.refused("getCardUser"));

        FsuUserInfo all = new FsuUserInfo();
        // setDeleteAll also removes the Bluetooth user, which the single delete left in place.
        all.setDeleteAll(true);
        sdk.setCardUser(all);
        results.ok("setCardUser");
        sdk.getCardUser(new FsuUserInfo.FsuUserOpenInfo(FsuUserInfo.BLUETOOTh, "13800138000", null, null, new boolean[8]));
        assertEquals(String.valueOf(FsuUnit.NOT_FOUND), results.refused("getCardUser"));
    }

    @Test
    public void openAndEventsFromAPosition() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        // Opens for users 31, 32 and 33 in turn. Each adds one event, on lock 1, inside a window
        // of an hour either side of now.
        for (int userId : new int[]{31, 32, 33}) {
            sdk.openOnline(userId, new Date(System.currentTimeMillis() - HOUR), new Date(System.currentTimeMillis() + HOUR), 1);
            results.ok("openOnline");
        }
        // getEvents(2) reports the total of 3 but lists only the event at position 2 and after.
        // With positions 0, 1 and 2 holding users 31, 32 and 33, that leaves just user 33.
        sdk.getEvents(2);
        FsuEventInfo events = results.ok("getEvents");
        assertEquals(3, events.getCount());
        assertEquals(1, events.getEventList().size());
        assertEquals(33, events.getEventList().get(0).userId);
    }

    @Test
    public void theFsuTimeWrittenIsTheTimeRead() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        Date time = new Date(1600000000000L);
        sdk.setFsuTime(time);
        // setFsuTime reports the Date it was given.
        assertEquals(time, results.ok("setFsuTime"));
        sdk.getFsuTime();
        Date read = results.ok("getFsuTime");
        // Only an upper bound is checked: the time read may run ahead of the written time by less
        // than 5 s.
        assertTrue(read.getTime() - time.getTime() < 5000);
    }

    @Test
    public void upgradeTransferAndRssi() throws InterruptedException {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        // The file name is padded with zero bytes to 48 bytes.
        byte[] name = Arrays.copyOf("fsu-2.6.bin".getBytes(), 48);
        sdk.setUpgrade(new byte[]{10, 0, 0, 8}, name);
        FsuGeneralUpgradeInfo upgrade = results.ok("setUpgrade");
        // The path string is "IP:" followed by the four address bytes dotted, so 10,0,0,8 gives
        // IP:10.0.0.8.
        assertEquals("IP:10.0.0.8", upgrade.getPathString());
        // The unit stores exactly the upgrade bytes the SDK reports.
        assertArrayEquals(upgrade.getUpgradeInfo(), unit.getUpgrade());
        // The same call with a 48-byte name of zero bytes is refused with FsuUnit.REFUSED.
        sdk.setUpgrade(new byte[]{10, 0, 0, 8}, new byte[48]);
        assertEquals(String.valueOf(FsuUnit.REFUSED), results.refused("setUpgrade"));

        FsuNetworkTransfer transfer = new FsuNetworkTransfer();
        transfer.setData("AT+QUERY".getBytes());
        // generalTransfer reports to its own callback, not the SDK's, so it gets a separate
        // recorder.
        Results answers = new Results();
        sdk.generalTransfer(transfer, answers.callback(BleGeneralTransferCallback.class));
        ResultBean<FsuNetworkTransfer> answer = answers.await("generalTransfer");
        assertTrue(answer.isRet());
        // The answer's message is the text that was sent.
        assertEquals("AT+QUERY", answer.getMsg());

        sdk.startRssiListener();
        // The first rssi record carries FsuUnit.RSSI. Awaiting it removes it, so the count below
        // covers only records that come later.
        assertEquals(Integer.valueOf(FsuUnit.RSSI), results.await("rssi"));
        sdk.disconnect();
        // the listener ends with the link
        Thread.sleep(2500);
        assertEquals(0, results.count("rssi"));
    }

    @Test
    public void aConnectStillWaitingEndsWithADisconnect() throws InterruptedException {
        // no unit answers at this MAC yet, so the connect waits for the link
        String mac = "C8:FD:19:4A:00:03";
        // A second SDK with its own recorder, at a MAC where no unit is attached yet.
        Results others = new Results();
        BleGeneralFsuSdk other = new BleGeneralFsuSdk();
        other.init(RuntimeEnvironment.getApplication(), mac, "key", others.callback(BleGeneraFsuSdkCallback.class));
        // The time-out is static and so shared by every BleGeneralFsuSdk. It is shortened to 1 s
        // here and put back to 10 s in finally, so later tests keep the longer wait.
        BleGeneralFsuSdk.setTimeOut(1000);
        try {
            // This connect finds no unit and is still waiting when disconnect is called. The unit
            // is attached only after that, and the second connect succeeds.
            other.connect(FsuBasicInfo.DEFINE_SYS_CODE);
            other.disconnect();
            FsuUnit.attach(mac);
            other.connect(FsuBasicInfo.DEFINE_SYS_CODE);
            others.ok("connect");
            // past the first connect's time-out: it neither reports nor drops the new link
            Thread.sleep(1500);
            // No connect record has arrived 1.5 s after a 1 s time-out, and getFsuInfo still
            // succeeds, so the new link is still up.
            assertEquals(0, others.count("connect"));
            other.getFsuInfo();
            others.ok("getFsuInfo");
        } finally {
            BleGeneralFsuSdk.setTimeOut(10000);
        }
    }

    @Test
    public void destroyClosesTheLink() {
        connect(FsuBasicInfo.DEFINE_SYS_CODE);
        sdk.destroy();
        results.await("disConnect");
        // After destroy, getFsuInfo is refused with the message "0".
        sdk.getFsuInfo();
        assertEquals("0", results.refused("getFsuInfo"));
    }
}
