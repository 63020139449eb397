/*
 * Immutable pairing of a ServiceAccess value with a boolean, both fixed at construction.
 */
package com.sollavik.mobile.library.v4.object.serviceinfo;

public class ServiceAccessFlags
{
	public final ServiceAccess visibility;
	public final boolean enabled;

	public ServiceAccessFlags( final ServiceAccess access, final boolean protec)
	{
		this.visibility = access;
		this.enabled = protec;
	}
}
