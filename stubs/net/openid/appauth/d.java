/*
 * Stand-in for AppAuth's AuthState under its obfuscated name d: keeps the service configuration and
 * the latest authorization, registration and token responses (or the latest error); e() tells
 * whether it holds a usable token, f() builds the refresh-token request.
 */
package net.openid.appauth;

public class d {

    private i configuration;
    private g lastAuthorizationResponse;
    private r lastRegistrationResponse;
    private u lastTokenResponse;
    private String refreshToken;
    private e lastError;

    public d() {
    }

    public d(i configuration) {
        this.configuration = configuration;
    }

    /** The service configuration, or null when none is known yet. */
    public i b() {
        return configuration;
    }

    /** The latest registration response, or null. */
    public r a() {
        return lastRegistrationResponse;
    }

    /** True when the latest outcome was not an error and an access or ID token is held. */
    public boolean e() {
        return lastError == null && lastTokenResponse != null
                && (lastTokenResponse.c != null || lastTokenResponse.e != null);
    }

    /**
     * The request refreshing the held tokens with the held refresh token, for the client the tokens
     * were issued to.
     */
    public t f() {
        if (refreshToken == null) {
            throw new IllegalStateException("no refresh token is held");
        }
        if (configuration == null) {
            throw new IllegalStateException("no service configuration is known");
        }
        String clientId = null;
        if (lastAuthorizationResponse != null) {
            clientId = lastAuthorizationResponse.request.clientId;
        } else if (lastRegistrationResponse != null) {
            clientId = lastRegistrationResponse.b;
        }
        if (clientId == null) {
            throw new IllegalStateException("no client ID is known");
        }
        return new t(configuration, clientId, "refresh_token", null, null, refreshToken);
    }

    /**
     * Takes in an authorization outcome: an error is kept as the latest error; a response replaces
     * the previous one and drops the tokens issued before it.
     */
    public void a(g response, e ex) {
        if (ex != null) {
            lastError = ex;
            return;
        }
        if (response == null) {
            return;
        }
        lastAuthorizationResponse = response;
        lastTokenResponse = null;
        refreshToken = null;
        lastError = null;
        if (configuration == null) {
            configuration = response.request.configuration;
        }
    }

    /** Takes in a registration: a new client, so everything issued to an earlier one is dropped. */
    public void a(r response) {
        lastRegistrationResponse = response;
        lastAuthorizationResponse = null;
        lastTokenResponse = null;
        refreshToken = null;
        lastError = null;
    }

    /**
     * Takes in a token outcome: an error is kept as the latest error; a response becomes the held
     * tokens, keeping the earlier refresh token when it brings none.
     */
    public void a(u response, e ex) {
        if (ex != null) {
            lastError = ex;
            return;
        }
        if (response == null) {
            return;
        }
        lastTokenResponse = response;
        if (response.f != null) {
            refreshToken = response.f;
        }
        lastError = null;
    }
}
