/*
 * Drives the browser screen end to end against pages served by a JDK HttpServer on a free local
 * port, built before each test and stopped after it. Since the shadowed WebView loads nothing,
 * each test types an address, then calls hostLoads to play the WebView's part: record the page in
 * its back/forward list and call the client's start, finish and new-picture callbacks. The three
 * shadows give that path a WebView that lays itself out and reads title and size from the served
 * page, an inert icon database and a PDF writer counting pages. newProcess clears the page
 * managers so a restart reads their files.
 */
package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.HttpAuthHandler;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.activity.MainActivity;
import com.sollavik.droid.phone.intune.activity.PrintPreviewActivity;
import com.sollavik.mobile.app.core.ui.browser.WebBrowserFragment;
import com.sollavik.mobile.app.preview.ImagePreviewFragment;
import com.sollavik.mobile.library.v4.app.manager.pages.BookmarkManager;
import com.sollavik.mobile.library.v4.app.manager.pages.HistoryManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * From the launcher: Web → pages served by a local HTTP server; bookmark, history, back and
 * forward, log-in, Print → tiles → PDF in the preview. Robolectric's WebView neither fetches nor
 * draws: the Host* shadows play the device's parts (the WebView draws the page fetched from the
 * server at its declared size, lays itself out; Skia's PDF writer) and the test calls the client
 * callbacks the WebView calls after a load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebPrintTest.HostWebView.class, WebPrintTest.HostIcons.class, WebPrintTest.HostPdf.class})
public class WebPrintTest {

    // Rebuilt for each test in serve and stopped in stop.
    private HttpServer server;
    // The server's address as an http URL with the port chosen at bind time; each page's URL is
    // base plus its path.
    private String base;

