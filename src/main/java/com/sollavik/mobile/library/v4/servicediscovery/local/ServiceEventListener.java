package com.sollavik.mobile.library.v4.servicediscovery.local;

/**
 * The interface of client that needs to implement to receive SollaVik print service events.
 */
public interface ServiceEventListener {
	
	/**
	 * Called when a SollaVik print service is added.
	 */
	public void onServiceAdded();
	
	/**
	 * Called when a SollaVik print service is removed.
	 */
	public void onServiceRemoved();
}
