package com.sollavik.mobile.library.v4.app.manager.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Picture;
import android.os.Looper;

import com.sollavik.mobile.library.v4.app.model.page.HistoryEntry;
import com.sollavik.mobile.library.v4.app.model.page.PagePreview;
import com.sollavik.mobile.library.v4.events.base.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The web history keeps four pages, newest first, one a host, and their snapshots only. */
@RunWith(RobolectricTestRunner.class)
public class WebHistoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private boolean saved;
    /** Told when a capture's task ends, after it has written history.json. */
    private final Callback captured = new Callback() {
        @Override
        public void onProgress(int category, int percent, int element, String text) {
            saved = true;
        }

        @Override
        public void onMessage(int category, int flags, String text) {
        }
    };

    @Test
    public void keptToFourPagesOneAHost() throws Exception {
        HistoryManager.instance = null;
        for (String url : new String[] {"http://a.test/", "http://b.test/", "http://c.test/", "http://d.test/",
                "http://e.test/", "http://c.test/again"}) {
            capture(url);
        }
        List<String> expected = List.of("http://c.test/again", "http://e.test/", "http://d.test/", "http://b.test/");
        assertEquals(expected, pages());
        File dir = new File(HistoryManager.getInstance().getHistoryJsonPath(context)).getParentFile();
        assertEquals(4, dir.list((d, name) -> name.startsWith("history_")).length);

        // the next start reads them back from web/history/history.json
        HistoryManager.instance = null;
        HistoryManager.getInstance().startLoadTask(context, null);
        waitFor(() -> HistoryManager.getInstance().hasSelection());
        assertEquals(expected, pages());
    }

    /** A page address with a '|' in its query, as the browser keeps it, is matched by its host like any other. */
    @Test
    public void addressWithABarInItsQueryIsReplacedByItsHost() throws Exception {
        HistoryManager.instance = null;
        capture("http://a.test/?tags=x|y");
        capture("http://a.test/next");
        assertEquals(Arrays.asList("http://a.test/next", null, null, null), pages());
    }

    private void capture(String url) throws InterruptedException {
        Picture picture = new Picture();
        picture.beginRecording(400, 600);
        picture.endRecording();
        Map<String, String> page = new HashMap<>();
        page.put("title", "Page " + url);
        page.put("url", url);
        page.put("snapshot_width", "200");
        page.put("snapshot_height", "300");
        // one capture at a time: a page drawn while the last one is saved is not captured
        saved = false;
        waitFor(() -> HistoryManager.getInstance().startPreviewTask(context, captured, new PagePreview(picture, page)));
        waitFor(() -> saved);
    }

    /** The page URLs of the slots (the entry keeps the URL in its title field). */
    private static List<String> pages() {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            HistoryEntry entry = HistoryManager.getInstance().getEntry(i);
            urls.add(entry == null ? null : entry.title);
        }
        return urls;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
