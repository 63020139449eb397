/*
 * Listener that receives a currency symbol together with an array of prices as doubles.
 */
package com.sollavik.mobile.library.v4.events.printers;

public interface PriceListCallback {
	public void onPriceList(String currencySymbol, double[] prices);
}
