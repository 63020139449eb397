/*
 * Publishes fixed lists of parameter names, each filled once by a static initializer when the
 * class loads. They cover the token-refresh request, the authorization-code exchange, printer
 * credentials and the Authorization header.
 */
package com.sollavik.mobile.library.v4.object.oauth2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the names of some OAuth2 API parameters.
 * 
 */
public class OAuth2Params {
	/**
	 * A public mutable ArrayList, so additions made anywhere are seen by every reader.
	 */
	public final static List<String> tokenRequestKeys = new ArrayList<>();

	static {
		tokenRequestKeys.add( "client_id" );
		tokenRequestKeys.add( "client_secret" );
		tokenRequestKeys.add( "redirect_uri" );
		tokenRequestKeys.add( "refresh_token" );
		tokenRequestKeys.add( "grant_type" );
	}

	public final static List<String> authCodeKeys = new ArrayList<>();

	static {
		authCodeKeys.add( "client_id" );
		authCodeKeys.add( "client_secret" );
		authCodeKeys.add( "redirect_uri" );
		authCodeKeys.add( "code" );
	}

	public final static List<String> printerKeys = new ArrayList<>();

	static {
		printerKeys.add( "printer_alias" );
		printerKeys.add( "end_user_email" );
		printerKeys.add( "end_user_pwd" );
	}

	public final static List<String> headerKeys = new ArrayList<String>();

	static {
		headerKeys.add( "Authorization" );
	}
}
