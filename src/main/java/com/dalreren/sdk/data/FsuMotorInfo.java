/*
 * Converts between up to eight motor settings and a 64-byte block of 8-byte slots, where a slot of
 * all 0xFF marks no motor. getMotorInfo packs the list with MotorInfo.toBytes, and setMotorInfo
 * walks the block building MotorInfo objects through the byte constructor, which reverses toBytes.
 * The outer list is written and read as a typed list using MotorInfo.CREATOR, and each MotorInfo
 * is itself Parcelable.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description 电机模块信息
 **/
public class FsuMotorInfo implements Parcelable {
    /**
     * 定义空取值为0xff
     */
    private static final byte[] EMPTY_MOTOR = new byte[]{(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff};
    /**
     * 定义电机开关状态：类型 int
     * 0当前关闭状态
     * 1打开状态{MOTOR_OPEN}
     * 2未知状态{MOTOR_NO_ACTION}
     */
    public static final int MOTOR_CLOSE = 0;
    public static final int MOTOR_OPEN = 1;
    public static final int MOTOR_NO_ACTION = 2;

    /**
     * A motor's position in this list decides its slot in getMotorInfo.
     */
    private List<MotorInfo> mMotorInfos;

    private byte[] getMotorInfo(){
        byte[] data = new byte[8*8];
        // Pre-filling with 0xFF makes every slot without a motor read as empty.
        Arrays.fill(data,(byte) 0xff);
        // The i<=7 test caps the output at eight motors and drops any extra entries; 3 motors fill
        // bytes 0-23 and leave bytes 24-63 as 0xFF.
        for(int i=0;i<mMotorInfos.size()&&i<=7;i++){
            System.arraycopy(mMotorInfos.get(i).toBytes(),0,data,i*8,8);
        }
        return data;
    }

    /**
     * Each 8-byte group becomes one entry appended to the list; an all-0xFF group is an empty slot
     * and is skipped. A trailing group shorter than 8 bytes makes arraycopy throw.
     */
    private void setMotorInfo(byte[] data){
        for(int i=0;i<data.length;i+=8){
            byte[] buf = new byte[8];
            System.arraycopy(data,i,buf,0,8);
            if(!Arrays.equals(buf, EMPTY_MOTOR)){
                this.mMotorInfos.add(new MotorInfo(buf));
            }
        }
    }
    public FsuMotorInfo() {
        // The list must be non-null before setMotorInfo or getMotorInfo runs, since both use it
        // directly.
        mMotorInfos = new ArrayList<>();
    }

    protected FsuMotorInfo(Parcel in) {
        // Rebuilds the list that writeToParcel wrote with writeTypedList.
        this.mMotorInfos = in.createTypedArrayList(MotorInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mMotorInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuMotorInfo> CREATOR = new Creator<FsuMotorInfo>() {
        @Override
        public FsuMotorInfo createFromParcel(Parcel in) {
            return new FsuMotorInfo(in);
        }

        @Override
        public FsuMotorInfo[] newArray(int size) {
            return new FsuMotorInfo[size];
        }
    };

    public List<MotorInfo> getMotorInfos() {
        return mMotorInfos;
    }

    public void setMotorInfos(List<MotorInfo> motorInfos) {
        mMotorInfos = motorInfos;
    }

    public static class MotorInfo implements Parcelable {
        /**
         * 电机号码
         */
        private int number = 0;
        /**
         * 电机状态
         * 0关闭状态{MOTOR_CLOSE}
         * 1打开状态{MOTOR_OPEN}
         * 2未知状态{MOTOR_NO_ACTION}
         */
        private int action = 0;
        /**
         * 读写状态
         * false读
         * true写
         */
        private boolean isWrite = false;
        /**
         * 延时时间，单位秒
         */
        private int delaySec = 0;
        /**
         * 电机运行时间，单位10毫秒
         */
        private int runningTenMsec = 0;
        /**
         * 保持时间，单位秒
         */
        private int keepTSec = 0;

        public MotorInfo() {
        }

        /**
         * Layout: the number, a packed action/write byte, then delay, running time and keep time
         * as two bytes each, high byte first. Values wrap: a number above 255 keeps only its low 8
         * bits, and 70000 in a two-byte field comes back as 4464.
         */
        public byte[] toBytes(){
            byte[] data = new byte[8];
            data[0] = (byte) number;
            // The action goes in bits 0-1 and the write flag in bit 2: action 1 with write true
            // gives 1 + 1*4 = 5.
            data[1] = (byte) ((action&0x03)+((isWrite?1:0)&0x03)*4);
            data[2] = (byte) (delaySec /256);
            // 300 seconds gives bytes 1 and 44, since 1*256 + 44 = 300.
            data[3] = (byte) (delaySec %256);
            data[4] = (byte) (runningTenMsec /256);
            data[5] = (byte) (runningTenMsec %256);
            data[6] = (byte) (keepTSec /256);
            data[7] = (byte) (keepTSec %256);
            return data;
        }

        public MotorInfo(byte[] buf) {
            // A null or all-0xFF buffer leaves every field at its default of 0 or false.
            if(null != buf && !Arrays.equals(buf, EMPTY_MOTOR)){
                // Read as a signed byte, so a number byte of 0x90 gives -112.
                this.number = buf[0];
                // Byte 1 packs the action in bits 0-1 and the write flag in bit 2, as toBytes
                // writes it.
                this.action = buf[1]&0x03;
                if((buf[1]&0x04) != 0){
                    this.isWrite = true;
                }
                // 两字节无符号数，高字节在前
                this.delaySec = (buf[2]&0xff)*256+(buf[3]&0xff);
                this.runningTenMsec = (buf[4]&0xff)*256+(buf[5]&0xff);
                this.keepTSec = (buf[6]&0xff)*256+(buf[7]&0xff);
            }
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public boolean isWrite() {
            return isWrite;
        }

        public void setWrite(boolean write) {
            isWrite = write;
        }

        public int getDelaySec() {
            return delaySec;
        }

        public void setDelaySec(int delaySec) {
            this.delaySec = delaySec;
        }

        public int getRunningTenMsec() {
            return runningTenMsec;
        }

        public void setRunningTenMsec(int runningTenMsec) {
            this.runningTenMsec = runningTenMsec;
        }

        public int getKeepTSec() {
            return keepTSec;
        }

        public void setKeepTSec(int keepTSec) {
            this.keepTSec = keepTSec;
        }

        /**
         * The field order must match writeToParcel exactly; the boolean travels as one byte, 1 for
         * true.
         */
        protected MotorInfo(Parcel in) {
            number = in.readInt();
            action = in.readInt();
            isWrite = in.readByte() != 0;
            delaySec = in.readInt();
            runningTenMsec = in.readInt();
            keepTSec = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(number);
            dest.writeInt(action);
            dest.writeByte((byte) (isWrite ? 1 : 0));
            dest.writeInt(delaySec);
            dest.writeInt(runningTenMsec);
            dest.writeInt(keepTSec);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MotorInfo> CREATOR = new Creator<MotorInfo>() {
            @Override
            public MotorInfo createFromParcel(Parcel in) {
                return new MotorInfo(in);
            }

            @Override
            public MotorInfo[] newArray(int size) {
                return new MotorInfo[size];
            }
        };
    }
}
