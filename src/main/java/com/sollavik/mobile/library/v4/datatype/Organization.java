/*
 * Holds the four directory strings for a printer and carries them across a Parcel, writing them in
 * field order and reading them back in the same order.
 */
package com.sollavik.mobile.library.v4.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The directory's naming of a printer: its display name, the organization (title) it belongs to,
 * a location text and a longer description.
 */
public class Organization implements Parcelable {

    private final String name;
    private final String title;
    private final String location;
    private final String description;

    public Organization(String name, String title, String location, String description) {
        this.name = name;
        this.title = title;
        this.location = location;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with createFromParcel: changing the order on one
        // side only would swap fields after a round trip.
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(description);
    }

    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so the four reads fill name, title,
            // location and description in the order writeToParcel wrote them.
            return new Organization(source.readString(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
