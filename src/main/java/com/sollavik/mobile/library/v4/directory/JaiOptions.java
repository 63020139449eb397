package com.sollavik.mobile.library.v4.directory;

import com.sollavik.mobile.library.v4.printcode.AccountPrintCodes;
import com.sollavik.mobile.library.v4.core.validation.EmailValidator;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.HashMap;
import java.util.Map;

public class JaiOptions {
    private static final String[] jaiKeys = {
            "key_jai_release_code_use", "key_jai_network_login_use", "key_jai_email_address_use", "key_jai_client_uid_use",
            "key_jai_session_meta_data_use" };

    /**
     * The release code key is in jaiKeys but not in this map. The field loops in isReadyToSubmit
     * skip it, and the release code is judged only by shouldPromptReleaseCode.
     */
    private static final Map<String, String> jaiKeyToField = new HashMap<>();

    static {
        jaiKeyToField.put("key_jai_network_login_use", "networkLogin");
        jaiKeyToField.put("key_jai_email_address_use", "userEmail");
        jaiKeyToField.put("key_jai_client_uid_use", "clientUID");
        jaiKeyToField.put("key_jai_session_meta_data_use", "sessionMetaData");
    }

    /**
     * Values compare case-insensitively, and a null printer or attribute gives false. isRequired
     * and isOptional are never both true for one key.
     */
    public static boolean isRequired(PONPrinter gatewayPrinter, String key) {
        return gatewayPrinter != null && "required".equalsIgnoreCase(gatewayPrinter.getAttribute(key));
    }

    public static boolean isOptional(PONPrinter gatewayPrinter, String key) {
        return gatewayPrinter != null && "optional".equalsIgnoreCase(gatewayPrinter.getAttribute(key));
    }

    /**
     * Using the PONAccount configuration object, fill the map with known values for the JAI using these keys:
     * (1) "networkLogin": if the host is not an email address.
     * (2) "userEmail": if the host is an email address.
     * (3) "sessionMetaData": the locked print code or secure print code parsed from the account.
     *<p/>
     * Only the values that the printer's print options mark as required or optional are inserted into the box fields.
     * @param gatewayPrinter The printer to retrieve relevant print options from. If null, then no values are given.
     * @return true if any field was handled.
     */
    public static boolean fillAccountFields(PONPrinter gatewayPrinter, Map<String, String> box, PONAccount selectedAccount) {
        // A null selectedAccount returns false and leaves box untouched. Otherwise box must be
        // non-null whenever a key is marked required or optional.
        boolean setFields = false;

        if (selectedAccount != null) {
            String host = selectedAccount.host;

            // The form of the host selects userEmail or networkLogin, so at most one of them is
            // set per call.
            if (EmailValidator.isEmailAddress(host)) {
                boolean required = isRequired(gatewayPrinter, "key_jai_email_address_use");
                boolean optional = isOptional(gatewayPrinter, "key_jai_email_address_use");

                if (required || optional) {
                    box.put("userEmail", host);
                    setFields = true;
                }
            } else {
                boolean required = isRequired(gatewayPrinter, "key_jai_network_login_use");
                boolean optional = isOptional(gatewayPrinter, "key_jai_network_login_use");

                if (required || optional) {
                    box.put("networkLogin", host);
                    setFields = true;
                }
            }

            /* Set the JAI sessionMetaData to the ID for locked print, only when Ricoh locked print is enabled for the printer. */

            if (gatewayPrinter != null && gatewayPrinter.getBooleanAttribute("key_jai_ricoh_locked_print_enabled")) {
                boolean required = isRequired(gatewayPrinter, "key_jai_session_meta_data_use");
                boolean optional = isOptional(gatewayPrinter, "key_jai_session_meta_data_use");

                if (required || optional) {
                    Map<String, String> codeMap = new HashMap<>();
                    AccountPrintCodes accountPrintCodes = new AccountPrintCodes();
                    // The Ricoh code is parsed from the account token.
                    accountPrintCodes.parsePrintCodes(selectedAccount.token, codeMap);

                    // Without the code key, no suppress flag is written, yet setFields still
                    // becomes true.
                    if (codeMap.containsKey("key_account_ricoh_locked_print_code")) {
                        String lockedPrintCode = codeMap.get("key_account_ricoh_locked_print_code");

                        if (lockedPrintCode != null && !lockedPrintCode.isEmpty()) {
                            box.put("sessionMetaData", lockedPrintCode);
                            box.put("key_suppress_meta_data_by_ricoh_locked_print", Boolean.TRUE.toString());
                        } else {
                            box.put("key_suppress_meta_data_by_ricoh_locked_print", Boolean.FALSE.toString());
                        }
                    }

                    setFields = true;
                }
            }

            /* Set the JAI sessionMetaData to the ID for locked print, only when Xerox printer found with secure print enabled . */

            if (gatewayPrinter != null && gatewayPrinter.getBooleanAttribute("key_jai_xerox_locked_print_enabled")) {
                boolean required = isRequired(gatewayPrinter, "key_jai_session_meta_data_use");
                boolean optional = isOptional(gatewayPrinter, "key_jai_session_meta_data_use");

                if (required || optional) {
                    Map<String, String> codeMap = new HashMap<>();
                    AccountPrintCodes accountPrintCodes = new AccountPrintCodes();
                    // The Xerox code is parsed from the account secret. If both locked print
                    // attributes are enabled, this block runs second and its code replaces the
                    // Ricoh one in sessionMetaData.
                    accountPrintCodes.parsePrintCodes(selectedAccount.secret, codeMap);

                    if (codeMap.containsKey("key_account_xerox_secure_print_code")) {
                        String lockedPrintCode = codeMap.get("key_account_xerox_secure_print_code");

                        if (lockedPrintCode != null && !lockedPrintCode.isEmpty()) {
                            box.put("sessionMetaData", lockedPrintCode);
                            box.put("key_suppress_meta_data_by_xerox_secure_print", Boolean.TRUE.toString());
                        } else {
                            box.put("key_suppress_meta_data_by_xerox_secure_print", Boolean.FALSE.toString());
                        }
                    }

                    setFields = true;
                }
            }
        }

        return setFields;
    }

