/*
 * Builds the form-encoded body of a refresh-token grant from the shared params map, while the
 * Basic credentials and form headers come from AuthRequest.
 */
package com.sollavik.mobile.library.v4.net.request;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class RefreshTokenRequest extends AuthRequest {
    public RefreshTokenRequest(Map<String, String> params) {
        super(params);
    }

    @Override
    public byte[] getBody() {
        String refreshToken = params.get("key_op03_refresh_token");

        StringBuilder ret = new StringBuilder();

        ret.append("grant_type=refresh_token");

        // Without a refresh token the body is only "grant_type=refresh_token"; an encoding error
        // here is ignored and still leaves the grant type.
        if(refreshToken != null && !refreshToken.isEmpty()) {
            try {
                ret.append("&refresh_token=").append(URLEncoder.encode(refreshToken, "UTF-8"));
            } catch (IOException e) {
                /* should never happen */
            }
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
