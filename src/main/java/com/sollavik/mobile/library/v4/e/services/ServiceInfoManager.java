/*
 * Gives one shared entry point for finding print services. It owns a ServiceInfoCache fed by a
 * ServiceDiscoverer and uses the shared ServiceInfoTaskLauncher to tell whether service tasks are
 * running. lookupServices picks where services come from by an argument string: stored services
 * through DaoFactory, the cache, or the enabled service from ServiceUrlHelper. hasServiceOfType
 * reports pending work from the launcher, the cache, or both.
 */
package com.sollavik.mobile.library.v4.e.services;

import android.content.Context;

import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.servicediscovery.local.ServiceDiscoverer;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccess;
import com.sollavik.mobile.library.v4.services.ServiceFilter;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfoManager
{
	private static ServiceInfoManager instance = null;

	private transient ServiceInfoCache cache = new ServiceInfoCache();
	private transient ServiceInfoTaskLauncher serviceTasks = ServiceInfoTaskLauncher.getInstance();
	
	/**
	 * The default filter rejects every service and reports nothing valid, ready or supported until
	 * setListener replaces it.
	 */
	private ServiceFilter listener = new ServiceFilter()
	{
		@Override
		public boolean isValid()
		{
			return false;
		}

		@Override
		public boolean matches(PONServiceInfo info)
		{
			return false;
		}

		@Override
		public boolean isReady()
		{
			return false;
		}
		
		@Override
		public boolean matchesUrl(String url)
		{
			return false;
		}

		@Override
		public boolean isSupported(int flags)
		{
			return false;
		}
	};
	
	/**
	 * Sets the discoverer on every call, so the latest discoverer passed is the one used.
	 */
	public static ServiceInfoManager getInstanceWithSource(ServiceDiscoverer discoverer)
	{
		if(instance == null)
		{
			instance = new ServiceInfoManager();
			ServiceInfoCache.setSource(instance.getCache(), discoverer);
		}
		else
		{
			ServiceInfoCache.setSource(instance.getCache(), discoverer);			
		}
		
		return instance;
	}
	
	/**
	 * Sets a null source only when it creates the instance, so a discoverer set earlier is kept.
	 */
	public static ServiceInfoManager getInstance()
	{
		if(instance == null)
		{
			instance = new ServiceInfoManager();
			ServiceInfoCache.setSource(instance.getCache(), null);
		}
		
		return instance;
	}
	
	public void setListener(ServiceFilter listener)
	{
		this.listener = listener;
	}

	private ServiceInfoManager()
	{
	}

	/**
	 * Only cancels the launcher's tasks; the cache is left unchanged.
	 */
	public void refresh()
	{
		serviceTasks.cancelAll();
	}
	
	public ServiceInfoCache getCache()
	{
		return cache;
	}
	
	public boolean hasServiceOfType(ServiceAccess accessFlags)
	{
		boolean retval = false;
		
		// Private checks for running tasks, Broadcast checks for cache changes since the last
		// fetch, and All checks either; any other value gives false.
		switch(accessFlags)
		{
		case Private:
			retval = serviceTasks.isBusy();
			break;
		case Broadcast:
			retval = cache.isDirty();
			break;			
		case All:
			if(serviceTasks.isBusy() || cache.isDirty())
			{
				retval = true;
			}
			break;
		default:
			break;
		}
		
		return retval;
	}
	
	//Returns the services for the given search argument, or null when none apply
	public List<PONServiceInfo> lookupServices(Context context, String argValue, String urlHost, String locHost, int urlPort)
	{
		List<PONServiceInfo> foundServices = null;
		
		if("arg_universal_services".equals(argValue))
		{
			PrintServiceApi dao = DaoFactory.getPrintServiceApi(context, false);
			if(dao != null)
			{
				foundServices = dao.getServicesByUrl(context, null, Constants.getDirSearchUrl());
			}
		}
		else if("arg_broadcast_services".equals(argValue))
		{
			// fetchServices clears the cache's dirty flag, and returns null when no discoverer is
			// set.
			foundServices = getCache().fetchServices();
		}
		else if("arg_private_services".equals(argValue))
		{
			// Always a list here, empty when no service is enabled.
			foundServices = new ArrayList<PONServiceInfo>();
			
			PONServiceInfo eps = ServiceUrlHelper.findEnabledService(context);
			if(eps != null)
			{
				foundServices.add(eps);
			}
		}
		else if("arg_private_otherwise_universal_services".equals(argValue))
		{
			foundServices = new ArrayList<PONServiceInfo>();
			
			PONServiceInfo eps = ServiceUrlHelper.findEnabledService(context);
			if(eps != null)
			{
				foundServices.add(eps);
			}
			else
			{
				PrintServiceApi dao = DaoFactory.getPrintServiceApi(context, false);
				if(dao != null)
				{					
					List<PONServiceInfo> services = dao.getServicesByUrl(context, null, Constants.getDirSearchUrl());
					if(!services.isEmpty())
					{
						// Only the first stored service is used as the fallback.
						foundServices.add(services.get(0));
					}
				}
			}
		}
		else if("arg_designated_service".equals(argValue))
		{
			PrintServiceApi dao = DaoFactory.getPrintServiceApi(context, false);
			if(dao != null)
			{
				foundServices = dao.getServicesByUrl(context, null, urlHost);
				if(foundServices.isEmpty())
				{
					// No stored service matched urlHost, so a new entry is built from the given
					// host, location and port.
					PONServiceInfo service = new PONServiceInfo("", urlHost, locHost, urlPort);
					foundServices.add(service);
				}
				else if(locHost != null && urlPort == 2)
				{
					PONServiceInfo temp = foundServices.get(0);
					if(temp != null)
					{
						temp.setLocationAndPort(locHost, urlPort);
					}
				}
			}
		}
		
		// Null for an argument no branch matches, and for the directory and designated branches
		// when no DAO is available.
		return foundServices;
	}

	public ServiceFilter getListener()
	{
		return listener;
	}
}
