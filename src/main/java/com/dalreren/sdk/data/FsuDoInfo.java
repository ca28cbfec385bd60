/*
 * Keeps two lists of DO entries and converts them to and from fixed-size byte blocks whose unused
 * slots hold 0xFF bytes. Each open-info entry packs into four bytes (number, type, two-byte time)
 * and each action entry into two bytes (number, type). getDoInfo and getDoActionInfo write entries
 * into 16 slots in list order. setDoInfo parses a block back and skips empty slots. All three
 * classes are Parcelable and read their fields in the order they write them.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FsuDoInfo implements Parcelable {
    /**
     * Marker for an unused four-byte slot, all bytes 0xFF; it matches the fill value used by
     * getDoInfo.
     */
    private static final byte[] EMPTY_DO = new byte[]{(byte) 255, (byte) 255, (byte) 255, (byte) 255};
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
    public static final int PULSE = 3;

    public static class FsuDoOpenInfo implements Parcelable {
        private int number; // 编号
        private int type; // 类型（吸合，释放，脉冲）
        private int time; // 时间

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * 从数组创建
         *
         * @param data 数组值
         */
        public FsuDoOpenInfo(final byte[] data) {
            // A null array, or one equal to the empty marker, leaves number, type and time at 0.
            // Any other array must hold at least four bytes.
            if (null != data && !Arrays.equals(data, EMPTY_DO)) {
                // number and type come from signed bytes, so a byte of 0x80 or above reads back
                // negative; 0xFF becomes -1.
                number = data[0];
                type = data[1];
                // time is a big-endian unsigned 16-bit value: bytes 0x01 0x2C give 1*256+44 = 300.
                time = (data[2] & 0xff) * 256 + (data[3] & 0xff);
            }
        }

        /**
         * 变成byte数组
         *
         * @return byte数组
         */
        public byte[] toBytes() {
            byte[] data = new byte[4];
            data[0] = (byte) number;
            data[1] = (byte) type;
            // Reverses the constructor's decoding: 300 becomes 0x01 and 0x2C. Values 0..65535
            // round-trip; the byte casts drop anything above that.
            data[2] = (byte) (time / 256);
            data[3] = (byte) (time % 256);
            return data;
        }

        protected FsuDoOpenInfo(Parcel in) {
            number = in.readInt();
            type = in.readInt();
            time = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(number);
            dest.writeInt(type);
            dest.writeInt(time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FsuDoOpenInfo> CREATOR = new Creator<FsuDoOpenInfo>() {
            @Override
            public FsuDoOpenInfo createFromParcel(Parcel in) {
                return new FsuDoOpenInfo(in);
            }

            @Override
            public FsuDoOpenInfo[] newArray(int size) {
                return new FsuDoOpenInfo[size];
            }
        };
    }

    public static class FsuDoActionInfo implements Parcelable {
        private int number; // 编号
        private int type; // 类型（吸合，释放，脉冲）

        /**
         * Zero-initialised; the explicit assignments match Java's defaults.
         */
        public FsuDoActionInfo() {
            number = 0;
            type = 0;
        }

        public FsuDoActionInfo(int number, int type) {
            this.number = number;
            this.type = type;
        }

        protected FsuDoActionInfo(Parcel in) {
            number = in.readInt();
            type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(number);
            dest.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FsuDoActionInfo> CREATOR = new Creator<FsuDoActionInfo>() {
            @Override
            public FsuDoActionInfo createFromParcel(Parcel in) {
                return new FsuDoActionInfo(in);
            }

            @Override
            public FsuDoActionInfo[] newArray(int size) {
                return new FsuDoActionInfo[size];
            }
        };

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * 变成byte数组
         *
         * @return byte数组
         */
        public byte[] toBytes() {
            byte[] data = new byte[2];
            // Only the low eight bits of each int are kept.
            data[0] = (byte) number;
            data[1] = (byte) type;

            return data;
        }
    }

    private List<FsuDoOpenInfo> mFsuDoOpenInfoList; // DO项信息列表
    private List<FsuDoActionInfo> mFsuDoActionInfoList; // DO动作信息列表

    public List<FsuDoOpenInfo> getFsuDoOpenInfoList() {
        return mFsuDoOpenInfoList;
    }

    public List<FsuDoActionInfo> getFsuDoActionInfoList() {
        return mFsuDoActionInfoList;
    }

    /**
     * Builds a 32-byte block of 16 two-byte slots filled with -1 (0xFF); entry i lands at offset
     * 2*i. At most 16 entries fit, since a 17th would be copied past the end of the array.
     */
    private byte[] getDoActionInfo() {
        byte[] data = new byte[32];
        Arrays.fill(data, (byte) -1);
        for (int i = 0; i < mFsuDoActionInfoList.size(); i++) {
            System.arraycopy(mFsuDoActionInfoList.get(i).toBytes(), 0, data, i * 2, 2);
        }
        return data;
    }

    public void setFsuDoActionInfoList(List<FsuDoActionInfo> fsuDoActionInfoList) {
        this.mFsuDoActionInfoList = fsuDoActionInfoList;
    }

    /**
     * Same layout as getDoActionInfo, but with 16 four-byte slots in 64 bytes; entry i starts at
     * offset 4*i.
     */
    private byte[] getDoInfo() {
        byte[] data = new byte[64];
        Arrays.fill(data, (byte) -1);
        for (int i = 0; i < mFsuDoOpenInfoList.size(); i++) {
            System.arraycopy(mFsuDoOpenInfoList.get(i).toBytes(), 0, data, i * 4, 4);
        }
        return data;
    }

    /**
     * Entries are appended to the current list without clearing it. A null array or a length that
     * is not a multiple of 4 adds nothing. Empty 0xFF slots are skipped.
     */
    private void setDoInfo(final byte[] data) {
        if (null != data && data.length % 4 == 0) {
            // Each four-byte group is copied out so Arrays.equals can compare it against EMPTY_DO;
            // groups equal to it are not added.
            for (int i = 0; i < data.length; i += 4) {
                byte[] do4byte = new byte[4];
                System.arraycopy(data, i, do4byte, 0, 4);
                if (!Arrays.equals(do4byte, EMPTY_DO)) {
                    mFsuDoOpenInfoList.add(new FsuDoOpenInfo(do4byte));
                }
            }
        }
    }

    public void setFsuDoOpenInfoList(List<FsuDoOpenInfo> fsuDoOpenInfoList) {
        mFsuDoOpenInfoList = fsuDoOpenInfoList;
    }

    /**
     * Both lists start empty, so the getters and setDoInfo always have a list to work with.
     */
    public FsuDoInfo() {
        mFsuDoOpenInfoList = new ArrayList<>();
        mFsuDoActionInfoList = new ArrayList<>();
    }

    /**
     * Both lists are read, in the order writeToParcel writes them.
     */
    protected FsuDoInfo(Parcel in) {
        // createTypedArrayList builds new ArrayLists, so lists set through the setters come across
        // by content, not by identity.
        mFsuDoOpenInfoList = in.createTypedArrayList(FsuDoOpenInfo.CREATOR);
        mFsuDoActionInfoList = in.createTypedArrayList(FsuDoActionInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mFsuDoOpenInfoList);
        dest.writeTypedList(mFsuDoActionInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuDoInfo> CREATOR = new Creator<FsuDoInfo>() {
        @Override
        public FsuDoInfo createFromParcel(Parcel in) {
            return new FsuDoInfo(in);
        }

        @Override
        public FsuDoInfo[] newArray(int size) {
            return new FsuDoInfo[size];
        }
    };
}
