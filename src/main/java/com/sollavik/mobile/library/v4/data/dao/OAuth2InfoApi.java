/*
 * Declares storage for OAuth2Info tokens: query by service id and email address, save one token,
 * and delete one with an int result.
 */
package com.sollavik.mobile.library.v4.data.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;

import java.util.List;

public interface OAuth2InfoApi
{
    public List<OAuth2Info> queryOAuth2Infos(Context context, AsyncTask task, String serviceId, String emailAddress);
	public void saveToken(Context context, OAuth2Info oauth2Info);
	public int deleteToken(Context context, OAuth2Info oauth2Info);
}
