/*
 * Records a visited page in a four-slot history. It renders the page picture to a JPEG snapshot,
 * puts a new entry in slot 0 while shifting or dropping older ones, and deletes snapshot files
 * that no entry refers to. It then rewrites the history JSON and makes sure a blank placeholder
 * image and the history HTML page exist. captureHistory runs these steps in that order on the
 * background thread. The TaskManager argument is cast to HistoryManager, and its entry map is
 * changed in place. Progress goes to the Callback under code 34565, carrying the "true"/"false"
 * result, or status -2 on cancellation.
 */
package com.sollavik.mobile.library.v4.h.d.pagestore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.app.model.page.HistoryEntry;
import com.sollavik.mobile.library.v4.app.model.page.PagePreview;
import com.sollavik.mobile.library.v4.app.manager.pages.HistoryManager;
import com.sollavik.mobile.library.v4.utils.common.file.TextFileStore;
import com.sollavik.mobile.library.v4.web.util.codec.PageJsonCodec;
import com.sollavik.mobile.library.v4.core.util.UrlHostUtil;
import com.sollavik.mobile.library.v4.utils.common.bitmap.BitmapUtils;
import com.sollavik.mobile.library.v4.utils.common.bitmap.BitmapTiler;
import com.sollavik.mobile.library.v4.utils.common.bitmap.PageCache;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.file.FileOps;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An AsyncTask implementation for capturing a history page image for future use
 * as a thumbnail preview. The image processing and file saving are done on a
 * background thread.
 *
 * <p>
 * The history entry hint also records the picture size and the time taken to
 * save the snapshot.
 */
public class HistoryCaptureTask extends AsyncTask<PagePreview, Void, String> {

	private final WeakReference<Context> contextRef;
	private final WeakReference<TaskManager> listenerRef;
	private final WeakReference<Callback> uiRef;
	private final String jobKey;

	public HistoryCaptureTask(Context context, TaskManager listener, Callback ui, String jobKey) {
		contextRef = new WeakReference<>(context);
		listenerRef = new WeakReference<>(listener);
		uiRef = new WeakReference<>(ui);
		this.jobKey = jobKey;
	}

	@Override
	protected void onPreExecute() {
		final Callback ui = uiRef.get();
		if (ui != null) {
			ui.onMessage(34565, 0, "");
		}
	}

	@Override
	protected String doInBackground(PagePreview... params) {
		return captureHistory(params);
	}

	@Override
	public void onPostExecute(String result) {
		deliverCaptureResult(result);
	}

	public void deliverCaptureResult(String result) {

		TaskManager taskManager = listenerRef.get();
		if (taskManager != null) {
			taskManager.removeTask(jobKey);
		}

		Callback ui = uiRef.get();
		if (ui != null) {
			ui.onProgress(34565, 0, 0, result);
		}

		releaseRefs();
	}

	@Override
	public void onCancelled() {
		TaskManager taskManager = listenerRef.get();
		if (taskManager != null) {
			taskManager.removeTask(jobKey);
		}

		Callback ui = uiRef.get();
		if (ui != null) {
			ui.onProgress(34565, -2, 0, null);
		}

		releaseRefs();
	}

	private void releaseRefs() {
		contextRef.clear();
		listenerRef.clear();
		uiRef.clear();
	}

	private HistoryEntry buildHistoryEntry(Context context,
								Picture historyPic,
								Map<String, String> historyProp) {

		String title = historyProp.get("title");
		String url =  historyProp.get("url");
		// Integer.valueOf throws NumberFormatException when a size is missing or not a number.
		// These are the dimensions the picture is rendered into.
		int screenWidth = Integer.valueOf(historyProp.get("snapshot_width"));
		int screenHeight = Integer.valueOf(historyProp.get("snapshot_height"));
		// The timing covers only rendering and saving the snapshot, in milliseconds.
		long startTime = System.currentTimeMillis();
		String snapshotPath = saveSnapshotImage(context,
				historyPic, screenWidth, screenHeight);
		long endTime = System.currentTimeMillis();

		// A 1080 by 2400 picture saved in 85 ms gives "W1080H2400S85". The width and height are
		// the picture's own, not the snapshot sizes.
		String hint = "W" + historyPic.getWidth() + "H" + historyPic.getHeight()
				+ "S" + (endTime - startTime);

		return new HistoryEntry(title, url, snapshotPath, true, hint);
	}

