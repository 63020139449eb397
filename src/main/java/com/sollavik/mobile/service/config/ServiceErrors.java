package com.sollavik.mobile.service.config;

/**
 * Error codes of an MDM service profile. The text of a code is what the profile status screen
 * shows for a failed profile.
 */
public class ServiceErrors {

    public enum ErrorCode {
        ERROR_NONE(""),
        ERROR_INVALID_URL("The service URL of the admin settings is missing or invalid");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return message;
        }
    }
}
