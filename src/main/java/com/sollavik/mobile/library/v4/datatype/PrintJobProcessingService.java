/*
 * Immutable value holding a media size dimension, a media size name, a default value string and a
 * default flag, passed between Android components as a Parcel. The public constructor and the
 * private Parcel constructor fill the same four fields. writeToParcel and the Parcel constructor
 * must keep the same field order: dimension, name, default value, flag.
 */
package com.sollavik.mobile.library.v4.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintJobProcessingService implements Parcelable {

    private final String mediaSizeDim;

    private final boolean defaultFlag;
    private final String defaultValue;
    private final String mediaSizeName;

    /**
     * Arguments land in fields with different names: tagName is stored as mediaSizeName, and
     * mediaSizeName is stored as mediaSizeDim.
     */
    public PrintJobProcessingService(String tagName, String mediaSizeName, String defaultValue,
                                     boolean isDefault) {
        this.defaultValue = defaultValue;
        this.mediaSizeDim = mediaSizeName;
        this.mediaSizeName = tagName;

        this.defaultFlag = isDefault;
    }

    public String toString() {
        return " isDefault " + this.defaultValue + "; mediaSizeDim " + this.mediaSizeDim
                + "; mediaSizeName " + this.mediaSizeName;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public String getMediaSizeDim() {
        return this.mediaSizeDim;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaSizeDim);
        dest.writeString(mediaSizeName);
        dest.writeString(defaultValue);
        dest.writeInt(defaultFlag ? 1 : 0);
    }

    public static final Creator<PrintJobProcessingService> CREATOR = new Creator<PrintJobProcessingService>() {

        @Override
        public PrintJobProcessingService createFromParcel(Parcel source) {
            return new PrintJobProcessingService(source);
        }

        @Override
        public PrintJobProcessingService[] newArray(int size) {
            return new PrintJobProcessingService[size];
        }
    };

    private PrintJobProcessingService(Parcel source) {
        mediaSizeDim = source.readString();
        mediaSizeName = source.readString();
        defaultValue = source.readString();

        // Any positive int restores true, so a flag written as 1 reads back true and one written
        // as 0 reads back false.
        defaultFlag = source.readInt() > 0;
    }
}
