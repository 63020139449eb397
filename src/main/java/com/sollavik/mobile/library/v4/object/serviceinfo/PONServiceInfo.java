/*
 * Describes one service by name, address, port, location, status flags and two index and label
 * pairs, and carries it across Android parcels. Besides a full constructor there are two short
 * forms with fixed defaults, a copy that takes a new name, address and secure flag, and a copy
 * that drops the probe id. After construction only location and port can change, through
 * setLocationAndPort. compareWith gives 0 when nine identity fields match and otherwise orders by
 * name and address.
 */
package com.sollavik.mobile.library.v4.object.serviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;

public class PONServiceInfo implements Parcelable, Comparable {

    /**
     * -1 means no probe id, as hasProbeId checks.
     */
    public final transient int probeId;
    public final transient String name;
    public final transient String address;
    public transient int port;
    public transient String location;
    
    private final transient int code;

    private final transient boolean secure;
    private final transient boolean enabled;
    private final transient int state;
    /**
     * These are not marked transient, unlike the fields above; transient affects only Java
     * serialization, and writeToParcel writes every field either way.
     */
    private final int primaryIndex;
    private final int secondaryIndex;
    private final String label;
    private final String description;
    
    @Override
    public int compareTo(Object obj) {
        return compareWith((PONServiceInfo)obj);
    }

    public PONServiceInfo(
            int probeId, 
            String name, 
            String address, 
            int port, 
            String cloudType, 
            int code, 
            boolean secure, 
            int state, 
            boolean autostart, 
            int primaryIndex,
            int secondaryIndex,
            String primaryLabel,
            String secondaryLabel) {
        this.probeId = probeId;
        this.name = name;
        this.address = address;
        this.port = port;
        // Parameters are stored under other names: cloudType becomes location, autostart becomes
        // enabled, and the two labels become label and description.
        this.location = cloudType;
        this.code = code;
        this.secure = secure;
        this.enabled = autostart;
        this.state = state;
        this.primaryIndex = primaryIndex;
        this.secondaryIndex = secondaryIndex;
        this.label = primaryLabel;
        this.description = secondaryLabel;
    }
    
    public PONServiceInfo(String name, String address, boolean secure) {
        this.probeId = -1;
        this.name = name;
        this.address = address;
        this.port = 0;
        this.location = "";
        this.code = 0;
        this.secure = secure;
        this.enabled = true;
        // State 1 is what isOnline reports as online, so both short forms start online.
        this.state = 1;
        this.primaryIndex = 0;
        this.secondaryIndex = 0;
        this.label = "";
        this.description = "";
    }

    public PONServiceInfo(String name, String address, String location, int port) {
        this.probeId = -1;
        this.name = name;
        this.address = address;
        this.port = port;
        this.location = location;
        this.code = 0;
        // Unlike the previous short form, this one starts not secure and disabled.
        this.secure = false;
        this.enabled = false;
        this.state = 1;
        this.primaryIndex = 0;
        this.secondaryIndex = 0;
        this.label = "";
        this.description = "";
    }
    
	public PONServiceInfo(PONServiceInfo info, String address, String domain, boolean allowInsecure) {
		// The second argument becomes name, the third becomes address and the flag becomes secure;
		// everything else, probe id included, comes from info.
		this.probeId = info.probeId;
		this.name = address;
		this.address = domain;
		
		this.port = info.port;
		this.location = info.location;
		
		this.code = info.code;
		this.secure = allowInsecure;
		
		this.enabled = info.enabled;
		this.state = info.state;
		this.primaryIndex = info.primaryIndex;
		this.secondaryIndex = info.secondaryIndex;
		this.label = info.label;
		this.description = info.description;
	}
	
