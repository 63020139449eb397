/*
 * Holds an OAuth2 token set and moves it between a JSON token response, an OAuth2Info record and a
 * validity check. TokenParser reads the JSON, and the resulting token is stamped with the moment
 * of parsing as its issue time. The OAuth2Info form packs issue time and lifetime into one
 * EXPIRES_IN string. The constructor taking OAuth2Info unpacks that string and toOAuth2Info packs
 * it again, so both must keep the same layout.
 */
package com.sollavik.mobile.library.v4.object.serviceinfo;

import android.util.JsonReader;

import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;
import java.util.List;

public class AuthToken extends JsonModel {
    public final String accessToken;
    public final String tokenType;
    public final String refreshToken;
    /**
     * Milliseconds since the epoch, as a decimal string.
     */
    public final String issueTime;
    public final String expiresIn;
    public final String accountId;

    public AuthToken(String accessToken, String tokenType, String refreshToken, String expiresIn, String accountId) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.accountId = accountId;
        this.issueTime = String.valueOf(new Date().getTime());
    }

    public AuthToken(OAuth2Info info) {
        this.tokenType = info.getToken("TOKEN_TYPE");
        this.accessToken = info.getToken("ACCESS_TOKEN");
        this.refreshToken = info.getToken("REFRESH_TOKEN");
        this.accountId = info.getToken("ACCOUNT_ID");
        // stored as "<issue time>@<lifetime>"
        String text = info.getToken("EXPIRES_IN");
        String expiredTime = "";
        String expiresIn = "";
        if (text != null) {
            int i = text.indexOf("@");
            // The locals are assigned crosswise: expiredTime takes the lifetime after the @ and
            // the local expiresIn the issue time before it, so "5000@3600" gives issueTime "5000"
            // and expiresIn "3600". Text with no @, or with one at index 0, leaves both empty,
            // which isValid treats as invalid.
            if (i > 0) {
                expiredTime = text.substring(i + 1, text.length());
                expiresIn = text.substring(0, i);
            }
        }
        this.expiresIn = expiredTime;
        this.issueTime = expiresIn;
    }

    public boolean isValid() {
        boolean ret = false;
        try {
            long validTime = new Date().getTime() - Long.valueOf(issueTime);
            long lifeTime = Long.valueOf(expiresIn);
            // Elapsed milliseconds must be positive and, cut to whole seconds, below the lifetime:
            // issued 10,500 ms ago with lifetime 3600 gives 10 < 3600, so the token is valid. A
            // non-numeric part throws NumberFormatException and leaves the result false.
            ret = validTime > 0 && lifeTime > 0 && validTime / 1000 < lifeTime;
        }
        catch (NumberFormatException e) {
        }

        return ret;
    }

    public static OAuth2Info toOAuth2Info(AuthToken info, String serviceRef) {
        String refreshToken = info.refreshToken;
        String accessToken = info.accessToken;
        String tokenType = info.tokenType;
        // Issue time before the @ and lifetime after it, the same layout the OAuth2Info
        // constructor splits.
        String expiresIn = info.issueTime + "@" + info.expiresIn;
        String serviceType = "printer_oauth_cps";
        String userId = serviceRef;
        String accountId = info.accountId;
        return new OAuth2Info(refreshToken, accessToken, tokenType, expiresIn, serviceType, userId, accountId);
    }

    public static class TokenParser implements ElementParser<AuthToken> {
        @Override
        public AuthToken parseElement(JsonReader reader) {
            return parseJson(reader);
        }

        @Override
        public AuthToken[] parseElements(List<AuthToken> elements) {
            return toArray(elements);
        }

        public AuthToken parse(String data) {
            // Read errors inside parseJson are caught there, so only a failure from close reaches
            // this catch and makes the result null.
            AuthToken info;
            try {
                StringReader sr = new StringReader(data);
                JsonReader reader = new JsonReader(sr);
                info = parseJson(reader);
                reader.close();
            }
            catch (IllegalStateException | IOException e) {
                info = null;
                e.printStackTrace();
            }
            return info;
        }

        public AuthToken parseJson(JsonReader reader) {
            // Fields absent from the JSON stay empty strings, and after a read error the token is
            // still built from what was read.
            String accessToken = "";
            String tokenType = "";
            String refreshToken = "";
            String expiresIn = "";
            String idToken = "";

            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "access_token":
                            accessToken = reader.nextString();
                            break;
                        case "token_type":
                            tokenType = reader.nextString();
                            break;
                        case "refresh_token":
                            refreshToken = reader.nextString();
                            break;
                        case "id_token":
                            idToken = reader.nextString();
                            break;
                        case "expires_in":
                            expiresIn = reader.nextString();
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }

                reader.endObject();
            }
            catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // id_token is passed as the account id, and this constructor stamps the current time
            // as the issue time.
            return new AuthToken(accessToken, tokenType, refreshToken, expiresIn, idToken);
        }

        public AuthToken[] toArray(List<AuthToken> elements) {
            // A null list gives an empty array.
            return elements != null ? elements.toArray(new AuthToken[elements.size()]) : new AuthToken[0];
        }
    }
}
