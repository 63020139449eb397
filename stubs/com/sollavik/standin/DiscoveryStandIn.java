/*
 * Stand-in for the SollaVik service discoverer (the remote discovery service the app binds to in
 * WifiServiceActivity; it is not part of this tree nor of this machine). It hands the discoverer
 * the services that the system property "discovery.services" names, as entries
 * "name|url|serviceId" separated by ';', each discovered on the network (port 2: searched by
 * service id), and tells each new listener, once posted, that services were added.
 */
package com.sollavik.standin;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.servicediscovery.remote.RemoteServiceDiscoverer;
import com.sollavik.mobile.library.v4.servicediscovery.remote.RemoteServiceEventListener;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryStandIn extends Binder implements RemoteServiceDiscoverer {

    private final List<RemoteServiceEventListener> listeners = new ArrayList<>();

    @Override
    public List<PONServiceInfo> getServicesByType(String serviceType) throws RemoteException {
        List<PONServiceInfo> services = new ArrayList<>();
        String setting = System.getProperty("discovery.services", "");
        for (String entry : setting.split(";")) {
            String[] parts = entry.split("\\|");
            if (parts.length == 3) {
                services.add(new PONServiceInfo(-1, parts[0], parts[1], 2, parts[2], 0, false, 1, true, 0, 0, "", ""));
            }
        }
        return services;
    }

    @Override
    public void addListener(final RemoteServiceEventListener listener) throws RemoteException {
        listeners.add(listener);
        // Reported as a later discovery event, as the network would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onServiceAdded();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void removeListener(RemoteServiceEventListener listener) throws RemoteException {
        listeners.remove(listener);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
