/*
 * Drives a general FSU unit over Bluetooth LE by wrapping native DalreRenJni calls in background
 * tasks. init builds the link controller and registers mBleControlCallback. connect waits until
 * that callback has flagged service discovery and a descriptor write, then runs the native
 * handshake. Every later operation makes a new single-thread executor, builds or takes a data
 * object, calls native code with a read, write, find or action mode, and reports through one
 * method of the registered callback. All native calls share mFsuBasicInfo, which connect fills
 * with the system code, the phone's time and whatever the handshake leaves in it.
 */
package com.dalreren.sdk.sdk;

import android.content.Context;

import com.dalreren.sdk.bean.ResultBean;
import com.dalreren.sdk.bean.SdkInfo;
import com.dalreren.sdk.ble.BleControlCallback;
import com.dalreren.sdk.ble.BluetoothLeControl;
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
import com.dalreren.sdk.data.OnlineOpenInfo;
import com.dalreren.sdk.jni.DalreRenJni;
import com.dalreren.sdk.utils.Log;
import com.dalreren.sdk.utils.TimeUtils;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bluetooth LE front end for a general FSU device. Each operation runs the matching DalreRenJni call
 * on a background thread and reports a ResultBean to the callback registered in init. A native
 * return code of 1 means success; any other code is passed back as the message text with a null
 * payload.
 */
public class BleGeneralFsuSdk implements BleGeneralFsuSdkInterFace {
    private final static String TAG = BleSimpleSimpleFsuSdk.class.getSimpleName();
    /**
     * Timeout in milliseconds for connect's wait loop; 10000 means 10 seconds. It is static, so
     * setTimeOut changes it for every instance, and the loop rereads it on each pass.
     */
    private static long TIME_OUT = 10000;

    private Context mContext;
    private BluetoothLeControl mBluetoothLeControl;
    /**
     * Address of the target device; the link callback ignores GATT, descriptor and report events
     * for any other address. It must be non-null once init has run, or those callbacks would
     * throw.
     */
    private String mMac;
    /**
     * Receives every result except generalTransfer's; apart from init and disconnect, calls arrive
     * on worker threads, not on the caller's thread.
     */
    private BleGeneraFsuSdkCallback mBleGeneraFsuSdkCallback;

    /**
     * Static and reassigned by every operation, so it holds only the executor made by the most
     * recent call, across all instances; disconnect and destroy reach only that one.
     */
    private static ExecutorService mExecutorService = null;
    /**
     * Separate from mExecutorService so that the endless RSSI loop never occupies the thread an
     * operation needs.
     */
    private static ExecutorService mExecutorRssi = null;
    /**
     * Session state handed to every native call. connect replaces it with a fresh object carrying
     * the system code and the current time; init's blank instance is what operations use if
     * connect has not run.
     */
    private FsuBasicInfo mFsuBasicInfo;

    public static long getTimeOut() {
        return TIME_OUT;
    }

    public static void setTimeOut(long timeout) {
        // Takes effect at once, even for a connect loop that is already waiting, because the loop
        // reads TIME_OUT on every pass.
        TIME_OUT = timeout;
    }

    @Override
    public void init(Context context, final String mac, String secretKey, BleGeneraFsuSdkCallback bleGeneraFsuSdkCallback) {
        mContext = context;
        mBleGeneraFsuSdkCallback = bleGeneraFsuSdkCallback;
        mMac = mac;
        mBluetoothLeControl = new BluetoothLeControl();
        mFsuBasicInfo = new FsuBasicInfo();
        mBluetoothLeControl.init(mContext, mMac, mBleControlCallback);
        // Unlike the other results, this one is delivered synchronously on the caller's thread,
        // always as success with an empty SdkInfo.
        mBleGeneraFsuSdkCallback.init(setResultBean(true, "", new SdkInfo()));
    }

