/*
 * Binds a fixed int value to each name, so other code can pass or compare those values by name
 * instead of by number. The names are grouped into ten static nested classes: Array, Color,
 * Drawable2, Id, Integer, Layout, Menu2, Plurals, Raw and String. There are no methods, no mutable
 * state and no required call order. Every field is a public static final int set from a literal,
 * which makes it a compile-time constant that the Java compiler copies into each class that uses
 * it. The value ranges of the ten classes do not overlap, so a value from one class never equals a
 * value from another.
 */
package com.sollavik.mobile.app.v4;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance would
 * carry nothing because every member is static. Each field is a constant variable, so reading one
 * such as R2.Menu2.main_entry_actions does not trigger initialization of its class. If a value
 * here is edited, other classes see the new number only after they are recompiled, because their
 * class files already hold the old literal. The nested classes are final, so none can be
 * subclassed to add or override entries.
 */
public final class R2 {
    /**
     * Values run from 2131558400 to 2131558435 and rise with every declaration, so all twenty are
     * distinct. The steps are not all one. account_type_labels is 2131558400 and
     * document_cache_quota is 2131558402. The next one, print_option_collation_list_labels, jumps
     * to 2131558418, and from there to the last entry each value is exactly one above the one
     * before. No value in this range appears in any other nested class.
     */
    public static final class Array {
        public static final int account_type_labels = 2131558400;
        public static final int document_cache_quota = 2131558402;
        /**
         * The print_option_ constants take 2131558418 to 2131558426, nine values in a row. They
         * are followed by print_setting_dpi_list_labels at 2131558427, printer_dpi_list_values at
         * 2131558428 and the three printer_page_size_ lists. The label and value lists for dots
         * per inch are separate constants (2131558427 and 2131558428), so code that shows one and
         * reads the other must name both.
         */
        public static final int print_option_collation_list_labels = 2131558418;
        public static final int print_option_color_selection_string_value = 2131558419;
        /**
         * The four duplex constants differ only in the simplex/duplex and default/only words, and
         * they take 2131558420 to 2131558423. The values happen to be consecutive, but nothing in
         * this class promises that, so code choosing among them should name each constant rather
         * than add an offset to the first. Adding an offset would silently break if the numbers
         * were ever reassigned.
         */
        public static final int print_option_duplex_duplex_default_list_labels = 2131558420;
        public static final int print_option_duplex_duplex_only_list_labels = 2131558421;
        public static final int print_option_duplex_simplex_default_list_labels = 2131558422;
        public static final int print_option_duplex_simplex_only_list_labels = 2131558423;
        /**
         * There are two orientation label constants: 2131558424 and, for the preview variant,
         * 2131558425. They are separate values, so code for the preview screen and code for the
         * settings screen can each name its own list without sharing one.
         */
        public static final int print_option_page_orientation_list_labels = 2131558424;
        public static final int print_option_page_orientation_list_labels_preview = 2131558425;
        public static final int print_option_xls_sheet_range = 2131558426;
        public static final int print_setting_dpi_list_labels = 2131558427;
        public static final int printer_dpi_list_values = 2131558428;
        /**
         * The factor, height and width constants for page size are three separate values,
         * 2131558429, 2131558430 and 2131558431. R2 itself ties them together only by name, so any
         * code that expects them to line up entry by entry has to keep that agreement on its own
         * side.
         */
        public static final int printer_page_size_list_factor_values = 2131558429;
        public static final int printer_page_size_list_height_values = 2131558430;
        public static final int printer_page_size_list_width_values = 2131558431;
        public static final int service_detail_info_ids = 2131558432;
        /**
         * The source icons, ids and titles take 2131558433, 2131558434 and 2131558435, the three
         * highest values in Array. As with the page-size trio, the three names share a stem, but
         * each is an independent constant, and nothing here checks that they stay in step.
         */
        public static final int settings_source_icons = 2131558433;
        public static final int settings_source_ids = 2131558434;
        public static final int settings_source_titles = 2131558435;
    }

    /**
     * The 113 values here run from 2131492865 to 2131493064. The three unsuffixed common_ sign-in
     * entries (text_dark, text_light and tint) take 2131493062, 2131493063 and 2131493064. Those
     * sit above every other entry, whose values rise with each declaration up to white at
     * 2131493041. As a result, every value in Color is distinct, but declaration order and value
     * order disagree at those three places.
     */
    public static final class Color {
        /**
         * SpringGreen, at 2131492865, is the lowest value in Color. It is declared before black
         * (2131492876) even though the two are eleven apart. Names are case-sensitive in Java, so
         * a reference has to match the capital S exactly.
         */
        public static final int SpringGreen = 2131492865;
        public static final int black = 2131492876;
        public static final int black_overlay = 2131492877;
        public static final int brightBlue = 2131492878;
        public static final int brightGreen = 2131492879;
        public static final int brightRed = 2131492880;
        public static final int buttonGreen = 2131492891;
        public static final int buttonRed = 2131492892;
        public static final int button_text_color = 2131492895;
        public static final int button_text_disabled_color = 2131492896;
        /**
         * This entry is 2131493062, far from its _default, _disabled, _focused and _pressed
         * neighbours at 2131492897 to 2131492900. Drawable2 declares a constant with the same
         * simple name whose value is 2130837603. A bare name is therefore ambiguous across the two
         * classes, and each reference must go through Color or Drawable2 to get the intended
         * number.
         */
        public static final int common_google_signin_btn_text_dark = 2131493062;
        public static final int common_google_signin_btn_text_dark_default = 2131492897;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492898;
        public static final int common_google_signin_btn_text_dark_focused = 2131492899;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492900;
        /**
         * The light sign-in text entry is 2131493063, again above the light _default to _pressed
         * group at 2131492901 to 2131492904. Drawable2 holds a same-named constant at 2130837608.
         */
        public static final int common_google_signin_btn_text_light = 2131493063;
        public static final int common_google_signin_btn_text_light_default = 2131492901;
        public static final int common_google_signin_btn_text_light_disabled = 2131492902;
        public static final int common_google_signin_btn_text_light_focused = 2131492903;
        public static final int common_google_signin_btn_text_light_pressed = 2131492904;
        /**
         * The tint entry, 2131493064, is the largest value in Color. Code that assumes white
         * (2131493041) is the top of this class's range would be wrong by these three entries.
         */
        public static final int common_google_signin_btn_tint = 2131493064;
        public static final int contents_text = 2131492905;
        public static final int darkBlue = 2131492906;
        public static final int darkGray = 2131492907;
        /**
         * encode_view is 2131492912, a step of five after darkGray at 2131492907. The values then
         * keep rising, through 2131492916 to 2131492920 for the fragment and divider entries.
         * Steps larger than one appear throughout this class, so a value cannot be worked out from
         * its neighbour.
         */
        public static final int encode_view = 2131492912;
        public static final int fragment_generic_background_color = 2131492916;
        public static final int fragment_list_background_color = 2131492917;
        public static final int fragment_web_browser_controls_bottom_color = 2131492918;
        public static final int fragment_web_browser_controls_top_color = 2131492919;
        public static final int grayDivider = 2131492920;
        public static final int historyscreen_background_color = 2131492923;
        public static final int icsblack = 2131492924;
        public static final int icsdarkblue = 2131492925;
        public static final int icsgrey = 2131492926;
        public static final int icslightblue = 2131492927;
        public static final int icswhite = 2131492928;
        public static final int jobdetailsscreen_background_color = 2131492929;
        public static final int lightGray = 2131492930;
        public static final int location_printer_command_imageview_background = 2131492931;
        public static final int mainscreen_background_color = 2131492932;
        public static final int mainscreen_button_background_color = 2131492933;
        public static final int mainscreen_button_background_dark_color = 2131492934;
        public static final int mainscreen_button_shadow_color = 2131492935;
        public static final int mainscreen_button_shadow_dark_color = 2131492936;
        public static final int mainscreen_button_text_color = 2131492937;
        public static final int mainscreen_toolbar_background_color = 2131492938;
        public static final int mainscreen_toolbar_text_color = 2131492939;
        /**
         * Six of these module_entry_ names also appear in Id: broadcast_printer,
         * enterprise_printer, nearby_printer, printers, saved_printer and search_printer. They
         * have different values there. For example, Color.module_entry_printers is 2131492965
         * while Id.module_entry_printers is 2131624014, so passing one where the other is expected
         * compiles without complaint but selects a different entry.
         */
        public static final int module_entry_account_detail = 2131492952;
        public static final int module_entry_account_list_background = 2131492953;
        public static final int module_entry_account_list_item_background = 2131492954;
        public static final int module_entry_broadcast_printer = 2131492955;
        public static final int module_entry_document_list_background = 2131492956;
        public static final int module_entry_email_folder_list = 2131492957;
        public static final int module_entry_email_list_background = 2131492958;
        public static final int module_entry_email_message_detail = 2131492959;
        public static final int module_entry_email_message_list = 2131492960;
        public static final int module_entry_enterprise_printer = 2131492961;
        public static final int module_entry_file_browser = 2131492962;
        public static final int module_entry_nearby_printer = 2131492963;
        public static final int module_entry_print_job_detail_item_background = 2131492964;
        public static final int module_entry_printers = 2131492965;
        public static final int module_entry_saved_printer = 2131492966;
        public static final int module_entry_search_printer = 2131492967;
        public static final int module_entry_service_detail = 2131492968;
        public static final int module_entry_service_list_background = 2131492969;
        public static final int module_entry_service_list_item_background = 2131492970;
        public static final int module_entry_service_list_pick_background = 2131492971;
        public static final int module_entry_settings_item_background = 2131492972;
        public static final int module_printer_detail_group_background_color = 2131492973;
        public static final int module_printer_detail_separator_color = 2131492974;
        public static final int navigationbar_background_color = 2131492975;
        public static final int navigationbar_text_color = 2131492976;
        /**
         * The six notification_print_job_ entries take 2131492978 to 2131492983, one apart. They
         * cover aux and main text and a background for each of failed, pending, started and
         * successful. Each is its own constant, so adding a new job state would need a new entry,
         * not a computed offset.
         */
        public static final int notification_print_job_aux_text = 2131492978;
        public static final int notification_print_job_failed_background = 2131492979;
        public static final int notification_print_job_main_text = 2131492980;
        public static final int notification_print_job_pending_background = 2131492981;
        public static final int notification_print_job_started_background = 2131492982;
        public static final int notification_print_job_successful_background = 2131492983;
        public static final int offWhite = 2131492984;
        public static final int opaque_black = 2131492985;
        public static final int pdfViewPager_background_color = 2131492989;
        public static final int pdfViewPager_background_color_inside = 2131492990;
        public static final int photosscreen_background_color = 2131492991;
        public static final int possible_result_points = 2131492992;
        public static final int previewscreen_background_color = 2131492993;
        public static final int previewscreen_button_background_color = 2131492994;
        public static final int previewscreen_button_text_color = 2131492995;
        public static final int previewscreen_options_background_color = 2131492996;
        public static final int previewscreen_pagelabel_background_color = 2131492997;
        public static final int previewscreen_pagelabel_border_color = 2131492998;
        public static final int previewscreen_pagelabel_text_color = 2131492999;
        /**
         * printerbar_background_color jumps to 2131493008 from 2131492999, the last previewscreen_
         * entry. The printers screen entries then continue one apart up to 2131493013, and the
         * result_ entries follow at 2131493014 to 2131493017.
         */
        public static final int printerbar_background_color = 2131493008;
        public static final int printerdetailsscreen_background_color = 2131493009;
        public static final int printersscreen_background_color = 2131493010;
        public static final int printersscreen_navigation_tab_selected_text_color = 2131493011;
        public static final int printersscreen_navigation_tab_unselected_text_color = 2131493012;
        public static final int printersscreen_searchbar_background_color = 2131493013;
        public static final int result_minor_text = 2131493014;
        public static final int result_points = 2131493015;
        public static final int result_text = 2131493016;
        public static final int result_view = 2131493017;
        public static final int settingsscreen_background_color = 2131493024;
        public static final int status_text = 2131493025;
        public static final int text_primary_color = 2131493030;
        public static final int text_primary_color_inverse = 2131493031;
        public static final int text_secondary_color = 2131493032;
        public static final int text_secondary_color_inverse = 2131493033;
        /**
         * transGray, transparent and transparent_black are 2131493036 to 2131493038. They are
         * separate from opaque_black at 2131492985 and black_overlay at 2131492877. Five similar
         * names map to five distinct values, so a caller must choose the exact one it needs.
         */
        public static final int transGray = 2131493036;
        public static final int transparent = 2131493037;
        public static final int transparent_black = 2131493038;
        public static final int viewfinder_laser = 2131493039;
        public static final int viewfinder_mask = 2131493040;
        /**
         * white, at 2131493041, ends the run of values that rise in declaration order. Only the
         * three common_ entries declared much earlier are larger.
         */
        public static final int white = 2131493041;
    }

