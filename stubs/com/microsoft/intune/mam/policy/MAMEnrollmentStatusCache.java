/*
 * Stand-in for the Intune MAM SDK's MAMEnrollmentStatusCache: answers the enrolled identity.
 *
 * The identity is the system property "mam.enrolledIdentity", read on every call, so a test
 * (System.setProperty) or a run (-Dmam.enrolledIdentity=...) sets it. Unset means not enrolled: null.
 */
package com.microsoft.intune.mam.policy;

public class MAMEnrollmentStatusCache {

    public static final String ENROLLED_IDENTITY_PROPERTY = "mam.enrolledIdentity";

    public String getEnrolledIdentity() {
        return System.getProperty(ENROLLED_IDENTITY_PROPERTY);
    }
}
