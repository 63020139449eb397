/*
 * Chooses the back action for DefaultBackHandler when more than one entry is on the back stack,
 * based on the name of the newest back stack entry. A name equal to one of the listed fragment
 * class names, or starting with "UserAAA", gives Call_Super; any other outcome gives
 * Exit_Activity.
 */
package com.sollavik.mobile.app.v4.ui.backpress;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.sollavik.mobile.app.v4.ui.core.account.detail.AccountConfigFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.actions.PrinterDetailFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.actions.PrinterDetailMapFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.list.PrinterTriageFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.scan.QrScanFragment;
import com.sollavik.mobile.app.v4.ui.webclient.PrintJobWebViewerFragment;

public class StackEntryBackHandler extends DefaultBackHandler {


	@Override
	protected BackAction getDefaultBackAction( FragmentActivity a ) {

		if ( a != null) {

			// resolveBackAction calls this only when the count exceeds 1, so index count - 1 is
			// the newest entry and is in range; for example, a count of 3 reads index 2.
			FragmentManager fm = a.getSupportFragmentManager();
			// Get the latest backstack entry
			FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt( fm.getBackStackEntryCount() - 1 );

			// Ensure it is not null 
			if ( bse != null ) {

				// Guard against a missing getName() method
				try {

					String entryName = bse.getName();

					// Do the names match?
					if ( entryName.equals( PrinterDetailFragment.class.getName() ) ) {

						return BackAction.Call_Super;
					}
					else if ( entryName.equals( PrinterDetailMapFragment.class.getName() ) ) {

						return BackAction.Call_Super;
					}
					else if ( entryName.equals( PrinterTriageFragment.class.getName() ) ) {

						return BackAction.Call_Super;
					}
					// Is the name this printjob's viewer?
					else if ( entryName.equals( PrintJobWebViewerFragment.class.getName() ) ) {

						// yes, then call Super
						return BackAction.Call_Super;
					}
					else if ( entryName.equals( QrScanFragment.class.getName() ) ) {

						return BackAction.Call_Super;
					}
					else if ( entryName.equals( AccountConfigFragment.class.getName() ) ) {

						return BackAction.Call_Super;
					}
					else if ( entryName.equals( PrintJobWebViewerFragment.class.getName() ) ) {

						return BackAction.Call_Super;
					}
					else if ( entryName.startsWith( "UserAAA" ) ) {
						
						return BackAction.Call_Super;
					}

				}
				catch( NoSuchMethodError e ) {

					e.printStackTrace();

					// A NoSuchMethodError from getName() gives the same result as a matched name
					// rather than exiting.
					return BackAction.Call_Super;
				}
			}
		}

		// Reached for a null activity, a null entry or an unlisted name; resolveBackAction returns
		// it unchanged, so back then leaves the activity.
		return BackAction.Exit_Activity;
	}
}
