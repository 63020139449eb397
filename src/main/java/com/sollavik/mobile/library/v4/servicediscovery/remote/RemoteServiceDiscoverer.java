package com.sollavik.mobile.library.v4.servicediscovery.remote;

import android.os.IInterface;
import android.os.RemoteException;

import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

import java.util.List;

/**
 * Interface of SollaVik service discoverer.
 */
public interface RemoteServiceDiscoverer extends IInterface {

	/**
	 * Gets the list of SollaVik services by service type.
	 * 
	 * @param serviceType the type of the SollaVik service
	 * @throws RemoteException
	 */
	public List<PONServiceInfo> getServicesByType(String serviceType) throws RemoteException;
	
	/**
	 * Adds a service event listener.
	 * 
	 * @param listener the listener to add
	 * @throws RemoteException
	 */
	public void addListener(RemoteServiceEventListener listener) throws RemoteException;
	
	/**
	 * Removes a service event listener.
	 * 
	 * @param listener the listener to remove
	 * @throws RemoteException
	 */
	public void removeListener(RemoteServiceEventListener listener) throws RemoteException;	
}
