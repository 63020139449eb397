/*
 * Sets up the main layout and decides it is dual-pane when the auxiliary container exists; that
 * choice also picks the primary container. Back presses and cancelled selections both go through
 * handleBack. It asks the back handler for an action, then refreshes the panes, launches the print
 * service, finishes the activity or pops the fragment back stack.
 */
package com.sollavik.mobile.app.v4.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;
import com.sollavik.mobile.app.v4.ui.backpress.BackHandler.BackAction;

public abstract class NavigationActivity extends ActionActivity {

	// Whether the layout has an auxiliary fragment container.
	private boolean dualPane;

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);

		setContentView(R.layout.activity_main_entrance_no_drawer);

		// dualPane is false until this runs after setContentView, so earlier calls to isDualPane
		// and getPrimaryContainerId get single-pane answers.
		if (findViewById(R.id.activity_aux_fragment_container) != null) {
			dualPane = true;
		}
	}

	@Override
	public void onMAMResume() {
		super.onMAMResume();
	}

	@Override
	public final boolean isDualPane() {
		return dualPane;
	}

	@Override
	public final int getPrimaryContainerId() {
		// Single-pane layouts place screens directly in the window's content view.
		return isDualPane() ? R.id.activity_main_fragment_container : android.R.id.content;
	}

	@Override
	public final int getAuxContainerId() {
		return R.id.activity_aux_fragment_container;
	}

	@Override
	public void onSelectionCancelled() {
		handleBack(false);
	}

	@Override
	public void onBackPressed() {
		handleBack(true);
	}

	private void handleBack(boolean buttonPressed) {

		// buttonPressed is true for the back button and false for a cancelled selection, letting
		// the handler tell the two apart.
		BackAction backAction = getBackHandler().resolveBackAction(this, getPrimaryContainerId(),
				getAuxContainerId(), buttonPressed);

		switch (backAction) {

		case Do_Nothing:

			invalidateOptionsMenu();
			FragmentSwitcher.updatePanes(this, getPrimaryContainerId(), getAuxContainerId(), false);
			break;

		case Pop_More:

			launchPrintService();
			break;
			
		case Exit_Activity:

			finish();
			break;

		case Call_Super:
			
			FragmentManager fMgr = getSupportFragmentManager();
			// popBackStack can throw IllegalStateException once state has been saved; the error is
			// printed and the menu is still refreshed.
			try {
				fMgr.popBackStack();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			invalidateOptionsMenu();
			break;
		}

	}
}
