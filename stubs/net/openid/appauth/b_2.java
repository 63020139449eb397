/*
 * Stand-in for AppAuth's AppAuthConfiguration under its obfuscated name net.openid.appauth.b_2,
 * with its Builder as the nested b_2.a_2: carries the connection builder (net.openid.appauth.b.a_2)
 * that an AuthorizationService (h) uses for its HTTP requests.
 */
package net.openid.appauth;

public class b_2 {

    /** Opens the HTTP connections of the service built with this configuration. */
    final net.openid.appauth.b.a_2 connectionBuilder;

    b_2(net.openid.appauth.b.a_2 connectionBuilder) {
        this.connectionBuilder = connectionBuilder;
    }

    /** Builder; without a(...) the default connection builder (b.b_2.a) is used. */
    public static class a_2 {

        private net.openid.appauth.b.a_2 connectionBuilder = net.openid.appauth.b.b_2.a;

        public a_2() {
        }

        /** Sets the connection builder; null is refused. */
        public a_2 a(net.openid.appauth.b.a_2 connectionBuilder) {
            if (connectionBuilder == null) {
                throw new NullPointerException("connectionBuilder cannot be null");
            }
            this.connectionBuilder = connectionBuilder;
            return this;
        }

        public b_2 a() {
            return new b_2(connectionBuilder);
        }
    }
}
