/*
 * Fills a printer-list section that shows nothing. It supplies its section id but no printer
 * source, no adapter options, no paging, no refresh, no footer action and a hidden list, and its
 * loadData fetches nothing.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.list;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.library.v4.e.printers.PrinterRecordSource;
import com.sollavik.mobile.library.v4.e.printers.PrinterSearch;

public class PrinterInfoFragment extends AbstractPrinterListFragment
{

    @Override
    PrinterRecordSource getAdapterOptions()
    {
        // Null here and in getPrinterSource, so this section has neither a record source nor a
        // search.
        return null;
    }

    @Override
    PrinterSearch getPrinterSource()
    {
        return null;
    }

    @Override
    boolean isSelectable()
    {
        return false;
    }

    @Override
    void onFooterClicked()
    {
    }

    @Override
    protected int getPageLimit()
    {
        return 0;
    }

    @Override
    protected void loadData()
    {
        // Do not load any printers
    }

    @Override
    public int getSectionId()
    {
        return R2.Id.module_entry_release_printer_info;
    }

    @Override
    protected boolean canRefresh()
    {
        return false;
    }

    @Override
    protected void releaseResources()
    {
    }

    @Override
    protected boolean isListVisible()
    {
        return false;
    }
}
