/*
 * Groups an account, an alias, service info, optional credentials and a flag. isLinked and
 * needsLinking judge the credentials, and they always return opposite values.
 */
package com.sollavik.mobile.library.v4.object.oauth2;

import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

public class OAuth2State {
    public final PONAccount account;
    public final String alias;
    public final PONServiceInfo serviceInfo;
    public final ServiceCredentials binding;
    public final ServiceFlag params;

    public OAuth2State(PONAccount account, String alias, PONServiceInfo serviceInfo, ServiceCredentials binding, ServiceFlag params) {
        this.account = account;
        this.alias = alias;
        this.serviceInfo = serviceInfo;
        this.binding = binding;
        this.params = params;
    }

    /**
     * Linked only with non-empty username and password and remember false. For example, "a"/"b"
     * with remember true gives false.
     */
    public boolean isLinked() {
        return binding != null && binding.username != null && !binding.username.isEmpty() && binding.password != null
                && !binding.password.isEmpty() && !binding.remember;
    }

    /**
     * The exact negation of isLinked; a null binding counts as needing linking.
     */
    public boolean needsLinking() {
        return binding == null || binding.remember || binding.username == null || binding.username.isEmpty()
                || binding.password == null || binding.password.isEmpty();
    }

    public static class ServiceFlag {
        public final String label;
        public final boolean enabled;

        /**
         * The metadata argument is not stored.
         */
        public ServiceFlag( String label, String metadata, boolean enabled ) {
            this.label = label;
            this.enabled = enabled;
        }
    }

    public static class ServiceCredentials {
        public final String username;
        public final String password;
        /**
         * Boxed, but always set from a primitive boolean, so it is never null.
         */
        public final Boolean remember;

        public ServiceCredentials( String username, String password, boolean remember ) {
            this.username = username;
            this.password = password;
            this.remember = remember;
        }
    }
}
