/*
 * Reads, checks and deletes stored OAuth2Info entries through the account stores DaoFactory
 * returns for the flags false and true. Saving, single-entry removal and the bulk removals act on
 * both stores, false first and then true, while lookups read only the false store. The bulk
 * removals scan the printer_oauth_cps entries and choose what to delete by testing each entry's
 * ACCOUNT_TITLE token against a prefix or suffix built by ServiceClient. The config checks build
 * the same joinTokenEntry key that OAuth2RequestParams.createAccountSaver uses when it saves an
 * account.
 */
package com.sollavik.mobile.library.oauth2;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.data.dao.OAuth2InfoApi;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;
import com.sollavik.mobile.library.v4.support.UserActionChecks;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthHelper;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;

import java.util.List;
import java.util.UUID;

public class OAuth2AccountUtil {

	/**
	 * Writes the same OAuth2Info to both stores; a store that comes back null is skipped, so the
	 * entry can end up in one store, both or neither.
	 */
	public static void saveAccount(Context context, OAuth2Info oauth2Info) {
		
		final OAuth2InfoApi dao = DaoFactory.getOAuth2InfoApi(context, false);
		if (dao != null) dao.saveToken(context, oauth2Info);
		
		final OAuth2InfoApi secureDrop = DaoFactory.getOAuth2InfoApi(context, true);
		if (secureDrop != null) secureDrop.saveToken(context, oauth2Info);
	}
	
	/**
	 * Queries only the false store by unique name and purpose, with no progress thread, and
	 * returns the first match, or null when the store is missing or nothing matches.
	 */
	public static OAuth2Info getAccount(Context context,   String uniqueName, String purpose) {
		
		OAuth2Info response = null;
		
		final OAuth2InfoApi dao = DaoFactory.getOAuth2InfoApi(context, false);
		if (dao != null) {
			final List<OAuth2Info> accounts = dao.queryOAuth2Infos(context, null, uniqueName, purpose);
			if ((accounts != null) && !accounts.isEmpty()) {
				response = accounts.get(0);
			}
		}
		
		return response;
	}
	
	/**
	 * Passes the thread through to the query and returns every entry for the purpose from the
	 * false store, or null when that store is unavailable.
	 */
	public List<OAuth2Info> listAccounts(Context context, AsyncTask<?,?,?> thread, String purpose) {
		
		List<OAuth2Info> response = null;
		final OAuth2InfoApi dao = DaoFactory.getOAuth2InfoApi(context, false);
		if (dao != null) {
			response = dao.queryOAuth2Infos(context, thread, null, purpose);
		}
		
		return response;
	}

    /**
     * Applies the same prefix and provider filter to the false store first, then to the true
     * store.
     */
    public void removeAccounts(Context context, String tokenPrefix, AsyncTask<?,?,?> thread) {    	
    	removeMatchingAccounts(context, DaoFactory.getOAuth2InfoApi(context, false), tokenPrefix, thread);
    	removeMatchingAccounts(context, DaoFactory.getOAuth2InfoApi(context, true), tokenPrefix, thread);
    }
    
    /**
     * Scans only the printer_oauth_cps entries of one store; an entry is a candidate when its
     * ACCOUNT_TITLE starts with ServiceClient.appendTokenSeparator(tokenPrefix).
     */
    protected void removeMatchingAccounts(Context context, final OAuth2InfoApi dao, String tokenPrefix, AsyncTask<?,?,?> thread) {

    	if (dao != null) {
    		final ServiceAuthManager auth = new ServiceAuthManager();
    		final List<OAuth2Info> accounts = dao.queryOAuth2Infos(context, thread, null, "printer_oauth_cps");
    		for (OAuth2Info account : accounts) {
    			if (account != null) {
    				final String accountTitle = account.getToken("ACCOUNT_TITLE");
    				if ((accountTitle != null) && accountTitle.startsWith(ServiceClient.appendTokenSeparator(tokenPrefix))) {
    					// The value extracted from the title is what the auth manager checks, so
    					// the provider decision is made separately for each matching entry.
    					final String token = ServiceClient.extractTokenValue(accountTitle);
    					final ServiceAuthHelper.ProviderType providerType = auth.getAuthStatus(context, thread, token);
    					if (providerType == ServiceAuthHelper.ProviderType.INTERNAL) {
    						//
    						// Only remove accounts whose token comes from the internal provider;
    						// entries paired with other tokens are kept.
    						//
    						dao.deleteToken(context, account);
    					}
    				}
    			}
    		}	
    	}
    }
    
    /**
     * Unlike the prefix variants, this matches the end of the title and does no provider check: an
     * entry is deleted when its ACCOUNT_TITLE ends with ServiceClient.prefixTokenEntry(issuer).
     */
    public static void removeAccountsBySuffix(Context context, AsyncTask<?,?,?> thread, String issuer) {
    	OAuth2InfoApi dao = DaoFactory.getOAuth2InfoApi(context, false);
    	if (dao != null) {
    		final List<OAuth2Info> accounts = dao.queryOAuth2Infos(context, thread, null, "printer_oauth_cps");
    		for (OAuth2Info account : accounts) {
    			if (account != null) {
    				final String accountTitle = account.getToken("ACCOUNT_TITLE");
    				if ((accountTitle != null) && accountTitle.endsWith(ServiceClient.prefixTokenEntry(issuer))) {
						dao.deleteToken(context, account);
    				}
    			}
    		}	
    	}
    	
    	
    	// dao is reused for the second store, so the loop below repeats the same suffix filter
    	// there.
    	dao = DaoFactory.getOAuth2InfoApi(context, true);
    	if (dao != null) {
    		final List<OAuth2Info> accounts = dao.queryOAuth2Infos(context, thread, null, "printer_oauth_cps");
    		for (OAuth2Info account : accounts) {
    			if (account != null) {
    				final String accountTitle = account.getToken("ACCOUNT_TITLE");
    				if ((accountTitle != null) && accountTitle.endsWith(ServiceClient.prefixTokenEntry(issuer))) {
						dao.deleteToken(context, account);
    				}
    			}
    		}	
    	}
    }
    
