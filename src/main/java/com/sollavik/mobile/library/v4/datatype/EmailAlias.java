/*
 * Holds an immutable email alias, made of an enabled flag plus address and label strings, and
 * carries it across Android Parcels by writing and reading the three fields in one fixed order.
 */
package com.sollavik.mobile.library.v4.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailAlias implements Parcelable {
    
    public final boolean enabled;
    public final String address;
    public final String label;

    /**
     * Only an enabled value of exactly 1 yields true, so 0, 2 and -1 all give false.
     */
    public EmailAlias(int enabled, String address, String label) {
        this.enabled = enabled == 1;
        this.address = address;
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(address);
        dest.writeString(label);
    }
    
    public static final Creator<EmailAlias> CREATOR = new Creator<EmailAlias>() {

        @Override
        public EmailAlias createFromParcel(Parcel source) {
            return new EmailAlias(source);
        }

        @Override
        public EmailAlias[] newArray(int size) {
            return new EmailAlias[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: flag as int, then address, then label.
     */
    private EmailAlias(Parcel source) {
        this.enabled = source.readInt() == 1;
        this.address = source.readString();
        this.label = source.readString();
    }
}
