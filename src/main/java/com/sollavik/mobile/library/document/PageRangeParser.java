package com.sollavik.mobile.library.document;

import java.util.ArrayList;
import java.util.List;

public class PageRangeParser {

	/**
	 * @param pageRange		Page Range String that the user intends to print, e.g. "1-2,5,8-"
	 * @param totalPages	The total document pages
	 * @return	List of Integer elements, each element 0 means do not print the list's position+1 page.  Otherwise, element's 1 means
	 * 			running user wishes to print the list's position+1 page.
	 */
	public static List<Integer> parsePageRange(String pageRange, int totalPages) {
		// The result always has totalPages entries, where index i is 1 when page i+1 is requested.
		// For example, "1-2,5,8-" with 9 pages gives [1,1,0,0,1,0,0,1,1].
		final List<Integer> response = new ArrayList<Integer>(totalPages);

		////////////////
		//
		// 1.	Initialize all elements to 0 (not requested)
		//
		////////////////
		
		for (int i = 0; i < totalPages; i++) {
			response.add(i, 0);
		}

		if ((pageRange != null) && !pageRange.isEmpty()) {
	
			final String pageRangeDelimiter = ",";
			final int pageRangeDelimiterLen = pageRangeDelimiter.length();
			
			////////////////
			//
			// 2.	We wish to find all occurrences of substring delimiter from pageRange
			////////////////

			int lastOccurrence = 0;
			int firstOccurrence = pageRange.indexOf(pageRangeDelimiter, lastOccurrence);
		
			// Splits on commas. An empty piece, as in "1,,3", marks nothing.
			while (firstOccurrence > -1) {
				// found a pageRangeDelimiter, mark [lastOccurrence, firstOccurrence)
                String rangeOfPages = pageRange.substring(lastOccurrence, firstOccurrence);
			    
				markPageRange(rangeOfPages, response);

				lastOccurrence = firstOccurrence + pageRangeDelimiterLen;	
				firstOccurrence = pageRange.indexOf(pageRangeDelimiter, lastOccurrence);
			}
			
            // The last piece is always processed, even when the string ends with a comma.
            String rangeOfPages = pageRange.substring(lastOccurrence); // no delimiter in pageRange, or the part after the last one
            markPageRange(rangeOfPages, response);
		}
		
		return response;
	}
	
	/**
	 * Only ever sets entries to 1 and never clears them, so overlapping or repeated pieces are
	 * harmless.
	 */
	private static void markPageRange (String pageRange, List<Integer> arrayPages) {
		
		if ((pageRange != null) && !pageRange.isEmpty()) {
			//
			// This range of pages needs to have all pages set to user wishes to print them
			//
			
			final String pagesDelimiter = "-";
			final int pagesDelimiterLen = pagesDelimiter.length();
			
			final int firstOccurrence = pageRange.indexOf(pagesDelimiter);
			final int lastOccurrence = pageRange.lastIndexOf(pagesDelimiter);
			
			// A piece with two or more hyphens, such as "1-2-3", is ignored.
			if (firstOccurrence == lastOccurrence){
				//
				// This range has at most one occurrence of pagesDelimiter
				//
				
				final int rangeLen = arrayPages.size();
				int rangeFrom, rangeTo;
				if (firstOccurrence > -1) {
					// xx-yy has one pagesDelimiter; a missing xx means page 1, a missing yy means the last page
					rangeFrom = (firstOccurrence == 0) ? 1 : parsePageNumber(pageRange.substring(0, firstOccurrence));
					// "-3" means pages 1 to 3, "5-" means 5 to the last page, and "-" means every
					// page.
					rangeTo = (lastOccurrence == (pageRange.length() - 1)) ? rangeLen : parsePageNumber(pageRange.substring(lastOccurrence + pagesDelimiterLen));
				} else {
					// no occurrence of pagesDelimiter, pageRange has only a page number....
					rangeFrom = rangeTo = parsePageNumber(pageRange);
				}

				// An unparsable number becomes -1 and fails this check, as does a reversed range
				// like "5-2". Either way, the piece is ignored.
				if ((rangeFrom <= rangeTo) && (rangeFrom >= 1)) {
					// a range of pages [rangeFrom, rangeTo] will be printed....
					
					//	1-9 means "print pages 1 to 9"
					//	1- and - mean "print ALL pages", e.g. "1-rangeLen"
					for (int j = rangeFrom; j <= rangeTo; j++) {
						// Pages past the end are skipped, so "8-20" on 9 pages marks only 8 and 9.
						if (j <= arrayPages.size()) {
							arrayPages.set(j - 1, 1);
						}
					}
				}
				
			}
			
		}
	}
	
