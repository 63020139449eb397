package com.sollavik.mobile.library.v4.e.services;

import com.sollavik.mobile.library.v4.servicediscovery.local.ServiceDiscoverer;
import com.sollavik.mobile.library.v4.servicediscovery.local.ServiceEventListener;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Tracks discovered services and whether they changed since last fetched
public class ServiceInfoCache implements ServiceEventListener
{
	//set when services are added or removed, cleared on fetch
	private transient boolean dirty = false;
	
	//service discoverer to fetch discovered services from
	private transient ServiceDiscoverer source = null;
	
	private Map<String, PONServiceInfo> serviceInfos = new HashMap<String, PONServiceInfo>();
	
	@Override
	public void onServiceAdded()
	{
		dirty = true;
	}

	@Override
	public void onServiceRemoved()
	{
		dirty = true;
	}

	/**
	 * Returns null when no source is set, and dirty then stays as it was; otherwise dirty is
	 * cleared even if the list is empty.
	 */
	public List<PONServiceInfo> fetchServices()
	{
		List<PONServiceInfo> retval = null;
		
		if(source != null)
		{
			retval = source.getServices();
			dirty = false;
		}
		
		return retval;
	}
	
	/**
	 * Static setter; cache must not be null. A null source makes fetchServices return null.
	 */
	public static void setSource(ServiceInfoCache cache, ServiceDiscoverer source)
	{
		cache.source = source;
	}
	
	public boolean isDirty()
	{
		return dirty;
	}
	
	/**
	 * Returns a new array each call; order follows the HashMap and is not fixed.
	 */
	public PONServiceInfo[] getServices()
	{
		// Services added or removed since the last fetch are read again from the discoverer.
		List<PONServiceInfo> discovered = dirty ? fetchServices() : null;
		if(discovered != null)
		{
			serviceInfos.clear();
			for(PONServiceInfo info : discovered)
			{
				serviceInfos.put(info.address, info);
			}
		}
		return serviceInfos != null ? serviceInfos.values().toArray(new PONServiceInfo[serviceInfos.size()]) : null;
	}

	/**
	 * Clearing marks the cache dirty so the next isDirty check reports a change.
	 */
	public void clearServices()
	{
		if(serviceInfos != null)
		{
			serviceInfos.clear();
		}
		
		dirty = true;
	}
}
