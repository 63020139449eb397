/*
 * Fills the static lookup tables of the inherited screen registry, keyed by module entry id, in
 * one static initializer. Each table answers one question about an entry: which fragment class or
 * class name opens it, which layout and mode type it uses, its title, menus, layouts, colours and
 * analytics screen name. The tables are written only when this class is initialized, so code that
 * reads them must make sure this class has been loaded first; touching the fields through the
 * parent alone does not run this block. Entries are not listed in every table, so a lookup can
 * miss for ids absent from a given table.
 */
package com.sollavik.mobile.app.modules.registry;

import com.sollavik.mobile.app.modules.AppResources.ActionIds;
import com.sollavik.mobile.app.modules.AppResources.ColorIds;
import com.sollavik.mobile.app.modules.AppResources.LayoutIds;
import com.sollavik.mobile.app.modules.AppResources.ModuleEntryIds;
import com.sollavik.mobile.app.modules.AppResources.StringIds;
import com.sollavik.mobile.app.preview.ImagePreviewFragment;
import com.sollavik.mobile.app.preview.PdfPreviewFragment;
import com.sollavik.mobile.app.preview.PreviewServerFragment;
import com.sollavik.mobile.app.core.ui.viewer.WebViewerFragment;
import com.sollavik.mobile.app.core.ui.image.ImageSourceFragment;
import com.sollavik.mobile.app.core.ui.browser.WebBrowserFragment;
import com.sollavik.mobile.app.v4.ui.actionbar.ScreenRegistry;
import com.sollavik.mobile.app.v4.ui.core.printjob.DocumentPreviewFragment;

/**
 * Has no members of its own; all of its work is the static block below, which writes into static
 * tables inherited from the parent registry.
 */
public class ModuleEntryRegistry extends ScreenRegistry {

