/*
 * Defines the Binder contract for a service-event callback. A remote caller sends a transaction
 * code, and Stub.onTransact checks the interface token before running onServiceAdded or
 * onServiceRemoved on the local implementation. The two transaction codes at the end must match
 * the codes the sending side writes.
 */
package com.sollavik.mobile.library.v4.servicediscovery.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listener that interested components will implement to receive SollaVik service events.
 */
public interface RemoteServiceEventListener extends IInterface {

	public abstract static class Stub extends Binder implements RemoteServiceEventListener {
		
		private static final String DESCRIPTOR = "com.sollavik.mobile.library.v4.servicediscovery.remote.ISollaVikServiceEventListenerInRemote";
		
		/**
		 * Registers this object under DESCRIPTOR, so a lookup for that token in the same process
		 * returns it directly.
		 */
		public Stub () {
			attachInterface (this, DESCRIPTOR);
		}
		
		public IBinder asBinder() {
			return this;
		}
		
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	        switch (code) {
	        case INTERFACE_TRANSACTION:
	        {
	        	// Answers the interface query with DESCRIPTOR so the caller can check which
	        	// interface this Binder implements.
	        	reply.writeString(DESCRIPTOR);
	        	return true;
	        }
	        
	        case TRANSACTION_onServiceAdded:
			{
				// Throws SecurityException when the data does not start with DESCRIPTOR, so a call
				// meant for another interface is refused before the callback runs.
				data.enforceInterface(DESCRIPTOR);
				this.onServiceAdded();
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_onServiceRemoved:
			{
				data.enforceInterface(DESCRIPTOR);
				this.onServiceRemoved();
				reply.writeNoException();
				return true;
			}
	         	
	        default:
	        	// Binder handles any other code, including its own system transactions.
	        	return super.onTransact(code, data, reply, flags);
	        }
	    }
	} 
		
	/**
	 * Called whenever a SollaVik servies is added.
	 * 
	 * @throws RemoteException
	 */
	public void onServiceAdded() throws RemoteException;
	
	/**
	 * Called whenever a SollaVik service is removed.
	 * 
	 * @throws RemoteException
	 */
	public void onServiceRemoved() throws RemoteException;
	
	static final int TRANSACTION_onServiceAdded = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_onServiceRemoved = IBinder.FIRST_CALL_TRANSACTION + 1;
}
