/*
 * Collects an FSU status snapshot: analog inputs as 4-byte groups, digital inputs as one byte
 * each, a status code, a 48-byte ammeter block and the time of the reading. Private byte-array
 * setters split raw blocks of fixed size and append the pieces to the lists; input of any other
 * size is ignored without error. writeToParcel and the Parcel constructor handle status and then
 * ammeter, in that order.
 */
package com.dalreren.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalreren.sdk.utils.DataFormatUtils;
import com.dalreren.sdk.utils.HexUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description 通用状态
 **/
public class FsuGeneralStatus implements Parcelable {
    /**
     * 模拟量信息，以四字节为一组，依次表示：AI1、AI2到AI9.
     */
    private List<byte[]> ai;
    /**
     * 开关量信息，每字节一个，依次表示：DI1到DI16
     */
    private List<Byte> di;
    /**
     * 状态
     */
    private int status;
    /**
     * 电流表信息，每8个字节为一组，共6组。
     */
    private byte[] ammeter;
    /**
     * 获取状态时刻
     */
    private Date time;

    public FsuGeneralStatus() {
        ai = new ArrayList<byte[]>();
        di = new ArrayList<Byte>();
        status = 0;
        // The ammeter block starts as 48 zero bytes, six groups of 8.
        ammeter = new byte[48];
        time = new Date();
    }

    /**
     * Reads status and then ammeter, mirroring writeToParcel.
     */
    protected FsuGeneralStatus(Parcel in) {
        status = in.readInt();
        ammeter = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeByteArray(ammeter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FsuGeneralStatus> CREATOR = new Creator<FsuGeneralStatus>() {
        @Override
        public FsuGeneralStatus createFromParcel(Parcel in) {
            return new FsuGeneralStatus(in);
        }

        @Override
        public FsuGeneralStatus[] newArray(int size) {
            return new FsuGeneralStatus[size];
        }
    };

    public byte[] getAmmeter() {
        return ammeter;
    }

    public void setAmmeter(byte[] ammeter) {
        this.ammeter = ammeter;
    }

    /**
     * 设置AI模拟量
     * @param ai
     */
    private void setAi(byte[] ai){
        // Only a 36-byte block is taken: 9 groups of 4 bytes, with AI1 at offset 0 and AI9 at
        // offset 32. Groups are appended, so two calls on the same object give 18 entries.
        if(36 ==  ai.length){
            for(int i=0;i<ai.length;i+=4){
                // A fresh buffer for each group means every list entry owns its own bytes.
                byte[] buf = new byte[4];
                System.arraycopy(ai,i,buf,0,4);
                this.ai.add(buf);
            }
        }
    }
    /**
     * 设置DI开关量状态
     * @param di
     */
    private void setDi(byte[] di){
        // Only 16 bytes are accepted, one per digital input; this also appends rather than
        // replaces.
        if(16 == di.length){
            for(int i=0;i<di.length;i++){
                this.di.add(di[i]);
            }
        }
    }
    /**
     * 设置状态更新时间
     * @param time
     */
    private void setTime(byte[] time){
        if(4 == time.length){
            // The 4-byte seconds value times 1000L gives milliseconds in long arithmetic.
            this.time = new Date(DataFormatUtils.byte2IntOver(time,0,4)*1000L);
        }
    }
    /**
     * 设置FSU状态
     * @param status
     */
    public void setStatus(byte status){
        // The byte is sign-extended, so 0xFF is stored as -1, not 255.
        this.status = status;
    }

    /**
     * 获取配置的模拟量数组
     * @return 模拟量数组
     */
    public List<byte[]> getAi() {
        return ai;
    }

    public String getAiString(){
        if(null == ai){
            return "";
        }
        // The initial capacity is only a hint; the buffer grows as needed.
        StringBuffer sb = new StringBuffer(6*6);
        for(int i=0;i<ai.size();i++){
            // Numbering starts at 1: each entry is "AI", its position, a colon, HexUtil's text for
            // its four bytes and a semicolon.
            sb.append(String.format("AI%d:%s;",i+1,HexUtil.encodeHexStr(ai.get(i))));
        }
        return sb.toString();
    }

    public void setAi(List<byte[]> ai) {
        this.ai = ai;
    }

    public List<Byte> getDi() {
        return di;
    }

    public void setDi(List<Byte> di) {
        this.di = di;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