    /**
     * Determine whether the JAI fields in the box are complete enough to submit the job.
     * This will return false if either (1) a required field is missing or empty, or (2) an optional field is missing and the
     * optional prompt was not displayed yet. Otherwise the release code settings decide the result.
     *
     * @param gatewayPrinter     The printer to retrieve the configuration from.
     * @param box The map containing the keys and values of JAI fields.
     */
    public static boolean isReadyToSubmit(PONPrinter gatewayPrinter, Map<String, String> box) {
        // HashMap order is unspecified, which does not matter because any failing key returns
        // false at once.
        for (String key : jaiKeyToField.keySet()) {
            boolean required = isRequired(gatewayPrinter, key);

            if (!required) {
                continue;
            }

            // If no box is given, then the request is invalid.
            // A required field must be present and non-empty.

            if (box == null) {
                return false;
            } else {
                String valueProvided = box.get(jaiKeyToField.get(key));
                // Required fields need a non-empty value, while the optional check below accepts
                // any non-null value, even an empty one.
                boolean foundField = valueProvided != null && !valueProvided.isEmpty();

                if (!foundField) {
                    return false;
                }
            }
        }

        // Set the flag 'alreadyDisplayed' to whether or not the optional prompt was shown before.

        boolean alreadyDisplayed;

        if (box != null) {
            String preferenceValue = box.get("key_local_show_optional_jai_once");
            // Boolean.valueOf is true only for "true" in any case, so a missing preference reads
            // as false.
            alreadyDisplayed = Boolean.valueOf(preferenceValue);
        } else {
            alreadyDisplayed = false;
        }

        for (String key : jaiKeyToField.keySet()) {
            if (isOptional(gatewayPrinter, key)) {
                // Once the optional prompt has been shown, missing optional fields no longer block
                // submission.
                if (!alreadyDisplayed) {
                    // An optional field that is missing still has to be asked for.
                    if (!(box != null && box.get(jaiKeyToField.get(key)) != null)) {
                        return false;
                    }
                }
            }
        }

        // The remaining decision depends on the release code settings and whether a job release code is present.

        boolean jobReleaseCodeNonEmpty = box != null && box.get("jobReleaseCode") != null;

        // Only a null jobReleaseCode counts as absent here.
        return shouldPromptReleaseCode(gatewayPrinter, alreadyDisplayed, jobReleaseCodeNonEmpty);
    }

