/*
 * Opens a preview screen for the document in the launching intent, after making sure storage write
 * permission is held. Setup (onPrepare, intent handling, back handler) runs in onMAMCreate when
 * permission is already granted, or in onRequestPermissionsResult once it is granted. openIntent
 * resolves the intent's URI either on a background task or on the calling thread, depending on
 * Constants.isRestrictedUri. clearPreviousFragment and openPreviewFor then pick a module entry by
 * URI kind, and fragmentId records that entry for getEntryId. New intents pop the current screen
 * and go through the same path.
 */
package com.sollavik.mobile.app.preview.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sollavik.mobile.app.modules.AppResources;
import com.sollavik.mobile.app.main.fragment.job.PrintJobFragment;
import com.sollavik.mobile.app.preview.ImagePreviewFragment;
import com.sollavik.mobile.app.preview.PdfPreviewFragment;
import com.sollavik.mobile.app.preview.PreviewFragment;
import com.sollavik.mobile.app.preview.PrintOptionsFragment;
import com.sollavik.mobile.app.v4.ui.base.NavigationActivity;
import com.sollavik.mobile.app.v4.ui.backpress.BackHandler;
import com.sollavik.mobile.app.v4.ui.backpress.DefaultBackHandler;
import com.sollavik.mobile.app.v4.ui.backpress.RemovingBackHandler;
import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.utils.common.file.PathUtils;
import com.sollavik.mobile.library.v4.file.FileUris;

import java.util.HashMap;

public abstract class PreviewActivity extends NavigationActivity
{
    private static final int REQUEST_WRITE_STORAGE = 200;

    /**
     * Set only during setup, so it stays null until permission has been granted.
     */
    private BackHandler controller;

    /**
     * Entry id of the screen last started by openPreviewFor; it is -1 before any screen is opened.
     */
    private int fragmentId;

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        super.onMAMCreate(savedInstanceState);

        boolean access = hasStoragePermission();

        // Without permission, setup is deferred to onRequestPermissionsResult, which repeats the
        // same steps.
        if (access == false)
        {
            requestStoragePermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        else
        {
            onPrepare();

            fragmentId = -1;

            Intent intent = getIntent();

            openIntent(intent);

            // Dual pane uses RemovingBackHandler and single pane uses DefaultBackHandler;
            // getBackHandler returns this choice.
            if (isDualPane() == true)
            {
                controller = new RemovingBackHandler();
            }
            else
            {
                controller = new DefaultBackHandler();
            }
        }
    }

    @Override
    public void onMAMNewIntent(Intent intent)
    {
        super.onMAMNewIntent(intent);

        FragmentManager fm = getSupportFragmentManager();

        int paneId = getPrimaryContainerId();

        Fragment frag = fm.findFragmentById(paneId);

        // Drop the current screen
        if (frag != null)
        {
            // The back stack is popped once when the primary pane holds a fragment, before the new
            // intent is opened.
            fm.popBackStack();
        }

        openIntent(intent);
    }

    private void openIntent(Intent intent)
    {
        // The activity finishes on a null intent or when resolution on the calling thread yields
        // no URI. The background path finishes on its own if resolution fails.
        boolean finish = true;

        if (intent != null)
        {
            finish = false;

            // arg_parameters may be absent, in which case printOpts is null and is passed on as
            // such.
            HashMap<String, String> printOpts = (HashMap<String, String>)intent.getSerializableExtra("arg_parameters");

            Uri uri = intent.getData();

            // Non-restricted URIs are resolved on a background task; restricted ones are resolved
            // right away on this thread.
            if (Constants.isRestrictedUri(uri) == false)
            {
                loadPreviewInBackground(intent, printOpts);
            }
            else
            {
                uri = resolveIntentUri(intent);

                if (uri != null)
                {
                    clearPreviousFragment();

                    String mimeType = intent.getType();

                    openPreviewFor(uri, mimeType, printOpts);
                }
                else
                {
                    finish = true;
                }
            }
        }

        if (finish == true)
        {
            finish();
        }
    }

    private void loadPreviewInBackground(final Intent intent, final HashMap<String, String> printOpts)
    {
        AsyncTask<Intent, Integer, Uri> task = null;

        // Show a modal progress dialog
        final ProgressDialog popper = ProgressDialog.show(this,
            getText(AppResources.StringIds.LABEL_LOADINGPREVIEW),
            getText(AppResources.StringIds.PON_MESSAGE_7));

        task = new AsyncTask<Intent, Integer, Uri>()
        {
            @Override
            protected Uri doInBackground(Intent... params)
            {
                Intent sourceIntent = params[0];

                boolean isWebUri = false;

                // Only a key_job_source equal to JobSource.Web marks the URI as web for
                // resolution.
                if ((printOpts != null) && (JobSource.Web.name().equals(printOpts.get("key_job_source"))))
                {
                    isWebUri = true;
                }

                // resolveUri catches NullPointerException and returns null, which onPostExecute
                // turns into finish().
                Uri uri = resolveUri(PreviewActivity.this, sourceIntent, isWebUri);

                return uri;
            }

            @Override
            protected void onPostExecute(Uri uri)
            {
                // The dialog is dismissed first on both success and failure.
                popper.dismiss();

                if (uri != null)
                {
                    clearPreviousFragment();

                    String mimeType = intent.getType();

                    openPreviewFor(uri, mimeType, printOpts);
                }
                else
                {
                    finish();
                }
            }

            @Override
            protected void onCancelled()
            {
                // Cancellation also dismisses the dialog and closes the activity, so a cancelled
                // task does not leave the dialog open.
                popper.dismiss();

                finish();
            }
        };

        // Execute resolution in background
        task.execute(intent);
    }

