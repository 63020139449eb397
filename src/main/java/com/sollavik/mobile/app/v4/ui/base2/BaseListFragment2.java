/*
 * Base list fragment that takes its layout, colours, menus and title from the section id it
 * reports, and runs sign-in through an AuthManager. Lifecycle callbacks drive it. Create builds
 * the AuthManager, and activity-created wires a multi-select action mode. Start revives the
 * executor and calls loadData, while stop shuts the executor down and releases resources.
 * onMessage and onProgress flip listUpdating and rebuild the options menu, showing or hiding a
 * blocking spinner dialog for the task ids listed by getProgressTargetIds. Activity results go to
 * AuthManager.handleRedirect, and onAuthResult, the AuthResultListener callback, stores the token
 * under the session key and reattaches the fragment to rebuild it.
 */
package com.sollavik.mobile.app.v4.ui.base2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.microsoft.intune.mam.client.support.v4.app.MAMListFragment;
import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.action.AuthManager;
import com.sollavik.mobile.app.v4.action.AuthResultListener;
import com.sollavik.mobile.app.v4.application.BaseApplication;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;
import com.sollavik.mobile.app.v4.ui.base.ScreenActivity;
import com.sollavik.mobile.app.v4.ui.common.callback.view.DismissCallback;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.object.serviceinfo.AuthToken;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.u;

public abstract class BaseListFragment2 extends MAMListFragment implements AuthResultListener, SectionProvider, DismissCallback {

    /**
     * Set while a multi-select action mode is open and cleared when it is destroyed, so onMAMStop
     * and onClose can finish it.
     */
    private ActionMode actionMode;
    /**
     * Built in onAuthResult from the account uuid and the enabled service address; it keys the
     * saved OAuth2 info and yields the identifier passed to the assignment refresh.
     */
    public String sessionKey;

    /**
     * Created once in onMAMCreate; its executor field is replaced in this class whenever it has
     * been shut down.
     */
    public AuthManager taskExecutor;
    /**
     * Stays null until the first successful onAuthResult creates it, which also sets sessionKey.
     */
    public PONAccount account;


