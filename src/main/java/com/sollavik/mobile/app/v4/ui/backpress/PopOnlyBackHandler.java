package com.sollavik.mobile.app.v4.ui.backpress;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sollavik.mobile.app.v4.ui.common.callback.ValidationCallback;

/**
 * A BackHandler which removes the Fragment in the secondary container
 * and always pops the given back stack transition.
 */
public class PopOnlyBackHandler implements BackHandler {

	@Override
	public BackAction resolveBackAction(
			FragmentActivity a,
			int primaryFragment,
			int secondaryFragment,
			boolean doExit) {

		// Same rules as RemovingBackHandler, except that with an empty secondary pane the result
		// is Exit_Activity whatever the stack depth; Call_Super is never returned.
		FragmentManager fm = a.getSupportFragmentManager();

		// Is it not valid for us to quit?
		boolean noExit = false;

		// What is the fragment in the secondary pane?
		Fragment f = fm.findFragmentById( secondaryFragment );

		if ( f != null ) {
			
			// Check with the impl to determine if we can move on?
            if ( f instanceof ValidationCallback ) {

            	noExit = ((ValidationCallback) f).validate( false, true, doExit) == false;
            }

			if ( !noExit ) {

				// Remove the fragment from its pane
				try {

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

			// Now check the primary pane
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

			return BackAction.Exit_Activity;
		}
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

			// No catch here, so an IllegalStateException from commit propagates and the pop below
			// does not run.
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove( f );
			ft.commit();
		}

		// Flags 0 pops the entries above transitionId and keeps that entry itself. The pop runs
		// even when nothing was removed above.
		fm.popBackStack( transitionId, 0 );
	}
}
