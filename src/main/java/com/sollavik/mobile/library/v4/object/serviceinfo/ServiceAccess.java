/*
 * Seven access categories, including negated forms and All; the enum has no behaviour of its own.
 */
package com.sollavik.mobile.library.v4.object.serviceinfo;

public enum ServiceAccess{
	Public,
	Private,
	Broadcast,
	NonPublic,
	NonPrivate,
	NonBroadcast,
	All,
	}
