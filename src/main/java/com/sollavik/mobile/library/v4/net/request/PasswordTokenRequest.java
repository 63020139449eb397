/*
 * Builds the form-encoded body of a password grant from the shared params map, while the Basic
 * credentials and form headers come from AuthRequest.
 */
package com.sollavik.mobile.library.v4.net.request;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class PasswordTokenRequest extends AuthRequest {
    public PasswordTokenRequest(Map<String, String> params) {
        super(params);
    }

    @Override
    public byte[] getBody() {
        // Missing or empty values are left out. For example, username "a b" and password "x&y"
        // give "grant_type=password&username=a+b&password=x%26y".
        String username = params.get("key_op03_yonghuming");
        String password = params.get("key_op03_mima");

        StringBuilder ret = new StringBuilder();

        ret.append("grant_type=password");

        try {
            if(username != null && !username.isEmpty()) {
                ret.append("&username=").append(URLEncoder.encode(username, "UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if(password != null && !password.isEmpty()) {
                ret.append("&password=").append(URLEncoder.encode(password, "UTF-8"));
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
