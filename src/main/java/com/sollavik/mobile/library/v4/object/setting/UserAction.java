/*
 * Single-method contract through which every action reports its ActionType.
 */
package com.sollavik.mobile.library.v4.object.setting;

public interface UserAction 
{
	ActionType getActionType();
}
