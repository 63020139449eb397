package com.sollavik.mobile.library.v4.object.printer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A printer together with its naming information.
 * 
 */
public class PONPrinterRecord implements Parcelable {
	public final PONPrinter printer;
	public final String domain;
	public final String localPart;
	public final String kind;
	public final String parentTag;

	/**
	 * Constructor.
	 * 
	 * @param printer 
	 * The raw printer attributes represented.
	 * 
	 * @param domain
	 * The printer's domain.
	 * 
	 * @param parentTag
	 * The parent tag of the printer.
	 * 
	 * @param kind
	 * The kind of the record.
	 * 
	 * @param localPart
	 * The printer's local name.
	 * 
	 */
	public PONPrinterRecord( PONPrinter printer, String domain, String parentTag, String kind, String localPart ) {
		this.domain = domain;
		this.localPart = localPart;
		this.kind = kind;
		this.parentTag = parentTag;
		this.printer = printer;
	}

	@Override
	public int hashCode( ) {
		// Only the printer's hash is used; domain, kind and the name parts do not affect it.
		return this.printer.hashCode( );
	}

	@Override
	public boolean equals( Object obj ) {
		boolean r = false;

		if ( obj instanceof PONPrinterRecord ) {
			PONPrinterRecord record = ( PONPrinterRecord )obj;
			// Two records match when their printer IDs are equal ignoring case and both or neither
			// are parents. Domain and names are ignored.
			if ( this.printer.getPrinterId( ).equalsIgnoreCase( record.printer.getPrinterId( ) ) && this.isParent( ) == record.isParent( ) )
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
		// The order must match the Parcel constructor: printer, domain, parentTag, kind, then
		// localPart.
		out.writeParcelable( this.printer, 0 );
		out.writeString( this.domain );
		out.writeString( this.parentTag );
		out.writeString( this.kind );
		out.writeString( this.localPart );
	}

	public PONPrinterRecord( Parcel in ) {
		this.printer = in.readParcelable( PONPrinter.class.getClassLoader( ) );
		this.domain = in.readString( );
		this.parentTag = in.readString( );
		this.kind = in.readString( );
		this.localPart = in.readString( );
	}

	public static final Parcelable.Creator<PONPrinterRecord> CREATOR = new Parcelable.Creator<PONPrinterRecord>( ) {
		public PONPrinterRecord createFromParcel( Parcel in ) {
			return parseRecord( in );
		}

		public PONPrinterRecord[] newArray( int size ) {
			return newRecordArray( size );
		}

		public PONPrinterRecord parseRecord( Parcel in ) {
			return new PONPrinterRecord( in );
		}

		public PONPrinterRecord[] newRecordArray( int size ) {
			return new PONPrinterRecord[size];
		}

	};

	/**
	 * Is the printer a pull printer?
	 * 
	 * @return True or false.
	 */
	public boolean isPullPrinter( ) {
		boolean r = false;
		// A missing printer or class attribute counts as not pull, and the match ignores case.
		if ( this.printer != null && "pull".equalsIgnoreCase( this.printer.getAttribute( "key_printer_class" ) ) ) {
			r = true;
		}
		return r;
	}

	/**
	 * Is this record's domain missing from the printer's submit job printers?
	 * 
	 * @return True or false.
	 */
	public boolean canSubmitJob( ) {
		boolean r = true;
		if ( this.printer != null ) {
			String submitJobPrinter = this.printer.getAttribute( "key_submit_job_printer" );
			// contains is a plain substring test, so domain "a.com" also matches an entry
			// "b.a.com".
			if ( submitJobPrinter != null && submitJobPrinter.contains( this.domain ) )
				r = false;
		}
		return r;
	}

	/**
	 * Get the printer's submit job printers.
	 * 
	 * @return the comma separated entries, or an empty array.
	 */
	public String[] getSubmitJobPrinters( ) {
		if ( printer != null ) {
			String submitJobPrinter = printer.getAttribute( "key_submit_job_printer" );
			// Entries are not trimmed, and trailing empty entries are dropped: "p1, p2," gives
			// "p1" and " p2".
			if ( submitJobPrinter != null && !submitJobPrinter.isEmpty( ) )
				return submitJobPrinter.split( "," );
		}
		return new String[0];
	}

	/**
	 * Does the parent tag start with "<parent"?
	 * 
	 * @return True or false.
	 */
	public boolean isParent( ) {
		boolean r = false;
		// This is a case-insensitive prefix test: "<PARENT id=1>" counts, and a null tag does not.
		if ( this.parentTag != null && this.parentTag.regionMatches( true, 0, "<parent", 0, "<parent".length( ) ) ) {
			r = true;
		}
		return r;
	}

	/**
	 * Get the qualified name.
	 * 
	 * @return localPart@domain.
	 */
	public String getQualifiedName( ) {
		return this.localPart + "@" + this.domain;
	}

	/**
	 * Get the domain portion from a qualified name.
	 * 
	 * @return The domain portion from a qualified name.
	 */
	public static String extractDomain( String rawQualifiedName ) {
		String r = "";
		if ( ( rawQualifiedName != null ) && ( !rawQualifiedName.isEmpty( ) ) ) {
			int lastIndexOfAtSymbol = rawQualifiedName.lastIndexOf( "@" );
			// The name is split at the last '@', so "a@b@c" gives domain "c". No '@', or one only
			// at the start, gives an empty string.
			if ( ( lastIndexOfAtSymbol > 0 ) && ( lastIndexOfAtSymbol <= rawQualifiedName.length( ) ) )
				r = rawQualifiedName.substring( lastIndexOfAtSymbol + 1 );
		}
		return r;
	}

	/**
	 * Get the local part portion from a qualified name.
	 * 
	 * @return The local part portion from a qualified name.
	 */
	public static String extractLocalPart( String rawQualifiedName ) {
		String r = "";
		if ( ( rawQualifiedName != null ) && ( !rawQualifiedName.isEmpty( ) ) ) {
			int lastIndexOfAtSymbol = rawQualifiedName.lastIndexOf( "@" );
			// This uses the same split as extractDomain: "a@b@c" gives local part "a@b", and
			// "name@" gives "name".
			if ( ( lastIndexOfAtSymbol > 0 ) && ( lastIndexOfAtSymbol <= rawQualifiedName.length( ) ) )
				r = rawQualifiedName.substring( 0, lastIndexOfAtSymbol );
		}
		return r;
	}
}