    /**
     * The lowest range in R2 belongs here: 171 values from 2130837587 to 2130837782, each larger
     * than the one declared before it, so all are distinct. The span is 196 numbers wide because
     * some steps are larger than one. For example, ic_action_upload is 2130837666 and the next
     * entry, ic_drawer, is 2130837675.
     */
    public static final class Drawable2 {
        public static final int about_logo = 2130837587;
        public static final int activatedbackground = 2130837588;
        public static final int attachment_bg_holo = 2130837589;
        public static final int button_background_selector = 2130837590;
        public static final int button_dark_background_with_shadow = 2130837591;
        public static final int button_light_background_with_shadow = 2130837592;
        public static final int common_full_open_on_phone = 2130837593;
        /**
         * The icon variants take 2130837594 to 2130837602 and the text variants 2130837603 to
         * 2130837611, making eighteen consecutive values. The dark/light and focused/normal words
         * pick the entry, and each combination has its own constant.
         */
        public static final int common_google_signin_btn_icon_dark = 2130837594;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837595;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837596;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837597;
        public static final int common_google_signin_btn_icon_disabled = 2130837598;
        public static final int common_google_signin_btn_icon_light = 2130837599;
        public static final int common_google_signin_btn_icon_light_focused = 2130837600;
        public static final int common_google_signin_btn_icon_light_normal = 2130837601;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837602;
        /**
         * This is 2130837603, unrelated to the Color constant of the same name at 2131493062. The
         * two ranges do not overlap, so a value passed to code expecting the other class will not
         * match any of that class's constants.
         */
        public static final int common_google_signin_btn_text_dark = 2130837603;
        public static final int common_google_signin_btn_text_dark_focused = 2130837604;
        public static final int common_google_signin_btn_text_dark_normal = 2130837605;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837606;
        public static final int common_google_signin_btn_text_disabled = 2130837607;
        public static final int common_google_signin_btn_text_light = 2130837608;
        public static final int common_google_signin_btn_text_light_focused = 2130837609;
        public static final int common_google_signin_btn_text_light_normal = 2130837610;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837611;
        public static final int expander_close_holo_light = 2130837612;
        public static final int expander_open_holo_light = 2130837613;
        /**
         * file_icon_l is 2130837614 and folder_icon_l is 2130837616. The step of two means the
         * pair is not adjacent in value, although the names are paired.
         */
        public static final int file_icon_l = 2130837614;
        public static final int folder_icon_l = 2130837616;
        public static final int googleg_disabled_color_18 = 2130837617;
        public static final int googleg_standard_color_18 = 2130837618;
        public static final int gradient_splash_screen_backgroud = 2130837619;
        public static final int grid_borders = 2130837620;
        public static final int header_convo_view_sender_bg_holo = 2130837621;
        public static final int horizontal_gradient_shape = 2130837622;
        /**
         * The ic_action_ entries run from 2130837623 to 2130837666, one apart except for a step of
         * two between ic_action_bluetooth_connected (2130837632) and ic_action_cancel
         * (2130837634), which gives 43 entries. Suffixes such as _d, _l, _h and _f_h give each
         * variant its own constant.
         */
        public static final int ic_action_accept = 2130837623;
        public static final int ic_action_accept_d = 2130837624;
        public static final int ic_action_accept_l = 2130837625;
        public static final int ic_action_accounts = 2130837626;
        public static final int ic_action_add_contact = 2130837627;
        public static final int ic_action_attachment = 2130837628;
        public static final int ic_action_back = 2130837629;
        public static final int ic_action_back_d = 2130837630;
        public static final int ic_action_bluetooth = 2130837631;
        public static final int ic_action_bluetooth_connected = 2130837632;
        public static final int ic_action_cancel = 2130837634;
        public static final int ic_action_cancel_l_h = 2130837635;
        public static final int ic_action_cloud = 2130837636;
        public static final int ic_action_collection = 2130837637;
        public static final int ic_action_discard = 2130837638;
        public static final int ic_action_discard_l = 2130837639;
        public static final int ic_action_edit = 2130837640;
        public static final int ic_action_forward = 2130837641;
        public static final int ic_action_forward_d = 2130837642;
        public static final int ic_action_important = 2130837643;
        public static final int ic_action_important_f_h = 2130837644;
        public static final int ic_action_important_l = 2130837645;
        public static final int ic_action_important_l_h = 2130837646;
        public static final int ic_action_ios_refresh = 2130837647;
        public static final int ic_action_location_found = 2130837648;
        public static final int ic_action_location_off = 2130837649;
        public static final int ic_action_location_searching = 2130837650;
        public static final int ic_action_make_available_offline = 2130837651;
        public static final int ic_action_new = 2130837652;
        public static final int ic_action_new_dark = 2130837653;
        public static final int ic_action_not_important = 2130837654;
        public static final int ic_action_overflow = 2130837655;
        public static final int ic_action_person = 2130837656;
        public static final int ic_action_place = 2130837657;
        public static final int ic_action_print = 2130837658;
        public static final int ic_action_print_d = 2130837659;
        public static final int ic_action_refresh = 2130837660;
        public static final int ic_action_remove_contact = 2130837661;
        public static final int ic_action_remove_person = 2130837662;
        public static final int ic_action_scan_qr = 2130837663;
        public static final int ic_action_search = 2130837664;
        public static final int ic_action_settings = 2130837665;
        public static final int ic_action_upload = 2130837666;
        /**
         * ic_drawer is 2130837675, a step of nine after ic_action_upload. The ic_email_ entries
         * follow at 2130837676 to 2130837679 and ic_image_ at 2130837680 and 2130837681.
         */
        public static final int ic_drawer = 2130837675;
        public static final int ic_email_gmail = 2130837676;
        public static final int ic_email_icloud = 2130837677;
        public static final int ic_email_outlook = 2130837678;
        public static final int ic_email_yahoo = 2130837679;
        public static final int ic_image_facebook = 2130837680;
        public static final int ic_image_gallery = 2130837681;
        /**
         * The 62 ic_ios_ entries take 2130837682 to 2130837743 with no step larger than one.
         * Variants such as _on, _off, _d and _light are separate constants, for example ic_ios_key
         * at 2130837702 and ic_ios_key_on at 2130837703.
         */
        public static final int ic_ios_about = 2130837682;
        public static final int ic_ios_banner_alert = 2130837683;
        public static final int ic_ios_banner_failure = 2130837684;
        public static final int ic_ios_banner_notify = 2130837685;
        public static final int ic_ios_banner_success = 2130837686;
        public static final int ic_ios_coverpage = 2130837687;
        public static final int ic_ios_current_location = 2130837688;
        public static final int ic_ios_diagnostics = 2130837689;
        public static final int ic_ios_duplex = 2130837690;
        public static final int ic_ios_email = 2130837691;
        public static final int ic_ios_email_button = 2130837692;
        public static final int ic_ios_emailjob = 2130837693;
        public static final int ic_ios_file_button = 2130837694;
        public static final int ic_ios_filejob = 2130837695;
        public static final int ic_ios_globe = 2130837696;
        public static final int ic_ios_info = 2130837697;
        public static final int ic_ios_ink = 2130837698;
        public static final int ic_ios_job_caution = 2130837699;
        public static final int ic_ios_job_fail = 2130837700;
        public static final int ic_ios_job_success = 2130837701;
        public static final int ic_ios_key = 2130837702;
        public static final int ic_ios_key_on = 2130837703;
        public static final int ic_ios_keypad = 2130837704;
        public static final int ic_ios_limit = 2130837705;
        public static final int ic_ios_list = 2130837706;
        public static final int ic_ios_list_off = 2130837707;
        public static final int ic_ios_list_on = 2130837708;
        public static final int ic_ios_lock = 2130837709;
        public static final int ic_ios_lock_d = 2130837710;
        public static final int ic_ios_map = 2130837711;
        public static final int ic_ios_map_on = 2130837712;
        public static final int ic_ios_money = 2130837713;
        public static final int ic_ios_nav_logo = 2130837714;
        public static final int ic_ios_nav_logo_w = 2130837715;
        public static final int ic_ios_network = 2130837716;
        public static final int ic_ios_network_on = 2130837717;
        public static final int ic_ios_photo_button = 2130837718;
        public static final int ic_ios_photojob = 2130837719;
        public static final int ic_ios_printer = 2130837720;
        public static final int ic_ios_printer_info_x = 2130837721;
        public static final int ic_ios_printer_pin = 2130837722;
        public static final int ic_ios_printer_x = 2130837723;
        public static final int ic_ios_qrcode = 2130837724;
        public static final int ic_ios_question_mark = 2130837725;
        public static final int ic_ios_question_mark_on = 2130837726;
        public static final int ic_ios_ruler = 2130837727;
        public static final int ic_ios_search = 2130837728;
        public static final int ic_ios_search_light = 2130837729;
        public static final int ic_ios_search_on = 2130837730;
        public static final int ic_ios_service = 2130837731;
        public static final int ic_ios_service_default = 2130837732;
        public static final int ic_ios_services = 2130837733;
        public static final int ic_ios_star = 2130837734;
        public static final int ic_ios_star_on = 2130837735;
        public static final int ic_ios_torch_auto = 2130837736;
        public static final int ic_ios_torch_off = 2130837737;
        public static final int ic_ios_torch_on = 2130837738;
        public static final int ic_ios_user = 2130837739;
        public static final int ic_ios_user_default = 2130837740;
        public static final int ic_ios_users = 2130837741;
        public static final int ic_ios_web_button = 2130837742;
        public static final int ic_ios_webjob = 2130837743;
        public static final int ic_launcher = 2130837744;
        /**
         * The notification job entries come in plain/_silhouette pairs, where the silhouette is
         * always one above its plain form. Caution is 2130837745 and 2130837746, fail is
         * 2130837747 and 2130837748, and success is 2130837749 and 2130837750.
         */
        public static final int ic_notification_job_caution = 2130837745;
        public static final int ic_notification_job_caution_silhouette = 2130837746;
        public static final int ic_notification_job_fail = 2130837747;
        public static final int ic_notification_job_fail_silhouette = 2130837748;
        public static final int ic_notification_job_success = 2130837749;
        public static final int ic_notification_job_success_silhouette = 2130837750;
        /**
         * ic_transparent_pin is 2130837752 and ios_release_station_info is 2130837754. Each is two
         * above the entry declared before it.
         */
        public static final int ic_transparent_pin = 2130837752;
        public static final int ios_release_station_info = 2130837754;
        public static final int main_entry_print_job_history_background_shape = 2130837755;
        public static final int main_entry_print_source_background_shape = 2130837756;
        public static final int main_entry_printer_info_background_shape = 2130837757;
        public static final int mainscreen_button_background_with_shadow = 2130837758;
        /**
         * The multiple_states_ entries are 2130837759, 2130837760, 2130837762, 2130837763 and
         * 2130837764. The step of two after the bookmark entry means these five are not one
         * contiguous block.
         */
        public static final int multiple_states_back_button = 2130837759;
        public static final int multiple_states_bookmark_button = 2130837760;
        public static final int multiple_states_forward_button = 2130837762;
        public static final int multiple_states_print_button = 2130837763;
        public static final int multiple_states_save_button = 2130837764;
        /**
         * offline_startup_app_icon_container jumps to 2130837775 from 2130837764. The remaining
         * entries rise to white_stroke_rectangle at 2130837782, the largest value in Drawable2.
         */
        public static final int offline_startup_app_icon_container = 2130837775;
        public static final int previewscreen_pagelabel_background = 2130837776;
        public static final int round_corner_gray_button = 2130837777;
        public static final int round_corner_white_background_shape = 2130837778;
        public static final int white_background_with_shadow = 2130837781;
        public static final int white_stroke_rectangle = 2130837782;
    }

