/*
 * Stand-in for the Intune MAM SDK's OfflineMAMEnrollmentManager: the enrollment manager used when no
 * Company Portal is present. The project only tests for this type; it has no members.
 */
package com.microsoft.intune.mam.client.app.offline;

import com.microsoft.intune.mam.policy.MAMEnrollmentManager;

public class OfflineMAMEnrollmentManager implements MAMEnrollmentManager {
}
