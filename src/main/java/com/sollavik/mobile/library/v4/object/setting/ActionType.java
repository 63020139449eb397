/*
 * Lists the five kinds an action reports through UserAction.getActionType().
 */
package com.sollavik.mobile.library.v4.object.setting;

public enum ActionType 
{
	PrinterSearch,
	PrintJob,
	RemoteQueueMonitor,
	Generic,
	ReAuthorize
}
