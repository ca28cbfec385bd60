/*
 * Collects FSU event records into a list of EventInfo, decoding each 13-byte record into user id,
 * timestamp, type, lock number and data. addEvent decodes and appends one record at a time. count
 * and pos are plain integers kept beside the list and set by callers. Both classes are Parcelable
 * and read their fields in the order they write them.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalreren.sdk.utils.DataFormatUtils;
import com.dalreren.sdk.utils.HexUtil;
import com.dalreren.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FsuEventInfo implements Parcelable {
    private List<EventInfo> eventList;
    private int count;
    private int pos;

    public FsuEventInfo() {
        eventList = new ArrayList<>();
    }

    /**
     * Appends even when the buffer is null or not 13 bytes long; such entries keep EventInfo's
     * field defaults.
     */
    public void addEvent(final byte[] eventBuffer) {
        eventList.add(new EventInfo(eventBuffer));
    }

    protected FsuEventInfo(Parcel in) {
        eventList = in.createTypedArrayList(EventInfo.CREATOR);
        count = in.readInt();
        pos = in.readInt();
    }

    public static final Creator<FsuEventInfo> CREATOR = new Creator<FsuEventInfo>() {
        @Override
        public FsuEventInfo createFromParcel(Parcel in) {
            return new FsuEventInfo(in);
        }

        @Override
        public FsuEventInfo[] newArray(int size) {
            return new FsuEventInfo[size];
        }
    };

    public List<EventInfo> getEventList() {
        return eventList;
    }

    public void setEventList(List<EventInfo> eventList) {
        this.eventList = eventList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(eventList);
        parcel.writeInt(count);
        parcel.writeInt(pos);
    }

    public static class EventInfo implements Parcelable {
        public int userId; // id
        public Date time; // 时间
        public int type; // 类型
        public String data; // 具体数据
        public int lockId; // 门锁编号

        /**
         * lockId is left at 0.
         */
        public EventInfo() {
            this.userId = 0;
            this.time = new Date();
            this.type = 0;
            this.data = "";
        }

        public EventInfo(final byte[] src) {
            // Only a 13-byte record is decoded: bytes 0-1 hold the user id, 2-7 the timestamp, 8
            // the type and lock number, and 9-12 the data. Any other length leaves userId, type
            // and lockId at 0 and time and data null.
            if (null != src && 0xd == src.length) {
                byte[] id = new byte[0x2];
                System.arraycopy(src, 0, id, 0, 0x2);
                userId = DataFormatUtils.byteArrayToInt(id);

                byte[] dateBuf = new byte[0x6];
                System.arraycopy(src, 0x2, dateBuf, 0, 0x6);
                // The six time bytes become their hex text, which TimeUtils.dateFromNotYMDHMS
                // parses into a Date.
                String dateString = HexUtil.encodeHexStr(dateBuf);
                time = TimeUtils.dateFromNotYMDHMS(dateString);

                // 高4位为类型，低4位为门锁编号
                String typeString = DataFormatUtils.byteToBit(src[0x8]);
                // type takes the first four characters of the bit string and lockId the last four,
                // each parsed as base 2. For the bit string 00010011, type is 1 and lockId is 3.
                type = Long.valueOf(typeString.substring(0, 4), 2).byteValue();
                lockId = Long.valueOf(typeString.substring(4, 8), 2).byteValue();
                byte[] dataBuf = new byte[0x4];
                System.arraycopy(src, 0x9, dataBuf, 0, 0x4);

                // data is the hex text of the last four bytes.
                data = HexUtil.encodeHexStr(dataBuf);
            }
        }

        protected EventInfo(Parcel in) {
            userId = in.readInt();
            // The Date is written as a Serializable, so it is read back with readSerializable and
            // a cast.
            time = (Date) in.readSerializable();
            type = in.readInt();
            data = in.readString();
            lockId = in.readInt();
        }

        public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
            @Override
            public EventInfo createFromParcel(Parcel in) {
                return new EventInfo(in);
            }

            @Override
            public EventInfo[] newArray(int size) {
                return new EventInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(userId);
            parcel.writeSerializable(time);
            parcel.writeInt(type);
            parcel.writeString(data);
            parcel.writeInt(lockId);
        }
    }
}