    /**
     * Values run from 2131623938 to 2131624522, but declaration order and value order often
     * disagree. Members of one prefix group can be spread across separate number blocks, and
     * constants declared far apart can be numerically adjacent. The shown values are the only
     * reliable link between a name and its number.
     */
    public static final class Id {
        /**
         * This value, 2131624369, falls between file_size (2131624368) and
         * list_item_printer_info_header_textview (2131624370), yet it is declared first. A value
         * cannot be found by looking near similar names, only by reading the constant.
         */
        public static final int FavouritePopupContactSelectorHeader = 2131624369;
        /**
         * The 23 action_generic_ constants take 2131623938 to 2131623960 with no step larger than
         * one. Their values rise in the same order as their declarations, from accept to update.
         * Other action_ entries sit outside this run, as the existing note on the action_ keys
         * points out.
         */
        public static final int action_generic_accept = 2131623938;
        public static final int action_generic_back = 2131623939;
        public static final int action_generic_bookmark = 2131623940;
        public static final int action_generic_cancel = 2131623941;
        public static final int action_generic_collection = 2131623942;
        public static final int action_generic_discard = 2131623943;
        public static final int action_generic_edit = 2131623944;
        public static final int action_generic_forward = 2131623945;
        public static final int action_generic_link = 2131623946;
        public static final int action_generic_lock = 2131623947;
        public static final int action_generic_new = 2131623948;
        public static final int action_generic_op_on_contact = 2131623949;
        public static final int action_generic_op_on_database = 2131623950;
        public static final int action_generic_print = 2131623951;
        public static final int action_generic_save = 2131623952;
        public static final int action_generic_save_to_database = 2131623953;
        public static final int action_generic_search = 2131623954;
        public static final int action_generic_send = 2131623955;
        public static final int action_generic_set_default = 2131623956;
        public static final int action_generic_settings = 2131623957;
        public static final int action_generic_switch_account = 2131623958;
        public static final int action_generic_unset_default = 2131623959;
        public static final int action_generic_update = 2131623960;
        public static final int action_nfc_code_search = 2131623963;
        /**
         * The action_sollavik_ keys are 2131624520 to 2131624522, far from the action_generic_
         * keys at 2131623938 to 2131623960. Keys whose names sit close together need not have
         * values that are close.
         */
        public static final int action_sollavik_local_file_set_home = 2131624520;
        public static final int action_sollavik_main_entry_setttings = 2131624521;
        public static final int action_sollavik_printer_location = 2131624522;
        /**
         * action_qr_code_search is 2131623964, one above action_nfc_code_search.
         * action_update_list and action_update_single follow at 2131623965 and 2131623966. The
         * three constants declared between them here have values in the 2131624520 block, far from
         * this run.
         */
        public static final int action_qr_code_search = 2131623964;
        public static final int action_update_list = 2131623965;
        public static final int action_update_single = 2131623966;
        /**
         * The three fragment containers and the separator are numbered differently from how they
         * are declared. main container is 2131624178, separator is 2131624179 and aux container is
         * 2131624180. drawer_layout (2131624181) and activity_main_navigation_drawer (2131624182)
         * come next, so the five form one run of values spread over two name groups.
         */
        public static final int activity_aux_fragment_container = 2131624180;
        public static final int activity_fragment_separator = 2131624179;
        public static final int activity_main_fragment_container = 2131624178;
        public static final int activity_main_navigation_drawer = 2131624182;
        /**
         * The four qrcode_scan entries are preview_view 2131624189, viewfinder_view 2131624190,
         * status_view 2131624191 and light_imagebutton 2131624192. Declared in name order, they
         * read 192, 189, 191, 190.
         */
        public static final int activity_qrcode_scan_light_imagebutton = 2131624192;
        public static final int activity_qrcode_scan_preview_view = 2131624189;
        public static final int activity_qrcode_scan_status_view = 2131624191;
        public static final int activity_qrcode_scan_viewfinder_view = 2131624190;
        public static final int activity_splash_image_logo = 2131624183;
        /**
         * adjust_height and adjust_width (2131624104 and 2131624105) share a run with hybrid,
         * satellite and terrain (2131624106 to 2131624108). Those five consecutive values are
         * declared in three separate places. The same happens for icon_only, standard and wide
         * (2131624120 to 2131624122) and for auto, dark and light (2131624123 to 2131624125).
         */
        public static final int adjust_height = 2131624104;
        public static final int adjust_width = 2131624105;
        public static final int auto = 2131624123;
        public static final int dark = 2131624124;
        /**
         * decode, decode_failed and decode_succeeded are 2131623967 to 2131623969 and
         * launch_product_query is 2131623971. quit, restart_preview and return_scan_result,
         * declared much later, are 2131624039 to 2131624041. Constants that a caller might handle
         * together are therefore not numerically grouped.
         */
        public static final int decode = 2131623967;
        public static final int decode_failed = 2131623968;
        public static final int decode_succeeded = 2131623969;
        public static final int drawer_layout = 2131624181;
        public static final int drawer_list_item_icon = 2131624198;
        public static final int drawer_list_item_name = 2131624199;
        public static final int file_icon = 2131624366;
        public static final int file_name = 2131624367;
        public static final int file_size = 2131624368;
        /**
         * The account info entries span 2131624200 to 2131624210 in a different order from their
         * declarations. username_edit is 2131624200, password_edit 2131624201, description_edit
         * 2131624202, the two locked text/edit pairs 2131624203 to 2131624206, default_text
         * 2131624207, services layout and list 2131624208 and 2131624209, and the account type
         * spinner 2131624210.
         */
        public static final int fragment_account_info_account_type_spinner = 2131624210;
        public static final int fragment_account_info_default_text = 2131624207;
        public static final int fragment_account_info_description_edit = 2131624202;
        public static final int fragment_account_info_password_edit = 2131624201;
        public static final int fragment_account_info_ricoh_locked_edit = 2131624204;
        public static final int fragment_account_info_ricoh_locked_text = 2131624203;
        public static final int fragment_account_info_services_layout = 2131624208;
        public static final int fragment_account_info_services_listview = 2131624209;
        public static final int fragment_account_info_username_edit = 2131624200;
        public static final int fragment_account_info_xerox_locked_edit = 2131624206;
        public static final int fragment_account_info_xerox_locked_text = 2131624205;
        public static final int fragment_account_list_prompt_layout = 2131624211;
        public static final int fragment_account_list_target_service_layout = 2131624212;
        public static final int fragment_account_list_target_service_text_view = 2131624213;
        public static final int fragment_broadcast_printer_service_list = 2131624215;
        public static final int fragment_broadcast_printer_tab = 2131624214;
        public static final int fragment_document_browser_location_bar_layout = 2131624219;
        public static final int fragment_document_browser_search_bar_layout = 2131624217;
        public static final int fragment_general_list_tab = 2131624216;
        public static final int fragment_local_drive_browser_keyword_edittext = 2131624218;
        public static final int fragment_local_drive_browser_location_text = 2131624220;
        public static final int fragment_location_printer_home_imagebutton = 2131624226;
        public static final int fragment_location_printer_keyword_edit = 2131624224;
        public static final int fragment_location_printer_list_imagebutton = 2131624227;
        public static final int fragment_location_printer_search_here_button = 2131624228;
        public static final int fragment_location_printer_tab = 2131624223;
        public static final int fragment_nearby_printer_map_container = 2131624225;
        public static final int fragment_nearby_printer_mapview = 2131624229;
        public static final int fragment_preview_printer_selector = 2131624288;
        public static final int fragment_preview_view_pager = 2131624289;
        /**
         * The accounting entries form group, label and edit triples numbered one apart in that
         * order. computer_name is 2131624230 to 2131624232, network_login 2131624233 to
         * 2131624235, email_address 2131624236 to 2131624238, client_uid 2131624239 to 2131624241
         * and metadata 2131624242 to 2131624244. private_release_code adds a reminder, giving
         * 2131624245 to 2131624248, and button_group ends the run at 2131624249.
         */
        public static final int fragment_print_job_accounting_button_group = 2131624249;
        public static final int fragment_print_job_accounting_client_uid_edit = 2131624241;
        public static final int fragment_print_job_accounting_client_uid_group = 2131624239;
        public static final int fragment_print_job_accounting_client_uid_label = 2131624240;
        public static final int fragment_print_job_accounting_computer_name_edit = 2131624232;
        public static final int fragment_print_job_accounting_computer_name_group = 2131624230;
        public static final int fragment_print_job_accounting_computer_name_label = 2131624231;
        public static final int fragment_print_job_accounting_email_address_edit = 2131624238;
        public static final int fragment_print_job_accounting_email_address_group = 2131624236;
        public static final int fragment_print_job_accounting_email_address_label = 2131624237;
        public static final int fragment_print_job_accounting_metadata_edit = 2131624244;
        public static final int fragment_print_job_accounting_metadata_group = 2131624242;
        public static final int fragment_print_job_accounting_metadata_label = 2131624243;
        public static final int fragment_print_job_accounting_network_login_edit = 2131624235;
        public static final int fragment_print_job_accounting_network_login_group = 2131624233;
        public static final int fragment_print_job_accounting_network_login_label = 2131624234;
        public static final int fragment_print_job_accounting_private_release_code_edit = 2131624248;
        public static final int fragment_print_job_accounting_private_release_code_group = 2131624245;
        public static final int fragment_print_job_accounting_private_release_code_label = 2131624246;
        public static final int fragment_print_job_accounting_private_release_code_reminder = 2131624247;
        /**
         * The print job detail entries run from status_group at 2131624250 to preview_group at
         * 2131624280. Inside the info group each item is followed by its textview one above:
         * page_count 2131624266 and pages_textview 2131624267, email_from 2131624268 and
         * from_textview 2131624269, through to reference_id 2131624278 and reference_textview
         * 2131624279. Name order splits these pairs apart in the declarations.
         */
        public static final int fragment_print_job_detail_info_document_name = 2131624276;
        public static final int fragment_print_job_detail_info_document_name_textview = 2131624277;
        public static final int fragment_print_job_detail_info_email_from = 2131624268;
        public static final int fragment_print_job_detail_info_email_subject = 2131624270;
        public static final int fragment_print_job_detail_info_from_textview = 2131624269;
        public static final int fragment_print_job_detail_info_group = 2131624264;
        public static final int fragment_print_job_detail_info_job_title = 2131624274;
        public static final int fragment_print_job_detail_info_job_title_textview = 2131624275;
        public static final int fragment_print_job_detail_info_page_count = 2131624266;
        public static final int fragment_print_job_detail_info_pages_textview = 2131624267;
        public static final int fragment_print_job_detail_info_reference_id = 2131624278;
        public static final int fragment_print_job_detail_info_reference_textview = 2131624279;
        public static final int fragment_print_job_detail_info_subject_textview = 2131624271;
        public static final int fragment_print_job_detail_info_type_textview = 2131624265;
        public static final int fragment_print_job_detail_info_url_textview = 2131624273;
        public static final int fragment_print_job_detail_info_web_url = 2131624272;
        public static final int fragment_print_job_detail_message_aa_action_group = 2131624256;
        public static final int fragment_print_job_detail_message_group = 2131624255;
        public static final int fragment_print_job_detail_preview_group = 2131624280;
        public static final int fragment_print_job_detail_printer_group = 2131624263;
        public static final int fragment_print_job_detail_release_code_button = 2131624261;
        public static final int fragment_print_job_detail_release_code_group = 2131624259;
        public static final int fragment_print_job_detail_release_code_prompt = 2131624260;
        public static final int fragment_print_job_detail_release_code_textview = 2131624262;
        public static final int fragment_print_job_detail_status_group = 2131624250;
        public static final int fragment_print_job_detail_status_imageview = 2131624251;
        public static final int fragment_print_job_detail_status_progressbar = 2131624252;
        public static final int fragment_print_job_detail_status_textview = 2131624253;
        public static final int fragment_print_job_detail_time_textview = 2131624254;
        public static final int fragment_print_job_detail_user_action_button = 2131624258;
        public static final int fragment_print_job_detail_user_message_textview = 2131624257;
        /**
         * Each print option tablerow is exactly one below the first control inside it. copies is
         * 2131624406 and 2131624407, collate 2131624408 and 2131624409, and page_range has its
         * tablerow at 2131624410 with all_radio, selection_radio and selection_edit at 2131624411
         * to 2131624413. The pattern continues through orientation, duplex, color, media size and
         * sheet range, the last at 2131624422 and 2131624423.
         */
        public static final int fragment_print_option_collate_spinner = 2131624409;
        public static final int fragment_print_option_collate_tablerow = 2131624408;
        public static final int fragment_print_option_color_spinner = 2131624419;
        public static final int fragment_print_option_color_tablerow = 2131624418;
        public static final int fragment_print_option_copies_edit = 2131624407;
        public static final int fragment_print_option_copies_tablerow = 2131624406;
        public static final int fragment_print_option_duplex_spinner = 2131624417;
        public static final int fragment_print_option_duplex_tablerow = 2131624416;
        public static final int fragment_print_option_media_size_spinner = 2131624421;
        public static final int fragment_print_option_media_size_tablerow = 2131624420;
        public static final int fragment_print_option_page_orientation_spinner = 2131624415;
        public static final int fragment_print_option_page_orientation_tablerow = 2131624414;
        public static final int fragment_print_option_page_range_all_radio = 2131624411;
        public static final int fragment_print_option_page_range_selection_edit = 2131624413;
        public static final int fragment_print_option_page_range_selection_radio = 2131624412;
        public static final int fragment_print_option_page_range_tablerow = 2131624410;
        public static final int fragment_print_option_sheet_range_spinner = 2131624423;
        public static final int fragment_print_option_sheet_range_tablerow = 2131624422;
        /**
         * The cancel and ok buttons are 2131624404 and 2131624405. These sit immediately below
         * copies_tablerow at 2131624406, so the settings buttons and the option rows form one
         * unbroken run of values.
         */
        public static final int fragment_print_setting_button_cancel = 2131624404;
        public static final int fragment_print_setting_button_ok = 2131624405;
        public static final int fragment_printer_detail_address_group = 2131624291;
        public static final int fragment_printer_detail_address_line_1 = 2131624426;
        public static final int fragment_printer_detail_address_line_2 = 2131624425;
        public static final int fragment_printer_detail_address_line_3 = 2131624424;
        public static final int fragment_printer_detail_address_no_map_group = 2131624292;
        /**
         * The no_map line values rise with the line number: line_1 is 2131624430, line_2 is
         * 2131624431 and line_3 is 2131624432. This is the reverse of the address lines above, so
         * the two sets cannot share one ordering rule.
         */
        public static final int fragment_printer_detail_address_no_map_line_1 = 2131624430;
        public static final int fragment_printer_detail_address_no_map_line_2 = 2131624431;
        public static final int fragment_printer_detail_address_no_map_line_3 = 2131624432;
        public static final int fragment_printer_detail_alias_separator_view = 2131624467;
        /**
         * Each property row here is an image, label and info triple numbered one apart in that
         * order. ink is 2131624443 to 2131624445, auth 2131624446 to 2131624448, duplex 2131624449
         * to 2131624451, paper_size to 2131624454, cover_page to 2131624457, page_limit to
         * 2131624460, job_fees to 2131624463 and job_security to 2131624466. Email and web
         * printing addresses have a group one below their triple, 2131624468 and 2131624472.
         */
        public static final int fragment_printer_detail_auth_image = 2131624446;
        public static final int fragment_printer_detail_auth_info = 2131624448;
        public static final int fragment_printer_detail_auth_label = 2131624447;
        public static final int fragment_printer_detail_cover_page_image = 2131624455;
        public static final int fragment_printer_detail_cover_page_info = 2131624457;
        public static final int fragment_printer_detail_cover_page_label = 2131624456;
        public static final int fragment_printer_detail_duplex_image = 2131624449;
        public static final int fragment_printer_detail_duplex_info = 2131624451;
        public static final int fragment_printer_detail_duplex_label = 2131624450;
        public static final int fragment_printer_detail_email_print_address_group = 2131624468;
        public static final int fragment_printer_detail_email_printing_address_image = 2131624469;
        public static final int fragment_printer_detail_email_printing_address_info = 2131624471;
        public static final int fragment_printer_detail_email_printing_address_label = 2131624470;
        /**
         * The printer detail groups take their own run, from 2131624290 for printer_brief_group to
         * 2131624296 for printer_detail_group, with hours_group at 2131624295. The hours label and
         * info they contain are far away at 2131624435 and 2131624436. Group and content are
         * therefore not numerically adjacent.
         */
        public static final int fragment_printer_detail_hours_group = 2131624295;
        public static final int fragment_printer_detail_hours_info = 2131624436;
        public static final int fragment_printer_detail_hours_label = 2131624435;
        public static final int fragment_printer_detail_ink_image = 2131624443;
        public static final int fragment_printer_detail_ink_info = 2131624445;
        public static final int fragment_printer_detail_ink_label = 2131624444;
        public static final int fragment_printer_detail_job_fees_image = 2131624461;
        public static final int fragment_printer_detail_job_fees_info = 2131624463;
        public static final int fragment_printer_detail_job_fees_label = 2131624462;
        public static final int fragment_printer_detail_job_security_image = 2131624464;
        public static final int fragment_printer_detail_job_security_info = 2131624466;
        public static final int fragment_printer_detail_job_security_label = 2131624465;
        public static final int fragment_printer_detail_location_group = 2131624294;
        public static final int fragment_printer_detail_location_info = 2131624438;
        public static final int fragment_printer_detail_location_label = 2131624437;
        public static final int fragment_printer_detail_map_container = 2131624428;
        public static final int fragment_printer_detail_mapview = 2131624429;
        public static final int fragment_printer_detail_page_limit_image = 2131624458;
        public static final int fragment_printer_detail_page_limit_info = 2131624460;
        public static final int fragment_printer_detail_page_limit_label = 2131624459;
        public static final int fragment_printer_detail_paper_size_image = 2131624452;
        public static final int fragment_printer_detail_paper_size_info = 2131624454;
        public static final int fragment_printer_detail_paper_size_label = 2131624453;
        public static final int fragment_printer_detail_printer_brand = 2131624440;
        public static final int fragment_printer_detail_printer_brief_group = 2131624290;
        public static final int fragment_printer_detail_printer_detail_group = 2131624296;
        public static final int fragment_printer_detail_printer_icon = 2131624439;
        public static final int fragment_printer_detail_printer_info = 2131624434;
        public static final int fragment_printer_detail_printer_model = 2131624441;
        public static final int fragment_printer_detail_printer_name = 2131624433;
        public static final int fragment_printer_detail_printer_status = 2131624442;
        public static final int fragment_printer_detail_pull_printer_desc = 2131624293;
        public static final int fragment_printer_detail_separator = 2131624427;
        public static final int fragment_printer_detail_web_print_address_group = 2131624472;
        public static final int fragment_printer_detail_web_printing_address_image = 2131624473;
        public static final int fragment_printer_detail_web_printing_address_info = 2131624475;
        public static final int fragment_printer_detail_web_printing_address_label = 2131624474;
        /**
         * The triage panel and release button are 2131624297 and 2131624298, one apart in the
         * reverse of their declared order. The release info tab (2131624299) and the search tab
         * and keyword edit (2131624300 and 2131624301) follow straight after.
         */
        public static final int fragment_printer_triage_release_button = 2131624298;
        public static final int fragment_printer_triage_release_panel = 2131624297;
        public static final int fragment_release_printer_info_tab = 2131624299;
        public static final int fragment_search_printer_keyword_edit = 2131624301;
        public static final int fragment_search_printer_search_tab = 2131624300;
        /**
         * In the service detail pairs, each textview is one below its edittext: port 2131624310
         * and 2131624311, is_public 2131624312 and 2131624313, is_reachable 2131624314 and
         * 2131624315, rate 2131624316 and 2131624317. The fragment_service_info_ host, path and
         * desc entries (2131624302, 2131624303, 2131624305) interleave with the secure toggle at
         * 2131624304. The two prefixes therefore do not occupy separate ranges.
         */
        public static final int fragment_service_detail_is_public_edittext = 2131624313;
        public static final int fragment_service_detail_is_public_textview = 2131624312;
        public static final int fragment_service_detail_is_reachable_edittext = 2131624315;
        public static final int fragment_service_detail_is_reachable_textview = 2131624314;
        public static final int fragment_service_detail_port_edittext = 2131624311;
        public static final int fragment_service_detail_port_textview = 2131624310;
        public static final int fragment_service_detail_rate_edittext = 2131624317;
        public static final int fragment_service_detail_rate_textview = 2131624316;
        public static final int fragment_service_detail_secure_toggle = 2131624304;
        public static final int fragment_service_detail_set_default_toggle = 2131624306;
        public static final int fragment_service_detail_url_button = 2131624309;
        public static final int fragment_service_detail_url_layout = 2131624307;
        public static final int fragment_service_detail_url_textview = 2131624308;
        public static final int fragment_service_info_desc_edit = 2131624305;
        public static final int fragment_service_info_host_edit = 2131624302;
        public static final int fragment_service_info_path_edit = 2131624303;
        public static final int fragment_setting_about_acknowledgement_textview = 2131624321;
        public static final int fragment_setting_about_copyright_textview = 2131624319;
        public static final int fragment_setting_about_legal_textview = 2131624320;
        public static final int fragment_setting_about_version_textview = 2131624318;
        /**
         * The cache quota entries take 2131624322 to 2131624331. The policy radio group is
         * 2131624327 and its four buttons follow it at 2131624328 to 2131624331, numbered 1 to 4
         * in the same order as their values.
         */
        public static final int fragment_setting_cache_quota_cacheToggle = 2131624322;
        public static final int fragment_setting_cache_quota_clean_all_button = 2131624325;
        public static final int fragment_setting_cache_quota_current_size_layout = 2131624323;
        public static final int fragment_setting_cache_quota_max_size_layout = 2131624326;
        public static final int fragment_setting_cache_quota_policy_radio_button_1 = 2131624328;
        public static final int fragment_setting_cache_quota_policy_radio_button_2 = 2131624329;
        public static final int fragment_setting_cache_quota_policy_radio_button_3 = 2131624330;
        public static final int fragment_setting_cache_quota_policy_radio_button_4 = 2131624331;
        public static final int fragment_setting_cache_quota_policy_radio_group = 2131624327;
        public static final int fragment_setting_cache_quota_sum_text_view = 2131624324;
        /**
         * The centre webview is 2131624357, while the address bar's refresh and address entries
         * declared near the end of Id are 2131624176 and 2131624177. Entries for one screen can
         * sit nearly two hundred apart.
         */
        public static final int fragment_web_viewer_center_webview = 2131624357;
        public static final int hybrid = 2131624106;
        public static final int icon_only = 2131624120;
        /**
         * imageView (2131624517) and offline_logo_textView (2131624519) use mixed case. Both sit
         * beside pdf_page_container at 2131624516 and below the action_ block that starts at
         * 2131624520. Java matches names exactly, so imageView and an all-lowercase imageview
         * would be different constants.
         */
        public static final int imageView = 2131624517;
        public static final int launch_product_query = 2131623971;
        public static final int light = 2131624125;
        /**
         * The broadcast service list item entries run from count_group at 2131624358 to
         * hint_textview at 2131624362. The printer count imageview and textview (2131624359 and
         * 2131624360) come before name_textview (2131624361), so value order differs from name
         * order here too.
         */
        public static final int list_item_broadcast_service_info_count_group = 2131624358;
        public static final int list_item_broadcast_service_info_hint_textview = 2131624362;
        public static final int list_item_broadcast_service_info_name_textview = 2131624361;
        public static final int list_item_broadcast_service_info_printer_count_imageview = 2131624359;
        public static final int list_item_broadcast_service_info_printer_count_textview = 2131624360;
        public static final int list_item_data_source_name = 2131624363;
        public static final int list_item_document_source_image = 2131624364;
        public static final int list_item_document_source_title = 2131624365;
        /**
         * For print job info pages, the textview is 2131624375 and the imageview is 2131624376,
         * while the status entries put the imageview first (2131624371, then progressbar
         * 2131624372 and textview 2131624373). No fixed image-before-text rule holds across this
         * class.
         */
        public static final int list_item_print_job_info_pages_imageview = 2131624376;
        public static final int list_item_print_job_info_pages_textview = 2131624375;
        public static final int list_item_print_job_info_status_imageview = 2131624371;
        public static final int list_item_print_job_info_status_progressbar = 2131624372;
        public static final int list_item_print_job_info_status_textview = 2131624373;
        public static final int list_item_print_job_info_time_textview = 2131624374;
        public static final int list_item_print_job_info_title_textview = 2131624377;
        /**
         * The notification list item's status imageview, status textview and title textview are
         * 2131624378 to 2131624380. The footview entries continue at 2131624381 (progress),
         * 2131624382 (info) and 2131624383 (action).
         */
        public static final int list_item_print_job_notification_status_imageview = 2131624378;
        public static final int list_item_print_job_notification_status_textview = 2131624379;
        public static final int list_item_print_job_notification_title_textview = 2131624380;
        public static final int list_item_printer_footview_action_textview = 2131624383;
        public static final int list_item_printer_footview_info_textview = 2131624382;
        public static final int list_item_printer_footview_progress = 2131624381;
        /**
         * The printer info list item runs default 2131624384, detail 2131624385, title 2131624386,
         * distance 2131624387 and location 2131624388. The header textview declared among them is
         * 2131624370, outside this run.
         */
        public static final int list_item_printer_info_default_imageview = 2131624384;
        public static final int list_item_printer_info_detail_imageview = 2131624385;
        public static final int list_item_printer_info_distance_textview = 2131624387;
        public static final int list_item_printer_info_header_textview = 2131624370;
        public static final int list_item_printer_info_location_textview = 2131624388;
        public static final int list_item_printer_info_title_textview = 2131624386;
        public static final int list_item_service_info_default_imageview = 2131624389;
        public static final int list_item_service_info_lock_imageview = 2131624390;
        public static final int list_item_service_info_title_textview = 2131624391;
        /**
         * The service map default switch, probe progressbar and title are 2131624393 to
         * 2131624395. The service info title before them is 2131624391, a step of two. The user
         * account entries that follow take 2131624396 to 2131624398.
         */
        public static final int list_item_service_map_default_switch = 2131624393;
        public static final int list_item_service_map_probe_progressbar = 2131624394;
        public static final int list_item_service_map_title_textview = 2131624395;
        public static final int list_item_user_account_default_imageview = 2131624396;
        public static final int list_item_user_account_description_textview = 2131624397;
        public static final int list_item_user_account_type_textview = 2131624398;
        /**
         * Three separate map view constants exist: mapview at 2131624403,
         * fragment_nearby_printer_mapview at 2131624229 and fragment_printer_detail_mapview at
         * 2131624429. Each is distinct, so code that looks up one will not find the others by the
         * same value.
         */
        public static final int mapview = 2131624403;
        /**
         * These module_entry_ values rise with their declarations, from 2131623977 to 2131624031,
         * with larger steps after broadcast_printer (2131623981 to 2131623996), after
         * nfc_code_scan (2131624004 to 2131624009) and after user_authen_author_page (2131624028
         * to 2131624030). Several of the same names in Color hold unrelated values.
         */
        public static final int module_entry_about_acknowledgement = 2131623977;
        public static final int module_entry_about_legal = 2131623978;
        public static final int module_entry_account_detail_edit = 2131623979;
        public static final int module_entry_account_list = 2131623980;
        public static final int module_entry_broadcast_printer = 2131623981;
        public static final int module_entry_enterprise_printer = 2131623996;
        public static final int module_entry_job_accounting_inputs = 2131624000;
        public static final int module_entry_local_printer_detail = 2131624001;
        public static final int module_entry_local_printer_detail_no_map = 2131624002;
        public static final int module_entry_nearby_printer = 2131624003;
        public static final int module_entry_nfc_code_scan = 2131624004;
        public static final int module_entry_print_job_authenticate = 2131624009;
        public static final int module_entry_print_job_detail = 2131624010;
        public static final int module_entry_print_job_history = 2131624011;
        public static final int module_entry_print_job_web_release = 2131624012;
        public static final int module_entry_print_settings = 2131624013;
        public static final int module_entry_printers = 2131624014;
        public static final int module_entry_qr_code_scan = 2131624015;
        public static final int module_entry_release_printer_info = 2131624016;
        public static final int module_entry_remote_printer_detail = 2131624017;
        public static final int module_entry_saved_printer = 2131624018;
        public static final int module_entry_search_printer = 2131624019;
        public static final int module_entry_service_detail_edit = 2131624020;
        public static final int module_entry_service_list = 2131624021;
        public static final int module_entry_service_list_pick = 2131624022;
        public static final int module_entry_setting_about = 2131624023;
        public static final int module_entry_setting_cache_quota = 2131624024;
        public static final int module_entry_setting_diagnostics = 2131624025;
        public static final int module_entry_settings = 2131624026;
        public static final int module_entry_triage_printer = 2131624027;
        public static final int module_entry_user_authen_author_page = 2131624028;
        public static final int module_entry_web_bookmark_detail = 2131624030;
        public static final int module_entry_web_bookmark_list = 2131624031;
        /**
         * The module printer entries run search_printer 2131624476, info image 2131624477, main
         * info 2131624478, aux info 2131624479, scan_barcode 2131624480, info group 2131624481 and
         * action prompt 2131624482. Declared in name order they read 482, 479, 481, 477, 478, 480,
         * 476.
         */
        public static final int module_printer_action_prompt_textview = 2131624482;
        public static final int module_printer_aux_info_textview = 2131624479;
        public static final int module_printer_info_group = 2131624481;
        public static final int module_printer_info_image_view = 2131624477;
        public static final int module_printer_main_info_textview = 2131624478;
        public static final int module_printer_scan_barcode = 2131624480;
        public static final int module_printer_search_printer = 2131624476;
        /**
         * Each selector tab's image_view is exactly one above its tab, for example all 2131624488
         * and 2131624489, and search 2131624497 and 2131624498. For the all and release_info tabs
         * the text_view is two above the tab (2131624490, 2131624485). The enterprise, location,
         * network, saved and search text views instead take 2131624032 to 2131624036, far below
         * their tabs.
         */
        public static final int module_printer_selector_all_image_view = 2131624489;
        public static final int module_printer_selector_all_tab = 2131624488;
        public static final int module_printer_selector_all_text_view = 2131624490;
        public static final int module_printer_selector_enterprise_image_view = 2131624494;
        public static final int module_printer_selector_enterprise_tab = 2131624493;
        public static final int module_printer_selector_enterprise_text_view = 2131624032;
        public static final int module_printer_selector_location_image_view = 2131624492;
        public static final int module_printer_selector_location_tab = 2131624491;
        public static final int module_printer_selector_location_text_view = 2131624033;
        public static final int module_printer_selector_network_image_view = 2131624496;
        public static final int module_printer_selector_network_tab = 2131624495;
        public static final int module_printer_selector_network_text_view = 2131624034;
        public static final int module_printer_selector_release_info_image_view = 2131624484;
        public static final int module_printer_selector_release_info_tab = 2131624483;
        public static final int module_printer_selector_release_info_text_view = 2131624485;
        public static final int module_printer_selector_saved_image_view = 2131624487;
        public static final int module_printer_selector_saved_tab = 2131624486;
        public static final int module_printer_selector_saved_text_view = 2131624035;
        public static final int module_printer_selector_search_image_view = 2131624498;
        public static final int module_printer_selector_search_tab = 2131624497;
        public static final int module_printer_selector_search_text_view = 2131624036;
        public static final int none = 2131624070;
        public static final int normal = 2131624066;
        public static final int offline_logo_textView = 2131624519;
        /**
         * The reader screen entries run reader_viewer 2131624281, pageSlider 2131624282,
         * pageNumber 2131624283 and fail prompt 2131624284. They continue through the print action
         * panel, cancel and print buttons (2131624285 to 2131624287) to the preview printer
         * selector and view pager (2131624288, 2131624289).
         */
        public static final int pageNumber = 2131624283;
        public static final int pageSlider = 2131624282;
        public static final int pdf_page_container = 2131624516;
        public static final int print_action_buttons_panel = 2131624285;
        public static final int print_action_cancel_button = 2131624286;
        public static final int print_action_print_button = 2131624287;
        public static final int quit = 2131624039;
        public static final int reader_viewer = 2131624281;
        public static final int reader_viewer_fail_prompt_textview = 2131624284;
        public static final int restart_preview = 2131624040;
        public static final int return_scan_result = 2131624041;
        public static final int satellite = 2131624107;
        /**
         * The five settings_entry_ constants take 2131624042 to 2131624046, one apart and in the
         * same order as declared. They sit just above return_scan_result at 2131624041.
         */
        public static final int settings_entry_accounts = 2131624042;
        public static final int settings_entry_cache_quota = 2131624043;
        public static final int settings_entry_diagnostics = 2131624044;
        public static final int settings_entry_general = 2131624045;
        public static final int settings_entry_private_service = 2131624046;
        public static final int standard = 2131624121;
        public static final int terrain = 2131624108;
        /**
         * The twelve usage_ constants take 2131624053 to 2131624064 with no step larger than one,
         * from usage_access_web_as_authenticate to usage_pick_or_new_account_for_print_service.
         * Each suffix names a separate value, and the names keep their own spellings, which a
         * reference must match exactly.
         */
        public static final int usage_access_web_as_authenticate = 2131624053;
        public static final int usage_access_web_as_broswer = 2131624054;
        public static final int usage_access_web_as_print_authenticate = 2131624055;
        public static final int usage_access_web_as_remote_release = 2131624056;
        public static final int usage_generic = 2131624057;
        public static final int usage_pick_or_new_account_for_document_dropbox = 2131624058;
        public static final int usage_pick_or_new_account_for_document_goole_drive = 2131624059;
        public static final int usage_pick_or_new_account_for_email_google = 2131624060;
        public static final int usage_pick_or_new_account_for_email_hotmail = 2131624061;
        public static final int usage_pick_or_new_account_for_email_icloud = 2131624062;
        public static final int usage_pick_or_new_account_for_email_yahoo = 2131624063;
        public static final int usage_pick_or_new_account_for_print_service = 2131624064;
        public static final int wide = 2131624122;
        /**
         * The address bar's address textview is 2131624177 and its refresh imageview is
         * 2131624176. They sit right below activity_main_fragment_container at 2131624178.
         */
        public static final int web_address_bar_address_textview = 2131624177;
        public static final int web_address_bar_refresh_imageview = 2131624176;
    }

