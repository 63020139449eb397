/*
 * Shows accounts in list rows, labeling each with its name or, when the name is null or empty, its
 * host. Each row gets one of three icons. Whether an account is the default is looked up in
 * AccountIdStore each time a row is bound, and hideDefaultIcon can suppress that icon.
 */
package com.sollavik.mobile.app.v4.ui.core.account.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.library.v4.data.dao.AccountIdStore;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.object.account.PONAccount;

import java.util.List;

public class AccountListAdapter extends ArrayAdapter<PONAccount> {

    /**
     * When true, accounts that have stored ids never get the default icon and fall through to the
     * add icon or the plain icon.
     */
    private final boolean hideDefaultIcon;

    public AccountListAdapter(Context context, boolean hideDefaultIcon) {
        super(context, R.layout.list_item_user_account, R.id.list_item_user_account_description_textview);

        this.hideDefaultIcon = hideDefaultIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter first fills the description view from the item's toString; that text and
        // the accessibility label are replaced below.
        View view = super.getView(position, convertView, parent);

        // Get Views
        ImageView defaultImageView = (ImageView) view.findViewById(R.id.list_item_user_account_default_imageview);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.list_item_user_account_description_textview);

        PONAccount account = getItem(position);

        String accountName = account.name;
        if (accountName == null || accountName.isEmpty()) {
            accountName = account.host;
            descriptionTextView.setText(accountName);
            descriptionTextView.setContentDescription(accountName + " Account");
        } else {
            descriptionTextView.setText(account.name);
            descriptionTextView.setContentDescription(account.name + " Account");
        }

        // Check whether this is the default account
        boolean defaultAccount = false;
        // An account counts as default when the store returns at least one id for its position,
        // used as a string key. A missing store, a null list or an empty list means it is not the
        // default.
        AccountIdStore store = DaoFactory.getAccountIdStore(getContext(), false);
        if (store != null) {
            List<Integer> ids = store.getServiceIds(getContext(), null, String.valueOf(account.position));
            defaultAccount = ids != null && !ids.isEmpty();
        }

        // Checks run in order: the default icon wins, then the add icon when the url matches the
        // add-entry label ignoring case, and otherwise the plain user icon.
        if (defaultAccount && !hideDefaultIcon)
            defaultImageView.setImageResource(R.drawable.ic_ios_user_default);
        else if (getContext().getString(R.string.label_account_type_special_add).equalsIgnoreCase(account.url))
            defaultImageView.setImageResource(R.drawable.ic_action_new_dark);
        else
            defaultImageView.setImageResource(R.drawable.ic_ios_user);

        return view;
    }
}
