package com.sollavik.mobile.library.v4.paper;

/**
 * Selectable server hosts for dev, qa and prod environments
 *
 */
public class ServerHosts {

	/**
	 * Hosts are picked by array position, so inserting or reordering entries changes which host an
	 * index selects.
	 */
	public static final String hosts[]={
		"qa-www.cloudprint.example",
		"new-www.cloudprint.example",
		"dev-www.cloudprint.example",
		"www.cloudprint.example",
		"prod-www.cloudprint.example",
		"secure1.cloudprint.example",
	};
}
