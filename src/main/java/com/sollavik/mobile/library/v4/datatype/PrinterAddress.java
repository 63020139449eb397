/*
 * Immutable printer address with latitude and longitude kept as strings, sent between Android
 * components as a Parcel. The public constructor takes country before postalCode and latitude
 * before longitude. The Parcel writes and reads postalCode before country and longitude before
 * latitude, and only the writer and the Parcel constructor must agree. parseLatLon turns a
 * "lat,lon" string into numbers, and isComplete checks the postal fields.
 */
package com.sollavik.mobile.library.v4.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public class PrinterAddress implements Parcelable {

    public final String addressLine1;
    public final String addressLine2;
    public final String city;
    public final String region;
    public final String postalCode;
    public final String country;
    public final String longitude;
    public final String latitude;

    public PrinterAddress(String addressLine1, String addressLine2, String city, String region, String country, String postalCode, String latitude, String longitude) {
        this.country = country;
        this.city = city;
        this.postalCode = postalCode;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.region = region;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String toString() {
        return addressLine1 + " " + addressLine2 + " " + city + " " + region + " " + country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(city);
        dest.writeString(region);
        dest.writeString(postalCode);
        dest.writeString(country);
        dest.writeString(longitude);
        dest.writeString(latitude);
    }

    public static final Creator<PrinterAddress> CREATOR = new Creator<PrinterAddress>() {

        @Override
        public PrinterAddress createFromParcel(Parcel source) {
            return new PrinterAddress(source);
        }

        @Override
        public PrinterAddress[] newArray(int size) {
            return new PrinterAddress[size];
        }
    };

    private PrinterAddress(Parcel source) {
        addressLine1 = source.readString();
        addressLine2 = source.readString();
        city = source.readString();
        region = source.readString();
        postalCode = source.readString();
        country = source.readString();
        longitude = source.readString();
        latitude = source.readString();
    }

    /**
     * Splits at the first comma and parses both halves. Both values come back as 999999.0 when the
     * input is null, has no comma, has a half that fails to parse, or is the pair 0,0 or -1,-1.
     * For example, "59.9,10.7" gives {59.9, 10.7}, while "59.9" gives {999999.0, 999999.0}.
     */
    public static double[] parseLatLon(String coordinate) {
        double lat = 999999.0;
        double lon = 999999.0;

        if ((coordinate != null)) {
            int comma = coordinate.indexOf(",");
            if (comma != -1) {
                String latString = coordinate.substring(0, comma);
                String lonString = coordinate.substring(comma + 1);
                try {
                    lat = Double.parseDouble(latString);
                    lon = Double.parseDouble(lonString);
                } catch (NumberFormatException ignored){
                    // Latitude is parsed first. If it fails, longitude was never set; if longitude
                    // fails, it still holds its default. Either way, resetting latitude here
                    // leaves both at the default.
                    lat = 999999.0;
                }

                // 0,0 and -1,-1 are treated as no location
                if ((lat == 0 && lon == 0) || ((lat == -1) && (lon == -1))) {
                    lat = 999999.0;
                    lon = 999999.0;
                }
            }
        }
        return new double[] {lat, lon};
    }

    /**
     * Every postal field, addressLine2 included, must be non-null and non-empty, and latitude and
     * longitude are not checked. Each operand guards its own null check with &&, so the
     * non-short-circuit & between operands never calls isEmpty on null.
     */
    public boolean isComplete() {
        return (addressLine1 != null && !addressLine1.isEmpty()) &
                (addressLine2 != null && !addressLine2.isEmpty()) &
                (city != null && !city.isEmpty()) &
                (region != null && !region.isEmpty()) &
                (postalCode != null && !postalCode.isEmpty()) &
                (country != null && !country.isEmpty());
    }
}
