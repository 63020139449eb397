/*
 * Re-exports resource ids from the R class of this same package as plain int constants, grouped
 * into nested holders by resource type: drawables, colors and strings. Each field is assigned
 * once, when its holder class is initialised, by reading the R field of the same name, so code
 * reading one of these fields gets the same id as that R field. Nothing here reads or resolves a
 * resource; the holders only pass ids along to code that does.
 */
package com.sollavik.mobile.library.v4;

/**
 * Only a container for the three holders. Some field names, such as
 * common_google_signin_btn_text_dark, appear in both DrawableResources and MiscResources with
 * different ids, so the holder a caller picks decides whether it gets a drawable id or a color id.
 */
public final class ResourceIds {

	/**
	 * Every field here copies an R.drawable id, so each value identifies a drawable; passing it to
	 * a color or string lookup asks for a different resource type.
	 */
	public static final class DrawableResources {

		public static final int offline_startup_app_icon_container = R.drawable.offline_startup_app_icon_container;

	    /**
	     * Three outcome icons, caution, fail and success, each paired with a _silhouette variant
	     * below, so code that picks an icon by job outcome chooses from the same three names in
	     * both sets.
	     */
	    public static final int ic_notification_job_caution =  R.drawable.ic_notification_job_caution;
	    public static final int ic_notification_job_fail =  R.drawable.ic_notification_job_fail;
	    public static final int ic_notification_job_success =  R.drawable.ic_notification_job_success;
	    /**
	     * Silhouette variants in the same order as the three icons above, one per outcome, so
	     * adding an outcome means adding a field to each set.
	     */
	    public static final int ic_notification_job_caution_silhouette =  R.drawable.ic_notification_job_caution_silhouette;
	    public static final int ic_notification_job_fail_silhouette =  R.drawable.ic_notification_job_fail_silhouette;
	    public static final int ic_notification_job_success_silhouette =  R.drawable.ic_notification_job_success_silhouette;

        /**
         * Drawables of the common_ and googleg_ families. The dark and light button sets each have
         * a base id plus focused, normal and normal_background entries, while each disabled set
         * has a single id.
         */
        public static final int common_full_open_on_phone =  R.drawable.common_full_open_on_phone;
        public static final int common_google_signin_btn_icon_dark =  R.drawable.common_google_signin_btn_icon_dark;
        public static final int common_google_signin_btn_icon_dark_focused =  R.drawable.common_google_signin_btn_icon_dark_focused;
        public static final int common_google_signin_btn_icon_dark_normal =  R.drawable.common_google_signin_btn_icon_dark_normal;
        public static final int common_google_signin_btn_icon_dark_normal_background =  R.drawable.common_google_signin_btn_icon_dark_normal_background;
        public static final int common_google_signin_btn_icon_disabled =  R.drawable.common_google_signin_btn_icon_disabled;
        public static final int common_google_signin_btn_icon_light =  R.drawable.common_google_signin_btn_icon_light;
        public static final int common_google_signin_btn_icon_light_focused =  R.drawable.common_google_signin_btn_icon_light_focused;
        public static final int common_google_signin_btn_icon_light_normal =  R.drawable.common_google_signin_btn_icon_light_normal;
        public static final int common_google_signin_btn_icon_light_normal_background =  R.drawable.common_google_signin_btn_icon_light_normal_background;
        public static final int common_google_signin_btn_text_dark =  R.drawable.common_google_signin_btn_text_dark;
        public static final int common_google_signin_btn_text_dark_focused =  R.drawable.common_google_signin_btn_text_dark_focused;
        public static final int common_google_signin_btn_text_dark_normal =  R.drawable.common_google_signin_btn_text_dark_normal;
        public static final int common_google_signin_btn_text_dark_normal_background =  R.drawable.common_google_signin_btn_text_dark_normal_background;
        public static final int common_google_signin_btn_text_disabled =  R.drawable.common_google_signin_btn_text_disabled;
        public static final int common_google_signin_btn_text_light =  R.drawable.common_google_signin_btn_text_light;
        public static final int common_google_signin_btn_text_light_focused =  R.drawable.common_google_signin_btn_text_light_focused;
        public static final int common_google_signin_btn_text_light_normal =  R.drawable.common_google_signin_btn_text_light_normal;
        public static final int common_google_signin_btn_text_light_normal_background =  R.drawable.common_google_signin_btn_text_light_normal_background;
        public static final int googleg_disabled_color_18 =  R.drawable.googleg_disabled_color_18;
        public static final int googleg_standard_color_18 =  R.drawable.googleg_standard_color_18;
	}

	/**
	 * Despite the holder name, every field here copies an R.color id. The first group shares its
	 * names with fields in DrawableResources that hold drawable ids, so the two are not
	 * interchangeable.
	 */
	public static final class MiscResources {

