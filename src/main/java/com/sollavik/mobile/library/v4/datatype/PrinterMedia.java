/*
 * Immutable description of one printer media size: a numeric size, a dimension string, a name and
 * a flag marking it as default, transferable as an Android Parcel. The writer and the Parcel
 * constructor both use the order dimension, name, number, flag, and must stay in step.
 */
package com.sollavik.mobile.library.v4.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public class PrinterMedia implements Parcelable {

    private final int mediaSizeNum;
    private final String mediaSizeDim;

    private final boolean defaultFlag;
    private final String mediaSizeName;

    /**
     * The third argument, mediaSizeName, is stored as mediaSizeDim, and the fourth, tagName, is
     * stored as mediaSizeName.
     */
    public PrinterMedia(int mediaSizeNum, boolean isDefault, String mediaSizeName, String tagName) {
        this.mediaSizeNum = mediaSizeNum;
        this.mediaSizeDim = mediaSizeName;
        this.mediaSizeName = tagName;

        defaultFlag = isDefault;
    }

    public String toString() {
        return "mediaSizeNum " + mediaSizeNum + "; isDefault " + defaultFlag + "; mediaSizeDim "
            + mediaSizeDim + "; mediaSizeName " + mediaSizeName;
    }

    public int getMediaSizeNum() {
        return mediaSizeNum;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public String getMediaSizeDim() {
        return mediaSizeDim;
    }

    public String getMediaSizeName() {
        return mediaSizeName;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaSizeDim);
        dest.writeString(mediaSizeName);
        dest.writeInt(mediaSizeNum);
        dest.writeInt(defaultFlag ? 1 : 0);
    }

    public static final Creator<PrinterMedia> CREATOR = new Creator<PrinterMedia>() {

        @Override
        public PrinterMedia createFromParcel(Parcel source) {
            return new PrinterMedia(source);
        }

        @Override
        public PrinterMedia[] newArray(int size) {
            return new PrinterMedia[size];
        }
    };

    private PrinterMedia(Parcel source) {
        mediaSizeDim = source.readString();
        mediaSizeName = source.readString();
        mediaSizeNum = source.readInt();

        // The flag is written as 1 or 0, and any positive value reads back as true.
        defaultFlag = source.readInt() > 0;
    }
}
