/*
 * Runs a keyword printer search page by page through the PagedCriteriaSearch singleton and shows
 * its results. The keyboard's search action resets pageNumber to 1 and starts a new search, and
 * each footer click asks for the next page; in both cases performSearch builds the argument map.
 * When the fragment's list is empty while a search is still running in the singleton, loadData
 * re-attaches to it and puts its text back in the field. The text field shows its cursor on touch
 * and hides it, along with the keyboard, once a search starts.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.list;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.library.v4.e.printers.PagedCriteriaSearch;
import com.sollavik.mobile.library.v4.e.printers.PrinterRecordSource;
import com.sollavik.mobile.library.v4.e.printers.PrinterSearch;
import com.sollavik.mobile.library.v4.object.printer.PrinterProperties;

import java.util.HashMap;
import java.util.Map;

public class SearchPrinterFragment extends AbstractPrinterListFragment
{
    /**
     * Keyword of the last search started here. It is null until the first search action, which
     * onFooterClicked checks.
     */
    private String searchKeyword;
    /**
     * Last page requested. It is 0 before any search, set to 1 by a new search and raised by one
     * per footer click, and it is reported by getPageLimit.
     */
    private int pageNumber;

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState)
    {
        super.onMAMActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null)
        {
            EditText searchText = (EditText) view.findViewById(R2.Id.fragment_search_printer_keyword_edit);
            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    boolean handled = false;
                    // Empty text is ignored and the action returns false, leaving the editor's
                    // default handling to run; only IME_ACTION_SEARCH starts a search.
                    if ((v != null) && (v.getText() != null) && (v.getText().length() > 0))
                    {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH)
                        {
                            String text = v.getText().toString();
                            // A new search always restarts at page 1, without the last search's rows.
                            onCancel();
                            pageNumber = 1;
                            searchKeyword = text;
                            performSearch(searchKeyword, pageNumber, true);

                            InputMethodManager imm =
                                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            // The cursor is hidden here and shown again by the touch listener
                            // below.
                            v.setCursorVisible(false);

                            dismissResultDialog();
                            handled = true;
                        }
                    }
                    return handled;
                }
            });

            searchText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    EditText editText = (EditText)view;
                    editText.setCursorVisible(true);
                    // Returning false does not consume the touch, so the EditText still handles it
                    // itself.
                    return false;
                }
            });

        }
    }

    @Override
    public void onMAMStart()
    {
        super.onMAMStart();

        View view = getView();
        if (view != null)
        {
            EditText searchText = (EditText) view.findViewById(R2.Id.fragment_search_printer_keyword_edit);
            // Clearing focus on start keeps the field from holding focus when the screen comes
            // back.
            searchText.clearFocus();
        }
    }

    @Override
    public int getSectionId()
    {
        return R2.Id.module_entry_search_printer;
    }

    @Override
    protected void loadData()
    {
        // Only load the list view if data has already been fetched
        if (getListAdapter().isEmpty())
        {
            PagedCriteriaSearch pagedCriteriaSearch = PagedCriteriaSearch.getInstance();
            if (pagedCriteriaSearch.isRunning())
            {
                final String lang = getString(R2.String.USER_LANG);
                pagedCriteriaSearch.executeSearch(getActivity(), this, lang);

                View view = getView();
                if (view != null)
                {
                    EditText searchText = (EditText) view.findViewById(R2.Id.fragment_search_printer_keyword_edit);
                    String searchKeyword = pagedCriteriaSearch.getSearchText();
                    searchText.setText(searchKeyword);
                }
            }
        }
        else
        {
            getListView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the search arguments into one map and sends them in a single executePrinterSearch
     * call; isFirstLoaded picks between an explicit page number and the next-page flag.
     */
    private void performSearch(String searchKeyword, int pageNumber, boolean isFirstLoaded)
    {
        final String lang = getString(R2.String.USER_LANG);

        Map<String, String> argsMap = new HashMap<>();
        Activity activity = getActivity();

        /* Add search text parameter */
        argsMap.put("searchText", searchKeyword);

        /* Add parameters */
        argsMap.put("userLang", lang);
        // The language is sent under both key names.
        argsMap.put("userLanguage", lang);
        argsMap.put("arg_trust_all_certificates", Boolean.FALSE.toString());
        try
        {
            String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            argsMap.put("clientSWVer", version);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Do nothing
        }

        if (isFirstLoaded)
        {
            argsMap.put("pageNum", String.valueOf(pageNumber));
        }
        else
        {
            argsMap.put("arg_search_next_page", String.valueOf(true));
        }

        /* Add other parameter */
        fillSearchParams(activity, argsMap);

        String serviceUrl = argsMap.get("arg_service_url");
        // A non-empty arg_service_url selects the "arg_designated_service" properties name; a
        // missing or empty one selects the other name.
        if (serviceUrl != null && !serviceUrl.isEmpty())
        {
            PrinterProperties paramObj = new PrinterProperties(argsMap, "arg_designated_service");
            PagedCriteriaSearch.getInstance().executePrinterSearch(activity, this, paramObj);
        }
        else
        {
            PrinterProperties paramObj = new PrinterProperties(argsMap, "arg_private_otherwise_universal_services");
            PagedCriteriaSearch.getInstance().executePrinterSearch(activity, this, paramObj);
        }
    }

    @Override
    protected void releaseResources()
    {
        PagedCriteriaSearch.getInstance().clearAll();
    }

    @Override
    protected PrinterSearch getPrinterSource()
    {
        // The same singleton both runs the search and, through getAdapterOptions, supplies the
        // adapter's records.
        return PagedCriteriaSearch.getInstance();
    }

    @Override
    PrinterRecordSource getAdapterOptions()
    {
        return PagedCriteriaSearch.getInstance();
    }

    @Override
    protected boolean canRefresh()
    {
        return false;
    }

    @Override
    boolean isSelectable()
    {
        return false;
    }

    @Override
    protected boolean isListVisible()
    {
        return true;
    }

    @Override
    protected void onFooterClicked()
    {
        // Trace: after a search for "laser", pageNumber is 1, the click makes it 2, and page "2"
        // is requested. If no search was started here, 0 becomes 1 and the next-page flag is sent
        // instead, with a null keyword.
        pageNumber++;

        if (searchKeyword == null || pageNumber == 1)
        {
            performSearch(searchKeyword, pageNumber, false);
        }
        else
        {
            performSearch(searchKeyword, pageNumber, true);
        }
    }

    @Override
    protected int getPageLimit()
    {
        // The page limit follows pageNumber, the last page requested.
        return pageNumber;
    }

}
