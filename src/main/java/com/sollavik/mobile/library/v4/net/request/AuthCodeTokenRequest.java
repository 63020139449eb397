/*
 * Builds the form-encoded body of an authorization-code token grant from the shared params map,
 * while the Basic credentials and form headers come from AuthRequest and sending and retrying come
 * from the inherited PostRequest and BaseRequest code.
 */
package com.sollavik.mobile.library.v4.net.request;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class AuthCodeTokenRequest extends AuthRequest {

    public AuthCodeTokenRequest(Map<String, String> params) {
        super(params);
    }

    @Override
    public byte[] getBody() {
        // Either value may be missing or empty, and it is then left out, so the smallest body is
        // just "grant_type=authorization_code".
        String code = params.get("key_op03_shouquan_ma");
        String redirectUri = params.get("key_op03_redirect_url");

        StringBuilder ret = new StringBuilder();

        ret.append("grant_type=authorization_code");

        try {
            if(code != null && !code.isEmpty()) {
                ret.append("&code=").append(URLEncoder.encode(code, "UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if(redirectUri != null && !redirectUri.isEmpty()) {
                ret.append("&redirect_uri=").append(URLEncoder.encode(redirectUri, "UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] out = null;
        try {
            out = ret.toString().getBytes("UTF-8");
        } catch (IOException e) {
            /* should never happen */
            out = null;
        }

        return out;
    }
}