    /**
     * Inside R2, the simple name Integer means this nested class, not java.lang.Integer, so code
     * placed inside R2 that needs the standard class would have to write java.lang.Integer in
     * full. Its five values are 2131427328 for module_printer_selector_mode and then 2131427333 to
     * 2131427336 for the other four. The step of five means the lowest value is not the first one
     * declared.
     */
    public static final class Integer {
        public static final int google_play_services_version = 2131427333;
        public static final int module_printer_selector_mode = 2131427328;
        public static final int print_job_detail_job_title_max_lines = 2131427334;
        public static final int print_job_detail_web_url_max_lines = 2131427335;
        public static final int printer_marker_padding_in_map = 2131427336;
    }

    /**
     * The 96 values run from 2130903067 to 2130903164 and are all distinct. They rise in
     * declaration order except at four entries: the two activity_main_entrance_ constants
     * (2130903161, 2130903163), module_printer_selector_tab (2130903162) and view_pdf_page
     * (2130903164). Those four sit above wg_offline_startup_blocked at 2130903160, the highest of
     * the rest.
     */
    public static final class Layout {
        public static final int actionbar_centered_logo = 2130903067;
        public static final int actionbar_indeterminate_progress = 2130903068;
        public static final int actionbar_web_address_bar = 2130903069;
        /**
         * The entrance constants are 2130903161 for no_drawer and 2130903163 for with_drawer. They
         * do not sit with the activity_main_ pane entries declared right after them, whose values
         * are 2130903072 to 2130903075.
         */
        public static final int activity_main_entrance_no_drawer = 2130903161;
        public static final int activity_main_entrance_with_drawer = 2130903163;
        /**
         * The four pane entries cover every mix of drawer and pane count. no_drawer_onepane is
         * 2130903072, no_drawer_twopane 2130903073, with_drawer_onepane 2130903074 and
         * with_drawer_twopane 2130903075. Code choosing among them must name the exact constant
         * for each case.
         */
        public static final int activity_main_no_drawer_onepane = 2130903072;
        public static final int activity_main_no_drawer_twopane = 2130903073;
        public static final int activity_main_with_drawer_onepane = 2130903074;
        public static final int activity_main_with_drawer_twopane = 2130903075;
        public static final int activity_splash = 2130903076;
        public static final int capture = 2130903079;
        public static final int drawer_list_item = 2130903082;
        public static final int fragment_account_detail = 2130903083;
        public static final int fragment_account_list = 2130903084;
        public static final int fragment_broadcast_printer = 2130903085;
        public static final int fragment_general_list = 2130903086;
        public static final int fragment_general_list_with_tab = 2130903087;
        public static final int fragment_local_drive_browser = 2130903088;
        /**
         * fragment_nearby_printer is 2130903090 and its _maprequest variant is 2130903091. The
         * list_item_ block starts further on at 2130903114.
         */
        public static final int fragment_nearby_printer = 2130903090;
        public static final int fragment_nearby_printer_maprequest = 2130903091;
        /**
         * Several screens have a twopane variant numbered one above the base entry.
         * print_job_accounting is 2130903092 and 2130903093, print_preview_image and
         * print_preview_twopane are 2130903095 and 2130903096, and print_setting is 2130903097 and
         * 2130903098.
         */
        public static final int fragment_print_job_accounting = 2130903092;
        public static final int fragment_print_job_accounting_twopane = 2130903093;
        public static final int fragment_print_job_detail = 2130903094;
        public static final int fragment_print_preview_image = 2130903095;
        public static final int fragment_print_preview_twopane = 2130903096;
        public static final int fragment_print_setting = 2130903097;
        public static final int fragment_print_setting_twopane = 2130903098;
        /**
         * The five printer detail variants take 2130903099 to 2130903103: base, large, mapquest,
         * no_map and relative. Each is separate, so a caller that picks a variant must pass the
         * exact constant.
         */
        public static final int fragment_printer_detail = 2130903099;
        public static final int fragment_printer_detail_large = 2130903100;
        public static final int fragment_printer_detail_mapquest = 2130903101;
        public static final int fragment_printer_detail_no_map = 2130903102;
        public static final int fragment_printer_detail_relative = 2130903103;
        public static final int fragment_printer_triage = 2130903104;
        public static final int fragment_release_info = 2130903105;
        public static final int fragment_search_printer = 2130903106;
        public static final int fragment_service_detail = 2130903107;
        public static final int fragment_setting_about = 2130903108;
        public static final int fragment_setting_cache_quota = 2130903109;
        public static final int fragment_setting_diagnostics = 2130903110;
        public static final int fragment_settings = 2130903111;
        public static final int fragment_web_viewer = 2130903113;
        /**
         * The twelve list_item_ constants take 2130903114 to 2130903125 with no step larger than
         * one, in the same order as declared.
         */
        public static final int list_item_broadcast_service_info = 2130903114;
        public static final int list_item_data_source = 2130903115;
        public static final int list_item_document_source = 2130903116;
        public static final int list_item_file_browser = 2130903117;
        public static final int list_item_print_info_header = 2130903118;
        public static final int list_item_print_job_info = 2130903119;
        public static final int list_item_print_job_notification = 2130903120;
        public static final int list_item_printer_footview = 2130903121;
        public static final int list_item_printer_info = 2130903122;
        public static final int list_item_service_info = 2130903123;
        public static final int list_item_service_map_account = 2130903124;
        public static final int list_item_user_account = 2130903125;
        /**
         * The module_ constants from module_amazon_map to module_printer_selector_for_main take
         * 2130903128 to 2130903142. module_printer_selector_tab then jumps to 2130903162, while
         * its _horizontal and _vertical variants continue the run at 2130903143 and 2130903144.
         */
        public static final int module_amazon_map = 2130903128;
        public static final int module_ok_cancel_buttons = 2130903129;
        public static final int module_print_setting_advanced = 2130903130;
        public static final int module_printer_detail_address = 2130903131;
        public static final int module_printer_detail_address_mapquest = 2130903132;
        public static final int module_printer_detail_address_no_map = 2130903133;
        public static final int module_printer_detail_address_wo_map = 2130903134;
        public static final int module_printer_detail_brief = 2130903135;
        public static final int module_printer_detail_hours = 2130903136;
        public static final int module_printer_detail_location = 2130903137;
        public static final int module_printer_detail_property = 2130903138;
        public static final int module_printer_information = 2130903139;
        public static final int module_printer_selector = 2130903140;
        public static final int module_printer_selector_core = 2130903141;
        public static final int module_printer_selector_for_main = 2130903142;
        public static final int module_printer_selector_tab = 2130903162;
        public static final int module_printer_selector_tab_horizontal = 2130903143;
        public static final int module_printer_selector_tab_vertical = 2130903144;
        /**
         * view_pdf_page is 2130903164, the highest Layout value. view_pdf_page_custom, declared
         * after it, is lower at 2130903158.
         */
        public static final int view_pdf_page = 2130903164;
        public static final int view_pdf_page_custom = 2130903158;
        public static final int wg_offline_startup_blocked = 2130903160;
    }

