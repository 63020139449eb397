/*
 * Binds the page-range row of the print options screen to a shared string map: "poPageRange" holds
 * the stored range, and "key_print_option_page_range" holds the on-screen choice, which is either
 * "All" or the typed text. bind fills the radio buttons and edit box from the stored value, and
 * its listeners write each change back into the map. isValidFor checks the on-screen value against
 * "key_total_page_number". applyChanges then copies the value into "poPageRange", reformatting
 * explicit ranges, so it must run after editing ends.
 */
package com.sollavik.mobile.app.v4.ui.core.printoption;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringPairCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.document.PageRangeParser;

import java.util.List;
import java.util.Map;

public class PageRangeOption extends PrintOption {
	public PageRangeOption() {}

	@Override
	public void bind(Context activity, View view, PONPrinter selectedPrinter, Map<String, String> options, final StringPairCallback valueChanged){
		View tr = view.findViewById(R.id.fragment_print_option_page_range_tablerow);
		if(tr != null) {
			tr.setVisibility(isMultiPage(options) ? View.VISIBLE : View.GONE);
		}

		if(isMultiPage(options)) {
			String pageRangeFromRangeEditText = options.get("poPageRange");
			// Integer.valueOf throws NumberFormatException if the total page count is missing or
			// not a number. Every method here except reset parses this key.
			int max = Integer.valueOf(options.get("key_total_page_number"));
			String pagerange;
			// The full-range text is shown while "All" is checked, so switching to a selection
			// starts from a range covering every page, e.g. "1-12" for 12 pages.
			if (max != 0) {
				 pagerange= "1-" + max;
			} else {
				// an empty document gets the page range "1-1"
				pagerange = "1-1";
			}

			final RadioButton allradio = (RadioButton) view.findViewById(R.id.fragment_print_option_page_range_all_radio);
			final RadioButton selectionradio = (RadioButton) view.findViewById(R.id.fragment_print_option_page_range_selection_radio);
			final EditText rangeEdit = (EditText) view.findViewById(R.id.fragment_print_option_page_range_selection_edit);
			// The buttons are checked and the text is set before any listener is attached, so this
			// setup writes nothing to the map and fires no callback.
			if(allradio != null && selectionradio != null && rangeEdit != null){
				//set checked radio according to the preference
				if(pageRangeFromRangeEditText == null || "All".equalsIgnoreCase(pageRangeFromRangeEditText)){
					selectionradio.setChecked(false);
					allradio.setChecked(true);
					rangeEdit.setText(pagerange);
				}else{
					selectionradio.setChecked(true);
					allradio.setChecked(false);
					rangeEdit.setText(pageRangeFromRangeEditText);
					rangeEdit.setSelection(pageRangeFromRangeEditText.length());
				}

				// Each radio button's listener sets the other to the opposite state. The pair
				// settles because setChecked only notifies when the state actually changes.
				allradio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							selectionradio.setChecked(false);
						}else{
							selectionradio.setChecked(true);
						}
						// Only the "All" button writes to the map. Checking the selection button
						// stores nothing until the user edits the text.
						if(isChecked) {
							options.put("key_print_option_page_range", "All");
							valueChanged.onPairChanged("key_print_option_page_range", "All");
						}
					}
				});

				selectionradio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked) {
							allradio.setChecked(false);
						}else{
							allradio.setChecked(true);
						}
					}
				});

				rangeEdit.setOnTouchListener(new View.OnTouchListener() {
			        @Override
			        @SuppressLint("ClickableViewAccessibility")
			        public boolean onTouch(View vw, MotionEvent event) {
						// Touching the edit box switches to a selected range. Returning false lets
						// the touch still reach the EditText, so it takes focus and places the
						// cursor.
						allradio.setChecked(false);
						selectionradio.setChecked(true);
						return false;
			        }
			    });

				rangeEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						//nothing
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						//nothing
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Every edit stores the raw text, even half-typed text such as "3-".
						// Validation is left to isValidFor and applyChanges.
						String selected = s.toString();
						options.put("key_print_option_page_range", selected);
						if(valueChanged != null) {
							valueChanged.onPairChanged("key_print_option_page_range", selected);
						}
					}
				});

				InputFilter filter = new InputFilter() {
			        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			            for (int i = start; i < end; i++) {
			            	char ch = source.charAt(i);
			                // One disallowed character rejects the whole insertion: returning ""
			                // drops it, while null keeps the source as typed. For example, pasting
			                // "1-3a" inserts nothing.
			                if (!Character.isDigit(ch) && !Character.isWhitespace(ch) && '-' != ch && ',' != ch ) { // allow only digits, spaces, commas and dashes
					        	return "";
			                }
			            }
			            return null;
			        }
			    };

				rangeEdit.setFilters(new InputFilter[]{ filter });
			}
			// This runs after the listeners are attached, but writing to the map fires none of
			// them.
			if(pageRangeFromRangeEditText == null) {
				options.put("key_print_option_page_range", "All");
			}else{
				options.put("key_print_option_page_range", pageRangeFromRangeEditText);
			}
		} else {
			// single page document does not support page range, set pagerange to All
			options.put("key_print_option_page_range", "All");
		}
	}

	@Override
	public boolean applyChanges(Map<String, String> options) {
		String poPageRange = options.get("key_print_option_page_range");
		String pageRangeFromRangeEditText = options.get("key_print_option_page_range");
		int max = Integer.valueOf(options.get("key_total_page_number"));
		// Only explicit ranges on documents with more than one page are reformatted. An empty
		// result from the parser keeps the raw text.
		if(pageRangeFromRangeEditText != null && !pageRangeFromRangeEditText.equals("All") && max > 1){
			String validOrInvalidRange = PageRangeParser.formatPageRange(pageRangeFromRangeEditText, max);
			if(!validOrInvalidRange.isEmpty()){
				poPageRange = validOrInvalidRange;
			}
		}
		options.put("poPageRange", poPageRange);
		// Always returns false, whatever range was stored.
		return false;
	}

	@Override
	public boolean isValidFor(PONPrinter printer, Map<String, String> options) {
		int max = Integer.valueOf(options.get("key_total_page_number"));
		String pageRangeFromRangeEditText = options.get("key_print_option_page_range");

		// a total page count of 0 accepts any page range
		if(max == 0){
			return true;
		}else if("All".equals(pageRangeFromRangeEditText)){
			return true;
		}
		else{
			// The returned list is indexed by page. The range is valid only if at least one of the
			// first max entries equals 1; a null list fails.
			List<Integer> pageRangeList = PageRangeParser.parsePageRange(pageRangeFromRangeEditText, max);
			if(pageRangeList != null){
				for(int i = 0; i <max; i++){
					if(pageRangeList.get(i) == 1){
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void reset(Map<String, String> options) {
		if (options != null) {
			// Only the on-screen choice is cleared; "poPageRange" keeps its value.
			options.remove("key_print_option_page_range");
		}
	}
}
