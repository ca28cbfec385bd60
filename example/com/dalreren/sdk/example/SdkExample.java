package com.dalreren.sdk.example;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dalreren.sdk.bean.FsuStatusBean;
import com.dalreren.sdk.bean.ResultBean;
import com.dalreren.sdk.bean.SdkInfo;
import com.dalreren.sdk.ble.BleScanCallback;
import com.dalreren.sdk.ble.BluetoothLeScan;
import com.dalreren.sdk.data.FsuBasicInfo;
import com.dalreren.sdk.data.FsuEventInfo;
import com.dalreren.sdk.data.FsuReportInfo;
import com.dalreren.sdk.sdk.BleSimpleFsuSdkCallback;
import com.dalreren.sdk.sdk.BleSimpleSimpleFsuSdk;
import com.dalreren.sdk.stubs.FsuUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An app's use of the SDK, against the FSU unit stand-in: scan, then drive a simple FSU and print
 * each ResultBean as it comes. Run it with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    private static final String MAC = "C8:FD:19:4A:00:01";
    private final BlockingQueue<String> done = new LinkedBlockingQueue<>();

    @Test
    public void run() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        FsuUnit unit = FsuUnit.attach(MAC);

        // scan for two seconds
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothLeScan scan = new BluetoothLeScan(adapter, 2000, new BleScanCallback() {
            @Override
            public void openBluetooth() {
                System.out.println("scan: please switch Bluetooth on");
            }

            @Override
            public void findBle(BluetoothDevice device, int rssi, byte[] scanRecord) {
                System.out.println("scan: found " + device.getName() + " " + device.getAddress() + " rssi " + rssi);
            }

            @Override
            public void finishScan() {
                System.out.println("scan: finished");
            }
        });
        scan.startReceiver();
        unit.advertise();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // drive the unit
        BleSimpleSimpleFsuSdk sdk = new BleSimpleSimpleFsuSdk();
        BleSimpleFsuSdkCallback callback = (BleSimpleFsuSdkCallback) Proxy.newProxyInstance(
                BleSimpleFsuSdkCallback.class.getClassLoader(), new Class<?>[]{BleSimpleFsuSdkCallback.class},
                (proxy, method, args) -> {
                    System.out.println(method.getName() + ": " + describe(args[0]));
                    done.add(method.getName());
                    return null;
                });
        sdk.init(context, MAC, "", callback);
        sdk.connect(FsuBasicInfo.DEFINE_SYS_CODE, true);
        await("onReport");
        sdk.getFsuStatus();
        await("getFsuStatus");
        long now = System.currentTimeMillis();
        sdk.openOnline(42, new Date(now - 3600 * 1000), new Date(now + 3600 * 1000), 1, 10);
        await("onlineOpen");
        await("onReport");
        sdk.readEvents(0);
        await("readEvent");
        sdk.disconnect();
        sdk.destroy();
    }

    private void await(String name) throws InterruptedException {
        String call;
        do {
            call = done.poll(5, TimeUnit.SECONDS);
        } while (call != null && !call.equals(name));
    }

    private static String describe(Object arg) {
        if (!(arg instanceof ResultBean)) {
            return String.valueOf(arg);
        }
        ResultBean<?> result = (ResultBean<?>) arg;
        Object obj = result.getObj();
        String text;
        if (obj instanceof SdkInfo) {
            SdkInfo info = (SdkInfo) obj;
            text = "jar " + info.getJarVersion() + ", native " + info.getSoVersion();
        } else if (obj instanceof FsuStatusBean) {
            FsuStatusBean status = (FsuStatusBean) obj;
            text = "IMEI " + status.getImei() + ", " + status.getTemperature() + ", battery " + status.getBattery()
                    + ", signal " + status.getResq() + ", lock " + status.getLockStatus() + ", door " + status.getDoorStatue();
        } else if (obj instanceof FsuReportInfo) {
            FsuReportInfo report = (FsuReportInfo) obj;
            StringBuilder sb = new StringBuilder(report.getTime() + ", " + report.getTemperature() + " C, battery "
                    + report.getBattery() + "%, events " + report.getEventCount());
            for (FsuReportInfo.LockStatus lock : report.getLockStatus()) {
                sb.append(", lock ").append(lock.getNumber()).append(lock.getLock() == 1 ? " open" : " closed");
            }
            text = sb.toString();
        } else if (obj instanceof FsuEventInfo) {
            FsuEventInfo events = (FsuEventInfo) obj;
            StringBuilder sb = new StringBuilder(events.getCount() + " events");
            for (FsuEventInfo.EventInfo event : events.getEventList()) {
                sb.append("; user ").append(event.userId).append(" type ").append(event.type)
                        .append(" lock ").append(event.lockId).append(" at ").append(event.time);
            }
            text = sb.toString();
        } else {
            text = String.valueOf(obj);
        }
        return "ret=" + result.isRet() + " msg='" + result.getMsg() + "' " + text;
    }
}