        /**
         * Color ids for the text_dark and text_light families, each with default, disabled,
         * focused and pressed entries beside the base id, plus one tint id.
         */
        public static final int common_google_signin_btn_text_dark =  R.color.common_google_signin_btn_text_dark;
        public static final int common_google_signin_btn_text_dark_default =  R.color.common_google_signin_btn_text_dark_default;
        public static final int common_google_signin_btn_text_dark_disabled =  R.color.common_google_signin_btn_text_dark_disabled;
        public static final int common_google_signin_btn_text_dark_focused =  R.color.common_google_signin_btn_text_dark_focused;
        public static final int common_google_signin_btn_text_dark_pressed =  R.color.common_google_signin_btn_text_dark_pressed;
        public static final int common_google_signin_btn_text_light =  R.color.common_google_signin_btn_text_light;
        public static final int common_google_signin_btn_text_light_default =  R.color.common_google_signin_btn_text_light_default;
        public static final int common_google_signin_btn_text_light_disabled =  R.color.common_google_signin_btn_text_light_disabled;
        public static final int common_google_signin_btn_text_light_focused =  R.color.common_google_signin_btn_text_light_focused;
        public static final int common_google_signin_btn_text_light_pressed =  R.color.common_google_signin_btn_text_light_pressed;
        public static final int common_google_signin_btn_tint =  R.color.common_google_signin_btn_tint;

        /**
         * Print job notification colors: two text colors and four backgrounds for failed, pending,
         * started and successful jobs. The four background states do not map one to one onto the
         * three outcome icons in DrawableResources.
         */
        public static final int notification_print_job_aux_text = R.color.notification_print_job_aux_text;
        public static final int notification_print_job_failed_background = R.color.notification_print_job_failed_background;
        public static final int notification_print_job_main_text = R.color.notification_print_job_main_text;
        public static final int notification_print_job_pending_background = R.color.notification_print_job_pending_background;
        public static final int notification_print_job_started_background = R.color.notification_print_job_started_background;
        public static final int notification_print_job_successful_background = R.color.notification_print_job_successful_background;
	}

	/**
	 * Every field here copies an R.string id; the values are ids, so the text must still be
	 * resolved through a Context or Resources lookup.
	 */
	public static final class StringResources {

		/**
		 * Four print labels, for success, failure, start and input. Their upper-case names differ
		 * from the lower-case style of the other fields, but they are still copied from R.string
		 * under the same names.
		 */
		public static final int LABEL_PRINTSUCCESS = R.string.LABEL_PRINTSUCCESS;

		public static final int LABEL_PRINTFAIL = R.string.LABEL_PRINTFAIL;

		public static final int LABEL_PRINTSTART = R.string.LABEL_PRINTSTART;

		public static final int LABEL_PRINTINPUT = R.string.LABEL_PRINTINPUT;

        /**
         * Strings of the common_ family. Enable, install and update each have button, text and
         * title entries, beside single strings for the notification ticker, the unknown and
         * unsupported cases, updating, wear update, open on phone and the two sign-in button
         * texts.
         */
        public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
        public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
        public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
        public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
        public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
        public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
        public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
        public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
        public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
        public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
        public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
        public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
        public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
        public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
        public static final int common_open_on_phone = R.string.common_open_on_phone;
        public static final int common_signin_button_text = R.string.common_signin_button_text;
        public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;

		/**
		 * Content provider authorities are kept as string resources, so code reading them gets an
		 * id and must resolve it to the authority text before building a content URI; the plugin
		 * and app values are separate entries.
		 */
		public static final int plugin_content_provider_authority = R.string.plugin_content_provider_authority;
		public static final int app_content_provider_authority = R.string.app_content_provider_authority;

		public static final int intune_account_disallowed = R.string.intune_account_disallowed;
		public static final int intune_account_disallowed_fmt = R.string.intune_account_disallowed_fmt;
		public static final int intune_account_removed_fmt =  R.string.intune_account_removed_fmt;
		public static final int intune_allowed_account_explanation = R.string.intune_allowed_account_explanation;
		public static final int intune_allowed_accounts_description = R.string.intune_allowed_accounts_description;
		public static final int intune_allowed_accounts_explanation_all_added =  R.string.intune_allowed_accounts_explanation_all_added;
		public static final int intune_allowed_accounts_title = R.string.intune_allowed_accounts_title;

		/**
		 * Strings sharing the wg_offline_ prefix: short entries such as cancel, ok and go_back,
		 * plus longer messages. mamca_failed has both a message and a title, and ssp_removed has
		 * two notify variants.
		 */
		public static final int wg_offline_branding_managed_by = R.string.wg_offline_branding_managed_by;
		public static final int wg_offline_cancel = R.string.wg_offline_cancel;
		public static final int wg_offline_get_the_app = R.string.wg_offline_get_the_app;
		public static final int wg_offline_go_back = R.string.wg_offline_go_back;
		public static final int wg_offline_initialization_failure = R.string.wg_offline_initialization_failure;
		public static final int wg_offline_mamca_failed_message = R.string.wg_offline_mamca_failed_message;
		public static final int wg_offline_mamca_failed_title = R.string.wg_offline_mamca_failed_title;
		public static final int wg_offline_must_restart = R.string.wg_offline_must_restart;
		public static final int wg_offline_ok = R.string.wg_offline_ok;
		public static final int wg_offline_policy_required_message = R.string.wg_offline_policy_required_message;
		public static final int wg_offline_ssp_install_play_store_not_enabled_message = R.string.wg_offline_ssp_install_play_store_not_enabled_message;
		public static final int wg_offline_ssp_install_required_message = R.string.wg_offline_ssp_install_required_message;
		public static final int wg_offline_ssp_removed_notify_system_wipe = R.string.wg_offline_ssp_removed_notify_system_wipe;
		public static final int wg_offline_ssp_removed_notify_wipe = R.string.wg_offline_ssp_removed_notify_wipe;
	}

}