    /**
     * True if the "sessionMetaData" is required for this given printer object.
     */
    public static boolean isSessionMetaDataRequired(PONPrinter gatewayPrinter) {
        // gatewayPrinter must not be null.
        return "required".equalsIgnoreCase(gatewayPrinter.getAttribute("key_jai_session_meta_data_use"));
    }

    /**
     * Release code is needed if the auto-create value is "0" (or absent), meaning it is not auto-created, and the release type is
     * either "required" or "optional".
     */
    public static boolean isReleaseCodeNeeded(PONPrinter gatewayPrinter) {
        boolean needed = false;
        // An absent auto-create value counts as "0", and any other value, such as "1", means no
        // code is needed. auto is compared exactly, type case-insensitively.
        String auto = gatewayPrinter.getAttribute("key_jai_release_code_auto_create");
        String type = gatewayPrinter.getAttribute("key_jai_release_code_use");

        if (auto == null) {
            auto = "0";
        }

        // Ex: If the type is required and the auto value is 0, then the release code is needed.

        if ("0".equals(auto) && "required".equalsIgnoreCase(type)) {
            needed = true;
        }

        // Ex: If the value is optional and "0", then the code is still needed until the value is known.

        if ("0".equals(auto) && "optional".equalsIgnoreCase(type)) {
            needed = true;
        }

        return needed;
    }

    /**
     * Evaluate the release code settings of the printer: true if the code is auto-created, disabled or not defined, or if it is not
     * auto-created and either required with a code provided, or optional with a code provided or the prompt already displayed.
     */
    public static boolean shouldPromptReleaseCode(PONPrinter gatewayPrinter, boolean alreadyDisplayed, boolean releaseCodeProvided) {
        // Each check below can only set prompt to true, so their order does not matter and the
        // result is true if any holds. Auto "0" with type "required" gives false until a code is
        // provided. An auto value other than "0" or "1" gives false unless type is "disabled" or
        // absent.
        boolean prompt = false;
        String auto = gatewayPrinter.getAttribute("key_jai_release_code_auto_create");
        String type = gatewayPrinter.getAttribute("key_jai_release_code_use");

        if (auto == null) {
            auto = "0";
        }

        // Ex: If the type is required and the auto value is 0, then the release code must be provided.

        if ("0".equals(auto) && "required".equalsIgnoreCase(type)) {
            if (releaseCodeProvided) {
                prompt = true;
            }
        }

        // Ex: If the value is optional and "0", then it is enough that the prompt was displayed once...

        if ("0".equals(auto) && "optional".equalsIgnoreCase(type)) {
            if (alreadyDisplayed) {
                prompt = true;
            }
        }

        // Ex: If the value is optional and "0", then a provided release code is also enough.

        if ("0".equals(auto) && "optional".equalsIgnoreCase(type)) {
            if (releaseCodeProvided) {
                prompt = true;
            }
        }

        // Ex: If the value is present as "1" then the code is auto generated.

        if ("1".equals(auto)) {
            prompt = true;
        }

        // Ex: If the value is present as "disabled", then no release code is used.

        if ("disabled".equalsIgnoreCase(type)) {
            prompt = true;
        }

        // If for some reason the type was not defined then the "disabled" flag is implied:

        if (type == null) {
            prompt = true;
        }

        return prompt;
    }

    /**
     * JAI release code is needed when the "Release Code Use:" is set to "required" and the "Release Code Auto Create:" is set to "0" (no).
     * Or alternatively "optional" and "0".
     */
    public static boolean isReleaseCodeNeededAlt(PONPrinter gatewayPrinter) {
        // Same logic and result as isReleaseCodeNeeded for every printer.
        boolean needed = false;
        String auto = gatewayPrinter.getAttribute("key_jai_release_code_auto_create");
        String type = gatewayPrinter.getAttribute("key_jai_release_code_use");

        if (auto == null) {
            auto = "0";
        }

        // Ex: If the type is required and the auto value is 0, then the release code is needed.

        if ("0".equals(auto) && "required".equalsIgnoreCase(type)) {
            needed = true;
        }

        // Ex: If the value is optional and "0", then the code is still needed until the value is known.

        if ("0".equals(auto) && "optional".equalsIgnoreCase(type)) {
            needed = true;
        }

        return needed;
    }
}
