package com.sollavik.mobile.library.v4.service.credential;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the form body that signs a user in on a printer's release page: the account's e-mail
 * and password as userEmail and userPassword, form-encoded.
 */
public class CredentialBuilder {

    public String buildCredentials(String email, String password) {
        try {
            return "userEmail=" + URLEncoder.encode(email == null ? "" : email, "UTF-8")
                    + "&userPassword=" + URLEncoder.encode(password == null ? "" : password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
