package com.sollavik.droid.phone.intune.activity;

import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.policy.MAMEnrollmentStatusCache;
import com.sollavik.mobile.app.preview.activity.OAuthAwareActivity;
import com.sollavik.mobile.cache.CustomProfile;

/**
 * The Class EnrollmentActivity.
 */
public abstract class EnrollmentActivity extends OAuthAwareActivity {

	/**
	 * When enrolled, the profile is applied at once if allowed. Otherwise the digest is kept and
	 * applied on a later resume once enrolled.
	 */
	@Override
	protected void handleProfileDigest(String digest) {
		if (isEnrolled()) {
			if (CustomProfile.getInstance().allowsProfile(this, digest)) {
				processScanData(digest, 0);
			}
		} else {
			CustomProfile.getInstance().setDigest(digest);
		}
	}
	
	 /**
 	 * Instantiates a new enrollment activity.
 	 */
 	public EnrollmentActivity() {
	 }

	@Override
    public void onMAMResume() {
        // Each resume while enrolled applies any digest that handleProfileDigest stored.
        super.onMAMResume();
        if (isEnrolled()) {
            applyPendingProfile();
        }
    }

    /**
     * Applies a profile digest that was stored for later, if any.
     */
    private void applyPendingProfile() {
        	String digest = CustomProfile.getInstance().getDigest();
            if (digest != null && !digest.isEmpty()) {
            	// Cleared before the check, so a refused digest is dropped rather than retried on
            	// every resume.
            	CustomProfile.getInstance().setDigest(null);
            	if (CustomProfile.getInstance().allowsProfile(this, digest)) {
            		processScanData(digest, 0);
            	}
            }            	
    }

    /**
     * Checks if is enrolled. The enrolled identity is looked up, and the
     * check passes when one is present.
     *
     * @return true, if enrolled
     */
    private boolean isEnrolled() {
        boolean enrolled = false;

        MAMEnrollmentStatusCache enrollment = MAMComponents.get(MAMEnrollmentStatusCache.class);
        if (enrollment != null) {
            String userId = enrollment.getEnrolledIdentity();
            // A null or empty identity counts as not enrolled, and so does a missing cache
            // component.
            enrolled = (userId != null) && (!userId.isEmpty());
        }
        return enrolled;
    }

}
