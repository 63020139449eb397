/*
 * Binds to a discovery service in this package and relays its service-added and service-removed
 * callbacks to registered listeners. Once connected, it adds the shared service cache as one of
 * those listeners. getServices asks the bound service for services of the type from
 * getServiceName. A Wi-Fi state receiver empties the cache when Wi-Fi turns off. onMAMDestroy
 * detaches the cache and the remote listener, empties and drops the listener list, unbinds and
 * then unregisters the receiver.
 */
package com.sollavik.mobile.app.v4.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.sollavik.mobile.app.v4.ui.base.NavigationActivity;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.servicediscovery.local.ServiceDiscoverer;
import com.sollavik.mobile.library.v4.servicediscovery.local.ServiceEventListener;
import com.sollavik.mobile.library.v4.servicediscovery.remote.RemoteServiceDiscoverer;
import com.sollavik.mobile.library.v4.servicediscovery.remote.RemoteServiceEventListener;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class WifiServiceActivity extends NavigationActivity implements ServiceDiscoverer {
    /**
     * Set on connection and cleared on disconnection; while it is null, no remote calls are made.
     */
    protected RemoteServiceDiscoverer service;
    /**
     * Guarded by locking on the list itself. Set to null in onMAMDestroy, after which
     * snapshotListeners returns null and callbacks deliver nothing.
     */
    protected ArrayList<ServiceEventListener> listeners;

    private ServiceConnection connection;

    public abstract String getServiceName();

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as WIFI_STATE_UNKNOWN and matches no case, so
            // only the disabled state has an effect.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            switch (wifiState) {
                // Reload the service cache once Wi-Fi has been turned off
                case WifiManager.WIFI_STATE_DISABLED:
                    ServiceInfoManager.getInstanceWithSource(WifiServiceActivity.this).getCache().clearServices();
                    return;
            }
        };
    };

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        final ServiceInfoManager manager = ServiceInfoManager.getInstanceWithSource(this);
        listeners = new ArrayList<ServiceEventListener>();

        connection = new ServiceConnection() {
            // Kept so that onServiceDisconnected can unregister the same stub it registered. It is
            // set whenever service is set, so the non-null check on service also covers it.
            RemoteServiceEventListener.Stub serviceListener;

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A host without the discoverer may connect with no binder (or another one).
                if (!(service instanceof RemoteServiceDiscoverer)) {
                    return;
                }
                WifiServiceActivity.this.service = (RemoteServiceDiscoverer) service;
                serviceListener = new RemoteServiceEventListener.Stub() {
                    @Override
                    public void onServiceAdded() throws RemoteException {
                        // Binder callbacks run on a binder thread, and iterating a copy lets
                        // listeners be added or removed meanwhile. For example, with two listeners
                        // both receive the event even if the first removes itself while handling
                        // it.
                        final List<ServiceEventListener> current = snapshotListeners();
                        if (current != null) {
                            for (ServiceEventListener listener : current) {
                                if (null != listener) {
                                    listener.onServiceAdded();
                                }
                            }
                        }
                    }

                    @Override
                    public void onServiceRemoved() throws RemoteException {
                        final List<ServiceEventListener> current = snapshotListeners();
                        if (current != null) {
                            for (ServiceEventListener listener : current) {
                                if (null != listener) {
                                    listener.onServiceRemoved();
                                }
                            }
                        }
                    }
                };
                try {
                    // If registering fails, the error is only logged and the cache is still added as a listener.
                    WifiServiceActivity.this.service.addListener(serviceListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Registering the cache makes remote add and remove events reach it through this
                // activity's listener list.
                WifiServiceActivity.this.addListener(manager.getCache());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The cache stops listening while the service field is still set; the listener is removed
                // and the field cleared afterwards.
                WifiServiceActivity.this.removeListener(manager.getCache());
                if (WifiServiceActivity.this.service != null) {
                    try {
                        WifiServiceActivity.this.service.removeListener(serviceListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared even when the removal failed, so getServices returns null from here on.
                WifiServiceActivity.this.service = null;
            }
        };
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // The discoverer is reached by its interface name within this package.
        bindService(new Intent(RemoteServiceDiscoverer.class.getName()).setPackage(getPackageName()), connection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        // Calling the disconnect callback directly detaches the cache and the remote listener
        // before unbinding, because unbindService does not itself deliver onServiceDisconnected.
        connection.onServiceDisconnected(null);
        synchronized (listeners) {
            listeners.clear();
        }
        // With the field null, any callback arriving after destroy finds no listeners in
        // snapshotListeners.
        listeners = null;
        unbindService(connection);
        connection = null;
        unregisterReceiver(wifiReceiver);
    }

    @Override
    public List<PONServiceInfo> getServices() {
        List<PONServiceInfo> result = null;
        if (null != service) {
            try {
                // The type string comes from the subclass; for example, PrinterSelectionActivity
                // passes its simple class name.
                result = service.getServicesByType(getServiceName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Returns null, not an empty list, when unbound or when the remote call threw.
        return result;
    }

    @Override
    public void addListener(ServiceEventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ServiceEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private List<ServiceEventListener> snapshotListeners() {
        // The field is read once, so a concurrent null assignment in onMAMDestroy cannot lead to
        // locking on or copying a null list.
        final ArrayList<ServiceEventListener> current = listeners;
        if (current == null) {
            return null;
        }
        synchronized (current) {
            // Copying under the same lock that addListener and removeListener take means the copy
            // never reflects a half-finished change.
            return new ArrayList<ServiceEventListener>(current);
        }
    }

}