    /**
     * Removes, from both account stores, every printer account whose title starts with
     * the given token prefix.
     * 
     * @param context			: The context
     * @param thread			: The thread to show the operation progress (optional parameter)
     * @param tokenPrefix		: The Prefix that specifies the authenticated userId to be removed
     */
    public static void removeAccountsByPrefix(Context context, AsyncTask<?,?,?> thread, String tokenPrefix){
    	
    	// A null or empty tokenPrefix fails the inner test for every entry, so nothing is deleted
    	// rather than everything.
    	OAuth2InfoApi dao = DaoFactory.getOAuth2InfoApi(context, false);
    	if (dao != null) {
    		final List<OAuth2Info> accounts = dao.queryOAuth2Infos(context, thread, null, "printer_oauth_cps");
    		for (OAuth2Info account : accounts) {
    			if (account != null) {
    				final String accountTitle = account.getToken("ACCOUNT_TITLE");
    				if ((accountTitle != null) && (tokenPrefix != null) && !tokenPrefix.isEmpty()) {
    					if (accountTitle.startsWith(ServiceClient.appendTokenSeparator(tokenPrefix))) {
    						dao.deleteToken(context, account);
    					}
    				}
    			}
    		}	
    	}
    	
    	dao = DaoFactory.getOAuth2InfoApi(context, true);
    	if (dao != null) {
    		final List<OAuth2Info> accounts = dao.queryOAuth2Infos(context, thread, null, "printer_oauth_cps");
    		for (OAuth2Info account : accounts) {
    			if (account != null) {
    				final String accountTitle = account.getToken("ACCOUNT_TITLE");
    				if ((accountTitle != null) && (tokenPrefix != null) && !tokenPrefix.isEmpty()) {
    					if (accountTitle.startsWith(ServiceClient.appendTokenSeparator(tokenPrefix))) {
    						dao.deleteToken(context, account);
    					}
    				}
    			}
    		}	
    	}
    	
    }
    
    /**
     * Deletes the given entry from both stores, skipping a store that is unavailable.
     */
    public static void removeAccount(Context context, OAuth2Info account) {
    	
   		OAuth2InfoApi dao = DaoFactory.getOAuth2InfoApi(context, false);
    	if (dao != null) {
    		dao.deleteToken(context, account);
    	}
    	
   		dao = DaoFactory.getOAuth2InfoApi(context, true);
    	if (dao != null) {
    		dao.deleteToken(context, account);
    	}    	
    }
    
    /**
     * True only for a printer search action with a non-null account whose printer_oauth_cps entry,
     * keyed by joinTokenEntry of the account uuid and the action target, exists and reports valid
     * tokens.
     */
    public boolean hasAccountForConfig(Context context, PONAccount acct, UserConfigurationActionBase act) {
    	
    	boolean result = false;
   	          	       	
    	if (UserActionChecks.isPrinterSearchAction(act) && (acct != null)) {
    		String actTarget = UserActionChecks.getActionTarget(act);
    		final OAuth2Info info = getAccount(context, ServiceClient.joinTokenEntry(acct.uuid, actTarget), "printer_oauth_cps");
   	       	if ((info != null) && info.hasValidTokens()) {
   	       		result = true;
   	       	}
   		}
    	
    	return result;
    }
    
    /**
     * Stops at the first unique name whose printer_oauth_cps entry has valid tokens; a null or
     * empty list gives false.
     */
    public boolean hasAnyAccount(Context context, final List<String> uniqueNames) {
    	
    	boolean response = false;
    	
    	if ((uniqueNames != null) && !uniqueNames.isEmpty()) {
    		for (String uniqueName : uniqueNames) {
    			final OAuth2Info info = getAccount(context, uniqueName, "printer_oauth_cps");
    			if ((info != null) && info.hasValidTokens()) {
    				response = true;
    				break;
    			}
    		}
    	}
    	
    	return response;
    }
    
    /**
     * Accepts a non-empty uuid only if UUID.fromString parses it, so a rejected string yields
     * false instead of an exception.
     */
    public static boolean isUuidValid(PONAccount acct) {
    	
    	boolean result = false;
    	
    	if ((acct != null) && (acct.uuid != null) && !acct.uuid.isEmpty()) {
        	String account_uuid = acct.uuid;  
            try {
                UUID.fromString(account_uuid);
                result = true;
            } catch  (IllegalArgumentException e) {
                result = false;
            } 		
    	}
    	
    	return result;
    }
    
    /**
     * Returns the account's own uuid when it is valid; otherwise each call returns a new random
     * UUID string that is not stored on acct, so repeated calls give different values.
     */
    public static String getAccountUuid(PONAccount acct) {
    	
    	String account_uuid = acct.uuid;

		if (!OAuth2AccountUtil.isUuidValid(acct)) {
			// No valid UUID on this account, hand out a freshly generated one
			UUID uuid = UUID.randomUUID();
			account_uuid = uuid.toString();
		}
		
		return account_uuid;
    }
}