	/**
	 * Slots are the Integer keys 0 to 3, with 0 the newest.
	 */
	private void insertHistoryEntry(Context context,
									HistoryManager historyMgr,
									Picture historyPic,
									Map<String, String> historyProp) {

		Map<Integer, HistoryEntry> historyEntries = historyMgr.getEntries();

		String curURL = historyProp.get("url");
		HistoryEntry historyEntry = null;
		int insertPos = -1;
		// Finds the first slot whose entry's title, parsed as a Uri, has the same host as the new
		// URL according to UrlHostUtil.sameHost. Empty slots are skipped.
		for (int i = 0; i < 4; i++) {
			historyEntry = historyEntries.get(i);
			if (historyEntry != null) {
				if (UrlHostUtil.sameHost(Uri.parse(historyEntry.title).getHost(),
						Uri.parse(curURL).getHost())) {
					insertPos = i;
					break;
				}
			}
		}

		// Building the entry renders and saves the snapshot file, so the image exists before the
		// map is changed.
		historyEntry = buildHistoryEntry(context, historyPic, historyProp);

		if (insertPos >= 0) {
			// On a match at slot p, slots p-1 down to 0 each move down one and overwrite p, so the
			// old same-host entry is dropped. For example, [A,B,C,D] with a match at 2 becomes
			// [new,A,B,D], and a match at 0 just replaces slot 0.
			for (int i = insertPos; i > 0; i--) {
				historyEntries.put(i, historyEntries.get(i-1));
			}
			historyEntries.put(0, historyEntry);
		}
		else {
			// With no match, slots 2 to 0 move to 3 to 1 and the entry in slot 3 is dropped, so
			// [A,B,C,D] becomes [new,A,B,C]. Empty slots move as null values.
			for (int i = 3; i > 0; i--) {
				historyEntries.put(i, historyEntries.get(i-1));
			}
			historyEntries.put(0, historyEntry);
		}
	}

	/**
	 * Must run after insertHistoryEntry, so that a dropped entry's snapshot is already
	 * unreferenced and is deleted during the same capture.
	 */
	private void pruneOldSnapshots(Context context, HistoryManager historyMgr) {

		String historyJson = historyMgr.getHistoryFilePath(context);
		int lastSepIndex = historyJson.lastIndexOf("/");
		// A path with no slash, or only a leading one, gives no usable directory, so nothing is
		// deleted.
		if (lastSepIndex <= 0) return;

		// Determine all snapshot files in the history directory
		String snapshotDir = historyJson.substring(0, lastSepIndex);
		FileOps fileUtil = ServiceFactory.createSessionService();
		File historyFile = fileUtil.pathFile(snapshotDir, false, false);
		if (historyFile.isDirectory()) {

			String[] histFiles = historyFile.list();

			Set<String> lookup = new HashSet<>();
			Collection<HistoryEntry> historyEntries = historyMgr.getEntries().values();
			for (HistoryEntry historyEntry : historyEntries) {
				if (historyEntry != null) {
					// A file is kept only when some entry's date field equals its full path, in
					// the directory + "/" + name form built below.
					lookup.add(historyEntry.date);
				}
			}

			String snapshotPath = null;
			File snapshotFile = null;
			for (String histFile : histFiles) {

				snapshotPath = snapshotDir + "/" + histFile;
				// Only names starting with history_, the prefix saveSnapshotImage uses, are
				// candidates, so other files in the directory are never deleted.
				if (!lookup.contains(snapshotPath) &&
						histFile.startsWith("history_")) {

					// Not currently associated with a history entry, removing
					snapshotFile = fileUtil.pathFile(snapshotPath, false, false);
					if (snapshotFile.exists()) {
						snapshotFile.delete();
					}

				}
			}

		}

	}