    @Before
    public void serve() throws Exception {
        // Clears managers left from an earlier test in this JVM, so each test starts with none
        // built.
        newProcess();
        // Port 0 lets the system pick a free port; backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The inline width and height are what HostWebView reads to size the page picture: 980 ×
        // 3000 px for the first page, 980 × 900 px for the second.
        page("/first.html", "<title>First page</title><body style=\"width:980px;height:3000px\">One</body>");
        page("/second.html", "<title>Second page</title><body style=\"width:980px;height:900px\">Two</body>");
        server.createContext("/private.html", exchange -> {
            // The request is let in only when its Authorization header equals the Basic encoding
            // of the expected user and password.
            boolean known = ("Basic " + Base64.encodeToString("ann:secret".getBytes(), Base64.NO_WRAP))
                    .equals(exchange.getRequestHeaders().getFirst("Authorization"));
            // The challenge header goes out on both answers; its realm is what the login dialog
            // later shows.
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Intranet\"");
            // Length -1 sends no body.
            exchange.sendResponseHeaders(known ? 200 : 401, -1);
            exchange.close();
        });
        server.start();
        // Built from the bound port, since the system chose it.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        // Stops at once, with no delay for open exchanges.
        server.stop(0);
    }

    // Registers a path that always answers 200 with the given HTML.
    private void page(String path, String html) {
        server.createContext(path, exchange -> {
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not the string length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    // Bookmarks a page, browses, goes back and forward, then restarts and checks that history and
    // bookmarks come back from disk and that the bookmark can be opened and removed.
    @Test
    public void browseBookmarkAndReopen() throws Exception {
        MainActivity activity = StartTest.start();
        WebBrowserFragment browser = openWeb(activity);
        WebView view = browser.getView().findViewById(R.id.fragment_web_browser_center_webview);
        TextView address = browser.getView().findViewById(R.id.fragment_web_browser_address_editText);

        // the address typed without its scheme
        go(address, base.substring("http://".length()) + "/first.html");
        assertEquals(base + "/first.html", shadowOf(view).getLastLoadedUrl());
        // The page is new, so it enters the back/forward list; the client's callbacks then update
        // the address bar.
        hostLoads(view, true);
        assertEquals(base + "/first.html", address.getText().toString());

        // the star opens the bookmark dialog with the page's title
        browser.getView().findViewById(R.id.fragment_web_browser_bookmark_image_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("First page", text(dialog.findViewById(R.id.dialog_web_bookmark_title_edit)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File web = new File(activity.getExternalCacheDir(), "web");
        // Bookmarks are written in the background to web/bookmark/bookmark.json under the external
        // cache; a non-empty file shows the save is done.
        waitFor(() -> new File(web, "bookmark/bookmark.json").length() > 0);
        // the page has drawn: 1.6 s later the client takes its history snapshot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        waitFor(() -> new File(web, "history/history.json").length() > 0);

        go(address, base + "/second.html");
        hostLoads(view, true);
        shadowOf(activity).clickMenuItem(R.id.action_generic_back);
        assertEquals(base + "/first.html", view.getUrl());
        // Back goes to an entry already in the list, so the load is played with newPage false and
        // nothing is pushed.
        hostLoads(view, false);
        shadowOf(activity).clickMenuItem(R.id.action_generic_forward);
        assertEquals(base + "/second.html", view.getUrl());

        // the app starts again in a new process: history and bookmarks come from their files
        newProcess();
        activity = StartTest.start();
        // The managers load their files in the background; the web screen is opened only once both
        // have content.
        waitFor(() -> HistoryManager.getInstance().hasSelection() && !BookmarkManager.getInstance().isEmpty());
        View root = openWeb(activity).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_web_browser_history_group).getVisibility());
        assertEquals("First page", text(root.findViewById(R.id.fragment_web_browser_history_1_title_textview)));
        // Tapping the first history snapshot loads that page's URL.
        root.findViewById(R.id.fragment_web_browser_history_1_snapshot_imageview).performClick();
        assertEquals(base + "/first.html", shadowOf((WebView) root.findViewById(R.id.fragment_web_browser_center_webview)).getLastLoadedUrl());
        shadowOf(activity).clickMenuItem(R.id.action_generic_bookmark);
        ListView list = root.findViewById(R.id.fragment_web_browser_bookmark_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Exactly one bookmark was saved before the restart.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_web_bookmark_title_textview);
        assertEquals("First page", text(row));
        row.performClick();
        // The bookmark row loads its page in the same WebView.
        WebView reopened = root.findViewById(R.id.fragment_web_browser_center_webview);
        assertEquals(base + "/first.html", shadowOf(reopened).getLastLoadedUrl());
        hostLoads(reopened, true);
        View star = root.findViewById(R.id.fragment_web_browser_bookmark_image_view);
        // The star is lit because the shown page is bookmarked.
        assertTrue(star.isSelected());
        // the lit star removes the bookmark once confirmed
        star.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the deletion the confirm button posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BookmarkManager.getInstance().isEmpty());
        // Once the last bookmark is removed the file holds an empty JSON object.
        assertEquals("{}", new String(Files.readAllBytes(new File(web, "bookmark/bookmark.json").toPath())));
    }

    // Printing the first page cuts its 980 × 3000 picture into tiles and hands them to the
    // preview, which writes a two-page PDF.
    @Test
    public void printTilesThePageIntoThePreview() throws Exception {
        MainActivity activity = StartTest.start();
        WebBrowserFragment browser = openWeb(activity);
        WebView view = browser.getView().findViewById(R.id.fragment_web_browser_center_webview);
        go(browser.getView().findViewById(R.id.fragment_web_browser_address_editText), base + "/first.html");
        hostLoads(view, true);

        shadowOf(activity).clickMenuItem(R.id.action_generic_print);
        Intent[] next = new Intent[1];
        // The print work runs in the background; the one-element array lets the lambda keep the
        // intent it polled.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PrintPreviewActivity.class.getName(), next[0].getComponent().getClassName());
        // 980 x 3000 px cut into letter pages at 144 dpi (1224 x 1584): one column, two rows
        String[] tiles = new File(next[0].getData().getPath()).list();
        // list() returns names in no fixed order, so they are sorted before comparing.
        Arrays.sort(tiles);
        assertEquals("[image_2_0_1_0.png, image_2_1_1_0.png]", Arrays.toString(tiles));
        HashMap<?, ?> params = (HashMap<?, ?>) next[0].getSerializableExtra("arg_parameters");
        assertEquals("Web", params.get("key_job_source"));
        // The job title is the page's host.
        assertEquals("127.0.0.1", params.get("key_job_title"));

        // The preview is built from the very intent the browser started.
        PrintPreviewActivity preview = Robolectric.buildActivity(PrintPreviewActivity.class, next[0]).setup().get();
        Fragment shown = preview.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof ImagePreviewFragment);
        android.support.v4.view.ViewPager pager = shown.getView().findViewById(R.id.fragment_preview_view_pager);
        // The preview sets its adapter only after its background work.
        waitFor(() -> pager.getAdapter() != null);
        // the tiles cut again into letter pages (1360 x 1760 at 160 dpi): two page images shown, one PDF page each
        assertEquals(2, pager.getAdapter().getCount());
        List<Path> pdfs = new ArrayList<>();
        // The walk starts two levels above the external cache directory, so a PDF written anywhere
        // in the app's external storage is found; a count of one means the preview wrote a single
        // document.
        try (Stream<Path> all = Files.walk(activity.getExternalCacheDir().getParentFile().getParentFile().toPath())) {
            all.filter(x -> x.toString().endsWith(".pdf")).forEach(pdfs::add);
        }
        assertEquals(1, pdfs.size());
        String pdf = new String(Files.readAllBytes(pdfs.get(0)), StandardCharsets.ISO_8859_1);
        // Split with limit -1 keeps trailing empty pieces, so pieces minus one counts the matches;
        // \b keeps "/Type /Pages" from counting.
        assertEquals(2, pdf.split("/Type /Page\\b", -1).length - 1);
        // each page is letter paper in points (8.5 x 11 inches at 72 points an inch)
        assertEquals(2, pdf.split("/MediaBox \\[0 0 612 792\\]", -1).length - 1);
    }

    // A page answering 401 makes the client show a login dialog; the credentials typed there must
    // reach the handler and get 200 from the server.
    @Test
    public void logInWhenTheSiteAsks() throws Exception {
        WebBrowserFragment browser = openWeb(StartTest.start());
        WebView view = browser.getView().findViewById(R.id.fragment_web_browser_center_webview);
        go(browser.getView().findViewById(R.id.fragment_web_browser_address_editText), base + "/private.html");
        // The URL the app loaded, used for both direct requests below.
        String url = view.getUrl();
        // Without credentials the server refuses.
        assertEquals(401, status(url, null));
        // the WebView got 401: it asks its client, which asks the user
        int[] answer = {0};
        // proceed makes the real request with the typed credentials; the one-element array carries
        // its status out of the anonymous class.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                answer[0] = status(url, user + ":" + password);
            }
        };
        // Called as the WebView would on the 401, with host and realm.
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, handler, "127.0.0.1", "Intranet");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog shows host and realm joined by " , ".
        assertEquals("127.0.0.1 , Intranet", text(dialog.findViewById(R.id.dialog_web_login_hostname_text)));
        ((TextView) dialog.findViewById(R.id.dialog_web_login_username_edit)).setText("ann");
        ((TextView) dialog.findViewById(R.id.dialog_web_login_password_edit)).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the button's posted work runs before the answer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, answer[0]);
    }

    // An empty address loads just the scheme, and a bookmark saved with its title cleared still
    // survives a restart.
    @Test
    public void emptyAddressAndUntitledBookmark() throws Exception {
        MainActivity activity = StartTest.start();
        WebBrowserFragment browser = openWeb(activity);
        WebView view = browser.getView().findViewById(R.id.fragment_web_browser_center_webview);
        TextView address = browser.getView().findViewById(R.id.fragment_web_browser_address_editText);
        go(address, "");
        // With nothing typed, only the scheme prefix is loaded.
        assertEquals("http://", shadowOf(view).getLastLoadedUrl());

        go(address, base + "/second.html");
        hostLoads(view, true);
        browser.getView().findViewById(R.id.fragment_web_browser_bookmark_image_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_web_bookmark_title_edit)).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the save before dropping the managers, so the restart has a file to read.
        waitFor(() -> !BookmarkManager.getInstance().isEmpty());
        newProcess();
        StartTest.start();
        waitFor(() -> !BookmarkManager.getInstance().isEmpty());
        // kept under its page's URL, with its empty title (the entry's url field)
        assertEquals("", BookmarkManager.getInstance().getEntries().get(base + "/second.html").url);
    }

    /** The app's process ends: its page managers are built again when it starts. */
    private static void newProcess() throws Exception {
        // Sets each manager's static instance field to null by reflection, so the next getInstance
        // builds it again and the test sees what was saved.
        for (Class<?> c : new Class<?>[] {HistoryManager.class, BookmarkManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    private static String text(View view) {
        // Casts, so the view passed must be a TextView.
        return ((TextView) view).getText().toString();
    }

    private static void go(TextView address, String text) {
        // Setting the text, then sending IME_ACTION_GO, runs the field's editor-action handling as
        // the keyboard's Go key does.
        address.setText(text);
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    /**
     * The host WebView's part once it has loaded the page from the server: a new page goes into its
     * back/forward list, and it calls its client as the page starts, finishes and draws.
     */
    private static void hostLoads(WebView view, boolean newPage) {
        // Only a newly loaded page is pushed; back and forward move within entries already in the
        // list.
        if (newPage) {
            shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
        }
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The callbacks run in the order the WebView calls them: started, finished, then the new
        // picture.
        client.onPageStarted(view, view.getUrl(), null);
        client.onPageFinished(view, view.getUrl());
        ((WebView.PictureListener) client).onNewPicture(view, view.capturePicture());
        // Runs what the callbacks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebBrowserFragment openWeb(FragmentActivity activity) {
        // Taps the launcher's web entry and idles so the fragment is added before it is looked up.
        activity.findViewById(R.id.module_entry_web).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebBrowserFragment) {
                return (WebBrowserFragment) f;
            }
        }
        // No browser fragment among the activity's fragments.
        throw new AssertionError("no web browser shown");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s; unlike SettingsTest.waitFor it asserts nothing, so
        // callers check the condition afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle delivers what was posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Makes a plain GET and returns the HTTP status; checked exceptions are wrapped in
    // RuntimeException so the auth handler's proceed, which declares none, can call it.
    static int status(String url, String credentials) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (credentials != null) {
                // Same encoding the server compares against: Base64 without line breaks.
                c.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
            }
            // getResponseCode returns 401 as a value rather than throwing.
            return c.getResponseCode();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Reads the whole body as UTF-8 and returns the first capture group of the first match, or
    // null when nothing matches.
    static String find(String url, String regex) {
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile(regex).matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The device's WebView: it lays itself out, and draws the served page at its declared size. */
    @Implements(WebView.class)
    public static class HostWebView extends ShadowWebView {
        /**
         * The WebView this shadow belongs to, injected by Robolectric.
         */
        @RealObject
        private WebView real;

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Takes the offered size whatever the spec mode; setMeasuredDimension is protected on
            // View, so it is called by reflection.
            ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                    from(int.class, View.MeasureSpec.getSize(widthSpec)), from(int.class, View.MeasureSpec.getSize(heightSpec)));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Writes the four bounds straight into View's fields; returning true reports the frame
            // as changed.
            ReflectionHelpers.setField(real, "mLeft", left);
            ReflectionHelpers.setField(real, "mTop", top);
            ReflectionHelpers.setField(real, "mRight", right);
            ReflectionHelpers.setField(real, "mBottom", bottom);
            return true;
        }

        @Implementation
        protected String getTitle() {
            // Fetches the current URL again and takes the text between the first title tags; the
            // lazy .*? stops at the first closing tag.
            return find(getUrl(), "<title>(.*?)</title>");
        }

        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            // The recording size comes from the page's inline style, e.g. 980 × 3000 px for the
            // first page; a page without it gives find a null, which parseInt rejects.
            Canvas canvas = picture.beginRecording(Integer.parseInt(find(getUrl(), "width:(\\d+)px")),
                    Integer.parseInt(find(getUrl(), "height:(\\d+)px")));
            // Filled white so the picture has drawn content at that size.
            canvas.drawColor(Color.WHITE);
            picture.endRecording();
            return picture;
        }
    }

    /** The device's PDF writer (Skia's): one page object, with its size in points, for each page the app finishes. */
    @Implements(PdfDocument.class)
    public static class HostPdf {
        /**
         * Static because nativeStartPage is static and has no instance; cleared when a document is
         * created, so it holds the current document's page boxes in page order.
         */
        private static final List<String> boxes = new ArrayList<>();
        /**
         * Finished pages; nativeWriteTo writes one page object for each.
         */
        private int pages;

        @Implementation
        protected long nativeCreateDocument() {
            boxes.clear();
            // The handle is returned to the caller; the other methods here ignore it.
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
            // Width and height arrive in points, e.g. 612 × 792 for a letter page, giving "[0 0
            // 612 792]".
            boxes.add("[0 0 " + width + " " + height + "]");
            // Returns a raster canvas handle made by Canvas.nInitRaster, so the app has a canvas
            // to draw each page on.
            return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", from(long.class, 0L));
        }

        @Implementation
        protected void nativeFinishPage(long document) {
            pages++;
        }

        @Implementation
        protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws java.io.IOException {
            // A minimal text PDF: header, one object per finished page with its MediaBox, then
            // %%EOF, enough for the test to count pages and boxes.
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            for (int i = 1; i <= pages; i++) {
                // Objects are numbered from 1, and page i uses the box recorded at index i - 1.
                pdf.append(i).append(" 0 obj << /Type /Page /MediaBox ").append(boxes.get(i - 1)).append(" >> endobj\n");
            }
            // ISO-8859-1 matches the charset the test reads the file back with.
            out.write(pdf.append("%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        }

        /**
         * Nothing native to free.
         */
        @Implementation
        protected void nativeClose(long document) {
        }
    }

    /** The device's icon database (Chromium's keeps no icons). */
    @Implements(WebIconDatabase.class)
    public static class HostIcons {
        /**
         * Each call returns a new database whose methods all do nothing, so no icons are opened,
         * stored or requested.
         */
        @Implementation
        public static WebIconDatabase getInstance() {
            return new WebIconDatabase() {
                @Override public void open(String path) { }
                @Override public void close() { }
                @Override public void removeAllIcons() { }
                @Override public void requestIconForPageUrl(String url, IconListener listener) { }
                @Override public void bulkRequestIconForPageUrl(android.content.ContentResolver cr, String where, IconListener listener) { }
                @Override public void retainIconForPageUrl(String url) { }
                @Override public void releaseIconForPageUrl(String url) { }
            };
        }
    }
}
