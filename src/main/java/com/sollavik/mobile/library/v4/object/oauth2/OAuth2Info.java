/*
 * Keeps OAuth2 token fields in a map under seven fixed string keys. Callers read them through
 * getToken and check them with hasValidTokens. The same seven values go into an Android Parcel and
 * come back out of it in a fixed order, so the parcel form holds exactly these fields.
 */
package com.sollavik.mobile.library.v4.object.oauth2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A collection of tokens used in OAuth2 credential acquisition and maintenance.
 * 
 */
public class OAuth2Info implements Parcelable {
    /**
     * Only the seven keys set by the constructors are ever present, so getToken returns null for
     * any other key.
     */
    private final Map<String, String> tokens = new HashMap<>( );

    /**
     * The parameter order differs from the parcel order (expiresIn is third here but last in the
     * parcel); the keys decide where each value goes.
     */
    public OAuth2Info( String refreshToken,
                       String accessToken,
                       String tokenType,
                       String expiresIn,
                       String authProvider,
                       String accountTitle,
                       String accountId
    ) {
        this.tokens.put( "REFRESH_TOKEN", refreshToken );
        this.tokens.put( "ACCESS_TOKEN", accessToken );
        this.tokens.put( "TOKEN_TYPE", tokenType );
        this.tokens.put( "AUTH_PROVIDER", authProvider );
        this.tokens.put( "ACCOUNT_TITLE", accountTitle );
        this.tokens.put( "ACCOUNT_ID", accountId );
        this.tokens.put( "EXPIRES_IN", expiresIn );
    }

    public String getToken( String key ) {
        return this.tokens.get( key );
    }

    /**
     * Both the access and the refresh token must be non-null and non-empty. For example, access
     * "abc" with refresh "" gives false; any other field is ignored.
     */
    public boolean hasValidTokens( ) {
        String accessToken = this.tokens.get( "ACCESS_TOKEN" );
        String refreshToken = this.tokens.get( "REFRESH_TOKEN" );

        return ( accessToken != null && !accessToken.isEmpty( ) )
                & ( refreshToken != null && !refreshToken.isEmpty( ) );
    }

    //---------------------------
    // Parcelable implementation.
    //---------------------------

    @Override
    public int describeContents( ) {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel out, int flags ) {
        // Write order must mirror the Parcel constructor's read order key by key.
        out.writeString( this.tokens.get( "REFRESH_TOKEN" ) );
        out.writeString( this.tokens.get( "ACCESS_TOKEN" ) );
        out.writeString( this.tokens.get( "TOKEN_TYPE" ) );
        out.writeString( this.tokens.get( "AUTH_PROVIDER" ) );
        out.writeString( this.tokens.get( "ACCOUNT_TITLE" ) );
        out.writeString( this.tokens.get( "ACCOUNT_ID" ) );
        out.writeString( this.tokens.get( "EXPIRES_IN" ) );
    }

    public OAuth2Info( Parcel in ) {
        this.tokens.put( "REFRESH_TOKEN", in.readString( ) );
        this.tokens.put( "ACCESS_TOKEN", in.readString( ) );
        this.tokens.put( "TOKEN_TYPE", in.readString( ) );
        this.tokens.put( "AUTH_PROVIDER", in.readString( ) );
        this.tokens.put( "ACCOUNT_TITLE", in.readString( ) );
        this.tokens.put( "ACCOUNT_ID", in.readString( ) );
        this.tokens.put( "EXPIRES_IN", in.readString( ) );
    }

    public static final Parcelable.Creator<OAuth2Info> CREATOR = new Parcelable.Creator( ) {
        public OAuth2Info createFromParcel( Parcel in ) {
            return parseInfo( in );
        }

        public OAuth2Info[] newArray( int size ) {
            return newInfoArray( size );
        }

        public OAuth2Info parseInfo( Parcel in ) {
            return new OAuth2Info( in );
        }

        public OAuth2Info[] newInfoArray( int size ) {
            return new OAuth2Info[size];
        }
    };
}
