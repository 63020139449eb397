/*
 * Binds the spreadsheet sheet-range spinner to a shared string map, keeping the on-screen choice
 * in "key_print_option_xls_sheet_range" and the stored value in "poXLSSheetRange". The spinner's
 * positions are read as indexes into DuplexOptions.printFilters. bind selects the stored value's
 * position, or falls back to "Active". When the document fails the spreadsheet or multi-page
 * check, both keys are forced to "Active". applyChanges copies the on-screen value into the stored
 * key.
 */
package com.sollavik.mobile.app.v4.ui.core.printoption;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringPairCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.paper.DuplexOptions;
import com.sollavik.mobile.library.v4.file.FileTypes;

import java.util.Map;

public class SheetRangeOption extends PrintOption {
	public SheetRangeOption() {}

	@Override
	public void bind(Context activity, View view, PONPrinter selectedPrinter, Map<String, String> options, StringPairCallback valueChanged) {
		View tr = view.findViewById(R.id.fragment_print_option_sheet_range_tablerow);
		if(isSpreadsheet(options) && isMultiPage(options)) {
			setUpSpinnerFromResource(activity, view, R.id.fragment_print_option_sheet_range_spinner, R.array.print_option_xls_sheet_range);
			if(tr != null) {
				tr.setVisibility(View.VISIBLE);
			}

			int activeIndex = -1;
			String poXLSSheetRange = options.get("poXLSSheetRange");
			final String[] printfilters = DuplexOptions.printFilters;
			// The stored value is matched case-insensitively, so "active" selects the "Active"
			// entry.
			int sheetrangeIndex = -1;
			for(int i = 0; i < printfilters.length; ++i) {
				if(printfilters[i].equalsIgnoreCase(poXLSSheetRange)) {
					sheetrangeIndex = i;
					break;
				}
			}

			Spinner spinner = (Spinner) view.findViewById(R.id.fragment_print_option_sheet_range_spinner);
			// An unknown or missing stored value falls back to "Active" and writes it to both
			// keys. If printFilters has no "Active" entry, neither the spinner nor the map is
			// changed.
			if(sheetrangeIndex < 0) {
				for(int i = 0; i < printfilters.length; ++i) {
					if(printfilters[i].equalsIgnoreCase("Active")) {
						activeIndex = i;
						break;
					}
				}
				if(activeIndex >= 0) {
					spinner.setSelection(activeIndex);
					options.put("poXLSSheetRange", "Active");
					options.put("key_print_option_xls_sheet_range", "Active");
				}
			}
			else{
				spinner.setSelection(sheetrangeIndex);
			}
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent,
						View arg1, int position, long arg3) {
					String[] currentFilters = DuplexOptions.printFilters;
					// The bound check keeps a position past the end of printFilters from throwing;
					// such a selection leaves the map unchanged.
					if (position < currentFilters.length){
						String selected = currentFilters[position];
						options.put("key_print_option_xls_sheet_range", selected);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					//nothing
				}
			});
			spinner.setContentDescription(activity.getString(R.string.CONTENT_DESCRIPTION_PRINT_OPTION_SHEET_RANGE));
		}
		else{
			if(tr != null) {
				tr.setVisibility(View.GONE);
			}
			options.put("poXLSSheetRange", "Active");
			options.put("key_print_option_xls_sheet_range", "Active");
		}
	}

	@Override
	public boolean applyChanges(Map<String, String> options) {
		// Copies null into "poXLSSheetRange" if the on-screen key was never set or was removed by
		// reset.
		options.put("poXLSSheetRange", options.get("key_print_option_xls_sheet_range"));
		// Always returns false.
		return false;
	}

	@Override
	public boolean isValidFor(PONPrinter printer, Map<String, String> options) {
		//sheet range effective for xls only
		if(isSpreadsheet(options) && isMultiPage(options)){
			final String[] printfilters = DuplexOptions.printFilters;
			String poXlsSheetRange = options.get("key_print_option_xls_sheet_range");
			int sheetRangeIndex = -1;
			for(int i = 0; i < printfilters.length; ++i){
				if(printfilters[i].equalsIgnoreCase(poXlsSheetRange)){
					sheetRangeIndex = i;
					break;
				}
			}
			
			// A null on-screen value matches nothing, because equalsIgnoreCase(null) returns
			// false.
			return sheetRangeIndex >= 0;
		}
		
		//otherwise only "Active" is valid
		return "Active".equalsIgnoreCase(options.get("key_print_option_xls_sheet_range"));
	}

	private boolean isSpreadsheet(Map<String, String> options) {
		if (options == null) {
			return false;
		}
		// A null options map counts as not a spreadsheet, so bind takes its "Active" branch.
		return FileTypes.isDocumentExtension(options.get("key_doc_name"));
	}

	@Override
	public void reset(Map<String, String> options) {
		if (options != null) {
			// Only the on-screen choice is cleared; "poXLSSheetRange" keeps its value until
			// applyChanges copies it over.
			options.remove("key_print_option_xls_sheet_range");
		}
	}
}
