/*
 * Lists the printers held by SavedPrinterStore and lets the user make one the default or delete
 * them. A plain tap saves that printer as the default and closes the activity. In multi-select
 * mode, onDiscard and onSetDefault act on the checked rows, and the options menu either re-queries
 * the store or deletes everything after a confirmation. Every default change goes through
 * saveSelectedPrinter, which updates both the cached record and the stored default. loadData
 * queries the store only when it is busy or the list is empty, and releaseResources marks it busy.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.core.printer.adapter.PrinterInfoAdapter;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.e.printers.PrinterRecordSource;
import com.sollavik.mobile.library.v4.e.printers.PrinterSearch;
import com.sollavik.mobile.library.v4.e.printers.SavedPrinterStore;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.ArrayList;
import java.util.List;

public class SavedPrinterFragment extends AbstractPrinterListFragment
{

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState)
    {
        super.onMAMActivityCreated(savedInstanceState);

        ListView listView = getListView();

        // Remove the footer view for loading more items
        listView.removeFooterView(footerView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions at or past the adapter's count are ignored, so only real rows can
                // become the default.
                if (adapter != null && position < adapter.getCount())
                {
                    PONPrinterRecord record = adapter.getItem(position);
                    saveSelectedPrinter(record);
                    // The activity closes right after the choice is saved, so one tap both selects
                    // a printer and leaves the screen.
                    getActivity().finish();
                }
            }
        });

        // Multi-select mode is what fills getCheckedItemPositions for onDiscard and onSetDefault.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
    }

    @Override
    protected void onDiscard()
    {
        final String lang = getString(R2.String.USER_LANG);
        boolean deleteDefault = false;

        SparseBooleanArray checkedItems = getListView().getCheckedItemPositions();

        // Delete checked printers
        ArrayList<String> selectedDomains = new ArrayList<>();
        SavedPrinterStore printerStore = SavedPrinterStore.getInstance();
        PrinterInfoAdapter adapter = (PrinterInfoAdapter) getListAdapter();
        ArrayList<PONPrinterRecord> removedPrinters = new ArrayList<>();
        // Checked rows are gathered in one pass and removed from the adapter only afterwards;
        // removing them inside the loop would shift later positions and misread the checked array.
        for (int i = 0, count = getListAdapter().getCount(); i < count; i++)
        {
            // SparseBooleanArray.get returns false for positions never touched, so unchecked rows
            // are skipped.
            if (checkedItems.get(i))
            {
                PONPrinterRecord record = adapter.getItem(i);
                selectedDomains.add(record.domain);
                removedPrinters.add(record);

                // Defaulting printer, if it has been deleted
                if (DefaultPrinterStore.getInstance().isDefaultPrinter(getActivity(), lang, record))
                {
                    deleteDefault = true;
                }
            }
        }
        // All selected domains go to the store in one list task before the rows leave the adapter.
        printerStore.startListTask(getActivity(), this, selectedDomains);

        for (PONPrinterRecord printer : removedPrinters)
        {
            adapter.remove(printer);
        }

        // A single deleted default is enough to clear the cached printer; if no default was among
        // the removed rows, it is left alone.
        if (deleteDefault)
        {
            DefaultPrinterStore.getInstance().setCachedPrinter(getActivity(), null);
        }
    }

    @Override
    protected void onSetDefault()
    {
        PONPrinterRecord record = null;

        // Set default printer
        SparseBooleanArray checkedItems = getListView().getCheckedItemPositions();
        PrinterInfoAdapter adapter = (PrinterInfoAdapter) getListAdapter();
        // Only the first checked row counts: with rows 2 and 5 checked, row 2 becomes the default.
        for (int i = 0, count = getListAdapter().getCount(); i < count; i++)
        {
            if (checkedItems.get(i))
            {
                record = adapter.getItem(i);
                break;
            }
        }
        // With nothing checked, record stays null and saveSelectedPrinter does nothing.
        saveSelectedPrinter(record);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handled items return true; anything else returns whatever super.onOptionsItemSelected
        // returns.
        boolean retValue = true;
        int itemId = item.getItemId();
        if (itemId == R2.Id.action_update_list)
        {
            final String lang = getString(R2.String.USER_LANG);
            final SavedPrinterStore savedPrinterStore = SavedPrinterStore.getInstance();
            savedPrinterStore.startPrinterQuery(getActivity(), this, lang);
        }
        else if (itemId == R2.Id.action_generic_discard)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // setCancelable(false) keeps the dialog open until a button is pressed, so deleting
            // everything needs an explicit OK.
            builder.setMessage(R2.String.MESSAGE_DELETE_ALL).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            clearAllPrinters();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else
        {
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    @Override
    public int getSectionId()
    {
        return R2.Id.module_entry_saved_printer;
    }

    @Override
    protected void loadData()
    {
        final SavedPrinterStore savedPrinterStore = SavedPrinterStore.getInstance();
        // For example, a store that is not busy, with rows already in the list, triggers no query
        // and the existing rows stay.
        if (savedPrinterStore.isBusy() || getListAdapter().isEmpty())
        {
            final String lang = getString(R2.String.USER_LANG);
            savedPrinterStore.startPrinterQuery(getActivity(), this, lang);
        }
    }

    @Override
    protected void releaseResources()
    {
        // Reset the prefetched flag
        SavedPrinterStore.getInstance().markBusy();
    }

    @Override
    PrinterSearch getPrinterSource()
    {
        return null;
    }

    @Override
    PrinterRecordSource getAdapterOptions()
    {
        // The store itself supplies the adapter's records, while getPrinterSource is null because
        // no search runs here.
        return SavedPrinterStore.getInstance();
    }

    @Override
    protected boolean canRefresh()
    {
        return false;
    }

    private void clearAllPrinters()
    {
        // A null domain list is passed for the delete-all task, and the adapter and the cached
        // default are then cleared without checking which printer was the default.
        SavedPrinterStore.getInstance().startListTask(getActivity(), this, (List<String>) null);
        ((PrinterInfoAdapter) getListAdapter()).clear();
        DefaultPrinterStore.getInstance().setCachedPrinter(getActivity(), null);
    }

    // Not applicable
    @Override
    protected void onFooterClicked()
    {
    }

    // Not applicable
    @Override
    protected int getPageLimit()
    {
        return 0;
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

    private void saveSelectedPrinter(PONPrinterRecord record)
    {
        // Ignores null. Otherwise it caches the record and stores its qualified name under the
        // "savedPrinters" type, so the in-memory and stored defaults change together.
        if (record != null)
        {
            String selectedPrinter = record.getQualifiedName();
            DefaultPrinterStore defaultPrinterStore = DefaultPrinterStore.getInstance();

            /* Set cached printer reference */
            defaultPrinterStore.setCachedPrinter(getActivity(), record);

            String type = "savedPrinters";
            defaultPrinterStore.saveDefaultPrinter(getActivity(), type, selectedPrinter);
        }
    }
}
