package com.sollavik.mobile.library.v4.core.validation;

import android.util.Patterns;

/**
 * Tells e-mail addresses from other user names.
 */
public class EmailValidator {

    /**
     * @return true when the text is an e-mail address; false for null or anything else.
     */
    public static boolean isEmailAddress(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }
}