	static {
		// Seven ids get a fragment class here, covering web, photo, the three preview kinds, print
		// job detail and the author page; the document id is not given a class even though later
		// tables give it layout, title and colour values.
		entryClasses.put(ModuleEntryIds.module_entry_web, WebBrowserFragment.class);
		entryClasses.put(ModuleEntryIds.module_entry_photo, ImageSourceFragment.class);
		entryClasses.put(ModuleEntryIds.module_entry_preview_pdf, PdfPreviewFragment.class);
		entryClasses.put(ModuleEntryIds.module_entry_preview_image, ImagePreviewFragment.class);
		entryClasses.put(ModuleEntryIds.module_entry_preview_server, PreviewServerFragment.class);
		entryClasses.put(ModuleEntryIds.module_entry_print_job_detail, DocumentPreviewFragment.class);
		entryClasses.put(ModuleEntryIds.module_entry_user_authen_author_page, WebViewerFragment.class);

		// The alternate class table receives exactly the same seven pairs as the primary one, so
		// either table returns the same class for a given id; changing one without the other would
		// make them disagree.
		entryClassesAlt.put(ModuleEntryIds.module_entry_web, WebBrowserFragment.class);
		entryClassesAlt.put(ModuleEntryIds.module_entry_photo, ImageSourceFragment.class);
		entryClassesAlt.put(ModuleEntryIds.module_entry_preview_pdf, PdfPreviewFragment.class);
		entryClassesAlt.put(ModuleEntryIds.module_entry_preview_image, ImagePreviewFragment.class);
		entryClassesAlt.put(ModuleEntryIds.module_entry_preview_server, PreviewServerFragment.class);
		entryClassesAlt.put(ModuleEntryIds.module_entry_print_job_detail, DocumentPreviewFragment.class);
		entryClassesAlt.put(ModuleEntryIds.module_entry_user_authen_author_page, WebViewerFragment.class);

		// Class names by entry id
		entryClassNames.put(ModuleEntryIds.module_entry_web, WebBrowserFragment.class.getName());
		// Stores each class's fully qualified name from getName, mirroring the class table pair
		// for pair, for callers that work with names rather than Class objects.
		entryClassNames.put(ModuleEntryIds.module_entry_photo, ImageSourceFragment.class.getName());
		entryClassNames.put(ModuleEntryIds.module_entry_preview_pdf, PdfPreviewFragment.class.getName());
		entryClassNames.put(ModuleEntryIds.module_entry_preview_image, ImagePreviewFragment.class.getName());
		entryClassNames.put(ModuleEntryIds.module_entry_preview_server, PreviewServerFragment.class.getName());
		entryClassNames.put(ModuleEntryIds.module_entry_print_job_detail, DocumentPreviewFragment.class.getName());
		entryClassNames.put(ModuleEntryIds.module_entry_user_authen_author_page, WebViewerFragment.class.getName());

		// Alternate class names by entry id
		entryClassNamesAlt.put(ModuleEntryIds.module_entry_web, WebBrowserFragment.class.getName());
		// Matches the alternate class table in the same way the primary name table matches the
		// primary class table.
		entryClassNamesAlt.put(ModuleEntryIds.module_entry_photo, ImageSourceFragment.class.getName());
		entryClassNamesAlt.put(ModuleEntryIds.module_entry_preview_pdf, PdfPreviewFragment.class.getName());
		entryClassNamesAlt.put(ModuleEntryIds.module_entry_preview_image, ImagePreviewFragment.class.getName());
		entryClassNamesAlt.put(ModuleEntryIds.module_entry_preview_server, PreviewServerFragment.class.getName());
		entryClassNamesAlt.put(ModuleEntryIds.module_entry_print_job_detail, DocumentPreviewFragment.class.getName());
		entryClassNamesAlt.put(ModuleEntryIds.module_entry_user_authen_author_page, WebViewerFragment.class.getName());

		// Entries layout types by entry id
		entryLayoutTypes.put(ModuleEntryIds.module_entry_web, 12);
		// Document and photo share layout type 3 and web has 12; only these six ids get a layout
		// type, so print job detail and the author page have none here.
		entryLayoutTypes.put(ModuleEntryIds.module_entry_document, 3);
		entryLayoutTypes.put(ModuleEntryIds.module_entry_photo, 3);
		// All three preview ids get layout type 6, unlike their mode type below, which is 12.
		entryLayoutTypes.put(ModuleEntryIds.module_entry_preview_pdf, 6);
		entryLayoutTypes.put(ModuleEntryIds.module_entry_preview_image, 6);
		entryLayoutTypes.put(ModuleEntryIds.module_entry_preview_server, 6);

		// Entries flags by entry id
		entryFlags.put(ModuleEntryIds.module_entry_web, 0);
		// Every id in this table gets 0 except print job detail, which is the only id with a flag
		// of 1 and the only one whose sole attribute beyond its class is this flag.
		entryFlags.put(ModuleEntryIds.module_entry_document, 0);
		entryFlags.put(ModuleEntryIds.module_entry_photo, 0);
		entryFlags.put(ModuleEntryIds.module_entry_preview_pdf, 0);
		entryFlags.put(ModuleEntryIds.module_entry_preview_image, 0);
		entryFlags.put(ModuleEntryIds.module_entry_preview_server, 0);
		entryFlags.put(ModuleEntryIds.module_entry_print_job_detail, 1);

		// Entry module mode types
		entryModeTypes.put(ModuleEntryIds.module_entry_web, 12);
		// For web, document and photo the mode type equals the layout type above (12, 3 and 3);
		// the previews differ, with layout type 6 but mode type 12.
		entryModeTypes.put(ModuleEntryIds.module_entry_document, 3);
		entryModeTypes.put(ModuleEntryIds.module_entry_photo, 3);
		entryModeTypes.put(ModuleEntryIds.module_entry_preview_pdf, 12);
		entryModeTypes.put(ModuleEntryIds.module_entry_preview_image, 12);
		entryModeTypes.put(ModuleEntryIds.module_entry_preview_server, 12);

		// Entries titles by entry id
		entryTitleIds.put(ModuleEntryIds.module_entry_web, StringIds.LABEL_WEB);
		// Web, document and photo each have their own label, while the three preview ids below
		// share one preview title.
		entryTitleIds.put(ModuleEntryIds.module_entry_document, StringIds.LABEL_DOCUMENTS);
		entryTitleIds.put(ModuleEntryIds.module_entry_photo, StringIds.LABEL_PHOTOS);
		entryTitleIds.put(ModuleEntryIds.module_entry_preview_pdf, StringIds.TITLE_PREVIEW);
		entryTitleIds.put(ModuleEntryIds.module_entry_preview_image, StringIds.TITLE_PREVIEW);
		entryTitleIds.put(ModuleEntryIds.module_entry_preview_server, StringIds.TITLE_PREVIEW);

		// Entries action menus by entry id
		entryActionsMenuIds.put(ModuleEntryIds.module_entry_web, ActionIds.web_browser_actions);
		// Document and photo store -1 where web and the previews store an action menu id.
		entryActionsMenuIds.put(ModuleEntryIds.module_entry_document, -1);
		entryActionsMenuIds.put(ModuleEntryIds.module_entry_photo, -1);
		// The pdf, image and server previews share one action menu, so a change to that menu
		// applies to all three.
		entryActionsMenuIds.put(ModuleEntryIds.module_entry_preview_pdf, ActionIds.print_preview_actions);
		entryActionsMenuIds.put(ModuleEntryIds.module_entry_preview_image, ActionIds.print_preview_actions);
		entryActionsMenuIds.put(ModuleEntryIds.module_entry_preview_server, ActionIds.print_preview_actions);

		// Entries context menus by entry id
		entryContextMenuIds.put(ModuleEntryIds.module_entry_web, -1);
		// All six ids store -1 in this table; none is given a context menu id.
		entryContextMenuIds.put(ModuleEntryIds.module_entry_document, -1);
		entryContextMenuIds.put(ModuleEntryIds.module_entry_photo, -1);
		entryContextMenuIds.put(ModuleEntryIds.module_entry_preview_pdf, -1);
		entryContextMenuIds.put(ModuleEntryIds.module_entry_preview_image, -1);
		entryContextMenuIds.put(ModuleEntryIds.module_entry_preview_server, -1);

		// Entries layouts by entry id
		entryFragmentLayoutIds.put(ModuleEntryIds.module_entry_web, LayoutIds.fragment_web_browser);
		// Web gets its browser layout, the three previews share one image preview layout, and
		// document and photo store -1 where the others hold a layout id.
		entryFragmentLayoutIds.put(ModuleEntryIds.module_entry_document, -1);
		entryFragmentLayoutIds.put(ModuleEntryIds.module_entry_photo, -1);
		entryFragmentLayoutIds.put(ModuleEntryIds.module_entry_preview_pdf, LayoutIds.fragment_print_preview_image);
		entryFragmentLayoutIds.put(ModuleEntryIds.module_entry_preview_image, LayoutIds.fragment_print_preview_image);
		entryFragmentLayoutIds.put(ModuleEntryIds.module_entry_preview_server, LayoutIds.fragment_print_preview_image);

		// Alternate Entries layouts by entry id
		entryAmazonFragmentLayoutIds.put(ModuleEntryIds.module_entry_web, LayoutIds.fragment_web_browser);
		// Holds the same six values as the primary layout table; a layout change meant for both
		// must be made in both.
		entryAmazonFragmentLayoutIds.put(ModuleEntryIds.module_entry_document, -1);
		entryAmazonFragmentLayoutIds.put(ModuleEntryIds.module_entry_photo, -1);
		entryAmazonFragmentLayoutIds.put(ModuleEntryIds.module_entry_preview_pdf, LayoutIds.fragment_print_preview_image);
		entryAmazonFragmentLayoutIds.put(ModuleEntryIds.module_entry_preview_image, LayoutIds.fragment_print_preview_image);
		entryAmazonFragmentLayoutIds.put(ModuleEntryIds.module_entry_preview_server, LayoutIds.fragment_print_preview_image);

		// Background color id by entry id
		entryBackgroundColorIds.put(ModuleEntryIds.module_entry_web, -1);
		// Document and photo share one list background colour, the previews share one preview
		// background, and web stores -1 where the others hold a colour id.
		entryBackgroundColorIds.put(ModuleEntryIds.module_entry_document, ColorIds.module_entry_document_list_background);
		entryBackgroundColorIds.put(ModuleEntryIds.module_entry_photo, ColorIds.module_entry_document_list_background);
		entryBackgroundColorIds.put(ModuleEntryIds.module_entry_preview_pdf, ColorIds.previewscreen_background_color);
		entryBackgroundColorIds.put(ModuleEntryIds.module_entry_preview_image, ColorIds.previewscreen_background_color);
		entryBackgroundColorIds.put(ModuleEntryIds.module_entry_preview_server, ColorIds.previewscreen_background_color);

		// Secondary background color id by entry id
		entrySecondaryBackgroundIds.put(ModuleEntryIds.module_entry_web, -1);
		// Only document and photo get a secondary colour, the same one as their primary
		// background; the previews and web store -1.
		entrySecondaryBackgroundIds.put(ModuleEntryIds.module_entry_document, ColorIds.module_entry_document_list_background);
		entrySecondaryBackgroundIds.put(ModuleEntryIds.module_entry_photo, ColorIds.module_entry_document_list_background);
		entrySecondaryBackgroundIds.put(ModuleEntryIds.module_entry_preview_pdf, -1);
		entrySecondaryBackgroundIds.put(ModuleEntryIds.module_entry_preview_image, -1);
		entrySecondaryBackgroundIds.put(ModuleEntryIds.module_entry_preview_server, -1);

		// Overflow ids by entry id
		entryOverflowIds.put(ModuleEntryIds.module_entry_web, -1);
		// Every one of the six ids stores -1 here.
		entryOverflowIds.put(ModuleEntryIds.module_entry_document, -1);
		entryOverflowIds.put(ModuleEntryIds.module_entry_photo, -1);
		entryOverflowIds.put(ModuleEntryIds.module_entry_preview_pdf, -1);
		entryOverflowIds.put(ModuleEntryIds.module_entry_preview_image, -1);
		entryOverflowIds.put(ModuleEntryIds.module_entry_preview_server, -1);

		// Tertiary ids by entry id
		entryTertiaryIds.put(ModuleEntryIds.module_entry_web, -1);
		// As with the overflow table, all six ids store -1.
		entryTertiaryIds.put(ModuleEntryIds.module_entry_document, -1);
		entryTertiaryIds.put(ModuleEntryIds.module_entry_photo, -1);
		entryTertiaryIds.put(ModuleEntryIds.module_entry_preview_pdf, -1);
		entryTertiaryIds.put(ModuleEntryIds.module_entry_preview_image, -1);
		entryTertiaryIds.put(ModuleEntryIds.module_entry_preview_server, -1);

		// Analytics Screen IDs
		analyticsScreenIds.put(ModuleEntryIds.module_entry_web, StringIds.ga_view_web_screen);
		// Each of web, document and photo has its own analytics screen name, while the three
		// preview ids share one.
		analyticsScreenIds.put(ModuleEntryIds.module_entry_document, StringIds.ga_view_document_screen);
		analyticsScreenIds.put(ModuleEntryIds.module_entry_photo, StringIds.ga_view_photo_screen);
		analyticsScreenIds.put(ModuleEntryIds.module_entry_preview_pdf, StringIds.ga_view_print_preview_screen);
		analyticsScreenIds.put(ModuleEntryIds.module_entry_preview_image, StringIds.ga_view_print_preview_screen);
		analyticsScreenIds.put(ModuleEntryIds.module_entry_preview_server, StringIds.ga_view_print_preview_screen);
		// These three ids, for device storage, memory card and cloud authentication, appear in no
		// other table in this block; they are written only here, so only analytics lookups will
		// find them.
		analyticsScreenIds.put(ModuleEntryIds.module_entry_document_device, StringIds.ga_view_document_internal_sdcard);
		analyticsScreenIds.put(ModuleEntryIds.module_entry_document_memory_card, StringIds.ga_view_document_external_sdcard);
		analyticsScreenIds.put(ModuleEntryIds.module_entry_document_cloud_authentication, StringIds.ga_view_document_cloud_authentication);
	}
}
