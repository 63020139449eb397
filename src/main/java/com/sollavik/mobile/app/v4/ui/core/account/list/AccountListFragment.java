/*
 * Base list screen for accounts, fed by task callbacks. Each item sent to onItem is appended to
 * the AccountListAdapter, a result sent to onResult goes to onAccountAdded, and onCancel empties
 * the list. Refreshing is turned off, the list is always shown, and releasing resources calls
 * cancelAll on AccountTaskManager.
 */
package com.sollavik.mobile.app.v4.ui.core.account.list;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment2;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.manager.impl.AccountTaskManager;

import java.util.List;

public abstract class AccountListFragment extends BaseListFragment2 implements ValueCallback {

    @Override
    public int getSectionId() {
        return R.id.module_entry_account_list;
    }

    @Override
    protected boolean isListVisible() {
        return true;
    }

    @Override
    protected int[] getProgressTargetIds() {
        // Fixed view ids handed to the base class as progress targets.
        return new int[]{33543, 33799, 33795};
    }

    @Override
    protected boolean canRefresh() {
        return false;
    }

    @Override
    public void onCancel() {
        // Remove all items from the list
        AccountListAdapter listAdapter = (AccountListAdapter) getListAdapter();
        listAdapter.clear();
    }

    protected void deleteAccounts(final List<PONAccount> accounts) {
        // startAccountDeletion runs DeleteAccountTask: the given accounts are deleted from the stores,
        // and a null list deletes all of them. Loaded accounts arrive through onItem instead.
        AccountTaskManager.getInstance().startAccountDeletion(getActivity(), this, accounts);
    }

    public void addAccount(final PONAccount account) {
        AccountListAdapter adapter = (AccountListAdapter) getListAdapter();
        adapter.add(account);
    }

    @Override
    public void onResult(final Object result) {
        // The result must be a PONAccount, otherwise the cast throws.
        final PONAccount newAccount = (PONAccount) result;
        onAccountAdded(newAccount);
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    public void onAccountAdded(final PONAccount newAccount) {
        // Ignored
    }

    @Override
    public void onItem(final Object result) {
        final PONAccount account = (PONAccount) result;
        addAccount(account);
    }

    @Override
    protected void releaseResources() {
        AccountTaskManager.getInstance().cancelAll();
    }
}