    /**
     * The 31 Menu2 values take 2131755008 to 2131755038 with no step larger than one, rising in
     * declaration order. This is the highest range in R2, above Plurals at 2131689472.
     */
    public static final class Menu2 {
        public static final int account_info_actions = 2131755008;
        public static final int account_list_actions = 2131755009;
        /**
         * The context variants are separate constants from their plain lists: account_list_actions
         * is 2131755009 and account_list_context_actions is 2131755010. The same split holds for
         * print_job_list_ (2131755020 and 2131755021) and service_list_ (2131755034 and
         * 2131755035).
         */
        public static final int account_list_context_actions = 2131755010;
        public static final int document_browser_actions = 2131755011;
        public static final int email_detail_actions = 2131755012;
        public static final int email_folder_list_actions = 2131755013;
        public static final int email_message_list_actions = 2131755014;
        public static final int generic_edit_actions = 2131755015;
        public static final int local_drive_browser_menu = 2131755016;
        public static final int main_entry_actions = 2131755017;
        public static final int network_printer_list_context_actions = 2131755018;
        public static final int print_job_detail_actions = 2131755019;
        public static final int print_job_list_actions = 2131755020;
        public static final int print_job_list_context_actions = 2131755021;
        public static final int print_preview_actions = 2131755022;
        public static final int printer_detail_actions = 2131755023;
        public static final int printer_detail_local_actions = 2131755024;
        /**
         * The printer tab menus are enterprise 2131755025, nearby 2131755026, network 2131755027,
         * saved 2131755029 and search 2131755030. printer_release_info_actions, at 2131755028,
         * sits between network and saved.
         */
        public static final int printer_enterprise_tab_actions = 2131755025;
        public static final int printer_nearby_tab_actions = 2131755026;
        public static final int printer_network_tab_actions = 2131755027;
        public static final int printer_release_info_actions = 2131755028;
        public static final int printer_saved_tab_actions = 2131755029;
        public static final int printer_search_tab_actions = 2131755030;
        public static final int saved_printer_list_context_actions = 2131755031;
        public static final int service_info_actions = 2131755032;
        public static final int service_info_detail_actions = 2131755033;
        public static final int service_list_actions = 2131755034;
        public static final int service_list_context_actions = 2131755035;
        public static final int service_pick_actions = 2131755036;
        public static final int single_edit_actions = 2131755037;
        public static final int user_authorization_actions = 2131755038;
    }

    /**
     * The single Plurals value, 2131689472, lies between the top of Id (2131624522) and the bottom
     * of Menu2 (2131755008). It therefore cannot equal any other constant in R2.
     */
    public static final class Plurals {
        public static final int label_printer_list_selection_prompt = 2131689472;
    }

    /**
     * The two Raw values are 2131099648 and 2131099649. They fall between Layout's top at
     * 2130903164 and String's bottom at 2131165201.
     */
    public static final class Raw {
        public static final int beep = 2131099648;
        public static final int intune_mam_manifest = 2131099649;
    }

