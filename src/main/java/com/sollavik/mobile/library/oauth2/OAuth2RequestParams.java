/*
 * Prepares a mutable request parameter map for a service call and saves accounts from token
 * responses. Both prepare methods read the service URL, credentials and account UUID from the map,
 * load a token through ServiceAuthManager, and write the bearer header and refresh-grant fields
 * back into the same map. The boolean they return tells whether the request may go ahead.
 * createAccountSaver builds the callback that stores a successful token response under the account
 * UUID and service URL.
 */
package com.sollavik.mobile.library.oauth2;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.manager.impl.StringTable;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.object.serviceinfo.AuthToken;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.net.request.ResponseCallback;

import java.util.Map;

public class OAuth2RequestParams {

	/**
	 * Always authenticate and refresh token.
	 * <p>
	 * true = successful auth, the service does not use OAuth 2, or the guest user;
	 * false = authentication error, e.g. appropriate response to be given to user;
	 * 			OR an error refreshing the OAuth 2 authorization code, e.g. this was a cloud account
	 * 		and the authorization code may have been revoked
	 */
	public boolean prepareTokenRefresh(Context context, Map<String,String> params, AsyncTask<?,?,?> thread) {
		boolean response = false;

		final String serviceUrl = params.get("arg_service_url");
        final String userEmail = params.get("userEmail");
        final String userPassword = params.get("userPassword");
		final String userAccountUUID = params.get("arg_user_account_uuid");
        
		final ServiceAuthManager auth = new ServiceAuthManager();
		// Once a token is loaded, the bearer header is added and userEmail and userPassword are
		// removed from the map, even if the method later returns false.
		final AuthToken authToken = auth.loadServiceInfo(context, serviceUrl, userEmail, userPassword, userAccountUUID, thread);
		if (authToken != null) {
			params.put("Authorization", "Bearer " + authToken.accessToken);
			params.put("IDToken", authToken.accountId);
			params.put("IDTokenType", "jwt");
			params.remove("userPassword");
			params.remove("userEmail");
		}
		
		// hasOAuthAccess is asked about the original service URL. The refresh-grant fields are
		// added only for an OAuth service with a loaded token, and the client id and secret come
		// from the printer_oauth_cps string table entry.
		final boolean isV4CloudServerOAuth2 = auth.hasOAuthAccess(context, thread, serviceUrl);
		response = isV4CloudServerOAuth2 && (authToken != null);
		if (response) {
			
			final StringTable strTable = StringTable.getInstance();
			final String tokenServerUrl = auth.getToken(context, thread, serviceUrl);
			
			params.put("client_id", strTable.getFirst("printer_oauth_cps"));
			params.put("client_secret", strTable.getSecond("printer_oauth_cps"));
			params.put("refresh_token", authToken.refreshToken);
			params.put("grant_type", "refresh_token");
			params.put("token_server_url", tokenServerUrl);
		}
		
		// The guest case needs all three conditions: the fixed guest email, an empty password and
		// no account UUID. A non-OAuth service returns true even without a token, and an OAuth
		// service without a token returns false unless the guest case holds.
		final boolean isGuestUri = "android@guest.user".equals(userEmail) &&
									"".equals(userPassword) &&
									(userAccountUUID == null);	
		response = response || (!isV4CloudServerOAuth2) || isGuestUri;
		
		return response;
		
	}

	/**
	 * true = success, or the service does not use OAuth2
	 * false = authentication error.  We will have
	 * added to Map params either the correct OAuth2 access token and/or the OAuth2 refresh token.
	 */
	public boolean prepareServiceRequest(Context context, Map<String,String> params, AsyncTask<?,?,?> thread) {
		boolean response = false;

		final String serviceUrl = params.get("arg_service_url");
        final String userEmail = params.get("userEmail");
        final String userPassword = params.get("userPassword");
		final String userAccountUUID = params.get("arg_user_account_uuid");
        
		final ServiceAuthManager auth = new ServiceAuthManager();
		final AuthToken authToken = auth.loadServiceInfo(context, serviceUrl, userEmail, userPassword, userAccountUUID, thread);
		// Here the header needs a non-empty access token, while the refresh fields below need only
		// a non-null token.
		if ((authToken != null) && (authToken.accessToken != null) && !authToken.accessToken.isEmpty()) {
			params.put("Authorization", "Bearer " + authToken.accessToken);
			params.remove("userPassword");
			params.remove("userEmail");
		}
		
		// arg_service_url is replaced by the directory search URL when one is found, but the local
		// serviceUrl keeps the earlier value, so the OAuth check and token server lookup below use
		// the original URL.
		final String directoryUri = auth.getDirectorySearchUrl(context, thread, serviceUrl);
		if ((directoryUri != null) && !directoryUri.isEmpty()) {
			params.put("arg_service_url", directoryUri);
		}
		
		final boolean isV4CloudServerOAuth2 = auth.hasOAuthAccess(context, thread, serviceUrl);
		response = isV4CloudServerOAuth2 && (authToken != null);
		if (response) {
			
			final StringTable strTable = StringTable.getInstance();
			final String tokenServerUrl = auth.getToken(context, thread, serviceUrl);
			
			params.put("client_id", strTable.getFirst("printer_oauth_cps"));
			params.put("client_secret", strTable.getSecond("printer_oauth_cps"));
			params.put("refresh_token", authToken.refreshToken);
			params.put("grant_type", "refresh_token");
			params.put("token_server_url", tokenServerUrl);
		}
		
		// There is no guest exception here: only a non-OAuth service, or an OAuth service with a
		// loaded token, succeeds.
		response = response || (!isV4CloudServerOAuth2);
		
		return response;
	}
	
	/**
	 * The returned callback parses the response, writes the bearer header and access_token into
	 * extData, and saves the account to both stores through OAuth2AccountUtil.saveAccount, keyed
	 * by joinTokenEntry of the account UUID and service URL.
	 */
	public static ResponseCallback createAccountSaver(final Context applicationCtxt) {
		
		return new ResponseCallback() {

			@Override
			public void onResponse(String response, Map<String, String> extData) {
				
				final AuthToken authToken = new AuthToken.TokenParser().parse(response);
				
				final String userAccountUUID = extData.get("arg_user_account_uuid");
				final String serviceUrl = extData.get("arg_service_url");
				// Both the access token and the account UUID must be non-empty; otherwise the
				// response is ignored and extData is left unchanged.
				if ((authToken.accessToken != null) && !authToken.accessToken.isEmpty() && (userAccountUUID != null) && !userAccountUUID.isEmpty()) {
					//
					// We only save new account if our caller supplied the account's UUID.
					//
					extData.put("Authorization", "Bearer " + authToken.accessToken);
					extData.put("access_token", authToken.accessToken);
					final OAuth2Info accountToSave = AuthToken.toOAuth2Info(authToken, ServiceClient.joinTokenEntry(userAccountUUID, serviceUrl));
					
					OAuth2AccountUtil.saveAccount(applicationCtxt, accountToSave);
				}
			}
		};
	}
}
