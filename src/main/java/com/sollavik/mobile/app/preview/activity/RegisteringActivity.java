/*
 * Adds a start hook to the image-picking activity chain that launches the history load and
 * bookmark import tasks.
 */
package com.sollavik.mobile.app.preview.activity;

import android.content.Context;

import com.sollavik.mobile.app.v4.ui.common.selection.source.PrinterSourceCallback;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.app.manager.pages.BookmarkManager;
import com.sollavik.mobile.library.v4.app.manager.pages.HistoryManager;

public abstract class RegisteringActivity extends ImagePickActivity implements PrinterSourceCallback
{
    public RegisteringActivity()
    {

    }

    @Override
    public void onStart()
    {
        // Both tasks are started on each onStart, with this activity as context and no callback.
        super.onStart();

        HistoryManager histMan = HistoryManager.getInstance();
        histMan.startLoadTask(this, null);

        BookmarkManager bookMan = BookmarkManager.getInstance();
        bookMan.startImportTask((Context) this, (Callback) null);
    }
}
