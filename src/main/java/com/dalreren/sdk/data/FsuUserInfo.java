/*
 * Carries a batch of user changes for an FSU device and passes it between processes as a
 * Parcelable. The batch holds a list of entries with a type, number, validity dates and motor
 * flags, a list of entries with only type and number, and a delete-all flag. The outer parcel
 * writes the two typed lists and then the flag as one byte, and reading must follow the same
 * order. Each list element is written and rebuilt through its own nested CREATOR. The first entry
 * type also packs its motor flags into an integer bit mask in getAccess.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FsuUserInfo implements Parcelable {

    /**
     * Neither constant equals 0, which is the type that both nested no-argument constructors set.
     */
    public static final int RFID = 0x01;
    public static final int BLUETOOTh = 0x02;
    /**
     * Both lists start empty rather than null, so the getters work on a fresh instance. A setter
     * can still replace a list with null, which writeTypedList and createTypedArrayList carry
     * through as null.
     */
    private List<FsuUserOpenInfo> mFsuUserOpenInfos = new ArrayList<>();
    private List<FsuDeleteUserInfo> mFsuDeleteUserInfos = new ArrayList<>();
    private boolean isDeleteAll = false;

    public FsuUserInfo() {
    }

    protected FsuUserInfo(Parcel in) {
        mFsuUserOpenInfos = in.createTypedArrayList(FsuUserOpenInfo.CREATOR);
        mFsuDeleteUserInfos = in.createTypedArrayList(FsuDeleteUserInfo.CREATOR);
        // The flag is parceled as a single byte, and any nonzero byte reads as true.
        isDeleteAll = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mFsuUserOpenInfos);
        dest.writeTypedList(mFsuDeleteUserInfos);
        dest.writeByte((byte) (isDeleteAll ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuUserInfo> CREATOR = new Creator<FsuUserInfo>() {
        @Override
        public FsuUserInfo createFromParcel(Parcel in) {
            return new FsuUserInfo(in);
        }

        @Override
        public FsuUserInfo[] newArray(int size) {
            return new FsuUserInfo[size];
        }
    };

    public List<FsuUserOpenInfo> getFsuUserOpenInfos() {
        return mFsuUserOpenInfos;
    }

    public void setFsuUserOpenInfos(List<FsuUserOpenInfo> fsuUserOpenInfos) {
        mFsuUserOpenInfos = fsuUserOpenInfos;
    }

    public List<FsuDeleteUserInfo> getFsuDeleteUserInfos() {
        return mFsuDeleteUserInfos;
    }

    public boolean isDeleteAll() {
        return isDeleteAll;
    }

    public void setDeleteAll(boolean deleteAll) {
        isDeleteAll = deleteAll;
    }

    public void setFsuDeleteUserInfos(List<FsuDeleteUserInfo> fsuDeleteUserInfos) {
        mFsuDeleteUserInfos = fsuDeleteUserInfos;
    }


    /**
     * User entry with a type, a number string, begin and end dates, and motor flags, eight by
     * default and all false.
     */
    public static class FsuUserOpenInfo implements Parcelable {
        private int type;
        private String number;
        private Date begin;
        private Date end;
        private boolean[] motor;

        public FsuUserOpenInfo() {
            this.type = 0;
            // The default number is eight '0' characters, and both dates take the current time at
            // construction.
            this.number = "00000000";
            this.begin = new Date();
            this.end = new Date();
            this.motor = new boolean[8];
        }

        public FsuUserOpenInfo(int type, String number, Date begin, Date end, boolean[] motor) {
            this.type = type;
            this.number = number;
            this.begin = begin;
            this.end = end;
            this.motor = motor;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public Date getBegin() {
            return begin;
        }

        public void setBegin(Date begin) {
            this.begin = begin;
        }

        public Date getEnd() {
            return end;
        }

        public void setEnd(Date end) {
            this.end = end;
        }

        public boolean[] getMotor() {
            return motor;
        }

        public void setMotor(boolean[] motor) {
            this.motor = motor;
        }

        /**
         * Builds an eight-character binary string with motor[0] as the most significant bit, then
         * parses it in base 2. For example, flags true,false,false,false,false,false,false,true
         * give "10000001", which is 129. A shorter array leaves the low bits 0, so four flags
         * starting with true give 128. A longer array adds extra low bits, because replace at the
         * current length appends.
         */
        public int getAccess() {
            StringBuffer sb = new StringBuffer("00000000");
            for (int i = 0; i < motor.length; i++) {
                sb.replace(i, i + 1, motor[i] ? "1" : "0");
            }
            return Integer.valueOf(sb.toString(), 2);
        }

        /**
         * Only type, number and motor travel through the parcel, so begin and end are null on an
         * instance built here.
         */
        protected FsuUserOpenInfo(Parcel in) {
            type = in.readInt();
            number = in.readString();
            motor = in.createBooleanArray();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(number);
            dest.writeBooleanArray(motor);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FsuUserOpenInfo> CREATOR = new Creator<FsuUserOpenInfo>() {
            @Override
            public FsuUserOpenInfo createFromParcel(Parcel in) {
                return new FsuUserOpenInfo(in);
            }

            @Override
            public FsuUserOpenInfo[] newArray(int size) {
                return new FsuUserOpenInfo[size];
            }
        };
    }

    public static class FsuDeleteUserInfo implements Parcelable {

        private int type;
        private String number;

        public FsuDeleteUserInfo() {
            this.type = 0;
            this.number = "00000000";
        }

        public FsuDeleteUserInfo(int type, String number) {
            this.type = type;
            this.number = number;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        /**
         * Reads type and then number, matching the order writeToParcel uses.
         */
        protected FsuDeleteUserInfo(Parcel in) {
            type = in.readInt();
            number = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(number);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FsuDeleteUserInfo> CREATOR = new Creator<FsuDeleteUserInfo>() {
            @Override
            public FsuDeleteUserInfo createFromParcel(Parcel in) {
                return new FsuDeleteUserInfo(in);
            }

            @Override
            public FsuDeleteUserInfo[] newArray(int size) {
                return new FsuDeleteUserInfo[size];
            }
        };
    }
}
