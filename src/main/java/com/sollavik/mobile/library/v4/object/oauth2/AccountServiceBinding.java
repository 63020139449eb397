package com.sollavik.mobile.library.v4.object.oauth2;

import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

/**
 * An account and its OAuth2 service endpoint.
 * 
 */
public class AccountServiceBinding {
	public final PONAccount account;
	public final PONServiceInfo serviceInfo;
	public final boolean enabled;

	/**
	 * Constructor.
	 * 
     * @param account
     * The linked account.
     *
     * @param serviceInfo
     * The OAuth2 service endpoint information.
     *
     * @param enabled
     * A flag of this binding.
     */
	public AccountServiceBinding( PONAccount account, PONServiceInfo serviceInfo, boolean enabled ) {
		// Both references are stored as given. Neither is checked for null, and enabled is fixed
		// at construction.
		this.account = account;
		this.serviceInfo = serviceInfo;
		this.enabled = enabled;
	}
}