    public PONServiceInfo(PONServiceInfo info) {
		// Resetting the probe id makes hasProbeId false on the copy.
		this.probeId = -1;
		this.name = info.name;
		this.address = info.address;
		
		this.port = info.port;
		this.location = info.location;
		
		this.code = info.code;
		this.secure = info.secure;
		
		this.enabled = info.enabled;
		this.state = info.state;
		this.primaryIndex = info.primaryIndex;
		this.secondaryIndex = info.secondaryIndex;
		this.label = info.label;
		this.description = info.description;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here must match the parcel constructor read for read; booleans travel as 1 or
        // 0.
        out.writeString(name);
        out.writeString(address);
        out.writeInt(probeId);
        out.writeInt(port);
        out.writeString(location);
        out.writeInt(code);
        out.writeInt((secure ? 1 : 0));
        out.writeInt((enabled ? 1 : 0));
        out.writeInt(state);
        out.writeInt(primaryIndex);
        out.writeInt(secondaryIndex);
        out.writeString(label);
        out.writeString(description);
    }

    public static final Parcelable.Creator<PONServiceInfo> CREATOR = new Creator<PONServiceInfo>() {

        @Override
        public PONServiceInfo[] newArray(int size) {
            return new PONServiceInfo[size];
        }

        @Override
        public PONServiceInfo createFromParcel(Parcel source) {
            return new PONServiceInfo(source);
        }
    };

    private PONServiceInfo(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.probeId = in.readInt();
        this.port = in.readInt();
        this.location = in.readString();
        this.code = in.readInt();
        // Any value other than 1 reads as false.
        this.secure = (in.readInt() == 1 ? true : false);
        this.enabled = (in.readInt() == 1 ? true : false);
        this.state = in.readInt();
        this.primaryIndex = in.readInt();
        this.secondaryIndex = in.readInt();
        this.label = in.readString();
        this.description = in.readString();
    }

    public boolean isOnline() {
        return state == 1;
    }

    public boolean isSecure() {
        return secure;
    }
    
    public boolean isEnabled() {
    	return enabled;
    }

    public boolean hasProbeId() {
        return probeId != -1;
    }

    public int getCode() {
        return code;
    }
    
    public int getIndex(int i){
        // 0 picks the primary value, 1 the secondary, and any other index gives 0.
        return (i==0 ? primaryIndex : (i==1 ? secondaryIndex : 0));
    }

    public String getText(int i){
        // Same selection as getIndex, with "" for any other index.
        return (i==0 ? label : (i==1 ? description : ""));
    }


    public void setLocationAndPort(final String location, int port){
        this.location = location;
        this.port = port;
    }

    public int getState() {
        return state;
    }
    
    public int compareWith(PONServiceInfo i) {
        // Returns 1 for null. Returns 0 when secure, enabled, probe id, name, location, code,
        // port, address and state all match, and otherwise the result of compareKeys. Two objects
        // that differ only in indexes or labels therefore compare as 0, and two that differ
        // elsewhere still get 0 when their name and address keys are equal.
        return 
                i==null ? 1 : 
                    (
                            !(
                                    this.secure==i.secure && 
                                    this.enabled==i.enabled &&
                                    this.probeId==i.probeId &&
                                    this.name.equals(i.name) && 
                                    this.location.equals(i.location) && 
                                    this.code==i.code && 
                                    this.port==i.port && 
                                    this.address.equals(i.address) && 
                                    this.state==i.state
                             )
                         ) 
                    ? compareKeys(this.name, this.address, i.name, i.address) : 0;    
    } 

    // orders by name followed by the second part of the split address
    private int compareKeys(String key1, String address1, String key2, String address2){
        // A null name or address adds nothing to the key rather than failing, so name "A" with a
        // null address compares as plain "A".
        String b1 = "";
        String b2 = "";
        if(key1 != null){
            b1 += key1;
        }
        if(address1 != null){
            b1 += ServiceUrlHelper.splitUrl(address1, true)[1];
        }
        if(key2 != null){
            b2 += key2;
        }
        if(address2 != null){
            b2 += ServiceUrlHelper.splitUrl(address2, true)[1];
        }
        return b1.compareTo(b2);
    }
}
