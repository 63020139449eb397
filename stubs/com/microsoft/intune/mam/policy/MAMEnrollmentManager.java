/*
 * Stand-in for the Intune MAM SDK's MAMEnrollmentManager interface. The project only looks it up
 * through MAMComponents and tests its type; it has no members.
 */
package com.microsoft.intune.mam.policy;

public interface MAMEnrollmentManager {
}
