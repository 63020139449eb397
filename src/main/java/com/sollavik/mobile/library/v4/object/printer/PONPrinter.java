package com.sollavik.mobile.library.v4.object.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollavik.mobile.library.v4.datatype.EmailAlias;
import com.sollavik.mobile.library.v4.datatype.Organization;
import com.sollavik.mobile.library.v4.datatype.PrinterAddress;
import com.sollavik.mobile.library.v4.datatype.PrinterMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A printer and its attributes.
 * 
 */
public class PONPrinter implements Parcelable {
	/**
	 * Both writeToParcel and the Parcel constructor walk this array, so any change here changes
	 * which attributes are kept and the Parcel layout on both sides together.
	 */
	private static final String[] ATTRIBUTE_KEYS = new String[] {
		"key_service_uri",
		"key_remote_release_uri",
		"key_printer_id",
		"key_printer_org_name",
		"key_printer_location_name",
		"key_authentication_url",
		"key_authentication_required",
		"key_job_release_use",
		"key_job_release_mode",
		"key_job_auth_use",
		"key_printer_class",
		"key_submit_job_printer",
		"key_site_class",
		"key_access_class",
		"key_capability_cover_page",
		"key_capability_duplex",
		"key_capability_color",
		"key_status_online",
		"key_info_model",
		"key_info_manufacturer",
		"key_info_type",
		"key_require_pay",
		"key_permit_duplex",
		"key_permit_color",
		"key_permit_page_limit",
		"key_name_alias",
		"key_address_alias",
		"key_numeric_alias",
		"key_hour_description",
		"key_web_print_address",
		"key_jai_release_code_enable_advanced",
		"key_jai_release_code_use",
		"key_jai_release_code_label",
		"key_jai_release_code_auto_create",
		"key_jai_release_code_user_edit",
		"key_jai_release_code_lang_dict_key",
		"key_jai_release_code_type",
		"key_jai_release_min_length",
		"key_jai_release_max_length",
		"key_jai_computer_name_use",
		"key_jai_computer_name_label",
		"key_jai_computer_name_secure",
		"key_jai_computer_name_lang_dict_key",
		"key_jai_network_login_use",
		"key_jai_network_login_label",
		"key_jai_network_login_secure",
		"key_jai_network_login_lang_dict_key",
		"key_jai_email_address_use",
		"key_jai_email_address_label",
		"key_jai_email_address_secure",
		"key_jai_email_address_lang_dict_key",
		"key_jai_client_uid_use",
		"key_jai_client_uid_label",
		"key_jai_client_uid_secure",
		"key_jai_client_uid_lang_dict_key",
		"key_jai_session_meta_data_use",
		"key_jai_session_meta_data_label",
		"key_jai_session_meta_data_desc",
		"key_jai_session_meta_data_type",
		"key_jai_session_meta_data_secure",
		"key_jai_session_meta_data_lang_dict_key",
		"key_jai_session_meta_data_min_length",
		"key_jai_session_meta_data_max_length",
		"key_jai_ricoh_locked_print_enabled",
		"key_jai_xerox_locked_print_enabled",
		"key_print_job_release_api",
		"key_print_job_release_page",
		"key_abstract_location",
		"key_distance"
		};
	private final transient Organization organization;
	private final transient PrinterAddress address;
	private final transient List<EmailAlias> emailAliases;
	private final transient List<PrinterMedia> mediaList;
	private transient HashMap<String, String> attributes;

	/**
	 * Constructor.
	 * 
	 * @param attributeMap
	 * Holds the raw printer attributes.
	 * 
	 * @param organization
	 * The organization meta data.
	 * 
	 * @param printerAddress
	 * Network connectivity information.
	 * 
	 * @param emailAliases
	 * The email aliases.
	 * 
	 * @param mediaList
	 * The media available on the printer.
	 *
	 */
	public PONPrinter( HashMap<String, String> attributeMap, Organization organization, PrinterAddress printerAddress, List<EmailAlias> emailAliases, List<PrinterMedia> mediaList ) {
		this.organization = organization;
		this.address = printerAddress;
		this.emailAliases = emailAliases;
		this.mediaList = mediaList;
		this.attributes = new HashMap<String, String>( );
		String s;
		// Only listed keys are copied. Other entries in attributeMap are dropped, and listed keys
		// absent from it are stored as null.
		for ( int i = 0, j = ATTRIBUTE_KEYS.length; i < j; i++ ) {
			s = ATTRIBUTE_KEYS[i];
			attributes.put( s, attributeMap.get( s ) );
		}
	}

	/**
	 * This maps null to an empty string, so the URI and ID getters below never return null.
	 */
	private String nonNull( String s ) {
		if ( s == null ) {
			s = "";
		}
		return s;
	}

	/**
	 * Access the media types held by the printer.
	 * 
	 * @return The available media types.
	 */
	public List<PrinterMedia> getMediaList( ) {
		return mediaList;
	}

	/**
	 * Access the organization meta data.
	 * 
	 * @return meta data
	 */
	public Organization getOrganization( ) {
		return organization;
	}

	/**
	 * Access the email aliases.
	 * 
	 * @return aliases 
	 */
	public List<EmailAlias> getEmailAliases( ) {
		return emailAliases;
	}

	/**
	 * Access the printer's connectivity information.
	 * 
	 * @return address
	 */
	public PrinterAddress getAddress( ) {
		return address;
	}

	@Override
	public int hashCode( ) {
		// The hash comes from the printer ID, ignoring case, which is an empty string when the
		// attribute is missing.
		int h = 0;
		for ( char c : this.getPrinterId( ).toCharArray( ) )
			h = 31 * h + Character.toLowerCase( Character.toUpperCase( c ) );
		return h;
	}

