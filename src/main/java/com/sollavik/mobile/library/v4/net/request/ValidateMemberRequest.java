package com.sollavik.mobile.library.v4.net.request;

import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Params;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks a member's e-mail and password at the service's Author endpoint (key_http_url). The
 * form carries printer_alias, end_user_email and end_user_pwd (OAuth2Params.printerKeys); the
 * answer is text holding end_user_auth=1 when the end user must still authenticate (the e-mail and
 * password were not accepted; OAuth2ProbeTask turns it into an enabled ServiceFlag).
 */
public class ValidateMemberRequest extends PostRequest {

    public ValidateMemberRequest(Map<String, String> params) {
        super(params);
    }

    @Override
    public byte[] getBody() {
        return encodeForm(OAuth2Params.printerKeys);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "text/plain");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
