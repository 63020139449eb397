/*
 * Shows locally discovered broadcast services in one list and, after the user taps one, the
 * printers that service returns in a second list, swapping which of the two lists is visible. The
 * service list is filled from the ServiceInfoManager cache and refilled when the hosting activity,
 * if it is a ServiceDiscoverer, reports services added or removed. The fragment registers for
 * those events in onMAMStart and unregisters in onMAMStop. A tap or a footer click builds search
 * parameters from the chosen service and runs them through the shared ServiceSearchStrategy
 * singleton. The chosen service is kept in selectedService for later pages and the action bar
 * title, and validate acts as a back step from the printer list to the service list.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.list;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.common.callback.ValidationCallback;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;
import com.sollavik.mobile.app.v4.ui.core.printer.adapter.ServiceInfoAdapter;
import com.sollavik.mobile.library.v4.e.printers.PrinterRecordSource;
import com.sollavik.mobile.library.v4.e.printers.PrinterSearch;
import com.sollavik.mobile.library.v4.e.printers.ServiceSearchStrategy;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.servicediscovery.local.ServiceDiscoverer;
import com.sollavik.mobile.library.v4.servicediscovery.local.ServiceEventListener;
import com.sollavik.mobile.library.v4.object.printer.PrinterProperties;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class BroadcastPrinterFragment extends AbstractPrinterListFragment implements ValidationCallback, ServiceEventListener
{
    /**
     * Current result page: reset to 1 on each service tap, raised by each footer click, and also
     * reported as the page limit.
     */
    private int pageNumber;
    /**
     * Records at stop time whether the printer result list was showing, so loadData can reattach
     * to a search that is still running; loadData clears it every time.
     */
    private boolean wasListVisible;
    /**
     * Adapter of the service list, assigned only in onMAMActivityCreated when the service list
     * view exists; reloadAdapter relies on it having been set there.
     */
    private ServiceInfoAdapter adapter2;
    /**
     * Last service passed to requestServices with a non-null value; footer paging and onProgress
     * both read it.
     */
    private PONServiceInfo selectedService;

    /**
     * Treats services with identical property values as equal; otherwise orders them by name.
     */
    private final Comparator<PONServiceInfo> serviceComparator = new Comparator<PONServiceInfo>()
    {
        @Override
        public int compare(PONServiceInfo lhs, PONServiceInfo rhs)
        {
            // A null rhs gives 1, placing lhs after it; when any field differs, the result is
            // String.compareTo on the names, so two differing services that share a name still
            // compare as 0.
            return rhs == null
                    ? 1
                    : lhs.isSecure() == rhs.isSecure() &&
                            lhs.isEnabled() == rhs.isSecure() &&
                            lhs.probeId == rhs.probeId &&
                            lhs.name.equals(rhs.name) &&
                            lhs.location.equals(rhs.location) &&
                            lhs.getCode() == rhs.getCode() &&
                            lhs.port == rhs.port &&
                            lhs.address.equals(rhs.address) &&
                            lhs.getState() == rhs.getState()
                    ? 0
                    : lhs.name.compareTo(rhs.name);
        }
    };

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState)
    {
        super.onMAMActivityCreated(savedInstanceState);

        final ListView listView = getServiceListView();

        if (listView != null)
        {
            // The adapter is created and wired only when the fragment view holds the service list.
            ServiceInfoAdapter serviceInfoAdapter = new ServiceInfoAdapter(getActivity());
            listView.setAdapter(serviceInfoAdapter);
            adapter2 = serviceInfoAdapter;

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    PONServiceInfo serviceInfo = (PONServiceInfo) parent.getItemAtPosition(position);

                    if (serviceInfo != null)
                    {
                        //Hide the service list
                        listView.setVisibility(View.INVISIBLE);

                        // A new service always starts at page 1, which requestServices sends as an
                        // explicit pageNum.
                        pageNumber = 1;
                        requestServices(serviceInfo, 1, true);
                    }
                }
            });
        }
    }

    @Override
    public void onMAMStart()
    {
        super.onMAMStart();

        FragmentActivity activity = getActivity();

        // Only a ServiceDiscoverer activity delivers add and remove events; with any other
        // activity the service list changes only through loadData and validate.
        if (activity instanceof ServiceDiscoverer)
        {
            ((ServiceDiscoverer) activity).addListener(this);
        }
    }

    @Override
    public void onMAMStop()
    {
        super.onMAMStop();

        // Captured before unregistering so that loadData after a restart knows whether the user
        // was viewing printer results.
        wasListVisible = getListView().getVisibility() == View.VISIBLE;

        FragmentActivity activity = getActivity();

        if (activity instanceof ServiceDiscoverer)
        {
            ((ServiceDiscoverer) activity).removeListener(this);
        }
    }

    @Override
    protected void loadData()
    {
        ServiceSearchStrategy strategy = ServiceSearchStrategy.getInstance();
        boolean running = strategy.isRunning();
        // For example, if the result list was visible at stop and the search is still running,
        // reload is false: the printer list is shown and executeSearch reattaches this fragment to
        // that search; in every other case the service list is shown and refilled.
        boolean reload = !(wasListVisible && running);

        ListView serviceListView = getServiceListView();

        ListView listView = getListView();

        if (serviceListView != null)
        {
            if (reload)
            {
                serviceListView.setVisibility(View.VISIBLE);
            }
            else
            {
                serviceListView.setVisibility(View.INVISIBLE);
            }
        }

        if (reload)
        {
            listView.setVisibility(View.INVISIBLE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
        }

        if (reload)
        {
            reloadAdapter(false);
        }
        else
        {
            String localeCode = getString(R.string.USER_LANG);
            strategy.executeSearch(getActivity(), this, localeCode);
        }

        // Cleared so that a later load not preceded by such a stop starts from the service list.
        wasListVisible = false;
    }

    @Override
    protected void releaseResources()
    {
        // Cancels every search on the shared strategy, which also serves getPrinterSource and
        // getAdapterOptions.
        ServiceSearchStrategy.getInstance().cancelAll();
    }

    @Override
    PrinterSearch getPrinterSource()
    {
        return ServiceSearchStrategy.getInstance();
    }

    @Override
    PrinterRecordSource getAdapterOptions()
    {
        return ServiceSearchStrategy.getInstance();
    }

    @Override
    protected boolean canRefresh()
    {
        return false;
    }

    @Override
    protected void onFooterClicked()
    {
        // With no selected service, requestServices does nothing, so the click only raises the
        // counter.
        pageNumber++;

        // pageNumber equals 1 here only when it was 0 before the click, meaning no service was
        // tapped yet; that request sends the next-page flag instead of a page index.
        if (pageNumber == 1)
        {
            requestServices(selectedService, pageNumber, false);
        }
        else
        {
            requestServices(selectedService, pageNumber, true);
        }
    }

    @Override
    protected int getPageLimit()
    {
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
    public int getSectionId()
    {
        return R.id.module_entry_broadcast_printer;
    }

    @Override
    public boolean validate(boolean showPopup, boolean inDialog, boolean withToast)
    {
        boolean validation = false;

        ListView listView = getListView();

        // If the result list is showing, go back to the service list instead
        if (listView != null && listView.getVisibility() == View.VISIBLE)
        {
            listView.setVisibility(View.INVISIBLE);

            ListView servicesListView = getServiceListView();

            if (servicesListView != null)
            {
                servicesListView.setVisibility(View.VISIBLE);

                // An empty service list is refilled from the cache when it is shown again.
                if (servicesListView.getChildCount() == 0)
                {
                    reloadAdapter(false);
                }
            }
        }
        else
        {
            validation = true;
        }
        // False tells the caller the back step was handled here by switching lists; true lets it
        // proceed.
        return validation;
    }

    @Override
    public void onProgress(int type, int total, int progress, String message)
    {
        super.onProgress(type, total, progress, message);

        // The title is reset to the selected service's name on every progress event.
        if (selectedService != null)
        {
            String title = selectedService.name;
            FragmentSwitcher.setActionBarTitleText(getActivity(), title);
        }
    }

    private void reloadAdapter(boolean partial)
    {
        // A full reload marks listUpdating and refreshes the options menu before and after the
        // refill; partial reloads from discovery events skip both steps.
        if (!partial)
        {
            listUpdating = true;

            Activity activity = getActivity();

            if (activity != null)
            {
                activity.invalidateOptionsMenu();
            }
        }

        // Cleared first so that services no longer in the cache disappear from the list.
        adapter2.clear();

        //Refill the service list with enabled services and those with code 13
        for (PONServiceInfo serviceInfo : ServiceInfoManager.getInstance().getCache().getServices())
        {
            boolean filter = serviceInfo.isEnabled() || serviceInfo.getCode() == 13;

            if (filter)
            {
                adapter2.add(serviceInfo);
                adapter2.sort(serviceComparator);
            }
        }
        if (!partial)
        {
            listUpdating = false;

            Activity activity = getActivity();

            if (activity != null)
            {
                activity.invalidateOptionsMenu();
            }
        }
    }

    private void requestServices(PONServiceInfo serviceInfo, int pageNumber, boolean useIndex)
    {
        // A null service leaves everything unchanged: no search starts and selectedService keeps
        // its value.
        if (serviceInfo != null)
        {
            String userLang = getString(R.string.USER_LANG);

            Map<String, String> seachParams = new HashMap<>();
            seachParams.put("userLang", userLang);
            seachParams.put("userLanguage", userLang);
            // Service fields map onto search arguments: address becomes the URL, location the id,
            // and port the type as a string.
            seachParams.put("arg_service_url", serviceInfo.address);
            seachParams.put("arg_service_id", serviceInfo.location);
            seachParams.put("arg_service_type", String.valueOf(serviceInfo.port));

            try
            {
                // If the package lookup fails, the stack trace is printed and clientSWVer is left
                // out of the parameters.
                seachParams.put("clientSWVer",
                        getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

            // True sends the page number; false sends only the next-page flag with no index.
            if (useIndex)
            {
                seachParams.put("pageNum", String.valueOf(pageNumber));
            }
            else
            {
                seachParams.put("arg_search_next_page", Boolean.TRUE.toString());
            }

            seachParams.put("arg_trust_all_certificates", String.valueOf(Boolean.TRUE));

            // Earlier printer results are cleared so that results from a previous service or page
            // do not mix with the new ones.
            ArrayAdapter adapter = (ArrayAdapter) getListAdapter();

            if (adapter != null)
            {
                adapter.clear();
            }

            FragmentSwitcher.setActionBarTitleText(getActivity(), serviceInfo.name);

            // Stored before the search starts so that footer paging and onProgress refer to this
            // service.
            selectedService = serviceInfo;

            ServiceSearchStrategy.getInstance().executePrinterSearch(
                    getActivity(),
                    this,
                    new PrinterProperties(seachParams, "arg_designated_service"));
        }
    }

    @Override
    public void onServiceAdded()
    {
        // Both discovery callbacks defer the same partial refill to the service list's message
        // queue.
        scheduleReload();
    }

    @Override
    public void onServiceRemoved()
    {
        scheduleReload();
    }

    private void scheduleReload()
    {
        ListView listView = getServiceListView();

        if (listView != null)
        {
            // View.post runs the refill on the UI thread; the view is checked again inside the
            // runnable because the fragment view may be gone by the time it runs.
            listView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getServiceListView() != null)
                    {
                        reloadAdapter(true);
                    }
                }
            });
        }
    }

    private ListView getServiceListView()
    {
        // Null when the fragment has no view, either before it is created or after it is
        // destroyed; every caller checks for this.
        View fragmentView = getView();
        return fragmentView != null
                ? (ListView) fragmentView.findViewById(R.id.fragment_broadcast_printer_service_list)
                : null;
    }
}