	private void saveHistoryJson(Context context, HistoryManager historyMgr) {

		PageJsonCodec jsonSerializer = new PageJsonCodec();
		String historyJson = jsonSerializer.toJson(historyMgr.getEntries());

		TextFileStore jsonBuilder = new TextFileStore();
		jsonBuilder.writeText(historyMgr.getHistoryJsonPath(context), historyJson);
	}

	/**
	 * The blank image is created once, at the snapshot size of whichever capture first finds it
	 * missing or empty. Later captures with other sizes do not resize it.
	 */
	private void saveEmptyImage(Context context, int width, int height) {

		File emptyImageFile = PageCache.getWebFile(context,
				"history", "empty_entry_image.jpg");
		if (!emptyImageFile.exists() || emptyImageFile.length() == 0) {
			Bitmap emptyPic = BitmapUtils.createBlankBitmap(width, height);
			BitmapTiler.saveBitmap(context, emptyPic,
					"history", "empty_entry_image.jpg",
					Bitmap.CompressFormat.JPEG);
		}

	}

	private void writeHistoryHtml(Context context, HistoryManager historyMgr) {

		String historyHtml = historyMgr.getHistoryFilePath(context);
		FileOps fileUtil = ServiceFactory.createSessionService();
		File historyFile = fileUtil.pathFile(historyHtml, false, false);
		// Only existence is checked, so an existing empty HTML file is left as it is.
		if (!historyFile.exists()) {
			TextFileStore jsonBuilder = new TextFileStore();
			jsonBuilder.copyAssetToFile(context,
					"historyv2.html", historyHtml);
		}

	}

	private String saveSnapshotImage(Context context,
			Picture historyPic, int viewWidth, int viewHeight) {

		Bitmap historyBitmap = BitmapUtils.renderPicture(historyPic,
				viewWidth, viewHeight, false);
		// The file name is the history_ prefix plus the current epoch milliseconds;
		// pruneOldSnapshots relies on that prefix to find snapshot files. The returned path
		// becomes the entry's snapshot path.
		String imagePath = BitmapTiler.saveBitmap(context, historyBitmap,
				"history",
				"history_" + String.valueOf(new Date().getTime()) + ".jpg",
				Bitmap.CompressFormat.JPEG);

		return imagePath;
	}

	protected String captureHistory(PagePreview... params) {

		Context context = contextRef.get();
		HistoryManager historyMgr = (HistoryManager)listenerRef.get();
		if (context == null || params == null || historyMgr == null) return Boolean.FALSE.toString();

		// The first element holds the page picture and its properties
		Picture historyPic = params[0].preview;
		Map<String, String> historyProp = params[0].attributes;
		String historyURL = historyProp.get("url");
		// The sizes are parsed before the URL and picture checks, so a missing or non-numeric size
		// throws even for a URL that would be rejected.
		int screenWidth = Integer.valueOf(historyProp.get("snapshot_width"));
		int screenHeight = Integer.valueOf(historyProp.get("snapshot_height"));
		// Only http and https URLs with a picture go on. Otherwise nothing is changed and "false"
		// is returned.
		if (historyURL == null || !historyURL.startsWith("http")
				|| historyPic == null) return Boolean.FALSE.toString();

		insertHistoryEntry(context, historyMgr,
				historyPic, historyProp);
		pruneOldSnapshots(context, historyMgr);
		// The JSON is written after pruning and reflects the map as this capture left it.
		saveHistoryJson(context, historyMgr);
		saveEmptyImage(context, screenWidth, screenHeight);
		writeHistoryHtml(context, historyMgr);

		return Boolean.TRUE.toString();
	}

}
