/*
 * Searches printers through the shared CriteriaSearchStrategy singleton, using account type,
 * language, app version and whatever fillSearchParams adds, and pages through the results with the
 * list footer. loadData keeps existing results, reattaches to a running search, or starts a fresh
 * search at page 1. The update-list menu action cancels the current search and restarts it at page
 * 1. requestServices chooses the searcher type based on whether the filled parameters name a
 * service URL.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.list;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.MenuItem;
import android.view.View;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.library.v4.e.printers.CriteriaSearchStrategy;
import com.sollavik.mobile.library.v4.e.printers.PrinterRecordSource;
import com.sollavik.mobile.library.v4.e.printers.PrinterSearch;
import com.sollavik.mobile.library.v4.object.printer.PrinterProperties;

import java.util.HashMap;
import java.util.Map;

public class EnterprisePrinterFragment extends AbstractPrinterListFragment
{
    /**
     * Current result page: reset to 1 on refresh or a fresh load, raised by each footer click, and
     * also reported as the page limit.
     */
    private int pageNumber;

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean consume = false;

        int id = item.getItemId();
        if (id == R.id.action_update_list)
        {
            // Cancels running work and closes the result dialog before restarting at page 1, and
            // consumes the menu event.
            onCancel();

            dismissResultDialog();

            pageNumber = 1;
            requestServices(pageNumber, true);
            consume = true;
        }
        else
        {
            consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }

    @Override
    protected void loadData()
    {
        // Results already in the adapter are kept and the list is simply shown, with no new
        // search.
        if (getListAdapter().isEmpty())
        {
            CriteriaSearchStrategy strategy = CriteriaSearchStrategy.getInstance();

            // A search that is still running gets this fragment reattached as its callback instead
            // of being restarted.
            if (strategy.isRunning())
            {
                String localeCode = getString(R.string.USER_LANG);
                strategy.executeSearch(getActivity(), this, localeCode);
            }
            else
            {
                dismissResultDialog();

                pageNumber = 1;
                requestServices(pageNumber, true);
            }
        }
        else
        {
            getListView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources()
    {
        CriteriaSearchStrategy.getInstance().cancelAll();
    }

    private void requestServices(int page, boolean autoIncrement)
    {
        String userLang = getString(R.string.USER_LANG);

        Resources res = getResources();
        String unassignedServiceType = res.getString(R.string.label_account_type_printer);

        Activity context = getActivity();

        Map<String, String> searchParams = new HashMap<>();
        searchParams.put("arg_user_account_type", unassignedServiceType);

        searchParams.put("userLang", userLang);
        searchParams.put("userLanguage", userLang);
        searchParams.put("arg_trust_all_certificates", Boolean.TRUE.toString());

        try
        {
            // If the package lookup fails, the stack trace is printed and clientSWVer is left out
            // of the parameters.
            searchParams.put("clientSWVer",
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // True sends the page number; false sends only the next-page flag with no index.
        if (autoIncrement)
        {
            searchParams.put("pageNum", String.valueOf(page));
        }
        else
        {
            searchParams.put("arg_search_next_page", String.valueOf(true));
        }

        // Runs after the fixed entries are set, so any value it puts under the same key replaces
        // them.
        fillSearchParams(context, searchParams);

        String designatedServiceUrl = searchParams.get("arg_service_url");
        // For example, a missing or empty arg_service_url selects the private-or-universal
        // searcher, while any non-empty URL selects the designated-service searcher.
        boolean isNearbySearcher = designatedServiceUrl == null || designatedServiceUrl.isEmpty();
        String searcherType;

        if (isNearbySearcher)
        {
            searcherType = "arg_private_otherwise_universal_services";

        }
        else
        {
            searcherType = "arg_designated_service";
        }

        CriteriaSearchStrategy.getInstance().executePrinterSearch(
                context,
                this,
                new PrinterProperties(searchParams, searcherType));
    }

    @Override
    public int getSectionId()
    {
        return R.id.module_entry_enterprise_printer;
    }

    @Override
    PrinterSearch getPrinterSource()
    {
        return CriteriaSearchStrategy.getInstance();
    }

    @Override
    PrinterRecordSource getAdapterOptions()
    {
        return CriteriaSearchStrategy.getInstance();
    }

    @Override
    protected void onFooterClicked()
    {
        dismissResultDialog();

        pageNumber++;

        // pageNumber equals 1 here only when it was 0 before the click, meaning no load had run
        // yet; that request sends the next-page flag instead of a page index.
        if (pageNumber == 1)
        {
            requestServices(pageNumber, false);
        }
        else
        {
            requestServices(pageNumber, true);
        }
    }

    @Override
    protected int getPageLimit()
    {
        // The page limit follows the number of pages requested so far.
        return pageNumber;
    }

    @Override
    protected boolean isListVisible()
    {
        return true;
    }

    @Override
    boolean isSelectable()
    {
        return false;
    }

    @Override
    protected boolean canRefresh()
    {
        return false;
    }
}
