/*
 * Three ways a printer selection can be used, each parcelled as the constant's ordinal.
 */
package com.sollavik.mobile.library.v4.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public enum PrinterSelectionUsage implements Parcelable {
    TO_PRINT, TO_RELEASE, TO_RELEASE_QR_CODE_ONLY;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator<PrinterSelectionUsage> CREATOR = new Creator<PrinterSelectionUsage>() {

        @Override
        public PrinterSelectionUsage createFromParcel(Parcel source) {
            // Indexes values() by the stored ordinal, so reordering or inserting constants changes
            // what earlier parcels decode to. A number outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            return PrinterSelectionUsage.values()[source.readInt()];
        }

        @Override
        public PrinterSelectionUsage[] newArray(int size) {
            return new PrinterSelectionUsage[size];
        }
    };
}
