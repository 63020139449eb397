/*
 * Holds printer records and saved printer records in memory by name, with lists of the names in
 * the order they were added. Adding a printer record also reads its "key_submit_job_printer"
 * attribute and remembers the comma-separated names in it. getSubmitJobRecords and findRecords
 * later resolve those names against the saved records, so a saved record must be added before the
 * lookup that should find it. clearAll empties every collection.
 */
package com.sollavik.mobile.library.v4.e.printers;

import android.content.Context;

import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//Caches printer records and saved printer records by name
public abstract class PrinterRecordCache extends TaskManager implements PrinterRecordSource
{
	private Map<String, PONPrinterRecord> printerRecords = new HashMap<String, PONPrinterRecord>();

	private Map<String, PONPrinterRecord> savedRecords = new HashMap<String, PONPrinterRecord>();

	/**
	 * Appended on every add, so a name added twice appears twice here while the map keeps only the
	 * latest record.
	 */
	private List<String> printerKeys = new ArrayList<String>();
	private List<String> savedKeys = new ArrayList<String>();

	/*
	 * Names listed in a printer record's "key_submit_job_printer" value,
	 * keyed by the name of that printer record
	 */
	private Map<String, Set<String>> submitJobPrinters = new HashMap<String, Set<String>>();
	
	protected PrinterRecordCache()
	{
	}

	public void addPrinterRecord(String xmlRecordName, PONPrinterRecord record)
	{
		if(xmlRecordName != null && record != null)
		{
			printerRecords.put(xmlRecordName, record);
			printerKeys.add(xmlRecordName);
			
			if(record.printer != null)
			{
				String val = record.printer.getAttribute("key_submit_job_printer");
				if(val != null && !val.isEmpty())
				{
					// Split without trimming, so "a, b" yields "a" and " b", and " b" only matches
					// a saved record whose name has the leading space.
					String[] keys = val.split(",");
					// Names from repeated adds under one record name are merged, never replaced.
					if(!submitJobPrinters.keySet().contains(xmlRecordName))
					{
						Set<String> records = new HashSet<String>();
						submitJobPrinters.put(xmlRecordName, records);
						
						records.addAll(Arrays.asList(keys));
					}
					else
					{
						submitJobPrinters.get(xmlRecordName).addAll(Arrays.asList(keys));
					}
				}
			}
		}		
	}

	public boolean hasPrinterEmail(String xmlRecordName)
	{
		boolean retval = false;
		
		if(xmlRecordName != null)
		{
			PONPrinterRecord record = printerRecords.get(xmlRecordName);
			if(record != null)
			{
				// Counts as having an email only when parentTag is non-null and non-empty.
				if(record.parentTag != null && !record.parentTag.isEmpty())
				{
					retval = true;
				}
			}
		}
		
		return retval;
	}

	public void addSavedRecord(String xmlRecordName, PONPrinterRecord record)
	{
		if(xmlRecordName != null && record != null)
		{
			savedRecords.put(xmlRecordName, record);		
			savedKeys.add(xmlRecordName);
		}
	}

	public boolean hasSavedEmail(String xmlRecordName)
	{
		boolean retval = false;
		
		if(xmlRecordName != null)
		{
			PONPrinterRecord record = savedRecords.get(xmlRecordName);
			if(record != null)
			{
				if(record.parentTag != null && !record.parentTag.isEmpty())
				{
					retval = true;
				}
			}
		}
		
		return retval;
	}

	public PONPrinterRecord getPrinterRecord(String xmlRecordName)
	{
		PONPrinterRecord retval = null;
		
		if(xmlRecordName != null)
		{
			retval = printerRecords.get(xmlRecordName);
		}
		
		return retval;
	}
	
	public Set<PONPrinterRecord> getSubmitJobRecords(String xmlRecordName)
	{
		Set<PONPrinterRecord> retval = null;
		
		if(xmlRecordName != null)
		{
			Set<String> names = submitJobPrinters.get(xmlRecordName);
			// A non-null name always gets a set, empty when no names are listed or none resolve;
			// only a null name gives null.
			retval = new HashSet<PONPrinterRecord>();
			
			if(names != null)
			{
				for(String name : names)
				{
					// Names are looked up among saved records, not printer records; a name with no
					// saved record is dropped.
					PONPrinterRecord rec = savedRecords.get(name);
					if(rec != null)
					{
						retval.add(rec);
					}
				}
			}
		}
		
		return retval;
	}

	public List<String> getPrinterKeys()
	{
		// Returns the live list, so callers see later adds and clearAll.
		return printerKeys;
	}

	public void clearAll()
	{
		printerRecords.clear();
		printerKeys.clear();

		savedRecords.clear();
		savedKeys.clear();

		submitJobPrinters.clear();		
	}

	@Override
	public Set<PONPrinterRecord> findRecords(Context context, String key,
			String val)
	{
		// context and val are ignored; key is taken as the printer record name.
		return getSubmitJobRecords(key);
	}
}
