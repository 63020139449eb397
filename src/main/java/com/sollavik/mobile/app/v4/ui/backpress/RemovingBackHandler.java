package com.sollavik.mobile.app.v4.ui.backpress;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sollavik.mobile.app.v4.ui.common.callback.ValidationCallback;

/**
 * A BackHandler implementation which removes the Fragment in the
 * secondary container before popping the current back stack transition.
 */
public class RemovingBackHandler implements BackHandler {

	@Override
	public BackAction resolveBackAction(
			FragmentActivity a,
			int primaryFragment,
			int secondaryFragment, 
			boolean doExit) {

		// The secondary pane takes priority. While it holds a fragment, Back only removes that
		// fragment and never pops or exits.
		FragmentManager fm = a.getSupportFragmentManager();

		// Is it not valid for us to quit?
		boolean noExit = false;

		// What is the fragment in the secondary pane?
		Fragment f = fm.findFragmentById( secondaryFragment );

		if ( f != null ) {

			// Check with the impl to determine if we can move on?
            if ( f instanceof ValidationCallback ) {

            	// A false from validate keeps the secondary fragment. Do_Nothing is returned
            	// whether or not it is removed.
            	noExit = ((ValidationCallback) f).validate( false, true, doExit) == false;
            }

			if ( !noExit ) {

				// Remove the fragment from its pane
				try {

					// The remove is queued rather than executed at once. An IllegalStateException
					// (for example after the state is saved) is logged, and Do_Nothing is still
					// returned.
					FragmentTransaction ft = fm.beginTransaction();
					ft.remove( f );
					ft.commit();
				}
				catch( IllegalStateException e ) {

					// Log this and continue to allow us to pop the back stack
					e.printStackTrace();
				}
			}

			return BackAction.Do_Nothing;
		}
		else {

			// What is the primary fragment?
			f = fm.findFragmentById( primaryFragment );

			if ( f != null ) {

				boolean noReplace = false;
				if ( f instanceof ValidationCallback ) {

					noReplace = ((ValidationCallback) f).validate( false, true, doExit) == false;
			   	}
				
				// continue only if we are are allowed to replace more fragments.
				if ( noReplace ) {

					return BackAction.Do_Nothing;
				}
			}

			// An empty primary container skips validation. Only a stack deeper than one defers to
			// the hook; otherwise the result is Exit_Activity.
			if ( fm.getBackStackEntryCount() > 1 ) {

				return getDefaultBackAction( a );
			}
		}

		return BackAction.Exit_Activity;
	}

	@Override
	public void performBack(
			FragmentActivity a,
			int primaryFragment,
			int secondaryFragment,
			int transitionId) {

		FragmentManager fm = a.getSupportFragmentManager();

		// What is the fragment in the secondary pane?
		Fragment f = fm.findFragmentById( secondaryFragment );

		// Remove it before popping
		if ( f != null ) {

			try {

				FragmentTransaction ft = fm.beginTransaction();
				ft.remove( f );
				ft.commit();
			}
			catch( IllegalStateException e ) {

				e.printStackTrace();
			}
		}

		if ( transitionId != -1 ) {

			// Then pop the transition referenced by transitionId.
			fm.popBackStack( transitionId, 0 );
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

		return BackAction.Call_Super;
	}
}