	@Override
	public boolean equals( Object obj ) {
		boolean r = false;

		if ( obj instanceof PONPrinter ) {
			PONPrinter ponPrinter = ( PONPrinter )obj;
			// Equality uses the printer ID alone, ignoring case. Other attributes and the lists
			// are not compared.
			if ( this.getPrinterId( ).equalsIgnoreCase( ponPrinter.getPrinterId( ) ) )
				r = true;
		}
		return r;
	}

	@Override
	public int describeContents( ) {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel out, int flags ) {
		// After the attributes come the media list, organization, email aliases and address. The
		// Parcel constructor reads them in that order.
		for ( String key : ATTRIBUTE_KEYS )
			out.writeString( attributes.get( key ) );

		out.writeList( this.mediaList );
		out.writeValue( this.organization );
		out.writeList( this.emailAliases );
		out.writeValue( this.address );
	}

	public PONPrinter( Parcel in ) {
		this.attributes = new HashMap<String, String>( );
		String s;
		for ( int i = 0, j = ATTRIBUTE_KEYS.length; i < j; i++ ) {
			s = ATTRIBUTE_KEYS[i];
			attributes.put( s, in.readString( ) );
		}

		// Lists are read into new ArrayLists, so a printer rebuilt from a Parcel holds its own
		// list objects.
		List<PrinterMedia> mediaList = new ArrayList<PrinterMedia>( );
		in.readList( mediaList, PrinterMedia.class.getClassLoader( ) );
		this.mediaList = mediaList;

		this.organization = ( Organization )in.readValue( Organization.class.getClassLoader( ) );

		List<EmailAlias> aliases = new ArrayList<EmailAlias>( );
		in.readList( aliases, EmailAlias.class.getClassLoader( ) );
		this.emailAliases = aliases;

		this.address = ( PrinterAddress )in.readValue( PrinterAddress.class.getClassLoader( ) );
	}

	public static final Parcelable.Creator<PONPrinter> CREATOR = new Parcelable.Creator<PONPrinter>( ) {
		public PONPrinter createFromParcel( Parcel in ) {
			return parsePrinter( in );
		}

		public PONPrinter[] newArray( int size ) {
			return newPrinterArray( size );
		}

		public PONPrinter parsePrinter( Parcel in ) {
			return new PONPrinter( in );
		}

		public PONPrinter[] newPrinterArray( int size ) {
			return new PONPrinter[size];
		}
	};

	/**
	 * Is the value of an attribute greater than zero?
	 * 
	 * @param s
	 * The attribute value.
	 * 
	 * @return
	 * True, if s is a positive number, or else false.
	 */
	private static boolean isPositive( String s ) {
		return isPositive( s, false );
	}

	/**
	 * Is a value a positive number?
	 * 
	 * @param s 
	 * The value.
	 * 
	 * @param b
	 * Default value.
	 * 
	 * @return
	 * Either b or, if s is a number, whether it is greater than 0.
	 */
	private static boolean isPositive( String s, boolean b ) {
		// b is returned unchanged when s is null or not an integer; otherwise the result is i > 0.
		// For example, "3" gives true, "0" and "-2" give false, and "abc" gives b.
		int i;
		try {
			i = Integer.parseInt( s );
			b = i > 0;
		} catch ( NumberFormatException _ex ) { }
		return b;
	}

	/**
	 * Does an attribute have a positive integer value?
	 * 
	 * @param key
	 * The attribute key.
	 * 
	 * @return
	 * True if the attribute's value is a positive integer. Non-existence, or zero go to false.
	 */
	public boolean isEnabled( String key ) {
		return isPositive( attributes.get( key ) );
	}

	/**
	 * Access an attribute's raw value.
	 * 
	 * @param key
	 * The attribute key.
	 * 
	 * @return
	 * Raw value.
	 */
	public String getAttribute( String key ) {
		return attributes.get( key );
	}

	/**
	 * Access an attribute's integer value.
	 * 
	 * @param key
	 * The attribute key.
	 * 
	 * @return
	 * The parsed value, or 0.
	 */
	public int getIntAttribute( String key ) {
		return toInt( ( String )attributes.get( key ) );
	}

	/**
	 * Parse an integer.
	 * 
	 * @param s 
	 * The value.
	 * 
	 * @return
	 * The parsed number, or 0 if s is not a number.
	 */
	private static int toInt( String s ) {
		// Null, non-numeric or out-of-range text, such as "2147483648", yields 0.
		int i;
		try {
			i = Integer.parseInt( s );
		} catch ( NumberFormatException _ex ) {
			i = 0;
		}
		return i;
	}

	/**
	 * Access the printer's service URI.
	 * 
	 * @return
	 * The URI, or an empty string.
	 */
	public String getServiceUri( ) {
		return nonNull( attributes.get( "key_service_uri" ) );
	}

	/**
	 * Access the printer's remote release URI.
	 * 
	 * @return
	 * The URI, or an empty string.
	 */
	public String getRemoteReleaseUri( ) {
		return nonNull( attributes.get( "key_remote_release_uri" ) );
	}

	/**
	 * Access the printer's ID.
	 * 
	 * @return
	 * The ID, or an empty string.
	 */
	public String getPrinterId( ) {
		return nonNull( attributes.get( "key_printer_id" ) );
	}

	/**
	 * Access a boolean attribute.
	 * 
	 * @param key
	 * The attribute key.
	 * 
	 * @return True or false.
	 */
	public Boolean getBooleanAttribute( String key ) {
		// Only "true", in any case, gives true. "1" gives false here, although isEnabled treats it
		// as true.
		return Boolean.parseBoolean( getAttribute( key ) );
	}
}
