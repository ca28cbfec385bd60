/*
 * Drives BleGeneraFsuPlusSdk against an FsuUnit at its own MAC. setUp attaches the unit, inits and
 * connects, so each test starts linked. One test skips the SDK and uses BluetoothLeControl with
 * DalreRenJni directly: it connects the control, runs jni.connect to fill an FsuBasicInfo, passes
 * that info's trans key to the control, and only then sets and reads warn times.
 */
package com.dalreren.sdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dalreren.sdk.bean.ResultBean;
import com.dalreren.sdk.ble.BleControlCallback;
import com.dalreren.sdk.ble.BluetoothLeControl;
import com.dalreren.sdk.data.FsuBasicInfo;
import com.dalreren.sdk.data.FsuGeneralPlusInfo;
import com.dalreren.sdk.data.FsuWarnTimeInfo;
import com.dalreren.sdk.jni.DalreRenJni;
import com.dalreren.sdk.stubs.FsuUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BleGeneraFsuPlusSdk as an app calls it, and DalreRenJni's warn-time calls, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralPlusSdkTest {
    private static final String MAC = "C8:FD:19:4A:00:03";

    private final Results results = new Results();
    private final BleGeneraFsuPlusSdk sdk = new BleGeneraFsuPlusSdk();
    private FsuUnit unit;

    @Before
    public void setUp() {
        unit = FsuUnit.attach(MAC);
        sdk.init(RuntimeEnvironment.getApplication(), MAC, "key", results.callback(BleGeneraFsuPlusCallback.class));
        results.ok("init");
        sdk.connect();
        results.ok("connect");
    }

    @Test
    public void openMotorOpensThatLock() {
        sdk.openMotor(2);
        results.ok("openMotor");
        // Lock 2 opens, but lock 0 is refused with FsuUnit.REFUSED.
        sdk.openMotor(0);
        assertEquals(String.valueOf(FsuUnit.REFUSED), results.refused("openMotor"));
    }

    @Test
    public void plusInfoWrittenIsReadBack() {
        FsuGeneralPlusInfo info = new FsuGeneralPlusInfo();
        info.setPlusAddr(0x2A);
        sdk.setPlusInfo(info);
        // setPlusInfo reports the same object it was given, and getPlusInfo returns the address
        // 0x2A written.
        assertEquals(info, results.ok("setPlusInfo"));
        sdk.getPlusInfo();
        assertEquals(0x2A, ((FsuGeneralPlusInfo) results.ok("getPlusInfo")).getPlusAddr());
    }

    @Test
    public void disconnectAndDestroy() {
        // This SDK's callback is disconnect in lower case. Two records arrive, and the second
        // carries the message "disconnect".
        sdk.disconnect();
        results.await("disconnect");
        assertEquals("disconnect", results.<ResultBean<?>>await("disconnect").getMsg());
        sdk.connect();
        results.ok("connect");
        sdk.destroy();
        results.await("disconnect");
        // After destroy, getPlusInfo reports failure with no payload.
        sdk.getPlusInfo();
        ResultBean<?> after = results.await("getPlusInfo");
        assertFalse(after.isRet());
        assertNull(after.getObj());
    }

    @Test
    public void warnTimesWrittenThroughDalreRenJniAreReadBack() {
        // an app that drives the link and the native calls itself
        FsuUnit.attach("C8:FD:19:4A:00:04");
        BluetoothLeControl control = new BluetoothLeControl();
        control.init(RuntimeEnvironment.getApplication(), "C8:FD:19:4A:00:04", new Results().callback(BleControlCallback.class));
        control.connect();
        FsuBasicInfo basic = new FsuBasicInfo();
        DalreRenJni jni = DalreRenJni.getmInstance();
        // jni.connect returns 1 on success and fills basic. Its trans key is handed to the control
        // before the warn-time calls.
        assertEquals(1, jni.connect(control, basic));
        control.setTransKey(basic.getTrancKey());

        FsuWarnTimeInfo times = new FsuWarnTimeInfo();
        times.setBattery(1440);
        times.setTemperature(60);
        times.setCloseTimeout(90);
        assertEquals(1, jni.setWarnTimeInfo(control, basic, times));
        FsuWarnTimeInfo read = new FsuWarnTimeInfo();
        assertEquals(1, jni.getWarnTimeInfo(control, basic, read));
        assertEquals(1440, read.getBattery());
        assertEquals(60, read.getTemperature());
        assertEquals(90, read.getCloseTimeout());
        // Shake was never written, yet it reads 120, a value the unit supplies.
        assertEquals(120, read.getShake());
    }
}