    /**
     * Inside R2, the simple name String refers to this nested class rather than java.lang.String.
     * Any code placed inside R2 that needs a text type would have to write java.lang.String.
     * Values run from 2131165201 to 2131165953 in several blocks. Names are case-sensitive, so the
     * lowercase and uppercase entries further down are different constants even when their words
     * match.
     */
    public static final class String {
        /**
         * The lowercase entries at the top of this class start a block whose values begin at
         * 2131165798. Some lowercase prefixes further down, common_, intune_ and wg_offline_,
         * instead sit in the low part of the range near the uppercase entries.
         */
        public static final int action_settings = 2131165798;
        public static final int app_content_provider_authority = 2131165799;
        public static final int app_name = 2131165800;
        public static final int app_picker_name = 2131165801;
        public static final int colon = 2131165803;
        /**
         * These 17 common_ entries take 2131165201 to 2131165217, the lowest values in String. The
         * ERROR_ entries declared much later start just above them at 2131165220.
         */
        public static final int common_google_play_services_enable_button = 2131165201;
        public static final int common_google_play_services_enable_text = 2131165202;
        public static final int common_google_play_services_enable_title = 2131165203;
        public static final int common_google_play_services_install_button = 2131165204;
        public static final int common_google_play_services_install_text = 2131165205;
        public static final int common_google_play_services_install_title = 2131165206;
        public static final int common_google_play_services_notification_ticker = 2131165207;
        public static final int common_google_play_services_unknown_issue = 2131165208;
        public static final int common_google_play_services_unsupported_text = 2131165209;
        public static final int common_google_play_services_update_button = 2131165210;
        public static final int common_google_play_services_update_text = 2131165211;
        public static final int common_google_play_services_update_title = 2131165212;
        public static final int common_google_play_services_updating_text = 2131165213;
        public static final int common_google_play_services_wear_update_text = 2131165214;
        public static final int common_open_on_phone = 2131165215;
        public static final int common_signin_button_text = 2131165216;
        public static final int common_signin_button_text_long = 2131165217;
        /**
         * drawer_close and drawer_open are 2131165804 and 2131165805. label_drawer_close and
         * label_drawer_open are different constants at 2131165853 and 2131165854, so code must
         * name whichever pair it means.
         */
        public static final int drawer_close = 2131165804;
        public static final int drawer_open = 2131165805;
        public static final int fragment_print_setting_dpi_prompt = 2131165807;
        /**
         * The 38 ga_view_ constants take 2131165809 to 2131165846 with no step larger than one, in
         * the same order as declared.
         */
        public static final int ga_view_about_acknowledgement_screen = 2131165809;
        public static final int ga_view_about_legal_screen = 2131165810;
        public static final int ga_view_about_screen = 2131165811;
        public static final int ga_view_account_setup_screen = 2131165812;
        public static final int ga_view_accounts_screen = 2131165813;
        public static final int ga_view_activity_printers = 2131165814;
        public static final int ga_view_cache_quota_screen = 2131165815;
        public static final int ga_view_diagnostics_screen = 2131165816;
        public static final int ga_view_document_box = 2131165817;
        public static final int ga_view_document_cloud_authentication = 2131165818;
        public static final int ga_view_document_dropbox = 2131165819;
        public static final int ga_view_document_external_sdcard = 2131165820;
        public static final int ga_view_document_google_drive = 2131165821;
        public static final int ga_view_document_internal_sdcard = 2131165822;
        public static final int ga_view_document_onedrive = 2131165823;
        public static final int ga_view_document_screen = 2131165824;
        public static final int ga_view_job_authorize_screen = 2131165825;
        public static final int ga_view_job_detail_screen = 2131165826;
        public static final int ga_view_job_input_screen = 2131165827;
        public static final int ga_view_job_web_release_screen = 2131165828;
        public static final int ga_view_jobs_history_screen = 2131165829;
        public static final int ga_view_main_screen = 2131165830;
        public static final int ga_view_photo_screen = 2131165831;
        public static final int ga_view_print_options_screen = 2131165832;
        public static final int ga_view_print_preview_screen = 2131165833;
        public static final int ga_view_printer_detail_screen = 2131165834;
        public static final int ga_view_printer_triage_screen = 2131165835;
        public static final int ga_view_printers_authorized_screen = 2131165836;
        public static final int ga_view_printers_broadcast_screen = 2131165837;
        public static final int ga_view_printers_location_screen = 2131165838;
        public static final int ga_view_printers_saved_screen = 2131165839;
        public static final int ga_view_printers_search_screen = 2131165840;
        public static final int ga_view_qr_screen_screen = 2131165841;
        public static final int ga_view_release_printer_info_screen = 2131165842;
        public static final int ga_view_service_setup_screen = 2131165843;
        public static final int ga_view_services_screen = 2131165844;
        public static final int ga_view_setting_screen = 2131165845;
        public static final int ga_view_web_screen = 2131165846;
        /**
         * The intune_ entries take 2131165498 to 2131165504, directly after USER_LANG at
         * 2131165497. The wg_offline_ entries continue that run at 2131165505 to 2131165518.
         */
        public static final int intune_account_disallowed = 2131165498;
        public static final int intune_account_disallowed_fmt = 2131165499;
        public static final int intune_account_removed_fmt = 2131165500;
        public static final int intune_allowed_account_explanation = 2131165501;
        public static final int intune_allowed_accounts_description = 2131165502;
        public static final int intune_allowed_accounts_explanation_all_added = 2131165503;
        public static final int intune_allowed_accounts_title = 2131165504;
        /**
         * The label_ entries take 2131165847 to 2131165867, right after the ga_view_ run. They are
         * distinct from the uppercase LABEL_ entries, which lie between 2131165243 and 2131165455
         * apart from two.
         */
        public static final int label_account_prompt_accounttype = 2131165847;
        public static final int label_account_prompt_show_password = 2131165848;
        public static final int label_account_type_document = 2131165849;
        public static final int label_account_type_email = 2131165850;
        public static final int label_account_type_printer = 2131165851;
        public static final int label_account_type_special_add = 2131165852;
        public static final int label_drawer_close = 2131165853;
        public static final int label_drawer_open = 2131165854;
        public static final int label_error_message_activity_does_not_implemnt_delegate = 2131165855;
        public static final int label_location_enable_network = 2131165856;
        public static final int label_location_enable_service = 2131165857;
        public static final int label_logout = 2131165858;
        public static final int label_service_info_false = 2131165859;
        public static final int label_service_info_is_default = 2131165860;
        public static final int label_service_info_is_public = 2131165861;
        public static final int label_service_info_is_reachable = 2131165862;
        public static final int label_service_info_rate = 2131165863;
        public static final int label_service_info_service_port = 2131165864;
        public static final int label_service_info_true = 2131165865;
        public static final int label_webview_useragent_brand = 2131165866;
        public static final int label_webview_useragent_root = 2131165867;
        /**
         * The msg_ entries take 2131165868 to 2131165877. plugin_content_provider_authority is
         * 2131165879, a step of two. The 30 preferences_ entries then run without gaps from
         * 2131165880 to 2131165909.
         */
        public static final int msg_bulk_mode_scanned = 2131165868;
        public static final int msg_camera_framework_bug = 2131165869;
        public static final int msg_default_format = 2131165870;
        public static final int msg_default_meta = 2131165871;
        public static final int msg_default_mms_subject = 2131165872;
        public static final int msg_default_time = 2131165873;
        public static final int msg_default_type = 2131165874;
        public static final int msg_encode_contents_failed = 2131165875;
        public static final int msg_error = 2131165876;
        public static final int msg_invalid_value = 2131165877;
        public static final int plugin_content_provider_authority = 2131165879;
        public static final int preferences_actions_title = 2131165880;
        public static final int preferences_auto_focus_title = 2131165881;
        public static final int preferences_auto_open_web_title = 2131165882;
        public static final int preferences_bulk_mode_summary = 2131165883;
        public static final int preferences_bulk_mode_title = 2131165884;
        public static final int preferences_device_bug_workarounds_title = 2131165885;
        public static final int preferences_disable_barcode_scene_mode_title = 2131165886;
        public static final int preferences_disable_continuous_focus_summary = 2131165887;
        public static final int preferences_disable_continuous_focus_title = 2131165888;
        public static final int preferences_disable_exposure_title = 2131165889;
        public static final int preferences_disable_metering_title = 2131165890;
        public static final int preferences_front_light_auto = 2131165891;
        public static final int preferences_front_light_off = 2131165892;
        public static final int preferences_front_light_on = 2131165893;
        public static final int preferences_front_light_summary = 2131165894;
        public static final int preferences_front_light_title = 2131165895;
        public static final int preferences_general_title = 2131165896;
        public static final int preferences_invert_scan_summary = 2131165897;
        public static final int preferences_invert_scan_title = 2131165898;
        public static final int preferences_name = 2131165899;
        public static final int preferences_orientation_title = 2131165900;
        public static final int preferences_play_beep_title = 2131165901;
        public static final int preferences_remember_duplicates_summary = 2131165902;
        public static final int preferences_remember_duplicates_title = 2131165903;
        public static final int preferences_result_title = 2131165904;
        public static final int preferences_scanning_title = 2131165905;
        public static final int preferences_search_country = 2131165906;
        public static final int preferences_supplemental_summary = 2131165907;
        public static final int preferences_supplemental_title = 2131165908;
        public static final int preferences_vibrate_title = 2131165909;
        /**
         * print_job_time_format, print_plugin_name, the scheme entry and search_hint take
         * 2131165910 to 2131165913. This joins the preferences_ run to the title_action_ run that
         * starts at 2131165914.
         */
        public static final int print_job_time_format = 2131165910;
        public static final int print_plugin_name = 2131165911;
        public static final int sollavik_scheme_pon = 2131165912;
        public static final int search_hint = 2131165913;
        /**
         * The 21 title_action_ constants take 2131165914 to 2131165934 in declaration order. They
         * are separate from the uppercase TITLE_ entries and from Id.action_generic_ values.
         */
        public static final int title_action_accept = 2131165914;
        public static final int title_action_back = 2131165915;
        public static final int title_action_bookmark = 2131165916;
        public static final int title_action_cancel = 2131165917;
        public static final int title_action_change_folder = 2131165918;
        public static final int title_action_discard = 2131165919;
        public static final int title_action_edit = 2131165920;
        public static final int title_action_forward = 2131165921;
        public static final int title_action_link = 2131165922;
        public static final int title_action_location = 2131165923;
        public static final int title_action_new = 2131165924;
        public static final int title_action_preference = 2131165925;
        public static final int title_action_print = 2131165926;
        public static final int title_action_refresh = 2131165927;
        public static final int title_action_resend = 2131165928;
        public static final int title_action_save = 2131165929;
        public static final int title_action_search = 2131165930;
        public static final int title_action_set_default = 2131165931;
        public static final int title_action_set_home = 2131165932;
        /**
         * title_action_settings (2131165933), action_settings (2131165798), title_settings_general
         * (2131165952) and TITLE_SETTINGS (2131165494) are four distinct constants. Choosing among
         * them by similarity of name picks a different value each time.
         */
        public static final int title_action_settings = 2131165933;
        public static final int title_action_unset_default = 2131165934;
        /**
         * title_email_folder_list jumps to 2131165939 from title_action_unset_default at
         * 2131165934. The remaining title_ entries rise one apart to title_settings_public_service
         * at 2131165953, the largest value in String.
         */
        public static final int title_email_folder_list = 2131165939;
        public static final int title_email_gmail = 2131165940;
        public static final int title_email_icloud = 2131165941;
        public static final int title_email_message_detail = 2131165942;
        public static final int title_email_message_list = 2131165943;
        public static final int title_email_outlook = 2131165944;
        public static final int title_email_yahoo = 2131165945;
        public static final int title_function_list = 2131165946;
        public static final int title_location_request_service_provider = 2131165947;
        public static final int title_module_pick_service = 2131165948;
        public static final int title_preference_email_accounts = 2131165949;
        public static final int title_preference_mobile_device_management = 2131165950;
        public static final int title_preference_user_accounts = 2131165951;
        public static final int title_settings_general = 2131165952;
        public static final int title_settings_public_service = 2131165953;
        /**
         * The 14 wg_offline_ entries take 2131165505 to 2131165518. They are distinct from similar
         * words elsewhere, for example wg_offline_cancel at 2131165506 against LABEL_CANCEL at
         * 2131165266 and title_action_cancel at 2131165917.
         */
        public static final int wg_offline_branding_managed_by = 2131165505;
        public static final int wg_offline_cancel = 2131165506;
        public static final int wg_offline_get_the_app = 2131165507;
        public static final int wg_offline_go_back = 2131165508;
        public static final int wg_offline_initialization_failure = 2131165509;
        public static final int wg_offline_mamca_failed_message = 2131165510;
        public static final int wg_offline_mamca_failed_title = 2131165511;
        public static final int wg_offline_must_restart = 2131165512;
        public static final int wg_offline_ok = 2131165513;
        public static final int wg_offline_policy_required_message = 2131165514;
        public static final int wg_offline_ssp_install_play_store_not_enabled_message = 2131165515;
        public static final int wg_offline_ssp_install_required_message = 2131165516;
        public static final int wg_offline_ssp_removed_notify_system_wipe = 2131165517;
        public static final int wg_offline_ssp_removed_notify_wipe = 2131165518;
        /**
         * CD_ takes 2131165720 to 2131165723. The 55 CONTENT_DESCRIPTION_ constants then continue
         * one apart from 2131165724 to 2131165778, so the two prefixes form one unbroken run.
         */
        public static final int CD_ALERT_DIALOG = 2131165720;
        public static final int CD_FILE_NAME = 2131165721;
        public static final int CD_JOB_STATUS = 2131165722;
        public static final int CD_PRINT_JOB_CELL = 2131165723;
        public static final int CONTENT_DESCRIPTION_ACCOUNT_RICOH_LOCKED_DESCRIPTION = 2131165724;
        public static final int CONTENT_DESCRIPTION_ACCOUNT_SETUP_DESCRIPTION = 2131165725;
        public static final int CONTENT_DESCRIPTION_ACCOUNT_SETUP_NAME = 2131165726;
        public static final int CONTENT_DESCRIPTION_ACCOUNT_SETUP_PASSWORD = 2131165727;
        public static final int CONTENT_DESCRIPTION_ACCOUNT_XEROX_LOCKED_DESCRIPTION = 2131165728;
        public static final int CONTENT_DESCRIPTION_BOOKMARK_TITLE_FIELD = 2131165729;
        public static final int CONTENT_DESCRIPTION_CANCEL_PREVIEW_PRINT_BUTTON = 2131165730;
        public static final int CONTENT_DESCRIPTION_HOMEPAGE_DOCUMENTS = 2131165731;
        public static final int CONTENT_DESCRIPTION_HOMEPAGE_HISTORY = 2131165732;
        public static final int CONTENT_DESCRIPTION_HOMEPAGE_PHOTOS = 2131165733;
        public static final int CONTENT_DESCRIPTION_HOMEPAGE_PRINTER_ICON = 2131165734;
        public static final int CONTENT_DESCRIPTION_HOMEPAGE_PRINTER_SELECTED = 2131165735;
        public static final int CONTENT_DESCRIPTION_HOMEPAGE_QR_ICON = 2131165736;
        public static final int CONTENT_DESCRIPTION_HOMEPAGE_SETTINGS = 2131165737;
        public static final int CONTENT_DESCRIPTION_HOMEPAGE_WEB = 2131165738;
        public static final int CONTENT_DESCRIPTION_LOCATION_NAVIGATION = 2131165739;
        public static final int CONTENT_DESCRIPTION_LOCATION_PRINTER_LIST = 2131165740;
        public static final int CONTENT_DESCRIPTION_LOCATION_SEARCH_KEYWORD = 2131165741;
        public static final int CONTENT_DESCRIPTION_LOCATION_SEARCH_NEARBY = 2131165742;
        public static final int CONTENT_DESCRIPTION_PRINTER_LIST_QR_BUTTON = 2131165743;
        public static final int CONTENT_DESCRIPTION_PRINTER_LIST_RELEASE_INFORMATION = 2131165744;
        public static final int CONTENT_DESCRIPTION_PRINTER_SELECTOR_ENTERPRISE = 2131165745;
        public static final int CONTENT_DESCRIPTION_PRINTER_SELECTOR_LOCATION = 2131165746;
        public static final int CONTENT_DESCRIPTION_PRINTER_SELECTOR_SAVED = 2131165747;
        public static final int CONTENT_DESCRIPTION_PRINTER_SELECTOR_SEARCH = 2131165748;
        public static final int CONTENT_DESCRIPTION_PRINTER_TAB_ALL = 2131165749;
        public static final int CONTENT_DESCRIPTION_PRINTER_TAB_AUTHORIZED = 2131165750;
        public static final int CONTENT_DESCRIPTION_PRINTER_TAB_ENTERPRISE = 2131165751;
        public static final int CONTENT_DESCRIPTION_PRINTER_TAB_INFO = 2131165752;
        public static final int CONTENT_DESCRIPTION_PRINTER_TAB_LOCATION = 2131165753;
        public static final int CONTENT_DESCRIPTION_PRINTER_TAB_NETWORK = 2131165754;
        public static final int CONTENT_DESCRIPTION_PRINTER_TAB_SAVED = 2131165755;
        public static final int CONTENT_DESCRIPTION_PRINTER_TAB_SEARCH = 2131165756;
        public static final int CONTENT_DESCRIPTION_PRINT_JAI_NAME = 2131165757;
        public static final int CONTENT_DESCRIPTION_PRINT_JOB_DETAIL_STATUS = 2131165758;
        public static final int CONTENT_DESCRIPTION_PRINT_OPTIONS = 2131165759;
        public static final int CONTENT_DESCRIPTION_PRINT_OPTION_COLOR = 2131165760;
        public static final int CONTENT_DESCRIPTION_PRINT_OPTION_COPY = 2131165761;
        public static final int CONTENT_DESCRIPTION_PRINT_OPTION_DUPEX = 2131165762;
        public static final int CONTENT_DESCRIPTION_PRINT_OPTION_ORIENTATION = 2131165763;
        public static final int CONTENT_DESCRIPTION_PRINT_OPTION_PAPER_SIZE = 2131165764;
        public static final int CONTENT_DESCRIPTION_PRINT_OPTION_RANGE = 2131165765;
        public static final int CONTENT_DESCRIPTION_PRINT_OPTION_SHEET_RANGE = 2131165766;
        public static final int CONTENT_DESCRIPTION_PRINT_PREVIEW_PRINT_BUTTON = 2131165767;
        public static final int CONTENT_DESCRIPTION_SEARCH_PRINTER_KEYWORD = 2131165768;
        public static final int CONTENT_DESCRIPTION_SERVICE_ACCOUNTS_CELL = 2131165769;
        public static final int CONTENT_DESCRIPTION_SERVICE_SETUP_DEFAULT = 2131165770;
        public static final int CONTENT_DESCRIPTION_SERVICE_SETUP_DESCRIPTION = 2131165771;
        public static final int CONTENT_DESCRIPTION_SERVICE_SETUP_HOST = 2131165772;
        public static final int CONTENT_DESCRIPTION_SERVICE_SETUP_PATH = 2131165773;
        public static final int CONTENT_DESCRIPTION_SERVICE_SETUP_PROBE = 2131165774;
        public static final int CONTENT_DESCRIPTION_SERVICE_SETUP_SSL = 2131165775;
        public static final int CONTENT_DESCRIPTION_SERVICE_SETUP_URL = 2131165776;
        public static final int CONTENT_DESCRIPTION_USER_ACCOUNTS_CELL = 2131165777;
        public static final int CONTENT_DESCRIPTION_WEB_ADDRESS_EDIT = 2131165778;
        /**
         * Every ERROR_ constant is in 2131165220 to 2131165242 except
         * ERROR_PRINT_OPTIONS_ARE_INVALID. That one is 2131165779, right after the last
         * CONTENT_DESCRIPTION_ entry. A range check on the first block would miss it.
         */
        public static final int ERROR_AUTHENTICATION = 2131165220;
        public static final int ERROR_CERTWARN = 2131165221;
        public static final int ERROR_CHECK_AUTHENTICATION = 2131165222;
        public static final int ERROR_CHECK_USERNAME_PASSWORD = 2131165223;
        public static final int ERROR_CONNECTION = 2131165224;
        public static final int ERROR_CONTACTSDENIED = 2131165225;
        public static final int ERROR_COPYDOC = 2131165226;
        public static final int ERROR_CREDENTIAL_VERIFY = 2131165227;
        public static final int ERROR_DIRCREATE = 2131165228;
        public static final int ERROR_INVALID_CREDENTIALS = 2131165229;
        public static final int ERROR_LOADDOC = 2131165230;
        public static final int ERROR_LOCATIONNOTFOUND = 2131165231;
        public static final int ERROR_MISSING_DOCAPIURL = 2131165232;
        public static final int ERROR_MISSING_GOOGLE_PLAY_SERVICE = 2131165233;
        public static final int ERROR_PRINT_OPTIONS_ARE_INVALID = 2131165779;
        public static final int ERROR_QRINVALIDCODE = 2131165234;
        public static final int ERROR_QRNOTFOUND = 2131165235;
        public static final int ERROR_QRRELEASENOTFOUND = 2131165236;
        public static final int ERROR_RELEASE = 2131165237;
        public static final int ERROR_RELEASE_NOTENABLED = 2131165238;
        public static final int ERROR_RELEASE_STATUS = 2131165239;
        public static final int ERROR_RESTRICTED = 2131165240;
        public static final int ERROR_UPDATEPRINTER = 2131165241;
        public static final int ERROR_VISIT_WEBPAGE = 2131165242;
        /**
         * Of the LABEL_ constants, 213 take 2131165243 to 2131165455 with no step larger than one.
         * LABEL_EMPTY_LIST (2131165780) and LABEL_USER_CODE_L (2131165781) sit in the high block
         * next to ERROR_PRINT_OPTIONS_ARE_INVALID.
         */
        public static final int LABEL_ACCESS_DENIED = 2131165243;
        public static final int LABEL_ACCOUNT = 2131165244;
        public static final int LABEL_ACTIVE = 2131165245;
        public static final int LABEL_ADD = 2131165246;
        public static final int LABEL_ADDACCOUNT = 2131165247;
        public static final int LABEL_ADDCONTACT = 2131165248;
        public static final int LABEL_ADDRESS = 2131165249;
        public static final int LABEL_ADDRESSBAR = 2131165250;
        public static final int LABEL_ADDSERVICE = 2131165251;
        public static final int LABEL_ADD_PRINTER = 2131165252;
        public static final int LABEL_ADMIN_SETTINGS = 2131165253;
        public static final int LABEL_ADVANCED_PRINT_OPTIONS = 2131165254;
        public static final int LABEL_ALBUM = 2131165255;
        public static final int LABEL_ALL = 2131165256;
        public static final int LABEL_ALLOW_ACCESS = 2131165257;
        public static final int LABEL_ALLOW_DOCUMENTS = 2131165258;
        public static final int LABEL_ALLPAGES = 2131165259;
        public static final int LABEL_ALPHANUMERIC = 2131165260;
        public static final int LABEL_ATTACHMENT = 2131165261;
        public static final int LABEL_ATTACHMENTS = 2131165262;
        public static final int LABEL_AUTH_REQUIRED = 2131165263;
        public static final int LABEL_AVAILABLE = 2131165264;
        public static final int LABEL_BW = 2131165265;
        /**
         * LABEL_CANCEL is 2131165266. It is not interchangeable with the cancel entries in the
         * wg_offline_ or title_action_ groups, which have their own values.
         */
        public static final int LABEL_CANCEL = 2131165266;
        public static final int LABEL_CANCELLED = 2131165267;
        public static final int LABEL_CLEAR_CACHE = 2131165268;
        public static final int LABEL_COLLATE = 2131165269;
        public static final int LABEL_COLOR = 2131165270;
        public static final int LABEL_CONFIRMATION = 2131165271;
        public static final int LABEL_COPIES = 2131165272;
        public static final int LABEL_COPY = 2131165273;
        public static final int LABEL_COPYRIGHT = 2131165274;
        public static final int LABEL_COPYRIGHT_AIRWATCH = 2131165275;
        public static final int LABEL_COPYRIGHT_BLACKBERRY = 2131165276;
        public static final int LABEL_COPYRIGHT_CITRIX = 2131165277;
        public static final int LABEL_COPYRIGHT_MICROSOFT = 2131165278;
        public static final int LABEL_COPYRIGHT_MOBILEIRON = 2131165279;
        public static final int LABEL_COVERPAGE = 2131165280;
        public static final int LABEL_CURRENT_SIZE = 2131165281;
        public static final int LABEL_DEFAULTACCOUNT = 2131165282;
        public static final int LABEL_DEFAULTSERVICE = 2131165283;
        public static final int LABEL_DELETE = 2131165284;
        public static final int LABEL_DELETEALL_CONFIRM = 2131165285;
        public static final int LABEL_DELETEPRINTER = 2131165286;
        public static final int LABEL_DELETE_WEB_BOOKMARK = 2131165287;
        public static final int LABEL_DELETE_WEB_HISTORY = 2131165288;
        public static final int LABEL_DESCRIPTION = 2131165289;
        public static final int LABEL_DEVICE = 2131165290;
        public static final int LABEL_DIAGNOSTICS_INFO = 2131165291;
        public static final int LABEL_DISABLED = 2131165292;
        public static final int LABEL_DOCUMENT = 2131165293;
        public static final int LABEL_DOCUMENTPROVIDERS = 2131165294;
        public static final int LABEL_DOCUMENTS = 2131165295;
        public static final int LABEL_DOCUMENTS_DENIED = 2131165296;
        public static final int LABEL_DOCUMENT_NOT_SUPPORT = 2131165297;
        public static final int LABEL_DONT_ALLOW = 2131165298;
        /**
         * LABEL_DOUBLE_SIDED (2131165299), LABEL_DUPLEX (2131165301), LABEL_DUPLEXLONG
         * (2131165302) and LABEL_DUPLEXSHORT (2131165303) are four separate constants.
         * LABEL_DO_MANUALLY sits between the first two at 2131165300.
         */
        public static final int LABEL_DOUBLE_SIDED = 2131165299;
        public static final int LABEL_DO_MANUALLY = 2131165300;
        public static final int LABEL_DUPLEX = 2131165301;
        public static final int LABEL_DUPLEXLONG = 2131165302;
        public static final int LABEL_DUPLEXSHORT = 2131165303;
        public static final int LABEL_EMAIL = 2131165304;
        public static final int LABEL_EMAILPRINTADDRESS = 2131165305;
        public static final int LABEL_EMAILPROVIDERS = 2131165306;
        /**
         * LABEL_EMPTY_LIST is 2131165780, outside the main LABEL_ run. It is one of the two
         * exceptions named in the LABEL_ group note.
         */
        public static final int LABEL_EMPTY_LIST = 2131165780;
        public static final int LABEL_ERROR = 2131165307;
        public static final int LABEL_EVENT = 2131165308;
        public static final int LABEL_FACES = 2131165309;
        public static final int LABEL_FAILED = 2131165310;
        public static final int LABEL_FILE = 2131165311;
        public static final int LABEL_FILENAME = 2131165312;
        public static final int LABEL_FIND_MORE_PRINTERS = 2131165313;
        public static final int LABEL_FROM = 2131165314;
        public static final int LABEL_FULLNAME = 2131165315;
        public static final int LABEL_HOST = 2131165316;
        public static final int LABEL_HOSTED = 2131165317;
        public static final int LABEL_HOURSOPERATION = 2131165318;
        public static final int LABEL_INK = 2131165319;
        public static final int LABEL_JOB = 2131165320;
        public static final int LABEL_JOBFEE = 2131165321;
        public static final int LABEL_JOBHELD = 2131165322;
        public static final int LABEL_JOBTITLE = 2131165323;
        public static final int LABEL_LANDSCAPE = 2131165324;
        public static final int LABEL_LAUNCH_APP = 2131165325;
        public static final int LABEL_LAUNCH_DESC = 2131165326;
        public static final int LABEL_LEGAL_WARNING = 2131165327;
        public static final int LABEL_LENGTH = 2131165328;
        public static final int LABEL_LOADDOC = 2131165329;
        public static final int LABEL_LOADINGMESSAGE = 2131165330;
        public static final int LABEL_LOADINGPREVIEW = 2131165331;
        public static final int LABEL_LOADINGPRINTER = 2131165332;
        public static final int LABEL_LOADMORE = 2131165333;
        public static final int LABEL_LOGIN = 2131165334;
        public static final int LABEL_MAXIMUM_SIZE = 2131165335;
        public static final int LABEL_MDM_PROFILE_UPDATED = 2131165336;
        public static final int LABEL_MEDIA_CARD = 2131165337;
        public static final int LABEL_MIGRATE_APPLICATION_SETTING = 2131165338;
        public static final int LABEL_MOREPRINTERS_DESC = 2131165339;
        public static final int LABEL_MOREPRINTERS_LOCATION = 2131165340;
        public static final int LABEL_MOREPRINTERS_NETWORK = 2131165341;
        public static final int LABEL_MOREPRINTERS_SCANQR = 2131165342;
        public static final int LABEL_NEVER = 2131165343;
        public static final int LABEL_NO = 2131165344;
        public static final int LABEL_NOPHOTOACCESS = 2131165345;
        public static final int LABEL_NOPHOTOACCESS_TEXT = 2131165346;
        public static final int LABEL_NOPHOTOS = 2131165347;
        public static final int LABEL_NOPHOTOS_CAMERATEXT = 2131165348;
        public static final int LABEL_NOPHOTOS_TEXT = 2131165349;
        public static final int LABEL_NOPREVIEW = 2131165350;
        public static final int LABEL_NOPREVIEWSHORT = 2131165351;
        public static final int LABEL_NOPRINTER = 2131165352;
        public static final int LABEL_NOPRINTERTAP = 2131165353;
        public static final int LABEL_NOSUBJECT = 2131165354;
        public static final int LABEL_NOTAVAILABLE = 2131165355;
        public static final int LABEL_NOTIFYDETAILS = 2131165356;
        public static final int LABEL_NOTIFY_FAIL_DETAILS = 2131165357;
        public static final int LABEL_NOTIFY_INPUT_DETAILS = 2131165358;
        public static final int LABEL_NOTIFY_START_DETAILS = 2131165359;
        public static final int LABEL_NOTIFY_SUCCESS_DETAILS = 2131165360;
        public static final int LABEL_NOTSET = 2131165361;
        public static final int LABEL_NUMERIC = 2131165362;
        public static final int LABEL_OFF = 2131165363;
        public static final int LABEL_OFFLINE = 2131165364;
        public static final int LABEL_OK = 2131165365;
        public static final int LABEL_ONLINE = 2131165366;
        public static final int LABEL_OPTIONAL = 2131165367;
        public static final int LABEL_ORIENTATION = 2131165368;
        public static final int LABEL_PAGE = 2131165369;
        public static final int LABEL_PAGELIMIT = 2131165370;
        public static final int LABEL_PAGES = 2131165371;
        /**
         * LABEL_PAPERSIZE (2131165372) and LABEL_PAPER_SIZE (2131165373) differ only by an
         * underscore but are separate constants. A reference must match the exact spelling to get
         * the intended value.
         */
        public static final int LABEL_PAPERSIZE = 2131165372;
        public static final int LABEL_PAPER_SIZE = 2131165373;
        public static final int LABEL_PASSWORD = 2131165374;
        public static final int LABEL_PATH = 2131165375;
        public static final int LABEL_PENDING = 2131165376;
        public static final int LABEL_PHOTO = 2131165377;
        public static final int LABEL_PHOTOS = 2131165378;
        public static final int LABEL_PORTRAIT = 2131165379;
        public static final int LABEL_PRINT = 2131165380;
        public static final int LABEL_PRINTERCHANGE = 2131165381;
        public static final int LABEL_PRINTERSFOUND = 2131165382;
        public static final int LABEL_PRINTERSTOTAL = 2131165383;
        public static final int LABEL_PRINTER_UPDATED = 2131165384;
        public static final int LABEL_PRINTFAIL = 2131165385;
        public static final int LABEL_PRINTINPUT = 2131165386;
        public static final int LABEL_PRINTSTART = 2131165387;
        public static final int LABEL_PRINTSUCCESS = 2131165388;
        public static final int LABEL_PRIVACY_CAMERA = 2131165389;
        public static final int LABEL_PRIVACY_CONTACTS = 2131165390;
        public static final int LABEL_PRIVACY_DOCUMENTS = 2131165391;
        public static final int LABEL_PRIVACY_LOCATION = 2131165392;
        public static final int LABEL_PRIVACY_PHOTOS = 2131165393;
        public static final int LABEL_PROCESS = 2131165394;
        public static final int LABEL_PULL_PRINTER_DESC = 2131165395;
        public static final int LABEL_REAUTHENTICATE = 2131165396;
        public static final int LABEL_REFERENCE = 2131165397;
        public static final int LABEL_RELEASECODE = 2131165398;
        public static final int LABEL_RELEASECONFIRM = 2131165399;
        public static final int LABEL_RELEASEJOB = 2131165400;
        public static final int LABEL_RELEASE_INFO = 2131165401;
        public static final int LABEL_RELEASE_WEB_INFO = 2131165402;
        public static final int LABEL_RELEASING = 2131165403;
        public static final int LABEL_REMOVE = 2131165404;
        public static final int LABEL_REMOVECONTACT = 2131165405;
        public static final int LABEL_RENDERDOC = 2131165406;
        public static final int LABEL_REQUIRED = 2131165407;
        public static final int LABEL_REQUIRESAUTH = 2131165408;
        public static final int LABEL_REQUIRESINPUTS = 2131165409;
        public static final int LABEL_REQUIRES_PRINTAUTH = 2131165410;
        public static final int LABEL_RETRY = 2131165411;
        public static final int LABEL_RE_SUBMIT_PRINT_JOB = 2131165412;
        public static final int LABEL_SAVE = 2131165413;
        public static final int LABEL_SAVEPRINTER = 2131165414;
        public static final int LABEL_SAVE_CHANGES = 2131165415;
        public static final int LABEL_SCANCODE = 2131165416;
        public static final int LABEL_SEARCHHERE = 2131165417;
        public static final int LABEL_SEARCHKEYWORD = 2131165418;
        public static final int LABEL_SEARCHLOCATION = 2131165419;
        public static final int LABEL_SELECT_PRINTER = 2131165420;
        public static final int LABEL_SEND = 2131165421;
        public static final int LABEL_SERVER = 2131165422;
        public static final int LABEL_SERVER_EXAMPLE = 2131165423;
        public static final int LABEL_SERVICE = 2131165424;
        public static final int LABEL_SERVICES = 2131165425;
        public static final int LABEL_SERVICE_AUTH = 2131165426;
        public static final int LABEL_SOURCE = 2131165427;
        public static final int LABEL_SOURCE_DOCPROVIDER = 2131165428;
        public static final int LABEL_SOURCE_EXTENSION = 2131165429;
        public static final int LABEL_SOURCE_OPENIN = 2131165430;
        public static final int LABEL_SSL = 2131165431;
        public static final int LABEL_STREAM = 2131165432;
        public static final int LABEL_SUBJECT = 2131165433;
        public static final int LABEL_SUCCESS = 2131165434;
        public static final int LABEL_SUCCESS_SETTINGS = 2131165435;
        public static final int LABEL_TEST_SERVICE = 2131165436;
        public static final int LABEL_TITLE = 2131165437;
        public static final int LABEL_TRUST_SERVICE = 2131165438;
        public static final int LABEL_UNIVERSAL = 2131165439;
        public static final int LABEL_UNLOCK_CODE = 2131165440;
        public static final int LABEL_UNLOCK_RELEASE = 2131165441;
        public static final int LABEL_UNLOCK_REMOTE = 2131165442;
        public static final int LABEL_UPDATE = 2131165443;
        public static final int LABEL_UPLOAD = 2131165444;
        public static final int LABEL_UP_TO = 2131165445;
        public static final int LABEL_URL = 2131165446;
        public static final int LABEL_USERCREDENTIALS = 2131165447;
        /**
         * LABEL_USER_CODE_L is 2131165781, in the high block rather than the main LABEL_ run.
         */
        public static final int LABEL_USER_CODE_L = 2131165781;
        public static final int LABEL_USE_CACHE = 2131165448;
        public static final int LABEL_VERIFYACCOUNT = 2131165449;
        public static final int LABEL_WARN_DEFAULTSERVICE = 2131165450;
        public static final int LABEL_WARN_SERVICE = 2131165451;
        public static final int LABEL_WEB = 2131165452;
        public static final int LABEL_WEBPRINTADDRESS = 2131165453;
        public static final int LABEL_WORKSHEET = 2131165454;
        public static final int LABEL_YES = 2131165455;
        /**
         * MDM_NAME is 2131165783, MESSAGE_DELETE_ALL 2131165784 and the next default-path entry
         * 2131165785. Together with 2131165779 to 2131165781 above, these make up the high
         * uppercase block.
         */
        public static final int MDM_NAME = 2131165783;
        public static final int MESSAGE_DELETE_ALL = 2131165784;
        /**
         * The seven PON_DISC_DATA_ constants, numbered 30 to 36, take 2131165524 to 2131165530.
         * They sit just below PON_LABEL_1.
         */
        public static final int PON_DISC_DATA_30 = 2131165524;
        public static final int PON_DISC_DATA_31 = 2131165525;
        public static final int PON_DISC_DATA_32 = 2131165526;
        public static final int PON_DISC_DATA_33 = 2131165527;
        public static final int PON_DISC_DATA_34 = 2131165528;
        public static final int PON_DISC_DATA_35 = 2131165529;
        public static final int PON_DISC_DATA_36 = 2131165530;
        /**
         * The 123 PON_LABEL_ constants cover every number from 1 to 123. They are declared in text
         * order (1, 10, 100 to 109, 11, and so on), not numeric order. Their values rise in that
         * text order from 2131165531 for PON_LABEL_1 to 2131165651 for PON_LABEL_99, except for
         * PON_LABEL_79 and PON_LABEL_94, which take 2131165519 and 2131165520.
         */
        public static final int PON_LABEL_1 = 2131165531;
        public static final int PON_LABEL_10 = 2131165532;
        public static final int PON_LABEL_100 = 2131165533;
        public static final int PON_LABEL_101 = 2131165534;
        public static final int PON_LABEL_102 = 2131165535;
        public static final int PON_LABEL_103 = 2131165536;
        public static final int PON_LABEL_104 = 2131165537;
        public static final int PON_LABEL_105 = 2131165538;
        public static final int PON_LABEL_106 = 2131165539;
        public static final int PON_LABEL_107 = 2131165540;
        public static final int PON_LABEL_108 = 2131165541;
        public static final int PON_LABEL_109 = 2131165542;
        public static final int PON_LABEL_11 = 2131165543;
        public static final int PON_LABEL_110 = 2131165544;
        public static final int PON_LABEL_111 = 2131165545;
        public static final int PON_LABEL_112 = 2131165546;
        public static final int PON_LABEL_113 = 2131165547;
        public static final int PON_LABEL_114 = 2131165548;
        public static final int PON_LABEL_115 = 2131165549;
        public static final int PON_LABEL_116 = 2131165550;
        public static final int PON_LABEL_117 = 2131165551;
        public static final int PON_LABEL_118 = 2131165552;
        public static final int PON_LABEL_119 = 2131165553;
        public static final int PON_LABEL_12 = 2131165554;
        public static final int PON_LABEL_120 = 2131165555;
        public static final int PON_LABEL_121 = 2131165556;
        public static final int PON_LABEL_122 = 2131165557;
        public static final int PON_LABEL_123 = 2131165558;
        public static final int PON_LABEL_13 = 2131165559;
        public static final int PON_LABEL_14 = 2131165560;
        public static final int PON_LABEL_15 = 2131165561;
        public static final int PON_LABEL_16 = 2131165562;
        public static final int PON_LABEL_17 = 2131165563;
        public static final int PON_LABEL_18 = 2131165564;
        public static final int PON_LABEL_19 = 2131165565;
        public static final int PON_LABEL_2 = 2131165566;
        public static final int PON_LABEL_20 = 2131165567;
        public static final int PON_LABEL_21 = 2131165568;
        public static final int PON_LABEL_22 = 2131165569;
        public static final int PON_LABEL_23 = 2131165570;
        public static final int PON_LABEL_24 = 2131165571;
        public static final int PON_LABEL_25 = 2131165572;
        public static final int PON_LABEL_26 = 2131165573;
        public static final int PON_LABEL_27 = 2131165574;
        public static final int PON_LABEL_28 = 2131165575;
        public static final int PON_LABEL_29 = 2131165576;
        public static final int PON_LABEL_3 = 2131165577;
        public static final int PON_LABEL_30 = 2131165578;
        public static final int PON_LABEL_31 = 2131165579;
        public static final int PON_LABEL_32 = 2131165580;
        public static final int PON_LABEL_33 = 2131165581;
        public static final int PON_LABEL_34 = 2131165582;
        public static final int PON_LABEL_35 = 2131165583;
        public static final int PON_LABEL_36 = 2131165584;
        public static final int PON_LABEL_37 = 2131165585;
        public static final int PON_LABEL_38 = 2131165586;
        public static final int PON_LABEL_39 = 2131165587;
        public static final int PON_LABEL_4 = 2131165588;
        public static final int PON_LABEL_40 = 2131165589;
        public static final int PON_LABEL_41 = 2131165590;
        public static final int PON_LABEL_42 = 2131165591;
        public static final int PON_LABEL_43 = 2131165592;
        public static final int PON_LABEL_44 = 2131165593;
        public static final int PON_LABEL_45 = 2131165594;
        public static final int PON_LABEL_46 = 2131165595;
        public static final int PON_LABEL_47 = 2131165596;
        public static final int PON_LABEL_48 = 2131165597;
        public static final int PON_LABEL_49 = 2131165598;
        public static final int PON_LABEL_5 = 2131165599;
        public static final int PON_LABEL_50 = 2131165600;
        public static final int PON_LABEL_51 = 2131165601;
        public static final int PON_LABEL_52 = 2131165602;
        public static final int PON_LABEL_53 = 2131165603;
        public static final int PON_LABEL_54 = 2131165604;
        public static final int PON_LABEL_55 = 2131165605;
        public static final int PON_LABEL_56 = 2131165606;
        public static final int PON_LABEL_57 = 2131165607;
        public static final int PON_LABEL_58 = 2131165608;
        public static final int PON_LABEL_59 = 2131165609;
        public static final int PON_LABEL_6 = 2131165610;
        public static final int PON_LABEL_60 = 2131165611;
        public static final int PON_LABEL_61 = 2131165612;
        public static final int PON_LABEL_62 = 2131165613;
        public static final int PON_LABEL_63 = 2131165614;
        public static final int PON_LABEL_64 = 2131165615;
        public static final int PON_LABEL_65 = 2131165616;
        public static final int PON_LABEL_66 = 2131165617;
        public static final int PON_LABEL_67 = 2131165618;
        public static final int PON_LABEL_68 = 2131165619;
        public static final int PON_LABEL_69 = 2131165620;
        public static final int PON_LABEL_7 = 2131165621;
        public static final int PON_LABEL_70 = 2131165622;
        public static final int PON_LABEL_71 = 2131165623;
        public static final int PON_LABEL_72 = 2131165624;
        public static final int PON_LABEL_73 = 2131165625;
        public static final int PON_LABEL_74 = 2131165626;
        public static final int PON_LABEL_75 = 2131165627;
        public static final int PON_LABEL_76 = 2131165628;
        public static final int PON_LABEL_77 = 2131165629;
        public static final int PON_LABEL_78 = 2131165630;
        /**
         * PON_LABEL_79 is 2131165519, below PON_LABEL_78 at 2131165630 and PON_LABEL_8 at
         * 2131165631. It opens the small block 2131165519 to 2131165523 that it shares with
         * PON_LABEL_94 and three PON_MESSAGE_ entries.
         */
        public static final int PON_LABEL_79 = 2131165519;
        public static final int PON_LABEL_8 = 2131165631;
        public static final int PON_LABEL_80 = 2131165632;
        public static final int PON_LABEL_81 = 2131165633;
        public static final int PON_LABEL_82 = 2131165634;
        public static final int PON_LABEL_83 = 2131165635;
        public static final int PON_LABEL_84 = 2131165636;
        public static final int PON_LABEL_85 = 2131165637;
        public static final int PON_LABEL_86 = 2131165638;
        public static final int PON_LABEL_87 = 2131165639;
        public static final int PON_LABEL_88 = 2131165640;
        public static final int PON_LABEL_89 = 2131165641;
        public static final int PON_LABEL_9 = 2131165642;
        public static final int PON_LABEL_90 = 2131165643;
        public static final int PON_LABEL_91 = 2131165644;
        public static final int PON_LABEL_92 = 2131165645;
        public static final int PON_LABEL_93 = 2131165646;
        /**
         * PON_LABEL_94 is 2131165520, so the step from PON_LABEL_93 (2131165646) to PON_LABEL_95
         * (2131165647) is one. The value for 94 does not lie between them.
         */
        public static final int PON_LABEL_94 = 2131165520;
        public static final int PON_LABEL_95 = 2131165647;
        public static final int PON_LABEL_96 = 2131165648;
        public static final int PON_LABEL_97 = 2131165649;
        public static final int PON_LABEL_98 = 2131165650;
        public static final int PON_LABEL_99 = 2131165651;
        /**
         * The 22 PON_LABEL_DATA_ constants, 1 to 22 in text order, take 2131165652 to 2131165673
         * with no step larger than one. They continue straight on from PON_LABEL_99.
         */
        public static final int PON_LABEL_DATA_1 = 2131165652;
        public static final int PON_LABEL_DATA_10 = 2131165653;
        public static final int PON_LABEL_DATA_11 = 2131165654;
        public static final int PON_LABEL_DATA_12 = 2131165655;
        public static final int PON_LABEL_DATA_13 = 2131165656;
        public static final int PON_LABEL_DATA_14 = 2131165657;
        public static final int PON_LABEL_DATA_15 = 2131165658;
        public static final int PON_LABEL_DATA_16 = 2131165659;
        public static final int PON_LABEL_DATA_17 = 2131165660;
        public static final int PON_LABEL_DATA_18 = 2131165661;
        public static final int PON_LABEL_DATA_19 = 2131165662;
        public static final int PON_LABEL_DATA_2 = 2131165663;
        public static final int PON_LABEL_DATA_20 = 2131165664;
        public static final int PON_LABEL_DATA_21 = 2131165665;
        public static final int PON_LABEL_DATA_22 = 2131165666;
        public static final int PON_LABEL_DATA_3 = 2131165667;
        public static final int PON_LABEL_DATA_4 = 2131165668;
        public static final int PON_LABEL_DATA_5 = 2131165669;
        public static final int PON_LABEL_DATA_6 = 2131165670;
        public static final int PON_LABEL_DATA_7 = 2131165671;
        public static final int PON_LABEL_DATA_8 = 2131165672;
        public static final int PON_LABEL_DATA_9 = 2131165673;
        /**
         * The six PON_LABEL_NL_ constants have the numbers 2, 23, 25, 27, 28 and 3, declared in
         * that text order. They take 2131165674 to 2131165679.
         */
        public static final int PON_LABEL_NL_2 = 2131165674;
        public static final int PON_LABEL_NL_23 = 2131165675;
        public static final int PON_LABEL_NL_25 = 2131165676;
        public static final int PON_LABEL_NL_27 = 2131165677;
        public static final int PON_LABEL_NL_28 = 2131165678;
        public static final int PON_LABEL_NL_3 = 2131165679;
        /**
         * The 43 PON_MESSAGE_ constants cover 1 to 43 in text order. Forty of them take 2131165680
         * to 2131165719 in that order. The three exceptions are PON_MESSAGE_21, PON_MESSAGE_31 and
         * PON_MESSAGE_7, at 2131165521 to 2131165523.
         */
        public static final int PON_MESSAGE_1 = 2131165680;
        public static final int PON_MESSAGE_10 = 2131165681;
        public static final int PON_MESSAGE_11 = 2131165682;
        public static final int PON_MESSAGE_12 = 2131165683;
        public static final int PON_MESSAGE_13 = 2131165684;
        public static final int PON_MESSAGE_14 = 2131165685;
        public static final int PON_MESSAGE_15 = 2131165686;
        public static final int PON_MESSAGE_16 = 2131165687;
        public static final int PON_MESSAGE_17 = 2131165688;
        public static final int PON_MESSAGE_18 = 2131165689;
        public static final int PON_MESSAGE_19 = 2131165690;
        public static final int PON_MESSAGE_2 = 2131165691;
        public static final int PON_MESSAGE_20 = 2131165692;
        /**
         * PON_MESSAGE_21 is 2131165521, while PON_MESSAGE_20 and PON_MESSAGE_22 are 2131165692 and
         * 2131165693. It is one of the three entries in the low block.
         */
        public static final int PON_MESSAGE_21 = 2131165521;
        public static final int PON_MESSAGE_22 = 2131165693;
        public static final int PON_MESSAGE_23 = 2131165694;
        public static final int PON_MESSAGE_24 = 2131165695;
        public static final int PON_MESSAGE_25 = 2131165696;
        public static final int PON_MESSAGE_26 = 2131165697;
        public static final int PON_MESSAGE_27 = 2131165698;
        public static final int PON_MESSAGE_28 = 2131165699;
        public static final int PON_MESSAGE_29 = 2131165700;
        public static final int PON_MESSAGE_3 = 2131165701;
        public static final int PON_MESSAGE_30 = 2131165702;
        /**
         * PON_MESSAGE_31 is 2131165522, the second of the three low-block messages. PON_MESSAGE_30
         * and PON_MESSAGE_32 are adjacent at 2131165702 and 2131165703.
         */
        public static final int PON_MESSAGE_31 = 2131165522;
        public static final int PON_MESSAGE_32 = 2131165703;
        public static final int PON_MESSAGE_33 = 2131165704;
        public static final int PON_MESSAGE_34 = 2131165705;
        public static final int PON_MESSAGE_35 = 2131165706;
        public static final int PON_MESSAGE_36 = 2131165707;
        public static final int PON_MESSAGE_37 = 2131165708;
        public static final int PON_MESSAGE_38 = 2131165709;
        public static final int PON_MESSAGE_39 = 2131165710;
        public static final int PON_MESSAGE_4 = 2131165711;
        public static final int PON_MESSAGE_40 = 2131165712;
        public static final int PON_MESSAGE_41 = 2131165713;
        public static final int PON_MESSAGE_42 = 2131165714;
        public static final int PON_MESSAGE_43 = 2131165715;
        public static final int PON_MESSAGE_5 = 2131165716;
        public static final int PON_MESSAGE_6 = 2131165717;
        /**
         * PON_MESSAGE_7 is 2131165523, the top of the 2131165519 to 2131165523 block. The
         * PON_DISC_DATA_ entries start directly above it at 2131165524.
         */
        public static final int PON_MESSAGE_7 = 2131165523;
        public static final int PON_MESSAGE_8 = 2131165718;
        public static final int PON_MESSAGE_9 = 2131165719;
        /**
         * This default-path entry is 2131165785, in the high uppercase block. It is separate from
         * the lowercase scheme entry at 2131165912.
         */
        public static final int SOLLAVIK_SERVICE_DEFAULT_PATH = 2131165785;
        /**
         * The 41 TITLE_ constants take 2131165456 to 2131165496 with no step larger than one. They
         * start directly above LABEL_YES at 2131165455, so LABEL_ and TITLE_ share one continuous
         * run.
         */
        public static final int TITLE_ABOUT = 2131165456;
        public static final int TITLE_ACKNOWLEDGEMENTS = 2131165457;
        public static final int TITLE_ADDBOOKMARK = 2131165458;
        public static final int TITLE_ALL = 2131165459;
        public static final int TITLE_AUTHJOB = 2131165460;
        public static final int TITLE_AUTHORIZED = 2131165461;
        public static final int TITLE_BOOKMARK = 2131165462;
        public static final int TITLE_BOOKMARKS = 2131165463;
        public static final int TITLE_DIAGNOSTICS = 2131165464;
        public static final int TITLE_DOCUMENT_CACHE = 2131165465;
        public static final int TITLE_EDITBOOKMARK = 2131165466;
        public static final int TITLE_EMAILACCOUNTS = 2131165467;
        public static final int TITLE_EMAILSETUP = 2131165468;
        public static final int TITLE_ENTERPRISE = 2131165469;
        public static final int TITLE_INBOX = 2131165470;
        public static final int TITLE_INFO = 2131165471;
        public static final int TITLE_JOBDETAILS = 2131165472;
        public static final int TITLE_LEGAL = 2131165473;
        public static final int TITLE_LOADDOC = 2131165474;
        public static final int TITLE_LOCATION = 2131165475;
        public static final int TITLE_MESSAGE = 2131165476;
        public static final int TITLE_MORE = 2131165477;
        public static final int TITLE_NETWORK = 2131165478;
        public static final int TITLE_PHOTOPREVIEW = 2131165479;
        public static final int TITLE_PHOTOS = 2131165480;
        public static final int TITLE_PREVIEW = 2131165481;
        public static final int TITLE_PRINTERDETAILS = 2131165482;
        public static final int TITLE_PRINTERS = 2131165483;
        public static final int TITLE_PRINTHISTORY = 2131165484;
        public static final int TITLE_PRINT_OPTIONS = 2131165485;
        public static final int TITLE_PRINT_PLUGIN = 2131165486;
        public static final int TITLE_QRSCANNER = 2131165487;
        public static final int TITLE_RELEASE_JOB = 2131165488;
        public static final int TITLE_SAVED = 2131165489;
        public static final int TITLE_SEARCH = 2131165490;
        public static final int TITLE_SELECT_PRINTER = 2131165491;
        public static final int TITLE_SERVICES = 2131165492;
        public static final int TITLE_SERVICESETUP = 2131165493;
        public static final int TITLE_SETTINGS = 2131165494;
        public static final int TITLE_USERACCOUNTS = 2131165495;
        public static final int TITLE_USERSETUP = 2131165496;
        /**
         * USER_LANG is 2131165497, right after TITLE_USERSETUP at 2131165496. The intune_ entries
         * continue the run from 2131165498, so this uppercase block flows into a lowercase group
         * declared far above.
         */
        public static final int USER_LANG = 2131165497;
    }
}
