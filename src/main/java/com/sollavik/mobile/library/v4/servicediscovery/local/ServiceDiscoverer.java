package com.sollavik.mobile.library.v4.servicediscovery.local;

import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

import java.util.List;

/**
 * The interface of service discovery provider.
 */
public interface ServiceDiscoverer {

	/**
	 * Adds a service event listener.
	 * @param listener the listener to add.
	 */
	void addListener(ServiceEventListener listener);
	
	/**
	 * Removes a service event listener.
	 * @param listener the listener to remove.
	 */
	void removeListener(ServiceEventListener listener);
	
	/**
	 * Gets the list of discovered SollaVik services.
	 * @return the list of SollaVik services.
	 */
	List<PONServiceInfo> getServices();	
}