    private Uri resolveIntentUri(Intent intent)
    {
        Uri uri = null;

        // The dialog is shown and dismissed within this call, around a resolution done on the
        // calling thread.
        ProgressDialog popper = ProgressDialog.show(this,
            getText(AppResources.StringIds.LABEL_LOADINGPREVIEW),
            getText(AppResources.StringIds.PON_MESSAGE_31));

        final boolean isWebUri = false;

        try
        {
            // isWebUri is fixed at false on this path, unlike in loadPreviewInBackground.
            uri = FileUris.resolveIntentUri(this, intent, isWebUri);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        popper.dismiss();

        return uri;
    }

    protected void onPrepare()
    {
    }

    public void openPreviewFor(Uri uri, String mimeType, HashMap<String, String> jobFields)
    {
        int previewId;
        Bundle data = new Bundle();
        data.putParcelable("arg_print_file_uri", uri);
        data.putString("arg_print_file_type", mimeType);
        data.putSerializable("arg_parameters", jobFields);

        // The checks run in order and the first match wins: local directory, then HTTP, then
        // PathUtils.isImageUri, then the service-rendered preview as the fallback.
        if (FileUris.isLocalDirectory(uri))
        {
            previewId = startScreen(AppResources.ModuleEntryIds.module_entry_preview_image, data);
            this.fragmentId = previewId;
        }
        else if (FileUris.isHttpUri(uri))
        {
            // The web screen receives only arg_url_path; the file type and print parameters are
            // dropped.
            data.clear();

            data.putParcelable("arg_url_path", uri);

            previewId = startScreen(AppResources.ModuleEntryIds.module_entry_web, data);
            this.fragmentId = previewId;
        }
        else if (PathUtils.isImageUri(this, uri, true))
        {
            previewId = startScreen(AppResources.ModuleEntryIds.module_entry_preview_pdf, data);
            this.fragmentId = previewId;
        }
        else
        {
            // Anything else goes to the entry id that PreviewServerFragment reports from
            // getSectionId.
            previewId = startScreen(AppResources.ModuleEntryIds.module_entry_preview_server, data);
            this.fragmentId = previewId;
        }
    }

    @Override
    protected BackHandler getBackHandler()
    {
        return controller;
    }

    @Override
    protected int getEntryId()
    {
        return fragmentId;
    }

    @Override
    public void onCacheQuotaChanged(boolean reached, int quotaPercent)
    {
        // Same handling as FragmentHostActivity: in dual pane the primary fragment is updated,
        // then the selection is cancelled in every case.
        if (isDualPane() == true)
        {
            FragmentManager fm = getSupportFragmentManager();
            Fragment frag = fm.findFragmentById(getPrimaryContainerId());

            if (frag != null)
            {
                if ((frag != null) && (frag instanceof PrintJobFragment))
                {
                    ((PrintJobFragment) frag).refresh();
                }
                if ((frag instanceof PreviewFragment))
                {
                    ((PreviewFragment)frag).showPrinterNotFound();
                }
            }
        }

        onSelectionCancelled();
    }

    protected void clearPreviousFragment()
    {
        FragmentManager fm = getSupportFragmentManager();

        // Dual pane removes a print-options fragment from the auxiliary pane. Single pane instead
        // pops the top back-stack entry if it is a PDF or image preview.
        if (isDualPane() == true)
        {
            Fragment frag = fm.findFragmentById(getAuxContainerId());

            if (frag instanceof PrintOptionsFragment)
            {
                try
                {
                    FragmentTransaction trans = fm.beginTransaction();

                    trans.remove(frag);
                    // commit can throw IllegalStateException once the activity state has been
                    // saved; the exception is logged and the fragment stays in place.
                    trans.commit();
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // Clear preview from the stack only in single pane mode
            int numEntries = fm.getBackStackEntryCount();

            if (numEntries > 0)
            {
                FragmentManager.BackStackEntry topFrag = fm.getBackStackEntryAt(numEntries - 1);

                try
                {
                    String fragClass = topFrag.getName();

                    // Entries are matched by back-stack name, so this succeeds only when that name
                    // equals the fragment class name.
                    if (PdfPreviewFragment.class.getName().equals(fragClass) ||
                        ImagePreviewFragment.class.getName().equals(fragClass))
                    {
                        fm.popBackStack();
                    }
                }
                catch (NoSuchMethodError e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    protected Uri resolveUri(Context context, Intent intent, boolean isWebUri)
    {
        Uri uri = null;

        try
        {
            // A NullPointerException from resolution is caught and reported as a null URI.
            uri = FileUris.resolveIntentUri(context, intent, isWebUri);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        return uri;
    }

    public boolean hasStoragePermission()
    {
        boolean allowed = false;

        // Before Android M, permissions are granted at install time, so the check counts as
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int permission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission == PackageManager.PERMISSION_GRANTED)
            {
                allowed = true;
            }
        }
        else
        {
            allowed = true;
        }

        return allowed;
    }

    public void requestStoragePermission(String permission)
    {
        // On older versions nothing is requested, which matches hasStoragePermission returning
        // true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String[] permissions = new String[] {permission};

            requestPermissions(permissions, REQUEST_WRITE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grants)
    {
        switch (code)
        {
            case REQUEST_WRITE_STORAGE:
                // A denied or empty grant leaves the activity without setup, so no intent is
                // opened.
                if ((grants.length > 0) && (grants[0] == PackageManager.PERMISSION_GRANTED))
                {
                    // Same steps as the granted branch of onMAMCreate.
                    onPrepare();

                    fragmentId = -1;

                    Intent intent = getIntent();

                    openIntent(intent);

                    if (isDualPane() == true)
                    {
                        controller = new RemovingBackHandler();
                    }
                    else
                    {
                        controller = new DefaultBackHandler();
                    }
                }

                break;
            default:
                break;
        }
    }
}