    /**
     * True between onMessage and onProgress; options menu creation reads it to put a spinner on
     * the update item.
     */
    protected boolean listUpdating;
    /**
     * Holds the last blocking spinner; each new one dismisses the previous, so this fragment shows
     * at most one.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        // The fragment only takes part in options menu creation when its section has an actions
        // menu.
        if (FragmentSwitcher.hasActionsMenu(getSectionId()))
            setHasOptionsMenu(true);
        else
            setHasOptionsMenu(false);

        // The fragment is passed in both listener positions, so auth results come back to
        // onAuthResult here.
        taskExecutor = new AuthManager(getActivity(), this, this);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment needs a ListView with id android.R.id.list, so any section layout chosen
        // here must provide one; otherwise the stock list layout is used.
        if (FragmentSwitcher.isAmazonFragmentLayoutAvailable(getSectionId()))
            return inflater.inflate(FragmentSwitcher.getFragmentLayoutId(getSectionId()), container, false);
        else
            return super.onMAMCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onMAMViewCreated(View view, Bundle savedInstanceState) {
        super.onMAMViewCreated(view, savedInstanceState);

        // The primary colour goes on the root view and the secondary colour on the list itself, so
        // a section may set either or both.
        if (FragmentSwitcher.hasBackgroundColorId(getSectionId())) {
            int backgroundId = FragmentSwitcher.getBackgroundColorId(getSectionId());
            int bgColor = getResources().getColor(backgroundId);

            view.setBackgroundColor(bgColor);
        }

        if (FragmentSwitcher.hasSecondaryBackgroundId(getSectionId())) {

            int backgroundId = FragmentSwitcher.getSecondaryBackgroundId(getSectionId());
            int bgColor = getResources().getColor(backgroundId);

            getListView().setBackgroundColor(bgColor);
        }
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        String screenName = null;

        // Failures resolving the screen name or calling the cache object are swallowed, so the
        // list setup below always runs; screenName stays null when the title id has no analytics
        // entry.
        try {
            if (FragmentSwitcher.hasAnalyticsScreenId(getTitleId()))
                screenName = getString(FragmentSwitcher.getAnalyticsScreenId(getTitleId()));
        }
        catch (Exception e) {
        }

        try {
            com.google.android.gms.b.d tracker = BaseApplication.getCache();

            if (tracker != null)
                tracker.a(screenName);
        }
        catch (Exception e) {
        }

        ListView listView = getListView();

        // Modal multi-choice starts an action mode on long-press and routes check changes through
        // the listener below.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                onItemChecked(mode, position, id, checked);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false while the fragment is being removed stops the action mode from
                // opening.
                if (isRemoving())
                    return false;

                MenuInflater inflater = mode.getMenuInflater();

                if (FragmentSwitcher.hasContextMenu(getSectionId()))
                    inflater.inflate(FragmentSwitcher.getContextMenuId(getSectionId()), menu);

                // Kept so the mode can be finished from outside this listener.
                actionMode = mode;

                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int itemId = item.getItemId();

                // Each known item calls its subclass hook and then finishes the mode; unknown ids
                // return false so other handlers can act.
                if (itemId == R2.Id.action_generic_discard) {
                    onDiscard();

                    mode.finish();

                    return true;
                }
                else if (itemId == R2.Id.action_generic_set_default) {
                    onSetDefault();

                    mode.finish();

                    return true;
                }
                else if (itemId == R2.Id.action_generic_unset_default) {
                    onUnsetDefault();

                    mode.finish();

                    return true;
                }
                else if (itemId == R2.Id.action_generic_save) {
                    onSave();

                    mode.finish();

                    return true;
                }
                else if (itemId == R2.Id.action_generic_accept) {
                    onAccept();

                    mode.finish();

                    return true;
                }
                else if (itemId == R2.Id.action_generic_cancel) {
                    // Cancel finishes the mode first and only then calls onCancel2, the reverse
                    // order of the other items.
                    mode.finish();

                    onCancel2();

                    return true;
                }

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionMode = null;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Nothing is changed on prepare, so false tells the framework the menu was not
                // updated.
                return false;
            }
        });
    }

    @Override
    public void onMAMStart() {
        super.onMAMStart();

        // Recreate shut down executors
        if (taskExecutor.executor.isShutdown()) {
            // onMAMStop calls shutdownNow, so a stop followed by a start would otherwise leave a
            // pool that rejects every task. The new pool keeps one core thread, grows to ten, lets
            // idle extras live 100 seconds, and hands each task straight to a thread through the
            // SynchronousQueue, so an eleventh concurrent task is rejected.
            taskExecutor.executor = new ThreadPoolExecutor(1, 10, 100000, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
        }

        // Any exception here, including one from a null cache, is ignored.
        try {
            BaseApplication.getCache().a(new com.google.android.gms.b.b_2.b_3().a());
        }
        catch (Exception e) {
        }

        // The title is set and data loaded on every start, then popBack is called on the host,
        // which must be a ScreenActivity for the cast to succeed.
        selectItem(getSectionId());

        loadData();

        ((ScreenActivity)getActivity()).popBack();
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();

        // Passing task id 0 clears listUpdating and refreshes the menu; the dialog is only
        // dismissed if 0 is one of the progress target ids.
        onProgress(0, 0, 0, null);

    }

    @Override
    public void onMAMStop() {
        super.onMAMStop();

        // Interrupts running tasks; onMAMStart and onMAMActivityResult build a new pool before
        // further use.
        taskExecutor.executor.shutdownNow();

        // getView is null when no view was created, so the keyboard is only hidden when a view
        // exists.
        View view = getView();

        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        releaseResources();

        if (actionMode != null)
            actionMode.finish();

        // The dialog survives a stop unless the subclass overrides shouldDismissProgress to return
        // true.
        if (progressDialog != null && progressDialog.isShowing() && shouldDismissProgress()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();

        // authService may be null, so it is disposed only when present.
        if (taskExecutor.authService != null)
            taskExecutor.authService.dispose();
    }

    @Override
    public void onClose() {
        // Finishes any open action mode when the close callback fires.
        if (actionMode != null)
            actionMode.finish();
    }

    @Override
    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Becomes true only in dual-pane mode, when the related ids of this standalone section
        // include the section shown in the aux container.
        boolean duplicate = false;

        int fragmentId = getSectionId();

        ScreenActivity screen = (ScreenActivity) getActivity();

        boolean isDualPane = screen.isDualPane();
        boolean isStandalone = FragmentSwitcher.isStandalone(fragmentId);

        if (isDualPane && isStandalone && FragmentSwitcher.hasRelatedEntryIds(fragmentId)) {

            Integer[] relatedIdsRes = FragmentSwitcher.getRelatedEntryIds(fragmentId);

            FragmentManager manager = screen.getSupportFragmentManager();

            // Whatever sits in the aux container is cast to SectionProvider, so it must implement
            // that interface.
            SectionProvider relatedFragment = (SectionProvider) manager.findFragmentById(screen.getAuxContainerId());

            if (relatedFragment != null) {
                int relatedFragmentId = relatedFragment.getSectionId();

                // Example: related ids {7, 9} and an aux fragment reporting 9 set duplicate, so
                // the menu is left as it is and the title is not changed.
                for (Integer relatedId : relatedIdsRes) {
                    if (relatedFragmentId == relatedId) {
                        duplicate = true;
                        break;
                    }
                }
            }
        }

        // Suppress options menu if current fragment is clone of another fragment displayed in opposite container
        if (!duplicate) {

            // The menu is cleared before inflating so items from an earlier pass are not doubled.
            menu.clear();

            if (FragmentSwitcher.hasActionsMenu(fragmentId)) {
                inflater.inflate(FragmentSwitcher.getActionsMenuId(fragmentId), menu);

                // Show progress spinner if the list is currently updating
                if (listUpdating) {
                    // During an update the refresh item is replaced by an indeterminate progress
                    // view; when idle and canRefresh is false it is hidden instead.
                    MenuItem updateItem = menu.findItem(R2.Id.action_update_list);

                    if (updateItem != null)
                        updateItem.setActionView(R2.Layout.actionbar_indeterminate_progress);
                }
                else if (!canRefresh()) {
                    MenuItem updateItem = menu.findItem(R2.Id.action_update_list);

                    if (updateItem != null)
                        updateItem.setVisible(false);
                }
            }

            selectItem(fragmentId);
        }
    }

    /**
     * Marks the list as updating and redraws the menu; the list view is also made visible when
     * isListVisible returns true.
     */
    public void onMessage(int taskId, int message, String data) {
        listUpdating = true;

        Activity a = getActivity();

        if (a != null)
            a.invalidateOptionsMenu();

        if (isListVisible()) {
            ListView listView = getListView();

            listView.setVisibility(View.VISIBLE);
        }

        // A null array means no task ever shows the dialog.
        int[] targetIds = getProgressTargetIds();

        if (targetIds != null) {
            boolean isTarget = false;

            // Example: with targets {3, 5}, taskId 5 shows the blocking dialog, while taskId 4
            // only changes the menu.
            for (int id : targetIds) {
                if (taskId == id) {
                    isTarget = true;
                    break;
                }
            }

            if (isTarget && a != null) {
                // Any dialog already showing is dismissed before the reference is replaced.
                if (progressDialog != null)
                    progressDialog.dismiss();

                progressDialog = new ProgressDialog(a);

                // A spinner, not a horizontal progress bar.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R2.String.PON_MESSAGE_7));
                // Not cancelable by the user; it closes through onProgress for a target id,
                // through onMAMStop when allowed, or when a later onMessage replaces it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    /**
     * Counterpart of onMessage: clears listUpdating and redraws the menu, and dismisses the dialog
     * only for a target task id while keeping the reference.
     */
    public void onProgress(int taskId, int message, int args, String data) {
        listUpdating = false;

        Activity a = getActivity();

        if (a != null)
            a.invalidateOptionsMenu();

        int[] targetIds = getProgressTargetIds();

        if (targetIds != null) {
            boolean isTarget = false;

            for (int id : targetIds) {
                if (taskId == id) {
                    isTarget = true;
                    break;
                }
            }

            if (isTarget) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so every result reaching this fragment is treated as an auth
        // reply.
        if (resultCode == Activity.RESULT_CANCELED) {
            //User has canceled authorization request
            Log.e("BaseListFragment","Auth Canceled");
        }
        else {
            if (data != null) {
                //fetch Token from AppAuth API
                if (taskExecutor.executor.isShutdown()) {
                    // A result can arrive after onMAMStop has shut the executor down, so a fresh
                    // pool of the same shape is made before handleRedirect runs.
                    taskExecutor.executor = new ThreadPoolExecutor(1, 10, 100000, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
                }

                // Use the data received in the intent to fetch the token
                taskExecutor.handleRedirect(data);
            }
            else {
                //Failed to fetch Token from authorization intent
                //request.
                Log.e("BaseListFragment","Error fetching Token");
            }
        }
    }

    @Override
    public void onAuthResult(u authState, net.openid.appauth.e authError) {
        // A null state or any error ends here without touching the account or the session key.
        if (authError != null || authState == null) {
            Log.e("BaseListFragment","Authorization failed");
            return;
        }

        // Create the account and session key if not yet known

        if (account == null) {
            String metrics = null;

            // With no enabled service, metrics stays null and the null service info is still
            // passed to account creation.
            PONServiceInfo serviceInfo = ServiceUrlHelper.findEnabledService(getContext());

            if (serviceInfo != null)
                metrics = serviceInfo.address;

            account = new DesignatedServiceManager().createAccountForService(getContext(), serviceInfo);

            // The session key is built only once per fragment instance, together with the account.
            sessionKey = ServiceClient.joinTokenEntry(account.uuid, metrics);
        }

        String expTime = null;
        String accessTkn = null;
        String tknType = null;
        String refreshTkn = null;
        String scope = null;

        // Each read has its own try, so one failure leaves that value null without losing the
        // others.
        try {
            expTime = authState.d == null ? null : authState.d.toString();
        } catch (Exception e) {
            //do nothing
        }

        try {
            accessTkn = authState.c == null ? null : authState.c;
        } catch (Exception e) {
            //do nothing
        }

        try {
            tknType = authState.b == null ? null : authState.b;
        } catch (Exception e) {
            //do nothing
        }

        try {
            refreshTkn = authState.f == null ? null : authState.f;
        } catch (Exception e) {
            //do nothing
        }

        try {
            scope = authState.e == null ? null : authState.e;
        } catch (Exception e) {
            //do nothing
        }

        // The token is saved under sessionKey before assignments are refreshed with the identifier
        // taken from that same key.
        AuthToken authToken = new AuthToken(accessTkn,tknType,refreshTkn,expTime,scope);

        //convert to OAuth2Info object, save this as per server info

        OAuth2Info tokenInfo = AuthToken.toOAuth2Info(authToken, sessionKey);

        OAuth2AccountUtil.saveAccount(getActivity(), tokenInfo);

        String identifier = ServiceClient.extractTokenValue(sessionKey);

        DesignatedServiceManager sm = new DesignatedServiceManager();

        sm.refreshAssignments(getActivity(), null, account, identifier);

        // Reload fragment
        FragmentManager fragMan = getActivity().getSupportFragmentManager();
        // Detaching and attaching in one transaction destroys and rebuilds this fragment's view,
        // rerunning the view setup above; getActivity must be non-null here.
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        fragTransaction.detach(this);
        fragTransaction.attach(this);
        fragTransaction.commit();

    }

    /**
     * Subclass hooks: loadData runs on each start, releaseResources on each stop, isListVisible
     * decides whether onMessage shows the list, and getProgressTargetIds lists the task ids that
     * get the blocking dialog.
     */
    protected abstract void loadData();
    protected abstract void releaseResources();
    protected abstract boolean isListVisible();
    protected abstract int[] getProgressTargetIds();

    /**
     * The action-mode hooks do nothing by default; subclasses override the ones whose items their
     * context menu offers.
     */
    protected void onSetDefault() {}

    protected void onUnsetDefault() {}

    protected void onSave() {}

    protected void onAccept() {};

    protected void onDiscard() {}

    /**
     * Called for every check change while the action mode is open; the default does nothing.
     */
    protected boolean onItemChecked(ActionMode mode, int position, long id, boolean checked) {
        return false;
    }

    /**
     * Returning false hides the update item while no update is running.
     */
    protected boolean canRefresh() {
        return true;
    }

    protected void onCancel2() {}

    /**
     * Defaults to the section id; the analytics screen name is looked up by this id.
     */
    protected int getTitleId() {
        return getSectionId();
    }

    /**
     * Called on start and after each menu build, so the action bar title follows the section id.
     */
    protected void selectItem(int fragmentId) {
        FragmentSwitcher.setActionBarTitleRes(getActivity(), fragmentId);
    }

    /**
     * The default of false keeps the progress dialog showing through onMAMStop.
     */
    protected boolean shouldDismissProgress() { return false; }
}
