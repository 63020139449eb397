/*
 * Shows a page-by-page preview of a document rendered by a print service, loading page images
 * lazily into a ViewPager and handing the finished options to the print delegate. startPreviewJob
 * submits a preview job through the default printer, or starts a URI task when there is no pending
 * job key. The service answers through onDataReceived, which registers every page id and requests
 * the first batch of page files. Each loaded file comes back through onStringSetting and rebuilds
 * the pager. pageNameByIndex (index to page id) and pageValues (page id to local file) are shared
 * by all these steps, and jobParams keeps the service result so onPageChanged can preload
 * neighbouring pages.
 */
package com.sollavik.mobile.app.preview;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.Time;

import com.sollavik.mobile.app.modules.AppResources;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.events.settings.MapCallback;
import com.sollavik.mobile.library.v4.events.settings.NameCallback;
import com.sollavik.mobile.library.v4.events.settings.SettingCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSession;
import com.sollavik.mobile.library.v4.paper.PaperSizes;
import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.app.manager.preview.TaskLauncher;
import com.sollavik.mobile.library.v4.web.util.preview.PreviewFiles;
import com.sollavik.mobile.library.v4.file.CacheManager;
import com.sollavik.mobile.library.v4.file.FileTypes;
import com.sollavik.mobile.library.v4.file.FileUris;
import com.sollavik.mobile.library.v4.file.FileOps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewServerFragment extends PrintOptionsFragment implements MapCallback, NameCallback, SettingCallback
{
    /**
     * Maps a page id to its local file path. An entry exists for each registered page and holds
     * null until its file has been loaded, so size() counts registered pages, not loaded ones.
     */
    private Map<String, String> pageValues;
    /**
     * Maps a 0-based pager position to a page id, so code can go from the pager position to the
     * pageValues key.
     */
    private Map<Integer, String> pageNameByIndex;
    /**
     * Last result map from the service; it is null until onDataReceived and is required by
     * onPageChanged and hasCachedPreview.
     */
    private Map<String, String> jobParams;

    public PreviewServerFragment()
    {
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        super.onMAMCreate(savedInstanceState);
        // Both maps exist from creation on but stay empty until setupPages fills them; jobParams
        // is left null here.
        pageValues = new HashMap<String, String>();
        pageNameByIndex = new HashMap<Integer, String>();
    }

    @Override
    public void onDataReceived(Map<String, String> result)
    {
        setupPages(result);
    }

    @Override
    protected void startPreview()
    {
        // A cache counts only when page 0's local file still exists; in that case the pager is
        // rebuilt from the maps without contacting the service.
        if (hasCachedPreview())
        {
            updatePager();
            if (isResumeBlocked())
            {
                // Resume a blocked job
                onPrint();
            }
        }
        else
        {
            // With no usable cache, a new preview job is submitted starting at page 0 with no
            // error text.
            startPreviewJob(0, "");
        }
    }

    @Override
    protected void showDocumentInfo(boolean noCache)
    {
        // Bypass cached files
        if (noCache == true)
        {
            // The cache entry is deleted by the local directory of the file URI, not by the file
            // itself.
            String baseDir = FileUris.getLocalDirectoryPath(getFileUri());

            new CacheManager().deleteCacheEntry(getActivity(), baseDir, true);
        }
    }

    @Override
    protected void prepareJob(PONPrinter printer)
    {
        // Options are edited in place, so the defaults written below remain in the fragment's
        // print parameters after the job is handed off.
        final HashMap<String, String> printOpts = getPrintParameters();

        String fileName = getPendingJobKey();

        // Without a pending job key nothing is submitted and the preview stays open.
        if ((fileName != null) && (!fileName.isEmpty()))
        {
            // Strip directory name
            String shortFileName = FileTypes.fileNameOf(fileName);

            if (printOpts != null)
            {
                String jobSource = printOpts.get("key_job_source");
                // An existing job source, such as Image set by the picker, is kept; only a missing
                // one is inferred from the file extension.
                if (jobSource == null)
                {
                    if (FileTypes.isImageExtension(shortFileName))
                    {
                        printOpts.put("key_job_source", JobSource.Image.name());
                    }
                    else
                    {
                        printOpts.put("key_job_source", JobSource.Document.name());
                    }
                }

                String jobTitle = printOpts.get("key_job_title");

                // A caller-supplied title wins and the short name is used only when the title is
                // missing or empty, while key_doc_name is overwritten each time. For a key of
                // /dir/report.pdf both would become report.pdf.
                if ((jobTitle == null) || (jobTitle.isEmpty()))
                {
                    printOpts.put("key_job_title", shortFileName);
                }

                printOpts.put("key_doc_name", shortFileName);
            }

            // Attach a snapshot of the first page
            if ((pageValues != null) && (pageNameByIndex != null) && (!pageValues.isEmpty()) && (!pageNameByIndex.isEmpty()))
            {
                final Uri fileUri = getFileUri();
                // Page 0's id leads to its loaded file. If page 0 has not been loaded yet,
                // baseThumb is null and no snapshot key is added.
                String basePage = pageNameByIndex.get(0);
                String baseThumb = pageValues.get(basePage);

                if ((baseThumb != null) && (!baseThumb.isEmpty()) && (printOpts != null) && (basePage != null))
                {
                    PreviewFiles previewUtils = new PreviewFiles();

                    // The stored snapshot value is what resolvePreviewPath derives from the
                    // document URI and page 0's file, not the raw cached path.
                    String snapPreview = previewUtils.resolvePreviewPath(getActivity(), fileUri, baseThumb);

                    printOpts.put("key_document_snapshot", snapPreview);
                }
            }

            // The job is submitted first, then the preview is left. Print options may still be
            // null at this point.
            printDelegate.onPrinterOptions(printer, fileName, printOpts);

            // cancelPrint runs only after the delegate has received the job, so leaving the
            // preview comes second.
            cancelPrint();
        }
    }

    @Override
    protected int getTotalPages()
    {
        // Counts registered pages, including ones not loaded yet. Duplicate page ids collapse into
        // one entry, so this can be lower than key_doc_pages.
        int tpages = (pageValues != null) ? pageValues.size() : 0;
        return tpages;
    }

    @Override
    protected void startPreviewJob(int pg, String errorMessage)
    {
        FragmentActivity activity = getActivity();

        // The same language string selects the default printer and is sent twice, as userLang and
        // as userLanguage.
        String userLang = getString(AppResources.StringIds.USER_LANG);

        // The default printer supplies both the job destination (domain) and the session's
        // printer; without one no preview job is sent.
        PONPrinterRecord defaultPrinter = DefaultPrinterStore.getInstance().getDefaultPrinter(activity, userLang);

        Map<String, String> jobOpts = new HashMap<String, String>();

        String documentType = getFileType();

        // shouldRefreshPreview always returns false in this class, so whenever a cached preview exists it
        // is shown.
        if (hasCachedPreview() && (!shouldRefreshPreview(needsPreviewRefresh(getPrintParameters()))))
        {
            updatePager();
        }
        else
        {
            // Submit job for preview
            String jobFile = getPendingJobKey();

            // A pending job key leads to a print-job preview; without one the document URI is
            // processed instead.
            if ((jobFile != null) && (!jobFile.isEmpty()))
            {
                if (defaultPrinter != null)
                {
                    Time currentTime = new Time();
                    currentTime.setToNow();

                    // format2445 renders the current local time in the compact RFC 2445 date-time
                    // form.
                    String currentTimeStr = currentTime.format2445();

                    jobOpts.put("key_print_time", currentTimeStr);

                    jobOpts.put("userLang", userLang);
                    jobOpts.put("userLanguage", userLang);
                    jobOpts.put("arg_trust_all_certificates", Boolean.FALSE.toString());

                    // job-specific information
                    jobOpts.put("fileName", jobFile);
                    jobOpts.put("value_document_type", documentType);
                    jobOpts.put("isUrl", String.valueOf(false));
                    jobOpts.put("jobDestination", defaultPrinter.domain);

                    // localPart is recorded in the shared print parameters under
                    // key_preview_service_url_used, next to the options built for this job.
                    getPrintParameters().put("key_preview_service_url_used", defaultPrinter.localPart);

                    PrintJobSession previewThread = new PrintJobSession(defaultPrinter.printer, jobOpts, null, null);

                    TaskLauncher taskMan = TaskLauncher.getInstance();

                    // startPrintJobTask reports whether the task could be started; this fragment
                    // is passed as the callback for its results.
                    boolean status = taskMan.startPrintJobTask(activity, this, previewThread);
                    if (status == false)
                    {
                        // Calling super directly skips this class's onMessage override, so the 4
                        // flag is passed explicitly here, matching what the override adds for
                        // 33035.
                        super.onMessage(33035, 4, "");
                    }
                }
                else
                {
                    String errorMsg = getString(AppResources.StringIds.LABEL_NOPREVIEW);

                    showLoadError(errorMsg);
                }
            }
            else
            {
                // The document URI itself is handed to a URI task. A name reported through
                // onNameChanged later sets the key and calls this method again.
                TaskLauncher taskManager = TaskLauncher.getInstance();

                Uri uri = getFileUri();

                taskManager.startUriTask(activity, this, uri);
            }
        }
    }

    /**
     * Turns a service result into the page maps. Both maps are reset, the page count is read from
     * key_doc_pages, and page ids come from PreviewFiles.getPreviewPath(result, index). A null
     * result or one with at most one entry is shown as a no-preview error.
     */
    private void setupPages(Map<String, String> result)
    {
        FragmentActivity activity = getActivity();
        String localFile = null;

        if (result != null)
        {
            jobParams = result;

            int ndocs = result.size();

            // The result must hold more than one entry; a single-entry map is treated like no
            // result.
            if (ndocs > 1)
            {
                // Flush old cache
                if (pageValues != null)
                {
                    pageValues.clear();
                }
                else
                {
                    pageValues = new HashMap<String, String>();
                }

                if (pageNameByIndex != null)
                {
                    pageNameByIndex.clear();
                }
                else
                {
                    pageNameByIndex = new HashMap<Integer, String>();
                }

                // A missing or empty key_doc_pages leaves totalPages at 0, which registers no
                // pages and ends in the no-preview error. A non-numeric value makes parseInt throw
                // NumberFormatException.
                String numPages = result.get("key_doc_pages");

                int totalPages = 0;

                if ((numPages != null) && (!numPages.isEmpty()))
                {
                    totalPages = Integer.parseInt(numPages);
                }

                CacheManager cleaner = new CacheManager();
                // Leftover files from an earlier preview are removed before the new set is
                // requested.
                cleaner.clearCacheDir(activity, "preview", "current");

                // Number of pages requested first
                int previewLoadCount = new PreviewFiles().limitPreviewCount(totalPages);

                List<String> localPages = new ArrayList<String>();

                PreviewFiles previewUtils = new PreviewFiles();

                // Only the first previewLoadCount page paths are fetched now; the rest are loaded
                // on demand through onPageChanged.
                for (int pg1 = 0; pg1 < previewLoadCount; pg1++)
                {
                    localFile = previewUtils.getPreviewPath(result, pg1);

                    if ((localFile != null) && (!localFile.isEmpty()))
                    {
                        localPages.add(localFile);
                    }
                }

                // Every page is registered up front with a null value. For key_doc_pages of 12
                // with distinct non-empty ids, pageNameByIndex gets keys 0 to 11 and pageValues
                // gets 12 null entries, while only limitPreviewCount(12) paths were queued above.
                for (int pg2 = 0; pg2 < totalPages; pg2++)
                {
                    String pageId = previewUtils.getPreviewPath(result, pg2);

                    // Replaced with the local file location once the page is loaded
                    if ((pageId != null) && (!pageId.isEmpty()))
                    {
                        pageValues.put(pageId, null);

                        // Maintain a map of sequence indexes to page identifiers
                        pageNameByIndex.put(pg2, pageId);
                    }
                }

                // Request the first pages
                String[] localNames = (String[])localPages.toArray(new String[localPages.size()]);

                // If the first batch has no non-empty path, nothing can be displayed, so the error
                // is shown instead of starting a task.
                if (localNames.length > 0)
                {
                    TaskLauncher tasker = TaskLauncher.getInstance();
                    tasker.startFileTask(activity, this, localNames);
                }
                else
                {
                    String errorMsg = getString(AppResources.StringIds.LABEL_NOPREVIEW);

                    showLoadError(errorMsg);
                }
            }
            else
            {
                String errorMsg = getString(AppResources.StringIds.LABEL_NOPREVIEW);
                showLoadError(errorMsg);
            }
        }
        else
        {
            String errorMsg = getString(AppResources.StringIds.LABEL_NOPREVIEW);
            showLoadError(errorMsg);
        }
    }

    @Override
    public void onPageCounted(int remaining, int total)
    {
    }

    @Override
    public int getSectionId()
    {
        return AppResources.ModuleEntryIds.module_entry_preview_server;
    }

    @Override
    public void onStringSetting(String key, String value)
    {
        // A loaded page arrives as an id and a local file. It becomes visible only if the key
        // equals an id registered in setupPages.
        if (pageValues != null)
        {
            pageValues.put(key, value);
        }

        // The pager is rebuilt on each loaded page, so pages appear as they arrive.
        updatePager();
    }

    @Override
    public void onIntSetting(String field, int value)
    {
        if ((pageValues != null) && (pageNameByIndex != null))
        {
            // Works on the page shown in the pager. An index without a registered id gives a null
            // key, and HashMap.get(null) returns null here, so that case reloads too.
            int index = getCurrentPage();

            String pageKey = pageNameByIndex.get(index);

            // Reload the current page when forced or not cached yet
            if ((ServiceFactory.createPrinterService().isCacheReadOnly() == true) || (pageValues.get(pageKey) == null))
            {
                onPageChanged(index);
            }
        }
    }

    /**
     * Builds the adapter's list in ascending index order, with null for pages whose file has not
     * arrived. Positions are list positions, so if the indexes are {0, 1, 3}, page 3 lands at
     * position 2.
     */
    private List<String> getOrderedPageValues()
    {
        List<String> pages = null;

        if ((pageValues != null) && (pageNameByIndex != null))
        {
            List<Integer> pageIndexes = new ArrayList<Integer>();
            pages = new ArrayList<String>();

            pageIndexes.addAll(pageNameByIndex.keySet());

            Collections.sort(pageIndexes);

            for (int i = 0; i < pageIndexes.size(); i++)
            {
                int index = pageIndexes.get(i);

                String pageKey = pageNameByIndex.get(index);

                String localPage = pageValues.get(pageKey);

                pages.add(localPage);
            }
        }
        else
        {
            // Both branches return a list, so the adapter never receives null.
            pages = new ArrayList<String>(0);
        }

        return pages;
    }

    @Override
    protected void onPageChanged(int index)
    {
        super.onPageChanged(index);
        // Needs jobParams, so nothing is preloaded before the first service result.
        if ((pageValues != null) && (jobParams != null))
        {
            PreviewFiles pageChecker = new PreviewFiles();

            List<String> pageNames = new ArrayList<String>();
            List<String> pagesToPreload = new ArrayList<String>();

            // Page ids are derived from jobParams in the same way setupPages derived them, so they
            // match the pageValues keys.
            String nextPage = pageChecker.getPreviewPath(jobParams, index);

            pageNames.add(nextPage);

            // Optimize future previews
            nextPage = pageChecker.getPreviewPath(jobParams, index + 1);
            // The current page is queued first, then its neighbours in the order +1, -1, +2, -2.
            // For index 5 that is pages 5, 6, 4, 7, 3.
            pageNames.add(nextPage);

            nextPage = pageChecker.getPreviewPath(jobParams, index - 1);
            pageNames.add(nextPage);

            nextPage = pageChecker.getPreviewPath(jobParams, index + 2);
            pageNames.add(nextPage);

            nextPage = pageChecker.getPreviewPath(jobParams, index - 2);
            pageNames.add(nextPage);

            // Enqueue pages to preload only if not already cached
            for (String pageId: pageNames)
            {
                // Null or empty ids are skipped, and pages that already hold a file are not
                // fetched again.
                if ((pageId != null) && (!pageId.isEmpty()))
                {
                    String cachedPage = pageValues.get(pageId);
                    if (cachedPage == null)
                    {
                        pagesToPreload.add(pageId);
                    }
                }
            }

            if (!pagesToPreload.isEmpty())
            {
                FragmentActivity activity = getActivity();

                TaskLauncher taskManager = TaskLauncher.getInstance();

                String[] imagesToPreload = (String[])pagesToPreload.toArray(new String[pagesToPreload.size()]);

                taskManager.startFileTask(activity, this, imagesToPreload);
            }
        }
    }

    private void updatePager()
    {
        HashMap<String, String> currentOpts = getPrintParameters();

        // poMediaSizeNum must be present and numeric, because Integer.valueOf throws on null or
        // non-numeric text.
        String previewMediaSize = currentOpts.get("poMediaSizeNum");
        String orientation = currentOpts.get("poOrientation");

        int mediaSizeNum = Integer.valueOf(previewMediaSize);

        // Any orientation other than Landscape (case-insensitive) is treated as portrait.
        boolean isLandscape = "Landscape".equalsIgnoreCase(orientation);

        // Preview size at 72 dpi
        int thumbWidthDefault = PaperSizes.widthFor(mediaSizeNum, 72);
        int thumbHeightDefault = PaperSizes.heightFor(mediaSizeNum, 72);

        int imgHeight = 0;
        int imgWidth = 0;

        // Landscape swaps the dimensions. If the helpers give 612 by 792, the adapter gets width
        // 792 and height 612.
        if (isLandscape == true)
        {
            imgWidth = thumbHeightDefault;
        }
        else
        {
            imgWidth = thumbWidthDefault;
        }

        if (isLandscape == true)
        {
            imgHeight = thumbWidthDefault;
        }
        else
        {
            imgHeight = thumbHeightDefault;
        }

        int pageno = getCurrentPage();

        ViewPager pager = getPager();

        // A fresh adapter is created on each call, so the current position is read before
        // setAdapter and restored after it.
        ImagePagerAdapter adapter = new ImagePagerAdapter(getOrderedPageValues(), imgWidth, imgHeight);

        pager.setAdapter(adapter);

        pager.invalidate();

        // Keep track of the current page
        pager.setCurrentItem(pageno);

        // Show scroll hint
        showScrollHint();

        // The indicator is 1-based: page index 0 shows as page 1 of pageValues.size().
        showPageIndicator(pageValues.size(), pageno + 1);

        hideLoadError();
        saveMediaSizeUsed();
    }

    private boolean hasCachedPreview()
    {
        boolean isCached = false;

        // All three maps must be non-empty, which requires a setupPages run that registered pages.
        if ((pageValues != null) && (jobParams != null) &&
            (pageNameByIndex != null) &&
            (!pageValues.isEmpty()) && (!jobParams.isEmpty()) && (!pageNameByIndex.isEmpty()))
        {
            final String basePage = pageNameByIndex.get(0);

            String baseThumb = pageValues.get(basePage);

            FileOps fileApi = ServiceFactory.createSessionService();

            // Only page 0 is checked; other pages may still be missing from the cache.
            if ((baseThumb != null) && fileApi.exists2(baseThumb))
            {
                // File exists in cache
                isCached = true;
            }
        }

        return isCached;
    }

    @Override
    protected boolean shouldRefreshPreview(boolean isSettingChanged)
    {
        return false;
    }

    @Override
    public void showPrinterNotFound()
    {
        super.showPrinterNotFound();
        applyPrintOptions();
    }

    @Override
    public void onNameChanged(String shortName)
    {
        // Show brief filename
        if ((shortName != null) && (!shortName.isEmpty()))
        {
            // The short name replaces the pending job key, so prepareJob and startPreviewJob use
            // it from now on.
            setPendingJobKey(shortName);

            HashMap<String, String> currentOpts = getPrintParameters();

            if (currentOpts != null)
            {
                currentOpts.put("key_doc_name", shortName);
            }

            // startPreviewJob still prefers an existing cache, so a new job is submitted only when
            // no cached preview exists.
            startPreviewJob(0, "");
        }
    }

    @Override
    public void onMessage(int message, int options, String messageText)
    {
        switch (message)
        {
            case 33035:
            case 33037:
                // Only 33035 and 33037 get the 4 bit added to their options; all other messages
                // pass through unchanged.
                super.onMessage(message, options | 4, messageText);
                break;
            default:
                super.onMessage(message, options, messageText);
        }
    }
}
