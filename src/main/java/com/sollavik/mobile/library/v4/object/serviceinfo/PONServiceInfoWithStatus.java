/*
 * Wraps a PONServiceInfo with a timestamp list, a tag, a counter, three flags and a ProbeStatus,
 * and carries all of it across Android parcels. The plain constructors start with an empty list,
 * count 0, tag "0" and every flag false. After that, status changes only through markFinished.
 */
package com.sollavik.mobile.library.v4.object.serviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PONServiceInfoWithStatus implements Parcelable {
    public final PONServiceInfo serviceInfo;

    /**
     * transient affects only Java serialization; writeToParcel writes these fields too.
     */
    private final transient ArrayList<Long> timestamps;
    private final transient String tag;
    private final transient boolean active;

    private transient int count;
    private final transient boolean done;
    private transient boolean cancelled;

    private ProbeStatus status;

    public enum ProbeStatus {
        IDLE, PROBING, FINISHED
    }

    public PONServiceInfoWithStatus(PONServiceInfo serviceInfo) {
        // Leaves status null, so getStatus returns null until markFinished is called.
        this.serviceInfo = serviceInfo;
        this.timestamps = new ArrayList<Long>();
        this.count = 0;
        this.done = false;
        this.cancelled = false;
        this.tag = "0";
        this.active = false;
    }

    public PONServiceInfoWithStatus(PONServiceInfo serviceInfo, ProbeStatus status) {
        this.serviceInfo = serviceInfo;
        this.timestamps = new ArrayList<Long>();
        this.count = 0;
        this.done = false;
        this.cancelled = false;
        this.tag = "0";
        this.active = false;
        this.status = status;
    }

    public void markFinished() {
        this.status = ProbeStatus.FINISHED;
    }

    public ProbeStatus getStatus() {
        return status;
    }

    public boolean isSecure() {
        return serviceInfo.isSecure();
    }

    public int getCount() {
        return count;
    }

    public boolean isDone() {
        return done;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written in the order the parcel constructor reads; the nested service info goes through
        // its own parcel form and the status enum through Java serialization.
        out.writeParcelable(serviceInfo, flags);
        out.writeList(timestamps);
        out.writeString(tag);
        out.writeInt(count);
        out.writeInt((done ? 1 : 0));
        out.writeInt((cancelled ? 1 : 0));
        out.writeInt((active ? 1 : 0));
        out.writeSerializable(status);
    }

    public static final Parcelable.Creator<PONServiceInfoWithStatus> CREATOR = new Creator<PONServiceInfoWithStatus>() {

        @Override
        public PONServiceInfoWithStatus[] newArray(int size) {
            return new PONServiceInfoWithStatus[size];
        }

        @Override
        public PONServiceInfoWithStatus createFromParcel(Parcel source) {
            return new PONServiceInfoWithStatus(source);
        }
    };

    public PONServiceInfoWithStatus(Parcel in) {
        // The PONServiceInfo class loader lets the parcel recreate the nested parcelable.
        this.serviceInfo = in.readParcelable(PONServiceInfo.class.getClassLoader());
        this.timestamps = in.readArrayList(Long.class.getClassLoader());
        this.tag = in.readString();
        this.count = in.readInt();
        this.done = (in.readInt() == 1 ? true : false);
        this.cancelled = (in.readInt() == 1 ? true : false);
        this.active = (in.readInt() == 1 ? true : false);
        this.status = (ProbeStatus) in.readSerializable();
    }
}
