package com.dalreren.sdk.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalreren.sdk.utils.DataFormatUtils;
import com.dalreren.sdk.utils.HexUtil;
import com.dalreren.sdk.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/**
 * The data classes' own rules: byte forms read through the new utilities.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private static Date date(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTime();
    }

    @Test
    public void eventRecordIsDecoded() {
        // user 0x0102, 2024-03-13 09:05:07, type 2 lock 3, data 0A0B0C0D
        byte[] record = {0x01, 0x02, 0x24, 0x03, 0x13, 0x09, 0x05, 0x07, 0x23, 0x0A, 0x0B, 0x0C, 0x0D};
        FsuEventInfo.EventInfo event = new FsuEventInfo.EventInfo(record);
        assertEquals(258, event.userId);
        assertEquals(date(2024, 3, 13, 9, 5, 7), event.time);
        assertEquals(2, event.type);
        assertEquals(3, event.lockId);
        assertEquals("0A0B0C0D", event.data);

        // a high user id and a high type nibble stay unsigned
        record[0] = (byte) 0xFF;
        record[8] = (byte) 0xA1;
        event = new FsuEventInfo.EventInfo(record);
        assertEquals(0xFF02, event.userId);
        assertEquals(FsuEventType.GRADIENTER_WARN, FsuEventType.fromInt(event.type));
        assertEquals(1, event.lockId);

        // another length leaves the fields unset
        assertNull(new FsuEventInfo.EventInfo(new byte[12]).time);
    }

    @Test
    public void reportIsDecodedFromThirteenAndSixteenBytes() {
        // 2024-03-13 09:05, 25.3 degrees, 87 %, lock 1 door open, lock 2 locked open, DI6, water,
        // gradienter -5, 300 events
        byte[] report = {0x24, 0x03, 0x13, 0x09, 0x05, 25, 3, 87, (byte) 0x8D, 1, 5, 0x01, 0x2C};
        FsuReportInfo info = new FsuReportInfo();
        info.addReport(report);
        assertEquals(date(2024, 3, 13, 9, 5, 0), info.getTime());
        assertEquals("25.3", info.getTemperature());
        assertEquals(87, info.getBattery());
        assertEquals(2, info.getLockStatus().size());
        assertEquals(1, info.getLockStatus().get(0).getMagnetometer());
        assertEquals(0, info.getLockStatus().get(0).getLock());
        assertEquals(0, info.getDi3());
        assertEquals(0, info.getLockStatus().get(1).getMagnetometer());
        assertEquals(1, info.getLockStatus().get(1).getLock());
        assertEquals(1, info.getDi6());
        assertEquals(0, info.getShake());
        assertEquals(1, info.getWaterlogging());
        assertEquals(-5, info.getGradienter());
        assertEquals(300, info.getEventCount());
        assertEquals(-1, info.getEnable());
        // a second report replaces the two locks
        info.addReport(report);
        assertEquals(2, info.getLockStatus().size());

        byte[] status = new byte[16];
        System.arraycopy(report, 0, status, 0, 13);
        status[8] = 0x42; // lock 1 open, shake
        status[9] = 0;
        status[13] = 1;
        status[14] = 1;
        status[15] = 0;
        FsuReportInfo full = new FsuReportInfo();
        full.getReport(status);
        assertEquals(1, full.getLockStatus().get(0).getLock());
        assertEquals(1, full.getShake());
        assertEquals(5, full.getGradienter());
        assertEquals(1, full.getArmStatus());
        assertEquals(1, full.getEnable());
        assertEquals(0, full.getNbStatus());
        full.getReport(status);
        assertEquals(2, full.getLockStatus().size());

        FsuReportInfo untouched = new FsuReportInfo();
        untouched.getReport(report);
        assertEquals(0, untouched.getLockStatus().size());
    }

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void parcelRoundTrips() {
        FsuReportInfo report = new FsuReportInfo();
        report.addReport(new byte[]{0x24, 0x03, 0x13, 0x09, 0x05, 25, 3, 87, 0x40, 0, 5, 0, 9});
        report.setArmStatus(1);
        FsuReportInfo reportCopy = roundTrip(report, FsuReportInfo.CREATOR);
        assertEquals("25.3", reportCopy.getTemperature());
        assertEquals(9, reportCopy.getEventCount());
        assertEquals(1, reportCopy.getArmStatus());
        assertEquals(1, reportCopy.getLockStatus().get(0).getLock());
        assertEquals(2, reportCopy.getLockStatus().get(1).getNumber());
        assertEquals(date(2024, 3, 13, 9, 5, 0), reportCopy.getTime());

        FsuEventInfo events = new FsuEventInfo();
        events.addEvent(new byte[]{0x01, 0x02, 0x24, 0x03, 0x13, 0x09, 0x05, 0x07, 0x23, 0x0A, 0x0B, 0x0C, 0x0D});
        FsuEventInfo eventsCopy = roundTrip(events, FsuEventInfo.CREATOR);
        assertEquals(date(2024, 3, 13, 9, 5, 7), eventsCopy.getEventList().get(0).time);
        assertEquals(3, eventsCopy.getEventList().get(0).lockId);

        FsuGeneralInfo general = new FsuGeneralInfo();
        general.setFsuTime(date(2024, 3, 13, 9, 5, 7));
        general.setDeviceName("FSU");
        FsuGeneralInfo generalCopy = roundTrip(general, FsuGeneralInfo.CREATOR);
        assertEquals(date(2024, 3, 13, 9, 5, 7), generalCopy.getFsuTime());
        assertEquals("FSU", generalCopy.getDeviceName());

        FsuDoInfo dos = new FsuDoInfo();
        dos.getFsuDoOpenInfoList().add(new FsuDoInfo.FsuDoOpenInfo(new byte[]{2, FsuDoInfo.PULSE, 0x01, 0x2C}));
        dos.getFsuDoActionInfoList().add(new FsuDoInfo.FsuDoActionInfo(2, FsuDoInfo.OPEN));
        FsuDoInfo dosCopy = roundTrip(dos, FsuDoInfo.CREATOR);
        assertEquals(300, dosCopy.getFsuDoOpenInfoList().get(0).getTime());
        assertEquals(FsuDoInfo.OPEN, dosCopy.getFsuDoActionInfoList().get(0).getType());

        FsuUserInfo users = new FsuUserInfo();
        users.getFsuUserOpenInfos().add(new FsuUserInfo.FsuUserOpenInfo(FsuUserInfo.RFID, "A1", new Date(), new Date(),
                new boolean[]{true, false, false, false, false, false, false, true}));
        users.getFsuDeleteUserInfos().add(new FsuUserInfo.FsuDeleteUserInfo(FsuUserInfo.BLUETOOTh, "B2"));
        users.setDeleteAll(true);
        FsuUserInfo usersCopy = roundTrip(users, FsuUserInfo.CREATOR);
        assertEquals(129, usersCopy.getFsuUserOpenInfos().get(0).getAccess());
        assertEquals("B2", usersCopy.getFsuDeleteUserInfos().get(0).getNumber());
        assertEquals(true, usersCopy.isDeleteAll());

        FsuThresholdInfo threshold = new FsuThresholdInfo();
        threshold.setLockEnable(new boolean[]{false, true, false, false});
        threshold.setIsEnable(0);
        FsuThresholdInfo thresholdCopy = roundTrip(threshold, FsuThresholdInfo.CREATOR);
        assertArrayEquals(new boolean[]{false, true, false, false}, thresholdCopy.getLockEnable());
        assertEquals(0, thresholdCopy.getIsEnable());
        assertEquals(-10, thresholdCopy.getMinTemperature());
    }

    @Test
    public void transferTextEndsAtItsLength() {
        FsuNetworkTransfer transfer = new FsuNetworkTransfer();
        System.arraycopy("ping".getBytes(), 0, transfer.getData(), 0, 4);
        transfer.setLen(4);
        assertEquals("ping", transfer.getDataString());
    }

    @Test
    public void eventTypesByCode() {
        assertEquals(FsuEventType.BLE_OPEN, FsuEventType.fromInt(0x101));
        assertNull(FsuEventType.fromInt(0));
        assertEquals("10", FsuEventType.GRADIENTER_WARN.toString());
        assertEquals(3, FsuEventType.REMOTE_OPEN.toInteger());
    }

    @Test
    public void byteFormsOfNumbersAndHex() {
        byte[] b = {0x12, 0x34, (byte) 0xAB, (byte) 0xCD};
        assertEquals(0x1234ABCD, DataFormatUtils.byteArrayToInt(b));
        assertEquals(0xABCD, DataFormatUtils.byte2Int(b, 2, 2));
        assertEquals(0xCDAB3412, DataFormatUtils.byte2IntOver(b, 0, 4));
        assertArrayEquals(b, DataFormatUtils.intToByteArray(0x1234ABCD, 4));
        assertArrayEquals(new byte[]{(byte) 0xCD, (byte) 0xAB}, DataFormatUtils.intToByteArrayOver(0x1234ABCD, 2));
        assertEquals("10100001", DataFormatUtils.byteToBit((byte) 0xA1));
        assertArrayEquals(new byte[]{1, 0, 1, 0, 0, 0, 0, 1}, DataFormatUtils.getBooleanArray((byte) 0xA1));
        assertEquals("1234ABCD", HexUtil.encodeHexStr(b));
        assertArrayEquals(b, HexUtil.decodeHex("1234abcd".toCharArray()));
    }

    @Test
    public void timeUtilsPackBcd() {
        Date d = date(2024, 3, 13, 9, 5, 7);
        assertArrayEquals(new byte[]{0x24, 0x03, 0x13, 0x09, 0x05, 0x07}, TimeUtils.dateToBytesYMDHMS(d));
        assertArrayEquals(new byte[]{0x24, 0x03, 0x13, 0x09, 0x05}, TimeUtils.dateToBytesYMDHM(d));
        assertEquals(d, TimeUtils.dateFromNotYMDHMS("240313090507"));
        assertEquals(new Date(0), TimeUtils.dateFromNotYMDHMS("garbage"));
        assertEquals("", TimeUtils.dateToNotYMDHMS(new Date(0)));
    }
}
