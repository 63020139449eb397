package com.sollavik.mobile.app.v4.ui.backpress;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.sollavik.mobile.app.v4.ui.core.printer.list.PrinterTriageFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.scan.QrScanFragment;
import com.sollavik.mobile.app.v4.ui.activity.PrinterSelectionActivity;
import com.sollavik.mobile.app.v4.ui.common.callback.ValidationCallback;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;

/**
 * Looks only at the primary container and the back stack depth; the secondary container is never
 * consulted.
 */
public class DefaultBackHandler implements BackHandler {

	@Override
	public BackAction resolveBackAction(
			FragmentActivity a,
			int primaryFragment, 
			int secondaryFragment, 
			boolean doExit) {

		FragmentManager fm = a.getSupportFragmentManager();
        
        // Is it not valid for us to quit?
        boolean noExit = false;
        
        // What is the top fragment?
        Fragment topFragment = fm.findFragmentById( primaryFragment );

        // Is this QR select only?
        boolean qrOnly = false;

        if ( topFragment != null ) {

        	// Check with the fragment to determine if we can move on?
        	if ( topFragment instanceof ValidationCallback ) {

        		// The fragment may veto leaving. A false from validate returns Do_Nothing before
        		// the back stack is examined.
        		noExit = !((ValidationCallback) topFragment).validate( false, false, doExit);
        	}

        	if ( noExit ) {

        		return BackAction.Do_Nothing;
        	}

        	// qrOnly can be true only for a PrinterSelectionActivity in QR-release-only usage with
        	// the scanner or triage on top. Names are compared, so subclasses do not match.
        	if ( a instanceof PrinterSelectionActivity ) {

        		// QR code release only, while the scanner or the printer triage is showing
        		qrOnly = 
        				PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == ((PrinterSelectionActivity) a).getSelectionUsage()
        				&&
        				(topFragment.getClass().getName().equals( QrScanFragment.class.getName() ) ||
        				topFragment.getClass().getName().equals( PrinterTriageFragment.class.getName() ) );
        	}
        }

        // Two or more entries defer to the overridable hook. An empty primary container skips
        // validation and goes straight to this depth check.
        if (fm.getBackStackEntryCount() > 1) {
        	
        	return getDefaultBackAction( a );
        } 
        else {
        	
        	// When doExit is true the result is always Exit_Activity, even in QR-only mode.
        	if ( qrOnly && !doExit ) {
                // When using the QR Code scanner, ensure that...
                // ...we allow the QR Code scanner take priority over another fragment
                // when going 'Back'.
                return BackAction.Call_Super;
            } 
        	else {
                // Else, we can exit...
                return BackAction.Exit_Activity;
            }

        }
	}

	@Override
	public void performBack(
			FragmentActivity a,
			int primaryFragment,
			int secondaryFragment,
			int tranisitonId) {

		// -1 means nothing was committed. Flags 0 pops the entries above this id but keeps the
		// entry itself.
		if ( tranisitonId !=  -1 ) {

            // Then pop the transition referenced by transitionId.
            a.getSupportFragmentManager().popBackStack( tranisitonId, 0 );
        }
	}


	/**
	 * Provides a back command for the 'default' case when more than one
	 * entry is on the back stack.
	 * 
	 * @param a
	 * The FragmentActivity whose current fragment's behavior need defined.
	 * 
	 * @return
	 * The BackAction to perform.
	 */
	protected BackAction getDefaultBackAction( FragmentActivity a ) {

		// For deeper stacks the default lets the activity's own Back handling run.
		return BackAction.Call_Super;
	}
}