	/**
	 * Returns -1 when Integer.valueOf rejects the text, which includes surrounding spaces such as
	 * " 3".
	 */
	private static int parsePageNumber(String pageNumber) {
		int pageNumT = -1;
		try {
		  pageNumT = Integer.valueOf(pageNumber);
		} catch (NumberFormatException nfe) {

			nfe.printStackTrace();
		}
		
		return pageNumT;
	}

	
	/**
	 * Rebuilds a normalized range string in ascending order with runs merged. For example,
	 * "5,1-3,2" with 6 pages gives "1-3,5". Nothing selected, or 0 pages, gives "".
	 */
	public static String formatPageRange(String sPageRequest, int totalPages) {
		
		StringBuilder sTotalPages = new StringBuilder();
		List<Integer> arrayPages = PageRangeParser.parsePageRange(sPageRequest, totalPages);

		if ((arrayPages != null) && !arrayPages.isEmpty()) {
			final int pagesLen =  arrayPages.size();
			int startPageRange = -1, endPageRange = -1;
			
			// Format ranges of pages, e.g. '11,12,13' become '11-13'
			for (int i = 0; i < pagesLen; i++) {
				final boolean isPageSelected = 1 == arrayPages.get(i);
				if (isPageSelected) {
					if (startPageRange < 0) {
						startPageRange = i;
						endPageRange = i;						
					} else {
						endPageRange = i;
					}
				} else { // page is not selected, a range of pages has just ended...
					// A run has just ended, so it is written as "n" or "a-b", with a comma only
					// when something is already written.
					if ((startPageRange >= 0) && (endPageRange >= 0)) {
						if (startPageRange == endPageRange) {
							if (sTotalPages.length() != 0) {
								sTotalPages.append(",");
								sTotalPages.append(String.valueOf(startPageRange + 1));
							} else {
								sTotalPages.append(String.valueOf(startPageRange + 1));
							}
						} else if (endPageRange > startPageRange) {
							if (sTotalPages.length() != 0) {
								sTotalPages.append(",");
								sTotalPages.append(String.valueOf(startPageRange + 1));
								sTotalPages.append("-");
								sTotalPages.append(String.valueOf(endPageRange + 1));
							} else {
								sTotalPages.append(String.valueOf(startPageRange + 1));
								sTotalPages.append("-");
								sTotalPages.append(String.valueOf(endPageRange + 1));
							}
						}
					}
					
					startPageRange = -1;
					endPageRange = -1;
				}
			}
			
			// Writes the final run when it reaches the last page, since no unselected page follows
			// to close it.
			if ((startPageRange >= 0) && (endPageRange >= 0)) {
				if (startPageRange == endPageRange) {
					if (sTotalPages.length() != 0) {
						sTotalPages.append(",").append(String.valueOf(startPageRange + 1));
					} else {
						sTotalPages.append(String.valueOf(startPageRange + 1));
					}
				} else if (endPageRange > startPageRange) {
					if (sTotalPages.length() != 0) {
						sTotalPages.append(",")
								   .append(String.valueOf(startPageRange + 1))
								   .append("-")
								   .append(String.valueOf(endPageRange + 1));
					} else {
						sTotalPages.append(String.valueOf(startPageRange + 1))
						   		   .append("-")
						   		   .append(String.valueOf(endPageRange + 1));
					}
				}
			}
		}

		return sTotalPages.toString();
	}	
}
