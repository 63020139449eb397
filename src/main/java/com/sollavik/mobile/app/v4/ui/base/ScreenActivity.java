/*
 * Keeps the id of the current menu module and starts module screens through FragmentSwitcher in
 * the containers that the abstract methods supply. switchToScreen starts a screen only when the
 * module differs from the stored menu id, and popBack refreshes the panes only in dual-pane
 * layouts.
 */
package com.sollavik.mobile.app.v4.ui.base;

import android.os.Bundle;

import com.microsoft.intune.mam.client.support.v4.app.MAMFragmentActivity;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;

public abstract class ScreenActivity extends MAMFragmentActivity {

	private int menuId;

	public abstract boolean isDualPane();

	public abstract int getPrimaryContainerId();

	public abstract int getAuxContainerId();
	
	public void switchToScreen(int moduleId) {
		
		if (moduleId != getMenuId()) {
			startScreen(moduleId, new Bundle());
		}
	}

	/**
	 * Unlike startScreen, this always targets the primary container and ignores the dual-pane
	 * setting.
	 */
	protected final void replaceAuxScreen(int moduleId) {
		FragmentSwitcher.startFragment(this, getPrimaryContainerId(), moduleId);
	}

	protected final int startScreen(int moduleId, Bundle arguments) {

		return FragmentSwitcher.switchFragment(isDualPane(), getPrimaryContainerId(), getAuxContainerId(), this, moduleId,
				arguments);
	}

	/**
	 * Sets the menu id to the value specified.
	 *
	 * @param moduleId
	 *            The menu id to set
	 */
	public void setMenuId(int moduleId) {
		this.menuId = moduleId;
	}

	/**
	 * Returns the menu id for the currently executing activity.
	 */
	protected int getMenuId() {
		return menuId;
	}

	public void popBack() {
		if (isDualPane()) {
			FragmentSwitcher.updatePanes(this, getPrimaryContainerId(), getAuxContainerId(), true);
		}
	}
}
