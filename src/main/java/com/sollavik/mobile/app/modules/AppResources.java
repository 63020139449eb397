/*
 * Holds no logic: every field is an int copied from the generated R class when its nested class is
 * initialized, so a caller can inflate, look up or compare with these values exactly as with R.
 * The nested classes only group the ids, and a constant's name must match its resource's name for
 * the R reference to compile. The two preview fragments take their section ids and their
 * no-preview message from here.
 */
package com.sollavik.mobile.app.modules;

import com.sollavik.mobile.app.v4.R;

/**
 * Resource ids read by the module registry, the web and photo screens and the preview screens, grouped
 * by resource type. Each constant is the R id of the resource with the same name.
 */
public final class AppResources {

	/** Action bar menus (R.menu). */
	public static final class ActionIds {
		/**
		 * These are whole menu resources. The action_generic_* ids are R.id values, so they sit in
		 * ModuleEntryIds.
		 */
		public static final int print_preview_actions = R.menu.print_preview_actions;
		public static final int web_browser_actions = R.menu.web_browser_actions;
	}

	/** Array resources (R.array). */
	public static final class ArrayIds {
		/**
		 * Three array resources that share the image_source prefix. Only their ids are kept here;
		 * the arrays' contents are read through Resources at run time.
		 */
		public static final int image_source_icons = R.array.image_source_icons;
		public static final int image_source_ids = R.array.image_source_ids;
		public static final int image_source_titles = R.array.image_source_titles;
	}

	/** Colors (R.color). */
	public static final class ColorIds {
		/**
		 * These are color resource ids, not color values; a caller must resolve them through
		 * Resources to get an ARGB int.
		 */
		public static final int module_entry_document_list_background = R.color.module_entry_document_list_background;
		public static final int previewscreen_background_color = R.color.previewscreen_background_color;
	}

	/** Layouts (R.layout). */
	public static final class LayoutIds {
		/**
		 * Ids of whole layout files. The view ids inside these layouts are in ModuleEntryIds under
		 * the same name prefixes.
		 */
		public static final int dialog_web_bookmark = R.layout.dialog_web_bookmark;
		public static final int dialog_web_login = R.layout.dialog_web_login;
		public static final int fragment_print_preview_image = R.layout.fragment_print_preview_image;
		public static final int fragment_web_browser = R.layout.fragment_web_browser;
		public static final int list_item_web_bookmark = R.layout.list_item_web_bookmark;
	}

