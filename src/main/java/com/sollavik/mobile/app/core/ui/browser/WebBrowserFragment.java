/*
 * Runs an in-app web browser that shows one of three panels at a time: the page web view, a
 * four-slot recent-history group, or a bookmark list, switched through setPanelVisibility. Page
 * callbacks from the FileWebViewClient (onPageStarted, onPageFinished, onNewPicture) update the
 * address bar, the bookmark star and the loadFlags bit set, then invalidate the options menu so
 * onMAMCreateOptionsMenu can enable Print once both load bits are set. Printing captures the page
 * into a PagePreview task run by TaskLauncher, and the result comes back through onDataReceived,
 * which hands a file URI to the host activity's UriCallback. Bookmark adds, renames and removals
 * go through the BookmarkManager singleton, and the star and bookmark menu item are refreshed from
 * it. The host activity must implement UriCallback, otherwise attaching throws.
 */
package com.sollavik.mobile.app.core.ui.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.mobile.app.modules.AppResources;
import com.sollavik.mobile.app.modules.AppResources.LayoutIds;
import com.sollavik.mobile.app.modules.AppResources.ModuleEntryIds;
import com.sollavik.mobile.app.modules.AppResources.StringIds;
import com.sollavik.mobile.app.core.api.ui.web.BookmarkListener;
import com.sollavik.mobile.app.core.api.ui.web.WebPageListener;
import com.sollavik.mobile.app.v4.ui.host.UriCallback;
import com.sollavik.mobile.library.v4.events.settings.MapCallback;
import com.sollavik.mobile.library.v4.file.FileUris;
import com.sollavik.mobile.library.v4.web.util.codec.HistoryJsonCodec;
import com.sollavik.mobile.library.v4.web.util.codec.UrlUtils;
import com.sollavik.mobile.library.v4.app.manager.preview.TaskLauncher;
import com.sollavik.mobile.library.v4.app.manager.pages.BookmarkManager;
import com.sollavik.mobile.library.v4.app.manager.pages.HistoryManager;
import com.sollavik.mobile.library.v4.app.model.page.BookmarkEntry;
import com.sollavik.mobile.library.v4.app.model.page.HistoryEntry;
import com.sollavik.mobile.library.v4.app.model.page.PagePreview;
import com.sollavik.mobile.library.v4.image.BitmapDecoder;
import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.core.util.PrinterMediaUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebBrowserFragment extends BaseBrowserFragment implements WebPageListener, BookmarkListener, MapCallback
{
	/**
	 * Host activity cast in onMAMAttach; onDataReceived uses it to pass the produced document on
	 * as a file URI.
	 */
	private UriCallback listener;
	/**
	 * Spinner opened by onMessage and dismissed by onProgress on the same channel; only the most
	 * recent dialog is kept here.
	 */
	private ProgressDialog progressDialog3;
	
	/**
	 * Load-state bits for the current page: onPageStarted resets it to 0, onPageFinished ORs in 1
	 * and onNewPicture ORs in 16, so 17 means both events happened since the last start, in either
	 * order.
	 */
	private int loadFlags;
	
	/**
	 * Last icon delivered by the WebChromeClient, paired with faviconUrl so the bookmark button
	 * can tell whether it still matches the shown page.
	 */
	private Bitmap favicon;
	/**
	 * URL the web view reported when favicon arrived; compared against the current URL before the
	 * icon is used.
	 */
	private String faviconUrl;

	@Override
	public void onMAMAttach(Activity activity)
	{
		super.onMAMAttach(activity);

		if (activity instanceof UriCallback)
		{
			listener = (UriCallback) activity;
		}
		else
		{
			throw new IllegalStateException(activity.getString(AppResources.StringIds.label_error_message_activity_does_not_implemnt_delegate));
		}
		
		// initialize the WebIconDatabase
		WebIconDatabase.getInstance().open(getActivity().getDir("icons", Context.MODE_PRIVATE).getPath());
		
		// pan the window instead of resizing it when the keyboard shows
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onMAMViewCreated(View view, Bundle savedInstanceState)
	{
		super.onMAMViewCreated(view, savedInstanceState);

		Activity activity = getActivity();
				
		SnapshotWebViewClient pageListener = createPageListener(activity);
		WebView webview = getWebView();

		if (webview != null)
		{
			webview.getSettings().setJavaScriptEnabled(true);
			// Each new picture drives onNewPicture, which sets bit 16 of loadFlags.
			webview.setPictureListener(pageListener);
			webview.setWebViewClient(pageListener);
			
			// Shows the history panel when HistoryManager has a selection, otherwise the web view.
			refreshHistory();
			
			webview.setWebChromeClient(new WebChromeClient(){
				@Override
		        public void onReceivedIcon(WebView view, Bitmap icon) 
		        {
					super.onReceivedIcon(view, icon);
					
					// The icon and the URL are stored together so a later page change without a
					// new icon can be detected by comparing URLs.
					favicon = icon;
					faviconUrl = view.getUrl();
		        }
			});
		}
		
		View rootLayout = getView();
		
		if (rootLayout != null)
		{
			final ListView bookmarkListview = (ListView) rootLayout.findViewById(ModuleEntryIds.fragment_web_browser_bookmark_listview);

			if (bookmarkListview != null)
			{
				// The fragment is passed as the adapter's second argument; refreshBookmarks later
				// clears and refills this same adapter.
				bookmarkListview.setAdapter(new BookmarkAdapter(activity, this));
			}
		}
	}
	
	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState)
	{
		super.onMAMActivityCreated(savedInstanceState);
		
		View rootLayout = getView();
		
		if (rootLayout != null)
		{
			final ImageView cancelImage = (ImageView) rootLayout.findViewById(ModuleEntryIds.fragment_web_browser_cancel_image_view);
			final ImageView refreshImage = (ImageView) rootLayout.findViewById(ModuleEntryIds.fragment_web_browser_refresh_imageView);
			final ImageView bookmarkImage = (ImageView) rootLayout.findViewById(ModuleEntryIds.fragment_web_browser_bookmark_image_view);
			final EditText addressText = (EditText) rootLayout.findViewById(ModuleEntryIds.fragment_web_browser_address_editText);

			if (cancelImage != null)
			{
				cancelImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Only clears the typed text; nothing is loaded or navigated.
						addressText.setText("");
					}
				});
			}
			
			if (refreshImage != null)
			{
				refreshImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						reloadPage();
						// Collapses the address input after reload so the keyboard and cancel icon
						// go away and the web view is shown.
						hideAddressInput(addressText, cancelImage, refreshImage);
					}
				});
			}

			if (bookmarkImage != null)
			{
				bookmarkImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						String current = getCurrentUrl();
						String title = getCurrentTitle();

						// use the received favicon only if it belongs to the current page
						if(current.equals(faviconUrl))
						{
							// Example: an icon received for page A is stored with faviconUrl A;
							// after moving to page B with no new icon, A does not equal B, so the
							// else branch uses getFavicon() instead.
							toggleBookmark(bookmarkImage, current, title, favicon);
						}
						else
						{
							toggleBookmark(bookmarkImage, current, title, getFavicon());
						}
					}
				});
			}

			// Only IME_ACTION_GO is consumed; for other actions false is returned so the default
			// editor handling still runs.
			addressText.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					boolean handled = false;

					if ( (v != null) && (v.getText() != null) )
					{
						if (actionId == EditorInfo.IME_ACTION_GO)
						{
							String text = v.getText().toString();
							String lowered = text.toLowerCase(Locale.US);

							if (lowered.startsWith("http://") || lowered.startsWith("https://"))
							{
								loadUrl2(text);
							}
							else
							{
								loadUrl2("http://" + text);
							}
							
							// Moves focus to the refresh image so the keyboard is not raised again
							// after the load starts.
							hideAddressInput(v, cancelImage, refreshImage);
							handled = true;
						}
					}
					
					return handled;
				}
			});

			addressText.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// Losing focus hides only the cancel icon; the bookmark star stays hidden
					// until the next onPageStarted sets it.
					if ( (cancelImage != null ) && !hasFocus)
					{
						cancelImage.setVisibility(View.INVISIBLE);
					}
				}
			});
			
			addressText.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					((EditText)v).setCursorVisible(true);
					
			        if (event.getAction() == MotionEvent.ACTION_UP) 
			        {
			        	// Forwards the tap as a click on finger-up so click handling and
			        	// accessibility still see it, even though the touch listener intercepts
			        	// the event.
			        	v.performClick();
			        }
			        
			        if (cancelImage != null)
			        {
			        	cancelImage.setVisibility(View.VISIBLE);
			        }
			        	
		        	if (bookmarkImage != null)
		        	{
		        		// The star is hidden while the address is being edited; onPageStarted
		        		// decides its visibility again.
		        		bookmarkImage.setVisibility(View.INVISIBLE);
		        	}
			        
					// Returning false lets the EditText still process the touch for focus and
					// cursor placement.
					return false;
				}
			});
		}

		Bundle bundle = getArguments();
		
		if (bundle != null)
		{
			// intercept file uri
			
			String filePath = bundle.getString("arg_data_path");

			// An empty path is ignored just like a missing one.
			if ( (filePath != null) && !filePath.isEmpty() )
			{
				loadUrl2("file:///" + filePath);
			}
			
			// intercept http uri

			Uri uri = (Uri) bundle.getParcelable("arg_url_path");

			// If a file path was also given, this second load replaces the first one.
			if (uri != null)
			{
				loadUrl2(uri.toString());
			}
		}
		else if ( (savedInstanceState != null) && (savedInstanceState.getString("arg_data_path") != null) )
		{
			// reload the saved data path
			loadUrl2(savedInstanceState.getString("arg_data_path"));
		}
		else
		{
			// With nothing to load, only the web view is hidden; the history and bookmark panels
			// keep what refreshHistory set.
			setWebViewVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns from address editing: makes the web view visible, hides the soft keyboard via the
	 * address field's window token, hides the cursor and cancel icon, and moves focus to the
	 * refresh image.
	 */
	private void hideAddressInput(TextView addressText, ImageView cancelImage, ImageView refreshImage)
	{
		// reset view 
		setWebViewVisibility(View.VISIBLE);

		// hide keyboard after returning from address textbox
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(addressText.getWindowToken(), 0);
		addressText.setCursorVisible(false);

		if (cancelImage != null)
			cancelImage.setVisibility(View.INVISIBLE);

		// removes focus from textbox and set it to something else so that it would not trigger back the keyboard
		refreshImage.requestFocus();
	}

	@Override
	public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onMAMCreateOptionsMenu(menu, inflater);

		boolean bookmarkpanel = isBookmarkPanelShown();
			
		MenuItem print = menu.findItem(ModuleEntryIds.action_generic_print);
		if (print != null)
		{
			// Example: after onPageFinished only, loadFlags is 1 and Print stays disabled; once
			// onNewPicture also fires it becomes 1|16 = 17 and Print is enabled. The next
			// onPageStarted resets it to 0.
			print.setEnabled( loadFlags == 17 );
			print.setVisible(!bookmarkpanel);
		}
		
		MenuItem forward = menu.findItem(ModuleEntryIds.action_generic_forward);

		if (forward != null)
		{
			forward.setEnabled(canNavigateForward());
			forward.setVisible(!bookmarkpanel);
		}
		
		MenuItem back = menu.findItem(ModuleEntryIds.action_generic_back);

		if (back != null)
		{
			back.setEnabled(canNavigateBack());
			back.setVisible(!bookmarkpanel);
		}

		MenuItem bookmark = menu.findItem(ModuleEntryIds.action_generic_bookmark);

		if (bookmark != null)
		{
			// Disabled when the BookmarkManager holds no entries, so the empty list panel cannot
			// be opened.
			bookmark.setEnabled(!BookmarkManager.getInstance().isEmpty());
			bookmark.setVisible(!bookmarkpanel);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		int id = item.getItemId();
		
		if(id == ModuleEntryIds.action_generic_print)
		{
			// Checked again because the menu state can lag behind a page load that started after
			// it was built.
			if(loadFlags == 17)
			{
				printPage();
			}
		}
		else if(id == ModuleEntryIds.action_generic_forward)
		{
			goForwardIfPossible();
		}
		else if(id == ModuleEntryIds.action_generic_back)
		{
			goBackIfPossible();
		}
		else if(id == ModuleEntryIds.action_generic_bookmark)
		{
			// refresh the bookmark list
			refreshBookmarks();
			// Order is web, history, bookmark, so this shows only the bookmark list; invalidating
			// the menu then lets isBookmarkPanelShown hide the page actions.
			setPanelVisibility(View.GONE, View.GONE, View.VISIBLE);
			
			FragmentActivity activity = getActivity();

			if(activity != null)
			{
				activity.invalidateOptionsMenu();
			}
			
			// clear address text
			clearAddressText();
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void printPage()
	{
		FragmentActivity activity = getActivity();
		int mediaId = PrinterMediaUtil.findDefaultMediaId(activity, getString(AppResources.StringIds.USER_LANG));
		
		HashMap<String, String> options= new HashMap<String, String>();
		options.put("key_job_source", JobSource.Web.name());
		options.put("key_web_url", getCurrentUrl());
		options.put("key_job_title", UrlUtils.getHost(getCurrentUrl()));
		options.put("key_webview_width", String.valueOf(getWebViewWidth()));
		options.put("key_webview_height", String.valueOf(getWebViewHeight()));
		// A lookup result of zero or less falls back to the media size value 1.
		if(mediaId > 0)
		{
			options.put("key_print_option_media_size", String.valueOf(mediaId));
		}
		else
		{
			options.put("key_print_option_media_size", String.valueOf(1));
		}
		Picture originpic = capturePage();
		PagePreview task = new PagePreview(originpic, options);
		TaskLauncher.getInstance().startFetchTask(activity, this, task);
	}
	
	@Override
	public int getSectionId()
	{
		return ModuleEntryIds.module_entry_web;
	}

	@Override
	public void onMessage(int channel, int level, String message)
	{
		if (channel == 33025)
		{
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getActivity().getString(StringIds.PON_MESSAGE_7));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					TaskLauncher.getInstance().cancelAll();
				}
			});
			
			dialog.show();

			progressDialog3 = dialog;
		}
	}

	@Override
	protected int[] getProgressRequestCodes()
	{
		return new int[0];
	}

	@Override
	public void onDataReceived(Map<String, String> options)
	{
		String docpath = options.get("key_document_path");

		String current = getCurrentUrl();
		String title = UrlUtils.getHost(current);
		
		HashMap<String, String> bundle = new HashMap<String, String>();
		bundle.put("key_job_source", JobSource.Web.name());
		bundle.put("key_job_title", title);
		bundle.put("key_web_url", current);

		if ( (docpath != null) && !docpath.isEmpty() )
		{
			Uri uri = FileUris.toFileUri(docpath);
			listener.onFileSelected(uri, bundle);
		}
	}
	
	@Override
	public void onPageCounted(int resultCode, int total)
	{
		
	}

	@Override
	public void onProgress(int channel, int level, int total, String message)
	{
		if (channel == 34571)
		{
			FragmentActivity activity = getActivity();
			if(activity != null)
			{
				activity.invalidateOptionsMenu();
			}
		}
		else if(channel == 33025)
		{
			if(progressDialog3 != null)
			{
				progressDialog3.dismiss();
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		loadFlags = 0;

		FragmentActivity activity = getActivity();
		if(activity != null)
		{
			activity.invalidateOptionsMenu();
		}

		View root = getView();
		boolean showBookmarkState = false;
		
		if (root != null)
		{
			// displays current url on address bar
			EditText addressText = (EditText) root.findViewById(ModuleEntryIds.fragment_web_browser_address_editText);

			if (url != null)
			{
				String string = url.toLowerCase(Locale.CANADA);

				// The "http" prefix also covers "https".
				if (string.startsWith("http"))
				{
					addressText.setText(url);
					showBookmarkState = true;
				}
				else if(url.contains(BookmarkManager.getInstance().getBookmarkHtmlPath(getActivity())))
				{
					addressText.setText(StringIds.TITLE_BOOKMARKS);
				}
				else
				{
					addressText.setText("");
				}
			}

			// shows/hides the bookmark indicator
			ImageView bookmarkImage = (ImageView) root.findViewById(ModuleEntryIds.fragment_web_browser_bookmark_image_view);

			if (bookmarkImage != null)
			{
				if (showBookmarkState)
				{
					String toggle = UrlUtils.getBaseUrl(url);
					// Looks up the same base-URL form that addBookmark stores and removal deletes,
					// so the selected state matches saved entries.
					bookmarkImage.setSelected(BookmarkManager.getInstance().hasBookmark(toggle));
					bookmarkImage.setVisibility(View.VISIBLE);
				}
				else
				{
					bookmarkImage.setVisibility(View.INVISIBLE);
				}
				
				// The star is disabled for the whole load so it cannot be toggled against a
				// half-loaded page; onPageFinished enables it again.
				bookmarkImage.setEnabled(false);
			}

			View progress = root.findViewById(ModuleEntryIds.fragment_web_browser_progressbar);

			if (progress != null)
			{
				progress.setVisibility(View.VISIBLE);
			}

			View refreshImage = root.findViewById(ModuleEntryIds.fragment_web_browser_refresh_imageView);

			if (refreshImage != null)
			{
				refreshImage.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		loadFlags |= 1;

		FragmentActivity activity = getActivity();
		if(activity != null)
		{
			activity.invalidateOptionsMenu();
		}

		View root = getView();
		
		if (root != null)
		{
			View progress = root.findViewById(ModuleEntryIds.fragment_web_browser_progressbar);

			if (progress != null)
			{
				progress.setVisibility(View.INVISIBLE);
			}

			View refreshImage = root.findViewById(ModuleEntryIds.fragment_web_browser_refresh_imageView);

			if (refreshImage != null)
			{
				refreshImage.setVisibility(View.VISIBLE);
			}
			
			ImageView bookmarkImage = (ImageView) root.findViewById(ModuleEntryIds.fragment_web_browser_bookmark_image_view);

			if (bookmarkImage != null)
			{
				bookmarkImage.setEnabled(true);
			}
		}
	}

	private void addBookmark(String url, String title, Bitmap bmp)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		String base = UrlUtils.getBaseUrl(url);

		HistoryJsonCodec codec = new HistoryJsonCodec();
		String hint = codec.encodeBitmap(bmp);
		
		params.put("title", title);
		params.put("url", base);
		params.put("isValid", Boolean.TRUE.toString());
		params.put("localPath", "");
		params.put("hint", hint);
		
		PagePreview task = new PagePreview(null, params);
		BookmarkManager.getInstance().startExportTask(getActivity(), this, task);
	}

	private void toggleBookmark(final ImageView bookmarkImage, final String url, final String title, final Bitmap bitmap)
	{
		if (bookmarkImage.isSelected())
		{
			new AlertDialog.Builder(getActivity()).setTitle(StringIds.LABEL_CONFIRMATION).setMessage(StringIds.LABEL_DELETE_WEB_BOOKMARK)
					.setNegativeButton(StringIds.LABEL_NO, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}

					}).setPositiveButton(StringIds.LABEL_YES, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The star is deselected before the removal call, so it shows the new
							// state at once.
							bookmarkImage.setSelected(false);
							
							String toggle = null;

							toggle = getCurrentUrl();
							String base = UrlUtils.getBaseUrl(toggle);
							BookmarkManager.getInstance().removeBookmark(getActivity(), base);

							FragmentActivity activity = getActivity();

							if(activity != null)
							{
								// The bookmark menu item depends on whether any bookmark is left,
								// so the menu is rebuilt after removal.
								activity.invalidateOptionsMenu();
							}
							
							dialog.dismiss();
						}
					}).create().show();
		}
		else
		{
			showAddBookmarkDialog(bookmarkImage, url, title, bitmap);
		}
	}
	
	private void showAddBookmarkDialog(final ImageView bookmarkImage, final String url, final String title, final Bitmap bitmap)
	{
		Activity activity = getActivity();
		
		if(activity != null)
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogLayout = inflater.inflate(LayoutIds.dialog_web_bookmark, null);

			TextView bookmarkText = (TextView) dialogLayout.findViewById(ModuleEntryIds.dialog_web_bookmark_url_text);

			if (bookmarkText != null)
			{
				bookmarkText.setText(url);
			}
			
			final EditText titleEdit = (EditText) dialogLayout.findViewById(ModuleEntryIds.dialog_web_bookmark_title_edit);
			titleEdit.setContentDescription(getString(StringIds.bookmark_title_field));
			titleEdit.setText(title);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(dialogLayout);
			builder.setTitle(StringIds.TITLE_BOOKMARK);
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(StringIds.TITLE_ADDBOOKMARK, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (titleEdit != null)
					{
						String addtitle = titleEdit.getText().toString();
						addBookmark(url, addtitle, bitmap);
						bookmarkImage.setSelected(true);
					}
					
					dialog.dismiss();
				}
			});
			
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			
			// Dialog buttons exist only after show(), so their content descriptions are set after
			// it.
			View cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			if(cancelButton != null)
			{
				cancelButton.setContentDescription(activity.getString(android.R.string.cancel));
			}
			View okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			if(okButton != null)
			{
				okButton.setContentDescription(activity.getString(StringIds.TITLE_ADDBOOKMARK));
			}
		}
	}
	@Override
	public void onBookmarkEdited(final String url, String currentTitle, String urlTitle)
	{
		final Activity activity = getActivity();
		
		if(activity != null)
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View dialogLayout = inflater.inflate(LayoutIds.dialog_web_bookmark, null);

			TextView bookmarkText = (TextView) dialogLayout.findViewById(ModuleEntryIds.dialog_web_bookmark_url_text);

			if (bookmarkText != null)
			{
				bookmarkText.setText(url);
			}

			final EditText titleEdit = (EditText) dialogLayout.findViewById(ModuleEntryIds.dialog_web_bookmark_title_edit);
			if (titleEdit != null)
			{
				titleEdit.setText(currentTitle);
				titleEdit.setContentDescription(activity.getString(StringIds.CONTENT_DESCRIPTION_BOOKMARK_TITLE_FIELD));
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(dialogLayout);
			builder.setTitle(StringIds.TITLE_BOOKMARK);
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

			builder.setNeutralButton(StringIds.TITLE_EDITBOOKMARK, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (titleEdit != null)
					{
						String editTitle = titleEdit.getText().toString();
						BookmarkManager.getInstance().renameBookmark(getActivity(), url, editTitle);
						refreshBookmarks();
					}

					dialog.dismiss();
				}
			});

			builder.setPositiveButton(StringIds.LABEL_DELETE, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					BookmarkManager.getInstance().removeBookmark(getActivity(), url);
					refreshBookmarks();
					activity.invalidateOptionsMenu();
					dialog.dismiss();
				}
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			
			{
				View okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				if(okButton != null)
				{
					okButton.setContentDescription(activity.getString(StringIds.LABEL_DELETE));
				}
				View cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				if(cancelButton != null)
				{
					cancelButton.setContentDescription(activity.getString(android.R.string.cancel));
				}
				View neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				if(neutralButton != null)
				{
					neutralButton.setContentDescription(activity.getString(StringIds.TITLE_EDITBOOKMARK));
				}
			}
		}
	}

	@Override
	public void onBookmarkSelected(String urlTitle)
	{
		loadUrl2(urlTitle);
	}

	@Override
	public void onNewPicture(WebView view)
	{
		loadFlags |= 16;
		
		FragmentActivity activity = getActivity();
		if(activity != null)
		{
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public void onMAMDetach()
	{
		super.onMAMDetach();
		
		// resize the window for the keyboard again
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	private SnapshotWebViewClient createPageListener(Activity activity)
	{
		return new FileWebViewClient(activity, this);
	}

	private void refreshBookmarks()
	{
		View view = getView();

		if (view != null)
		{
			ListView list = (ListView) view.findViewById(ModuleEntryIds.fragment_web_browser_bookmark_listview);

			BookmarkAdapter adapter = (BookmarkAdapter) list.getAdapter();

			if (adapter != null)
			{
				adapter.clear();

				for (BookmarkEntry entry : BookmarkManager.getInstance().getEntries().values())
				{
					adapter.add(entry);
				}
			}
		}
	}
	
	private void refreshHistory()
	{
		final Context activity = getActivity();
		View root = getView();

		HistoryManager history = HistoryManager.getInstance();

		if ( (activity != null) && (root != null) )
		{
			if (history.hasSelection())
			{
				HistoryEntry first = history.getEntry(0);

				if ( (first != null) && first.checked )
				{
					// The title is copied into a final local so the click listener still has it
					// after refreshHistory runs again.
					final String title = first.title;

					TextView textview1 = (TextView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_1_title_textview);
					textview1.setText(first.url);

					ImageView imageview1 = (ImageView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_1_snapshot_imageview);

					BitmapDecoder decoder = new BitmapDecoder();
					// The thumbnail is decoded from the entry's date field, with null as the
					// second argument.
					Bitmap thumbnail = decoder.decode(first.date, null);

					imageview1.setImageBitmap(thumbnail);
					imageview1.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							loadUrl2(title);
						}
					});

					ImageView delete1 = (ImageView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_1_delete_imageview);

					delete1.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Removal is by position, so the whole method reruns to rebind every
							// slot to the shifted entries.
							HistoryManager.getInstance().removeEntry(activity, 0);
							refreshHistory();
						}
					});
				}
				else
				{
					View group1 = root.findViewById(ModuleEntryIds.fragment_web_browser_history_1_group);
					group1.setVisibility(View.INVISIBLE);
				}

				// Slots two to four repeat the first slot's logic with indexes 1, 2 and 3.
				HistoryEntry second = history.getEntry(1);

				if ( (second != null) && second.checked )
				{
					final String title = second.title;

					TextView textview2 = (TextView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_2_title_textview);
					textview2.setText(second.url);

					ImageView imageview2 = (ImageView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_2_snapshot_imageview);

					BitmapDecoder decoder = new BitmapDecoder();
					Bitmap thumbnail = decoder.decode(second.date, null);

					imageview2.setImageBitmap(thumbnail);
					imageview2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							loadUrl2(title);
						}
					});

					ImageView deleteimage = (ImageView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_2_delete_imageview);

					deleteimage.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							HistoryManager.getInstance().removeEntry(activity, 1);
							refreshHistory();
						}
					});
				}
				else
				{
					View group2 = root.findViewById(ModuleEntryIds.fragment_web_browser_history_2_group);
					group2.setVisibility(View.INVISIBLE);
				}

				HistoryEntry third = history.getEntry(2);

				if ( (third != null) && third.checked )
				{
					final String title = third.title;

					TextView textview3 = (TextView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_3_title_textview);
					textview3.setText(third.url);

					ImageView imageview3 = (ImageView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_3_snapshot_imageview);

					BitmapDecoder decoder = new BitmapDecoder();
					Bitmap thumbnail = decoder.decode(third.date, null);

					imageview3.setImageBitmap(thumbnail);
					imageview3.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							loadUrl2(title);
						}
					});

					ImageView deleteimage = (ImageView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_3_delete_imageview);

					deleteimage.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							HistoryManager.getInstance().removeEntry(activity, 2);
							refreshHistory();
						}
					});
				}
				else
				{
					View group3 = root.findViewById(ModuleEntryIds.fragment_web_browser_history_3_group);
					group3.setVisibility(View.INVISIBLE);
				}

				HistoryEntry fourth = history.getEntry(3);

				if ( (fourth != null) && fourth.checked )
				{
					final String title = fourth.title;
					TextView titleview4 = (TextView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_4_title_textview);

					titleview4.setText(fourth.url);

					ImageView imageview4 = (ImageView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_4_snapshot_imageview);

					BitmapDecoder decoder = new BitmapDecoder();
					Bitmap thumbnail = decoder.decode(fourth.date, null);

					imageview4.setImageBitmap(thumbnail);
					imageview4.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							loadUrl2(title);
						}
					});

					ImageView deleteimage = (ImageView) root.findViewById(ModuleEntryIds.fragment_web_browser_history_4_delete_imageview);

					deleteimage.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							HistoryManager.getInstance().removeEntry(activity, 3);
							refreshHistory();
						}
					});
				}
				else
				{
					View group4 = root.findViewById(ModuleEntryIds.fragment_web_browser_history_4_group);
					group4.setVisibility(View.INVISIBLE);
				}

				// Leaves only the history group visible.
				setPanelVisibility(View.GONE, View.VISIBLE, View.GONE);
			}
			else
			{
				// With no selected history, the web view is shown instead.
				setPanelVisibility(View.VISIBLE, View.GONE, View.GONE);
			}
		}
	}
	
	private void setPanelVisibility(int web, int histroy, int bookmark)
	{
		View rootView = getView();
		
		if (rootView != null)
		{
			WebView webview = (WebView) rootView.findViewById(ModuleEntryIds.fragment_web_browser_center_webview);
			View  historyGroup= (View) rootView.findViewById(ModuleEntryIds.fragment_web_browser_history_group);
			View  bookmarkList= (View) rootView.findViewById(ModuleEntryIds.fragment_web_browser_bookmark_listview);

			webview.setVisibility(web);
			bookmarkList.setVisibility(bookmark);
			historyGroup.setVisibility(histroy);

			if (web != View.VISIBLE)
			{
				View progress = rootView.findViewById(ModuleEntryIds.fragment_web_browser_progressbar);

				if (progress != null)
				{
					progress.setVisibility(View.INVISIBLE);
				}

				View refreshImage = rootView.findViewById(ModuleEntryIds.fragment_web_browser_refresh_imageView);

				if (refreshImage != null)
				{
					refreshImage.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	private void loadUrl2(String url)
	{
		View rootView = getView();
		
		if (rootView != null)
		{
			WebView webview = (WebView) rootView.findViewById(ModuleEntryIds.fragment_web_browser_center_webview);
			webview.loadUrl(url);
		}
		
		setPanelVisibility(View.VISIBLE, View.GONE, View.GONE);
	}
	
	private boolean isBookmarkPanelShown()
	{
		boolean hasBookmarkPanel = false;
		
		View view = getView();
		
		if (view != null)
		{
			WebView webview = (WebView) view.findViewById(ModuleEntryIds.fragment_web_browser_center_webview);
			View bookmarklist = (View) view.findViewById(ModuleEntryIds.fragment_web_browser_bookmark_listview);

			if ( (webview.getVisibility() != View.VISIBLE) && (bookmarklist.getVisibility() == View.VISIBLE) )
			{
				hasBookmarkPanel = true;
			}
		}
		
		return hasBookmarkPanel;
	}
	
	protected void clearAddressText()
	{
		View view = getView();
		if (view != null)
		{
			EditText addressText = (EditText) view.findViewById(ModuleEntryIds.fragment_web_browser_address_editText);

			if (addressText != null)
			{
				addressText.setText("");
			}
		}
	}
}
