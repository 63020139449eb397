package com.sollavik.mobile.library.v4.net.request;

import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Params;

import java.io.IOException;
import java.net.URLEncoder;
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
        byte[] out = null;
        try {
            StringBuilder ret = new StringBuilder();

            for(String key : OAuth2Params.tokenRequestKeys) {
                if(params.get(key) != null) {
                    if(ret.length() > 0) {
                        ret.append("&");
                    }
                    ret.append(URLEncoder.encode(key, "UTF-8")).append("=")
                            .append(URLEncoder.encode(params.get(key), "UTF-8"));
                }
            }

            out = ret.toString().getBytes("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