	/** View and module entry ids (R.id). */
	public static final class ModuleEntryIds {
		/**
		 * Every R.id value the callers need sits here, whether a menu item, a view inside one of
		 * the layouts above or a module entry, because all of them come from the one R.id
		 * namespace.
		 */
		public static final int action_generic_back = R.id.action_generic_back;
		public static final int action_generic_bookmark = R.id.action_generic_bookmark;
		public static final int action_generic_forward = R.id.action_generic_forward;
		public static final int action_generic_print = R.id.action_generic_print;
		/**
		 * Views of the bookmark and login dialogs, each prefixed by the name of the layout in
		 * LayoutIds that holds it.
		 */
		public static final int dialog_web_bookmark_title_edit = R.id.dialog_web_bookmark_title_edit;
		public static final int dialog_web_bookmark_url_text = R.id.dialog_web_bookmark_url_text;
		public static final int dialog_web_login_hostname_text = R.id.dialog_web_login_hostname_text;
		public static final int dialog_web_login_password_edit = R.id.dialog_web_login_password_edit;
		public static final int dialog_web_login_username_edit = R.id.dialog_web_login_username_edit;
		/**
		 * Views of the web browser screen: the address field, the bookmark and cancel images, the
		 * bookmark list, the web view, the progress bar and the refresh image.
		 */
		public static final int fragment_web_browser_address_editText = R.id.fragment_web_browser_address_editText;
		public static final int fragment_web_browser_bookmark_image_view = R.id.fragment_web_browser_bookmark_image_view;
		public static final int fragment_web_browser_bookmark_listview = R.id.fragment_web_browser_bookmark_listview;
		public static final int fragment_web_browser_cancel_image_view = R.id.fragment_web_browser_cancel_image_view;
		public static final int fragment_web_browser_center_webview = R.id.fragment_web_browser_center_webview;
		/**
		 * There are four numbered history slots, each with the same four ids (delete image, group,
		 * snapshot image, title text). Adding a slot needs all four new ids to exist in R and to
		 * be listed here.
		 */
		public static final int fragment_web_browser_history_1_delete_imageview = R.id.fragment_web_browser_history_1_delete_imageview;
		public static final int fragment_web_browser_history_1_group = R.id.fragment_web_browser_history_1_group;
		public static final int fragment_web_browser_history_1_snapshot_imageview = R.id.fragment_web_browser_history_1_snapshot_imageview;
		public static final int fragment_web_browser_history_1_title_textview = R.id.fragment_web_browser_history_1_title_textview;
		public static final int fragment_web_browser_history_2_delete_imageview = R.id.fragment_web_browser_history_2_delete_imageview;
		public static final int fragment_web_browser_history_2_group = R.id.fragment_web_browser_history_2_group;
		public static final int fragment_web_browser_history_2_snapshot_imageview = R.id.fragment_web_browser_history_2_snapshot_imageview;
		public static final int fragment_web_browser_history_2_title_textview = R.id.fragment_web_browser_history_2_title_textview;
		public static final int fragment_web_browser_history_3_delete_imageview = R.id.fragment_web_browser_history_3_delete_imageview;
		public static final int fragment_web_browser_history_3_group = R.id.fragment_web_browser_history_3_group;
		public static final int fragment_web_browser_history_3_snapshot_imageview = R.id.fragment_web_browser_history_3_snapshot_imageview;
		public static final int fragment_web_browser_history_3_title_textview = R.id.fragment_web_browser_history_3_title_textview;
		public static final int fragment_web_browser_history_4_delete_imageview = R.id.fragment_web_browser_history_4_delete_imageview;
		public static final int fragment_web_browser_history_4_group = R.id.fragment_web_browser_history_4_group;
		public static final int fragment_web_browser_history_4_snapshot_imageview = R.id.fragment_web_browser_history_4_snapshot_imageview;
		public static final int fragment_web_browser_history_4_title_textview = R.id.fragment_web_browser_history_4_title_textview;
		/**
		 * The one group id for the history area, kept apart from the numbered slot groups.
		 */
		public static final int fragment_web_browser_history_group = R.id.fragment_web_browser_history_group;
		public static final int fragment_web_browser_progressbar = R.id.fragment_web_browser_progressbar;
		public static final int fragment_web_browser_refresh_imageView = R.id.fragment_web_browser_refresh_imageView;
		/**
		 * This id belongs to the web viewer and differs from fragment_web_browser_center_webview;
		 * R gives each id name its own value.
		 */
		public static final int fragment_web_viewer_center_webview = R.id.fragment_web_viewer_center_webview;
		public static final int list_item_web_bookmark_edit_imageview = R.id.list_item_web_bookmark_edit_imageview;
		public static final int list_item_web_bookmark_title_textview = R.id.list_item_web_bookmark_title_textview;
		/**
		 * Module entry ids. The preview fragments return module_entry_preview_image and
		 * module_entry_preview_pdf from getSectionId, so these values tell which screen a fragment
		 * is.
		 */
		public static final int module_entry_document = R.id.module_entry_document;
		public static final int module_entry_document_cloud_authentication = R.id.module_entry_document_cloud_authentication;
		public static final int module_entry_document_device = R.id.module_entry_document_device;
		public static final int module_entry_document_memory_card = R.id.module_entry_document_memory_card;
		public static final int module_entry_image_gallery = R.id.module_entry_image_gallery;
		public static final int module_entry_image_take_picture = R.id.module_entry_image_take_picture;
		public static final int module_entry_photo = R.id.module_entry_photo;
		public static final int module_entry_preview_image = R.id.module_entry_preview_image;
		public static final int module_entry_preview_pdf = R.id.module_entry_preview_pdf;
		public static final int module_entry_preview_server = R.id.module_entry_preview_server;
		public static final int module_entry_print_job_detail = R.id.module_entry_print_job_detail;
		public static final int module_entry_user_authen_author_page = R.id.module_entry_user_authen_author_page;
		public static final int module_entry_web = R.id.module_entry_web;
	}

