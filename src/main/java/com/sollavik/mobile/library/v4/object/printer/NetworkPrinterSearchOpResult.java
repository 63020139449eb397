package com.sollavik.mobile.library.v4.object.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthHelper.ProviderType;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

/**
 * The result of a network printer search.
 * 
 */
public class NetworkPrinterSearchOpResult implements Parcelable {
	public final int status;
	public final int count;
	public final PONAccount account;
	public final PONServiceInfo serviceInfo;
	public final ProviderType providerType;
	public final String deviceName;
	public final String deviceKey;

	/**
	 * Constructor.
	 * 
	 * @param status
	 * The resulting status code.
	 * 
	 * @param count
	 * A count or flag for the result.
	 * 
	 * @param account
	 * The account used.
	 * 
	 * @param serviceInfo
	 * The service used.
	 * 
	 * @param deviceName
	 * The name of the device.
	 * 
	 * @param deviceKey
	 * The key of the device.
	 * 
	 * @param providerType
	 * The provider type of the result.
	 * 
	 */
	public NetworkPrinterSearchOpResult( int status, int count, PONAccount account, PONServiceInfo serviceInfo, String deviceName, String deviceKey, ProviderType providerType ) {
		this.status = status;
		this.count = count;
		this.account = account;
		this.serviceInfo = serviceInfo;
		this.deviceName = deviceName;
		this.deviceKey = deviceKey;
		this.providerType = providerType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel out, int flags ) {
		// The order here must match the Parcel constructor: status, count, account, serviceInfo,
		// deviceName, deviceKey, then provider type. The constructor parameters follow a different
		// order.
		out.writeInt( this.status );
		out.writeInt( this.count );
		out.writeParcelable( this.account, 0 );
		out.writeParcelable( this.serviceInfo, 0 );
		out.writeString( this.deviceName );
		out.writeString( this.deviceKey );

		// The enum travels by name, so providerType must not be null. valueOf throws
		// IllegalArgumentException for a name the enum no longer has.
		out.writeString( this.providerType.name( ) );
	}

	public NetworkPrinterSearchOpResult( Parcel in ) {
		this.status = in.readInt( );
		this.count = in.readInt( );
		// Each nested object is read with its own class's loader so that its Parcelable type can
		// be found.
		this.account = in.readParcelable( PONAccount.class.getClassLoader( ) );
		this.serviceInfo = in.readParcelable( PONServiceInfo.class.getClassLoader( ) );
		this.deviceName = in.readString( );
		this.deviceKey = in.readString( );
		this.providerType = ProviderType.valueOf( in.readString( ) );
	}

	public static final Parcelable.Creator<NetworkPrinterSearchOpResult> CREATOR = new Parcelable.Creator<NetworkPrinterSearchOpResult>( ) {
		public NetworkPrinterSearchOpResult createFromParcel( Parcel in ) {
			return parseResult( in );
		}

		public NetworkPrinterSearchOpResult[] newArray( int size ) {
			return newResultArray( size );
		}

		public NetworkPrinterSearchOpResult parseResult( Parcel in ) {
			return new NetworkPrinterSearchOpResult( in );
		}

		public NetworkPrinterSearchOpResult[] newResultArray( int size ) {
			return new NetworkPrinterSearchOpResult[size];
		}
	};
}
