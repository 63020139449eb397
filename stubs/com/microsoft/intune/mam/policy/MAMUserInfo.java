/*
 * Stand-in for the Intune MAM SDK's MAMUserInfo: answers the primary user.
 *
 * The user is the system property "mam.primaryUser", read on every call, so a test
 * (System.setProperty) or a run (-Dmam.primaryUser=...) sets it. Unset means none: null.
 */
package com.microsoft.intune.mam.policy;

public class MAMUserInfo {

    public static final String PRIMARY_USER_PROPERTY = "mam.primaryUser";

    public String getPrimaryUser() {
        return System.getProperty(PRIMARY_USER_PROPERTY);
    }
}