	/** Strings (R.string). */
	public static final class StringIds {
		/**
		 * Names keep the case of the string resources, upper and lower case mixed, so each
		 * constant must be spelled exactly as its resource.
		 */
		public static final int CONTENT_DESCRIPTION_BOOKMARK_TITLE_FIELD = R.string.CONTENT_DESCRIPTION_BOOKMARK_TITLE_FIELD;
		public static final int ERROR_CERTWARN = R.string.ERROR_CERTWARN;
		public static final int LABEL_AUTH_REQUIRED = R.string.LABEL_AUTH_REQUIRED;
		public static final int LABEL_CONFIRMATION = R.string.LABEL_CONFIRMATION;
		public static final int LABEL_DELETE = R.string.LABEL_DELETE;
		public static final int LABEL_DELETE_WEB_BOOKMARK = R.string.LABEL_DELETE_WEB_BOOKMARK;
		public static final int LABEL_DOCUMENTS = R.string.LABEL_DOCUMENTS;
		public static final int LABEL_ERROR = R.string.LABEL_ERROR;
		public static final int LABEL_LOADINGPREVIEW = R.string.LABEL_LOADINGPREVIEW;
		public static final int LABEL_NO = R.string.LABEL_NO;
		/**
		 * Both preview fragments pass this to showLoadError when the preview task returns no
		 * document path.
		 */
		public static final int LABEL_NOPREVIEW = R.string.LABEL_NOPREVIEW;
		public static final int LABEL_PHOTOS = R.string.LABEL_PHOTOS;
		public static final int LABEL_WEB = R.string.LABEL_WEB;
		public static final int LABEL_YES = R.string.LABEL_YES;
		public static final int PON_MESSAGE_31 = R.string.PON_MESSAGE_31;
		public static final int PON_MESSAGE_7 = R.string.PON_MESSAGE_7;
		public static final int TITLE_ADDBOOKMARK = R.string.TITLE_ADDBOOKMARK;
		public static final int TITLE_BOOKMARK = R.string.TITLE_BOOKMARK;
		public static final int TITLE_BOOKMARKS = R.string.TITLE_BOOKMARKS;
		public static final int TITLE_EDITBOOKMARK = R.string.TITLE_EDITBOOKMARK;
		public static final int TITLE_PREVIEW = R.string.TITLE_PREVIEW;
		public static final int USER_LANG = R.string.USER_LANG;
		public static final int bookmark_title_field = R.string.bookmark_title_field;
		public static final int ga_view_document_cloud_authentication = R.string.ga_view_document_cloud_authentication;
		public static final int ga_view_document_external_sdcard = R.string.ga_view_document_external_sdcard;
		public static final int ga_view_document_internal_sdcard = R.string.ga_view_document_internal_sdcard;
		public static final int ga_view_document_screen = R.string.ga_view_document_screen;
		public static final int ga_view_photo_screen = R.string.ga_view_photo_screen;
		public static final int ga_view_print_preview_screen = R.string.ga_view_print_preview_screen;
		public static final int ga_view_web_screen = R.string.ga_view_web_screen;
		/**
		 * BaseFunctionListFragment reads this same id straight from R. It uses the text as the
		 * message of the IllegalStateException thrown when the host activity is not a
		 * SettingsDelegate. The spelling is part of the resource name and must stay as it is.
		 */
		public static final int label_error_message_activity_does_not_implemnt_delegate = R.string.label_error_message_activity_does_not_implemnt_delegate;
	}
}
