/*
 * Models an account as immutable strings plus a position, where -1 marks an account not yet saved.
 * The constructors make full, new, draft, copied and repositioned accounts; only the full and
 * parcel forms set position freely. The object can travel through an Android Parcel, and ordering
 * goes through compareAccount.
 */
package com.sollavik.mobile.library.v4.object.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollavik.mobile.library.v4.cloudservice.ServiceKeyComparator;

import java.util.UUID;

@SuppressWarnings("rawtypes")
public class PONAccount implements Parcelable, Comparable {
	/**
	 * -1 means unsaved, as isSaved checks; the copy constructor resets it to -1, while the
	 * two-argument copy sets it.
	 */
	public final int position;
	public final String host;
	public final String uuid;
	public final String user;
	public final String name;
	public final String token;
	public final String secret;
	public final String url;

	@Override
	public int compareTo(Object another) {
		// A non-PONAccount argument fails the cast with ClassCastException.
		return compareAccount((PONAccount)another);
	}

 	// Full account object.
	public PONAccount(int position, String host, String uuid, String name, String user, String url, String token, String secret) {
		this.position = position;
		this.host = host;
		this.user = user;
		this.uuid = uuid;
		this.name = name;
		this.url = url;
		this.token = token;
		this.secret = secret;
	}
 	
	// New account object.
	public PONAccount(String host, String uuid, String user, String name, String url) {
		this.position = -1;
		this.host = host;
		this.user = user;
		this.uuid = uuid;
		this.name = name;
		this.url = url;
		this.token = "";
		this.secret = "";
	}

	// Draft account object.
	public PONAccount(String url) {
		this.position = -1;
		this.host = "";
		this.user = "";
		// Each draft gets a fresh random UUID, so two drafts with the same url still differ in
		// uuid.
		this.uuid = UUID.randomUUID().toString();
		this.name = "";
		this.url = url;
		this.token = "";
		this.secret = "";
	}
	
	// Account copy.
	public PONAccount(PONAccount origin) {
		// Position is always reset to -1, so a copy of a saved account reports isSaved() false
		// until given a position.
		this.position = -1;
		this.host = origin.host;
		this.user = origin.user;
		this.uuid = origin.uuid;
		this.name = origin.name;
		this.url = origin.url;
		this.token = origin.token;
		this.secret = origin.secret;
	}
	
	public PONAccount(PONAccount account, int position) {
		this.position = position;
		this.host = account.host;
		this.user = account.user;
		this.uuid = account.uuid;
		this.name = account.name;
		this.url = account.url;
		this.token = account.token;
		this.secret = account.secret;
	}
	
	public boolean isSaved() {
		return position != -1; 
	}

	// Parcelable support.
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here (position, host, uuid, name, user, token, secret, url) must match the private
	 * Parcel constructor exactly, or fields are read into the wrong slots.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.position);
		out.writeString(this.host);
		out.writeString(this.uuid);
		out.writeString(this.name);
		out.writeString(this.user);
		out.writeString(this.token);
		out.writeString(this.secret);
		out.writeString(this.url);
	}

	public static final Parcelable.Creator<PONAccount> CREATOR = new Parcelable.Creator() {
		public PONAccount createFromParcel(Parcel in) {
			return parseAccount(in);
		}
		public PONAccount[] newArray(int size) {
			return newAccountArray(size);
		}
		public PONAccount parseAccount(Parcel in) {
			return new PONAccount(in);
        }
		public PONAccount[] newAccountArray(int size) {
            return new PONAccount[size];
        }
    };

	/**
	 * Reads in the same order that writeToParcel writes; change the two together.
	 */
	private PONAccount(Parcel in) {
		this.position = in.readInt();
		this.host = in.readString();
		this.uuid = in.readString();
		this.name = in.readString();
		this.user = in.readString();
		this.token = in.readString();
		this.secret = in.readString();
		this.url = in.readString();
	}
	
	/**
	 * Returns 1 for null. It returns 0 when position, host, uuid, name, user and url all match;
	 * token and secret are not compared. Otherwise the result comes from ServiceKeyComparator
	 * using user and host only. So two accounts that differ only in position are not 0, yet are
	 * ordered as if they had the same key.
	 */
	public int compareAccount(PONAccount otherAccount) {
		if ( otherAccount == null ) {
			return 1;
		} else if ( position==otherAccount.position&&host.equals(otherAccount.host)&&uuid.equals(otherAccount.uuid)
				&&name.equals(otherAccount.name)&&user.equals(otherAccount.user)&&url.equals(otherAccount.url) ) {
			return 0; // Fully equal.
		} else {
			return ServiceKeyComparator.compareConcatenated(user, host, otherAccount.user, otherAccount.host);			
		}
	}
}
