/*
 * Holds a device address, an int and a byte array, and can be passed through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package rayo.dalreren.sdk.ble;

import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothLeData implements Parcelable {
    private String address;
    private int int_data;
    private byte[] bytes_data;

    /**
     * The int starts at 0 and the byte array starts as null until the setters are called.
     */
    public BluetoothLeData(String address) {
        this.address = address;
        this.int_data = 0;
        this.bytes_data = null;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getInt_data() {
        return int_data;
    }

    public void setInt_data(int int_data) {
        this.int_data = int_data;
    }

    public byte[] getBytes_data() {
        return bytes_data;
    }

    public void setBytes_data(byte[] bytes_data) {
        this.bytes_data = bytes_data;
    }

    /**
     * Reads fields in the order writeToParcel writes them: address, int, bytes. If a null array
     * was written, createByteArray gives back null.
     */
    protected BluetoothLeData(Parcel in) {
        this.address = in.readString();
        this.int_data = in.readInt();
        this.bytes_data = in.createByteArray();
    }

    public static final Creator<BluetoothLeData> CREATOR = new Creator<BluetoothLeData>() {
        @Override
        public BluetoothLeData createFromParcel(Parcel in) {
            return new BluetoothLeData(in);
        }

        @Override
        public BluetoothLeData[] newArray(int size) {
            return new BluetoothLeData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.address);
        parcel.writeInt(this.int_data);
        parcel.writeByteArray(this.bytes_data);
    }
}
