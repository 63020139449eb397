/*
 * Stand-in for AppAuth's TokenResponse under its obfuscated name u: what the token endpoint
 * returned, in public fields b token type, c access token, d access-token expiry (absolute time in
 * ms, from expires_in), e ID token, f refresh token; any of them may be null.
 */
package net.openid.appauth;

public class u {

    public final String b;
    public final String c;
    public final Long d;
    public final String e;
    public final String f;

    u(String tokenType, String accessToken, Long expiresAt, String idToken, String refreshToken) {
        this.b = tokenType;
        this.c = accessToken;
        this.d = expiresAt;
        this.e = idToken;
        this.f = refreshToken;
    }
}
