/*
 * Stand-in for AppAuth's RegistrationResponse under its obfuscated name r: the client ID (public
 * field b) that a dynamic client registration returned.
 */
package net.openid.appauth;

public class r {

    /** The registered client ID. */
    public final String b;

    r(String clientId) {
        this.b = clientId;
    }
}