    @Override
    public void destroy() {
        if (null != mExecutorRssi) {
            // shutdownNow interrupts the RSSI loop's sleep, which makes it return; a plain
            // shutdown would leave that loop running forever.
            mExecutorRssi.shutdownNow();
        }
        if (null != mExecutorService) {
            // Plain shutdown lets a native call already running on the latest operation executor
            // finish. The controller is then disconnected, paused and destroyed, in that order.
            mExecutorService.shutdown();
        }
        if (null != mBluetoothLeControl) {
            mBluetoothLeControl.disconnect();
            mBluetoothLeControl.onPause();
            mBluetoothLeControl.onDestroy();
        }
    }

    /**
     * Volatile because the link callback thread writes these flags and connect's worker thread
     * reads them. They are only ever set to true there; connect clears them for each new attempt.
     */
    private volatile boolean isDisplayGattServices;
    private volatile boolean isDescriptorWrite;

    @Override
    public void connect(final byte[] sysCode) {
        mFsuBasicInfo = new FsuBasicInfo();
        // The system code goes into a fresh FsuBasicInfo, so time and handshake data from an
        // earlier session are not reused.
        mFsuBasicInfo.setSysCode(sysCode);
        // The flags are cleared before mBluetoothLeControl.connect(). If they were cleared
        // afterwards, a fast callback from the new link could be wiped out, and the wait would
        // then run out.
        isDescriptorWrite = false;
        isDisplayGattServices = false;
        mBluetoothLeControl.connect();
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Wait until services are discovered and notifications enabled, then run the handshake
                long send_time = System.nanoTime() / 1000000;
                // The loop spins without sleeping, testing both flags on every pass until they are
                // set or the time is up.
                while (TIME_OUT > (System.nanoTime() / 1000000 - send_time)) {
                    // disconnect() ends a wait that is still going on
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    // The handshake needs both events: services discovered and the notification
                    // descriptor written. Either one alone keeps the loop waiting.
                    if (isDescriptorWrite && isDisplayGattServices) {
                        // The phone's current date and time, converted to
                        // year-month-day-hour-minute-second bytes, go into the handshake request.
                        mFsuBasicInfo.setFsuTime(TimeUtils.dateToBytesYMDHMS(new Date()));
                        FsuGeneralInfo fsuGeneralInfo = new FsuGeneralInfo();
                        // The native handshake fills fsuGeneralInfo, which becomes the success
                        // payload; mFsuBasicInfo is read for the transfer key right after it
                        // returns.
                        int ret = DalreRenJni.getmInstance().connectGeneralFsu(mBluetoothLeControl, mFsuBasicInfo, fsuGeneralInfo);
                        if (ret == 1) {
                            // The key is handed to the controller before success is reported, so
                            // calls made from inside the connect callback already find it in
                            // place.
                            mBluetoothLeControl.setTransKey(mFsuBasicInfo.getTrancKey());
                            mBleGeneraFsuSdkCallback.connect(setResultBean(true, "connect successfully", fsuGeneralInfo));
                        } else {
                            // A failed handshake reports the native code as text, so a code of 0
                            // arrives as the message "0", with a null payload. The link is then
                            // dropped.
                            mBleGeneraFsuSdkCallback.connect(setResultBean(false, String.valueOf(ret), null));
                            mBluetoothLeControl.disconnect();
                        }
                        return;
                    }
                }
                // Reached only when the time runs out with either flag still false. It reports the
                // literal message "TIMEOUT" instead of a numeric code and drops the link.
                mBleGeneraFsuSdkCallback.connect(setResultBean(false, "TIMEOUT", null));
                mBluetoothLeControl.disconnect();
            }
        });
    }

    @Override
    public void disconnect() {
        // The link is dropped first. shutdownNow then interrupts connect's wait loop, which checks
        // for interruption on each pass, and the RSSI sleep.
        mBluetoothLeControl.disconnect();
        if (null != mExecutorRssi) {
            mExecutorRssi.shutdownNow();
        }
        if (null != mExecutorService) {
            mExecutorService.shutdownNow();
        }

        // Reported as success on the caller's thread whatever the link state was. onDisconnect
        // below may also call disConnect when the controller reports the loss.
        mBleGeneraFsuSdkCallback.disConnect(setResultBean(true, "disconnect", null));
    }

    @Override
    public void reset(final int type) {
        // Same pattern in every operation: a new single-thread executor replaces the field, its
        // worker blocks on one native call, and a return of 1 decides between the success and
        // failure result.
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // 0 soft, 1 hard, as DalreRenJni documents.
                int ret = DalreRenJni.getmInstance().reset(mBluetoothLeControl, mFsuBasicInfo, type);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.reset(setResultBean(true, "", null));
                } else {
                    mBleGeneraFsuSdkCallback.reset(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getFsuInfo() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // A fresh FsuGeneralInfo is filled by the native call and returned as the payload
                // only on success.
                FsuGeneralInfo fsuGeneralInfo = new FsuGeneralInfo();
                int ret = DalreRenJni.getmInstance().getGeneralDeviceInfo(mBluetoothLeControl, mFsuBasicInfo, fsuGeneralInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.getFsuInfo(setResultBean(true, "", fsuGeneralInfo));
                } else {
                    mBleGeneraFsuSdkCallback.getFsuInfo(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void setFsuDeviceName(final String name) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuGeneralInfo fsuGeneralInfo = new FsuGeneralInfo();
                // The new name travels inside an FsuGeneralInfo; success carries no payload, so
                // the caller keeps its own copy of the name.
                fsuGeneralInfo.setDeviceName(name);
                int ret = DalreRenJni.getmInstance().setGeneralDeviceName(mBluetoothLeControl, mFsuBasicInfo, fsuGeneralInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.setFsuDeviceName(setResultBean(true, "", null));
                } else {
                    mBleGeneraFsuSdkCallback.setFsuDeviceName(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getFsuStatus() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuGeneralStatus fsuGeneralStatus = new FsuGeneralStatus();
                int ret = DalreRenJni.getmInstance().getGeneralStatus(mBluetoothLeControl, mFsuBasicInfo, fsuGeneralStatus);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.getFsuStatus(setResultBean(true, "", fsuGeneralStatus));
                } else {
                    mBleGeneraFsuSdkCallback.getFsuStatus(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getEthernet() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuEthernetInfo fsuEthernetInfo = new FsuEthernetInfo();
                // MODE_READ fills a fresh object. setEthernet uses the same native call with
                // MODE_WRITE and the caller's object.
                int ret = DalreRenJni.getmInstance().ethernetInfo(mBluetoothLeControl, DalreRenJni.MODE_READ, mFsuBasicInfo, fsuEthernetInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.getEthernet(setResultBean(true, "", fsuEthernetInfo));
                } else {
                    mBleGeneraFsuSdkCallback.getEthernet(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void setEthernet(final FsuEthernetInfo fsuEthernetInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                int ret = DalreRenJni.getmInstance().ethernetInfo(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuEthernetInfo);
                if (ret == 1) {
                    // The payload is the caller's own instance, holding whatever the native call
                    // left in it.
                    mBleGeneraFsuSdkCallback.setEthernet(setResultBean(true, "", fsuEthernetInfo));
                } else {
                    mBleGeneraFsuSdkCallback.setEthernet(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getPpp() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuPppInfo fsuPppInfo = new FsuPppInfo();
                // pppInfo takes no mode argument, and only a read of it is offered here.
                int ret = DalreRenJni.getmInstance().pppInfo(mBluetoothLeControl, mFsuBasicInfo, fsuPppInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.getPpp(setResultBean(true, "", fsuPppInfo));
                } else {
                    mBleGeneraFsuSdkCallback.getPpp(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getServer() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuServerInfo fsuServerInfo = new FsuServerInfo();
                int ret = DalreRenJni.getmInstance().serverInfo(mBluetoothLeControl, DalreRenJni.MODE_READ, mFsuBasicInfo, fsuServerInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.getServer(setResultBean(true, "", fsuServerInfo));
                } else {
                    mBleGeneraFsuSdkCallback.getServer(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void setServer(final FsuServerInfo fsuServerInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                int ret = DalreRenJni.getmInstance().serverInfo(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuServerInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.setServer(setResultBean(true, "", fsuServerInfo));
                } else {
                    mBleGeneraFsuSdkCallback.setServer(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getWireless() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuWirelessInfo fsuWirelessInfo = new FsuWirelessInfo();
                // Read and write share wirelessInfo; only the mode constant and the origin of the
                // object differ.
                int ret = DalreRenJni.getmInstance().wirelessInfo(mBluetoothLeControl, DalreRenJni.MODE_READ, mFsuBasicInfo, fsuWirelessInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.getWireless(setResultBean(true, "", fsuWirelessInfo));
                } else {
                    mBleGeneraFsuSdkCallback.getWireless(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void setWireless(final FsuWirelessInfo fsuWirelessInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                int ret = DalreRenJni.getmInstance().wirelessInfo(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuWirelessInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.setWireless(setResultBean(true, "", fsuWirelessInfo));
                } else {
                    mBleGeneraFsuSdkCallback.setWireless(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void setUpgrade(final byte[] path, final byte[] name) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuGeneralUpgradeInfo fsuGeneralUpgradeInfo = new FsuGeneralUpgradeInfo();
                fsuGeneralUpgradeInfo.setName(name);
                // Path and name are raw bytes copied into the request; on success the same request
                // object comes back as the payload.
                fsuGeneralUpgradeInfo.setPath(path);
                int ret = DalreRenJni.getmInstance().setUpgrade(mBluetoothLeControl, mFsuBasicInfo, fsuGeneralUpgradeInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.setUpgrade(setResultBean(true, "", fsuGeneralUpgradeInfo));
                } else {
                    mBleGeneraFsuSdkCallback.setUpgrade(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void restart(final int type) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The third argument is always 1; only type comes from the caller.
                int ret = DalreRenJni.getmInstance().restart(mBluetoothLeControl, mFsuBasicInfo, 1, type);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.restart(setResultBean(true, "", null));
                } else {
                    mBleGeneraFsuSdkCallback.restart(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getMotor() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuMotorInfo fsuMotorInfo = new FsuMotorInfo();
                // Motor, parameter and DO settings follow the same read and write pair: MODE_READ
                // fills a new object, and MODE_WRITE sends the caller's and echoes it back.
                int ret = DalreRenJni.getmInstance().motorInfo(mBluetoothLeControl, DalreRenJni.MODE_READ, mFsuBasicInfo, fsuMotorInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.getMotor(setResultBean(true, "", fsuMotorInfo));
                } else {
                    mBleGeneraFsuSdkCallback.getMotor(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void setMotor(final FsuMotorInfo fsuMotorInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                int ret = DalreRenJni.getmInstance().motorInfo(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuMotorInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.setMotor(setResultBean(true, "", fsuMotorInfo));
                } else {
                    mBleGeneraFsuSdkCallback.setMotor(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void setCardUser(final FsuUserInfo fsuUserInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // MODE_WRITE sends the caller's user list as it stands; getCardUser uses the same
                // call with MODE_FIND.
                int ret = DalreRenJni.getmInstance().cardUser(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuUserInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.setCardUser(setResultBean(true, "", fsuUserInfo));
                } else {
                    mBleGeneraFsuSdkCallback.setCardUser(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getCardUser(final FsuUserInfo.FsuUserOpenInfo fsuUserOpenInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The unit looks the user up by type and number and fills in the rest.
                FsuUserInfo fsuUserInfo = new FsuUserInfo();
                // A one-entry list built from the caller's key is the query.
                fsuUserInfo.getFsuUserOpenInfos().add(fsuUserOpenInfo);
                int ret = DalreRenJni.getmInstance().cardUser(mBluetoothLeControl, DalreRenJni.MODE_FIND, mFsuBasicInfo, fsuUserInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.getCardUser(setResultBean(true, "", fsuUserInfo));
                } else {
                    mBleGeneraFsuSdkCallback.getCardUser(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getParameter() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuParameterInfo fsuParameterInfo = new FsuParameterInfo();
                int ret = DalreRenJni.getmInstance().parameterInfo(mBluetoothLeControl, DalreRenJni.MODE_READ, mFsuBasicInfo, fsuParameterInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.getParameter(setResultBean(true, "", fsuParameterInfo));
                } else {
                    mBleGeneraFsuSdkCallback.getParameter(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void setParameter(final FsuParameterInfo fsuParameterInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                int ret = DalreRenJni.getmInstance().parameterInfo(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuParameterInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.setParameter(setResultBean(true, "", fsuParameterInfo));
                } else {
                    mBleGeneraFsuSdkCallback.setParameter(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getDo() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuDoInfo fsuDoInfo = new FsuDoInfo();
                int ret = DalreRenJni.getmInstance().doInfo(mBluetoothLeControl, DalreRenJni.MODE_READ, mFsuBasicInfo, fsuDoInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.getDo(setResultBean(true, "", fsuDoInfo));
                } else {
                    mBleGeneraFsuSdkCallback.getDo(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void setDo(final FsuDoInfo fsuDoInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                int ret = DalreRenJni.getmInstance().doInfo(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuDoInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.setDo(setResultBean(true, "", fsuDoInfo));
                } else {
                    mBleGeneraFsuSdkCallback.setDo(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void actionDo(final FsuDoInfo fsuDoInfo) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // MODE_ACTION reuses the doInfo call that reads and writes DO settings; only the
                // mode differs.
                int ret = DalreRenJni.getmInstance().doInfo(mBluetoothLeControl, DalreRenJni.MODE_ACTION, mFsuBasicInfo, fsuDoInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.actionDo(setResultBean(true, "", fsuDoInfo));
                } else {
                    mBleGeneraFsuSdkCallback.actionDo(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getEvents(final int pos) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuEventInfo fsuEventInfo = new FsuEventInfo();
                // pos is copied into the request before the native read, and the same object comes
                // back as the payload on success.
                fsuEventInfo.setPos(pos);
                int ret = DalreRenJni.getmInstance().readFsuEvents(mBluetoothLeControl, mFsuBasicInfo, fsuEventInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.getEvents(setResultBean(true, "", fsuEventInfo));
                } else {
                    mBleGeneraFsuSdkCallback.getEvents(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void openOnline(final int userId, final Date beginTime, final Date endTime, final int id) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                OnlineOpenInfo onlineOpenInfo = new OnlineOpenInfo();
                // Begin and end go through the year-month-day-hour-minute helper, not the one with
                // seconds that connect uses.
                onlineOpenInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginTime));
                onlineOpenInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endTime));
                // The lock id comes from the last parameter, id, and userId from the first;
                // success carries no payload.
                onlineOpenInfo.setLockId(id);
                onlineOpenInfo.setUserId(userId);
                int ret = DalreRenJni.getmInstance().onlineOpen(mBluetoothLeControl, mFsuBasicInfo, onlineOpenInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.openOnline(setResultBean(true, "", null));
                } else {
                    mBleGeneraFsuSdkCallback.openOnline(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void getFsuTime() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuGeneralInfo fsuGeneralInfo = new FsuGeneralInfo();
                int ret = DalreRenJni.getmInstance().timeInfo(mBluetoothLeControl, DalreRenJni.MODE_READ, mFsuBasicInfo, fsuGeneralInfo);
                if (ret == 1) {
                    // Only the time value is returned, not the whole FsuGeneralInfo the native
                    // call filled.
                    mBleGeneraFsuSdkCallback.getFsuTime(setResultBean(true, "", fsuGeneralInfo.getFsuTime()));
                } else {
                    mBleGeneraFsuSdkCallback.getFsuTime(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void setFsuTime(final Date fsuTime) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FsuGeneralInfo fsuGeneralInfo = new FsuGeneralInfo();
                // The Date goes in as given. On success the payload is the time read back from the
                // object after the write.
                fsuGeneralInfo.setFsuTime(fsuTime);
                int ret = DalreRenJni.getmInstance().timeInfo(mBluetoothLeControl, DalreRenJni.MODE_WRITE, mFsuBasicInfo, fsuGeneralInfo);
                if (ret == 1) {
                    mBleGeneraFsuSdkCallback.setFsuTime(setResultBean(true, "", fsuGeneralInfo.getFsuTime()));
                } else {
                    mBleGeneraFsuSdkCallback.setFsuTime(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    @Override
    public void generalTransfer(final FsuNetworkTransfer fsuNetworkTransfer, final BleGeneralTransferCallback bleGeneralTransferCallback) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                int ret = DalreRenJni.getmInstance().generaFsuTransfer(mBluetoothLeControl, mFsuBasicInfo, fsuNetworkTransfer);
                if (ret == 1) {
                    // On success the message is the object's data string after the native call,
                    // not an empty string.
                    bleGeneralTransferCallback.generalTransfer(setResultBean(true, fsuNetworkTransfer.getDataString(), fsuNetworkTransfer));
                } else {
                    // Unlike the other operations, failure still passes the transfer object as
                    // payload, along with the code as text.
                    bleGeneralTransferCallback.generalTransfer(setResultBean(false, String.valueOf(ret), fsuNetworkTransfer));
                }
            }
        });
    }

    /**
     * Asks the link for RSSI once a second, until disconnect or destroy. Values arrive through
     * onReadRssi and are forwarded to rssi(). The null check runs once, before the loop starts.
     */
    public void startRssiListener() {
        // Each call makes a new executor and replaces the field, so disconnect and destroy stop
        // only the loop started most recently.
        mExecutorRssi = Executors.newSingleThreadExecutor();
        mExecutorRssi.execute(new Runnable() {
            @Override
            public void run() {
                if (null != mBluetoothLeControl) {
                    while (true) {
                        // readRssi only asks for a reading; the value comes back later through
                        // onReadRssi.
                        mBluetoothLeControl.readRssi();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // disconnect() or destroy() ends the listener
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Wraps a flag, a message and any payload in a ResultBean. Plain successes use an empty
     * message, and failures use the native code as text with a null payload, except in
     * generalTransfer.
     */
    private <T> ResultBean setResultBean(boolean result, String message, T t) {
        ResultBean resultBean = new ResultBean<>();
        resultBean.setRet(result);
        resultBean.setMsg(message);
        resultBean.setObj(t);
        return resultBean;
    }

    /**
     * Listens to link events from the controller. The GATT and descriptor handlers set the flags
     * connect waits on, and only for events from mMac.
     */
    private BleControlCallback mBleControlCallback = new BleControlCallback() {
        @Override
        public void onServiceConnected() {
            Log.d(TAG, "ble service connected ble device");
        }

        @Override
        public void onServiceDisconnected() {
            Log.d(TAG, "ble service disconnected ble device");
        }

        @Override
        public void onConnected(String mac) {
            Log.d(TAG, "connected ble device");
        }

        @Override
        public void onDisconnect(String mac) {
            // The ResultBean is built directly, not through setResultBean, so ret, msg and obj
            // keep the defaults ResultBean gives them. No address check is done here.
            mBleGeneraFsuSdkCallback.disConnect(new ResultBean<>());
        }

        @Override
        public void onDisplayGattServices(String mac, boolean result) {
            if (mMac.equals(mac)) {
                // A false result leaves the flag unset, so connect keeps waiting and ends with
                // TIMEOUT instead of failing at once.
                if (result) {
                    isDisplayGattServices = true;
                }
            }
        }

        @Override
        public void onDescriptorWrite(String mac, boolean result) {
            if (mMac.equals(mac)) {
                // Same rule as service discovery: only a successful write for mMac counts toward
                // the handshake condition.
                if (result) {
                    isDescriptorWrite = true;
                }
            }
        }

        @Override
        public void onReadRssi(String mac, int rssi) {
            // Every RSSI reading is forwarded to the registered callback without checking the
            // address.
            mBleGeneraFsuSdkCallback.rssi(rssi);
        }

        @Override
        public void onReport(String mac, byte[] data) {
            if (mMac.equals(mac)) {
                if (null != data) {
                    if (data.length == 20) {

                    }
                }
            }
        }

        @Override
        public void onNbIoTReceive(String mac, byte[] data) {

        }
    };


}
