/*
 * Extends the library's Callback with notifications for service info of an integer service type,
 * an OAuth2 state, and a user configuration action with its account, two of them carrying a
 * success flag.
 */
package com.sollavik.mobile.library.v4.location;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2State;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;

public interface ServiceInfoCallback extends Callback
{
	
	void notifyServiceInfo(int serviceType, PONServiceInfo info, boolean success);
	
	void notifyOAuth2State(OAuth2State authState);
	
	void notifyConfigurationAction(UserConfigurationActionBase action,PONAccount accountData, boolean success);
}
