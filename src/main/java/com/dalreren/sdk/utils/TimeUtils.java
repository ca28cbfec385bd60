/*
 * Converts between Date/Calendar values and compact two-digit-year timestamp forms: digit strings
 * like YYMMDDHHMMSS and byte arrays where each byte holds two decimal digits (BCD). The byte
 * encoders first build a digit string with String.format, then read each two-character pair as
 * hex, so "24" becomes 0x24. The parsers return Date(0) when parsing fails, and the string
 * formatters turn that same Date(0) back into "".
 */
package com.dalreren.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
        // 私有构造器，防止对象的创建
        private TimeUtils() {
                throw new UnsupportedOperationException("cannot be instantiated");
        }

        /**
         * Reads a 14-digit YYMMDD??HHMMSS string, skipping characters 6-8 (the weekday pair
         * written by calToNotYMDWHMS). The year is 2000 plus the first pair, and the month has 1
         * subtracted because Calendar months start at 0. set() leaves MILLISECOND at the current
         * time's value. Non-digit input throws NumberFormatException.
         */
        public static Calendar dateFromNotYMDWHMS(String dt) {
                Calendar dts = Calendar.getInstance();
                dts.set(2000 + Integer.parseInt(dt.substring(0, 2), 10), Byte.parseByte(dt.substring(2, 4), 10) - 1, Byte.parseByte(dt.substring(4, 6), 10),
                                Byte.parseByte(dt.substring(8, 10), 10), Byte.parseByte(dt.substring(10, 12), 10), Byte.parseByte(dt.substring(12, 14), 10));
                return dts;
        }

        /**
         * Builds YYMMDD0WHHMMSS, where W is 0 for Sunday and 1-6 for Monday-Saturday. Example:
         * Friday 2024-03-15 10:20:30 gives "20240315" + "0" + "5" + "102030", and substring(2)
         * drops the century to give "24031505102030".
         */
        public static String calToNotYMDWHMS(Calendar dt) {
                int week = 0;
                if (dt.get(Calendar.DAY_OF_WEEK) == 1)
                        week = 0;
                else
                        week = dt.get(Calendar.DAY_OF_WEEK) - 1;
                return String.format("%1$tY%1$tm%1$td%2$d%3$d%1$tH%1$tM%1$tS", dt, 0, week).substring(2);
        }

        /**
         * Turns each pair of the 14-digit weekday string into one BCD byte, giving
         * 0x24,0x03,0x15,0x05,0x10,0x20,0x30 for the example above.
         */
        public static byte[] calToBytesYMDWHMS(Calendar dt) {
                String date = calToNotYMDWHMS(dt);
                byte[] dts = new byte[7];
                dts[0] = (byte) Integer.parseInt(date.substring(0, 2), 16);
                dts[1] = (byte) Integer.parseInt(date.substring(2, 4), 16);
                dts[2] = (byte) Integer.parseInt(date.substring(4, 6), 16);
                dts[3] = (byte) Integer.parseInt(date.substring(6, 8), 16);
                dts[4] = (byte) Integer.parseInt(date.substring(8, 10), 16);
                dts[5] = (byte) Integer.parseInt(date.substring(10, 12), 16);
                dts[6] = (byte) Integer.parseInt(date.substring(12, 14), 16);
                return dts;
        }

        public static Date dateFromYMDHMS(String dt) {
                Date result = null;
                // Parses 10 digits, down to minutes only; any parse failure returns the epoch
                // Date(0) instead of throwing.
                SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
                try {
                        result = format.parse(dt);
                } catch (Exception ex) {
                        return new Date(0);
                }
                return result;
        }

        public static Date dateFromNotYMDHMS(String dt) {
                Date result = null;
                SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
                try {
                        result = format.parse(dt);
                } catch (Exception ex) {
                        return new Date(0);
                }
                return result;
        }

        /**
         * With only hour and minute parsed, the date part falls on 1970-01-01 in the default time
         * zone. On failure it uses the current time instead.
         */
        public static Calendar dateFromNotTime(String time) {
                Date result = null;
                SimpleDateFormat format = new SimpleDateFormat("HHmm");
                try {
                        result = format.parse(time);
                } catch (Exception ex) {
                        result = new Date();
                }
                Calendar dt = Calendar.getInstance();
                dt.setTime(result);
                return dt;
        }

        /**
         * Two BCD bytes, hour then minute; 09:45 gives 0x09,0x45. Null input returns null.
         */
        public static byte[] dateToNotTime_Bytes(Date dt) {
                if(dt == null)
                {
                        return null;
                }
                String data = String.format("%1$tH%1$tM", dt);
                byte[] dts = new byte[2];
                dts[0] = (byte) Integer.parseInt(data.substring(0, 2), 16);
                dts[1] = (byte) Integer.parseInt(data.substring(2, 4), 16);
                return dts;
        }

        /**
         * Null or epoch input returns "", which matches the Date(0) returned by the parsers above.
         */
        public static String dateToNotYMDHMS(Date dt) {
                if (dt == null) {
                        return "";
                }
                if (dt.getTime() == 0) {
                        return "";
                }
                return String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", dt).substring(2);
        }

        public static String dateToNotYMDHM(Date dt) {
                if (dt == null) {
                        return "";
                }
                if (dt.getTime() == 0) {
                        return "";
                }
                return String.format("%1$tY%1$tm%1$td%1$tH%1$tM", dt).substring(2);
        }

        /**
         * Takes the first 10 digits of the 12-digit YYMMDDHHMMSS string, giving YY MM DD HH MM as
         * five BCD bytes. For null or epoch input the string is "", so substring throws
         * StringIndexOutOfBoundsException.
         */
        public static byte[] dateToBytesYMDHM(Date dt) {
                String dtx = dateToNotYMDHMS(dt);
                byte[] dts = new byte[5];
                dts[0] = (byte) Integer.parseInt(dtx.substring(0, 2), 16);
                dts[1] = (byte) Integer.parseInt(dtx.substring(2, 4), 16);
                dts[2] = (byte) Integer.parseInt(dtx.substring(4, 6), 16);
                dts[3] = (byte) Integer.parseInt(dtx.substring(6, 8), 16);
                dts[4] = (byte) Integer.parseInt(dtx.substring(8, 10), 16);
                return dts;
        }

        /**
         * Same as the five-byte version, but also keeps the seconds pair as a sixth byte.
         */
        public static byte[] dateToBytesYMDHMS(Date dt) {
                String dtx = dateToNotYMDHMS(dt);
                byte[] dts = new byte[6];
                dts[0] = (byte) Integer.parseInt(dtx.substring(0, 2), 16);
                dts[1] = (byte) Integer.parseInt(dtx.substring(2, 4), 16);
                dts[2] = (byte) Integer.parseInt(dtx.substring(4, 6), 16);
                dts[3] = (byte) Integer.parseInt(dtx.substring(6, 8), 16);
                dts[4] = (byte) Integer.parseInt(dtx.substring(8, 10), 16);
                dts[5] = (byte) Integer.parseInt(dtx.substring(10, 12), 16);
                return dts;
        }

        public static byte[] dateToNotYMDHM_Bytes(Date dtime) {
                String dt = dateToNotYMDHMS(dtime);
                byte[] dts = new byte[5];
                dts[0] = (byte) Integer.parseInt(dt.substring(0, 2), 16);
                dts[1] = (byte) Integer.parseInt(dt.substring(2, 4), 16);
                dts[2] = (byte) Integer.parseInt(dt.substring(4, 6), 16);
                dts[3] = (byte) Integer.parseInt(dt.substring(6, 8), 16);
                dts[4] = (byte) Integer.parseInt(dt.substring(8, 10), 16);
                return dts;
        }

        public static byte[] dateToNotYMDHMS_Bytes(Date dtime) {
                String dt = dateToNotYMDHMS(dtime);
                byte[] dts = new byte[6];
                dts[0] = (byte) Integer.parseInt(dt.substring(0, 2), 16);
                dts[1] = (byte) Integer.parseInt(dt.substring(2, 4), 16);
                dts[2] = (byte) Integer.parseInt(dt.substring(4, 6), 16);
                dts[3] = (byte) Integer.parseInt(dt.substring(6, 8), 16);
                dts[4] = (byte) Integer.parseInt(dt.substring(8, 10), 16);
                dts[5] = (byte) Integer.parseInt(dt.substring(10, 12), 16);
                return dts;
        }

        /**
         * Skips characters 6-8 of the weekday string, the "0W" pair, so the five bytes are YY MM
         * DD HH MM without the weekday.
         */
        public static byte[] dateToNotYMDHM_Bytes(Calendar cal) {
                String dtime = calToNotYMDWHMS(cal);
                byte[] dts = new byte[5];
                dts[0] = (byte) Integer.parseInt(dtime.substring(0, 2), 16);
                dts[1] = (byte) Integer.parseInt(dtime.substring(2, 4), 16);
                dts[2] = (byte) Integer.parseInt(dtime.substring(4, 6), 16);
                dts[3] = (byte) Integer.parseInt(dtime.substring(8, 10), 16);
                dts[4] = (byte) Integer.parseInt(dtime.substring(10, 12), 16);
                return dts;
        }

        public static byte[] dateToNotYMD_Bytes(Date dt) {
                if (dt == null) {
                        return null;
                }
                if (dt.getTime() == 0) {
                        return null;
                }
                String data = String.format("%1$tY%1$tm%1$td", dt);
                byte[] dts = new byte[3];
                // Starts at index 2 so the century digits of the four-digit year are dropped;
                // 2024-03-15 gives 0x24,0x03,0x15.
                dts[0] = (byte) Integer.parseInt(data.substring(2, 4), 16);
                dts[1] = (byte) Integer.parseInt(data.substring(4, 6), 16);
                dts[2] = (byte) Integer.parseInt(data.substring(6, 8), 16);
                return dts;
        }
}
