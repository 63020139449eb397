package com.sollavik.mobile.library.v4.net.request;

import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Params;

import java.util.HashMap;
import java.util.Map;

/**
 * The refresh-token grant sent by BaseRequest after a 401. It is built on the failed request's
 * own params, as OAuth2RequestParams.prepareTokenRefresh/prepareServiceRequest fill them: the
 * token endpoint is token_server_url and the form fields are OAuth2Params.tokenRequestKeys
 * (client_id, client_secret, redirect_uri, refresh_token, grant_type).
 */
public class ReauthorizeRequest extends PostRequest {

    public ReauthorizeRequest(Map<String, String> params) {
        super(params);
        this.url = params.get("token_server_url");
    }

    @Override
    public byte[] getBody() {
        return encodeForm(OAuth2Params.tokenRequestKeys);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
