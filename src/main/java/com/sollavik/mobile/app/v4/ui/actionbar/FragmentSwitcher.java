package com.sollavik.mobile.app.v4.ui.actionbar;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.microsoft.intune.mam.client.support.v4.app.MAMFragment;
import com.microsoft.intune.mam.client.support.v4.app.MAMListFragment;
import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.base.ScreenActivity;
import com.sollavik.mobile.app.v4.ui.base2.SectionProvider;

/**
 * An extension of {@link ScreenRegistry} that contains the
 * utility methods needed to replace or overlay the Screen's 
 * current fragment with another.
 */
public class FragmentSwitcher extends ScreenRegistry {

    
    /**
     * Uses data in the stored arrays to return a new instance of the 
     * {@link Fragment} that matches the requested entry id.
     * 
     * @param entryId
     * The int-based identifier for the fragment's entry in the
     * predetermined arrays.
     * @return
     * A new instance of the {@link Fragment} class for the arrays position
     * matching the entry id requested, if found, or null if no class is
     * registered for the entry id or it could not be instantiated.
     * 
     * @see #entryClasses An array of fragments which can be started by 
     * activities.
     */
    public static Fragment createFragment( final int entryId ) {
    	
    	// The lookup table depends on the device maker. startFragment repeats the same rule, so
    	// the two must stay in step or it compares against a different class.
    	Class<?> cls = null;
    	
    	// The comparison ignores case, so any manufacturer string spelled "amazon" in any letter
    	// case selects the alternate table.
    	if ( "amazon".equalsIgnoreCase( Build.MANUFACTURER ) ) {
    		
    		cls = entryClassesAlt.get( entryId );
    	} 
    	else {
    		
    		cls = entryClasses.get( entryId );
    	}

        // An unregistered entry id gives null here instead of an exception. Callers treat null as
        // nothing to show.
        if (cls != null) {
            try {
                // newInstance needs an accessible no-argument constructor, so arguments can only
                // be supplied afterwards through setArguments. Exceptions thrown by the
                // constructor itself are not caught here and reach the caller.
                return (Fragment) cls.newInstance();
            }
            catch( InstantiationException e ) {
                e.printStackTrace();
            }
            catch( IllegalAccessException e ) {
                e.printStackTrace();
            }
        }
        
        // Reached both for an unregistered id and for a failed instantiation; callers cannot tell
        // the two apart.
        return null;
    }

    /**
     * Sets the title on the {@link FragmentActivity}'s action bar using the 
     * string resource id found in the entryTitleIds for the position of 
     * entryId and disables the logo if it is showing.
     * 
     * @param activity
     * The {@link FragmentActivity} that a new Fragment will be placed into.
     * @param entryId
     * A unique positive integer that identifies a section's entry point.
     */
    public static void setActionBarTitleRes(
            FragmentActivity activity,
            int entryId) {

    	// With no action bar (for example under a theme without one) the call is a no-op and the
    	// title is left as it was.
    	ActionBar ab = activity.getActionBar();
        if (ab == null) {
        	return;
        }
        
        // Get the title string id from the position
        int titleId = entryTitleIds.get(entryId, 0);
        // 0 is the lookup default. An entry with no registered title clears the title and leaves
        // the logo and home display options as they were.
        if (titleId != 0) {
            ab.setTitle( titleId );
            ab.setDisplayUseLogoEnabled( false );
            // The mask limits the change to DISPLAY_SHOW_HOME: that bit is cleared and every other
            // display option keeps its current value.
            ab.setDisplayOptions( 0, ActionBar.DISPLAY_SHOW_HOME );
        }
        else {
            ab.setTitle( "" );
        }
    }
    
    /**
     * Sets the title on the {@link FragmentActivity}'s action bar using the
     * string content provided by the call disables the logo if it is showing.
     * 
     * @param activity
     * The {@link FragmentActivity} that a new Fragment will be placed into.
     * @param title
     * The string which will be displayed in the action bar for this Fragment.
     */
    public static void setActionBarTitleText(
            FragmentActivity activity,
            String title) {
        
    	ActionBar ab = activity.getActionBar();
        if (ab == null) {
            return;
        }
        
        // Unlike setActionBarTitleRes, the logo and home options are always changed here, even for
        // an empty title.
        ab.setTitle( title );
        ab.setDisplayUseLogoEnabled( false );
        ab.setDisplayOptions( 0, ActionBar.DISPLAY_SHOW_HOME );
    }

    /**
     * Creates a new {@link DialogFragment} instance from the arrays,
     * sets the id-provided title as the tag of the {@link DialogFragment}, 
     * and calls show() to display the Fragment.
     * 
     * @param activity
     * The {@link FragmentActivity} that a new Fragment will be placed into.
     * @param entryId
     * A unique positive integer that identifies a section's entry point.
     * @param args
     * Bundle data supplied to the {@link DialogFragment} after creation, using 
     * {@link Fragment#setArguments(Bundle)}.
     * @param containerId
     * Not used by this method.
     * 
     * @see #entryClasses An array of fragments which can be started by 
     * activities.
     */
    public static void showDialogFragment(
    		FragmentActivity activity,
            int entryId,
            Bundle args,
            int containerId) {
        
        // The cast throws ClassCastException if the class registered for entryId is not a
        // DialogFragment. A null from createFragment passes the cast and is handled below.
        DialogFragment df = (DialogFragment) createFragment( entryId );
        if ( df == null ) {
        	// The fragment did not exist, so bail out
            return;
        }

        // Add the arguments:
        df.setArguments( args );
        
        // Determine the tag
        String tag = "";
        // The title doubles as the fragment manager tag. Every entry without a title is shown
        // under the same empty tag.
        int titleId = entryTitleIds.get( entryId, 0 );
        if ( titleId != 0 ) {
            
            tag = activity.getString( titleId );
        }
        
        // Now show the dialog as a modal window.
        df.show( activity.getSupportFragmentManager() , tag );
    }

    /**
     * Creates a new Fragment instance from the arrays, replaces the 
     * {@link Fragment} currently found in this {@link FragmentActivity} using
     * the containerId, and adds this new {@link Fragment} to the back stack.
     * 
     * @param activity
     * The {@link FragmentActivity} that a new Fragment will be placed into.
     * @param entryId
     * A unique positive integer that identifies a section's entry point.
     * @param args
     * Bundle data supplied to the {@link Fragment} after creation, using 
     * {@link Fragment#setArguments(Bundle)}.
     * @param containerId
     * The integer identifier, defined in the {@link ViewGroup} resource layout
     * file, that will contain the framed {@link Fragment}.
     * @return
     * The identifier of the committed back stack entry, or -1 if nothing
     * was committed.
     * 
     * @see #entryClasses An array of fragments which can be started by 
     * activities.
     */
    public static int replaceFragment(
            FragmentActivity activity, 
            int entryId,
            Bundle args, 
            int containerId) {

        // A null fragment means nothing is committed and no back stack entry is added.
        Fragment f = createFragment( entryId );
        if ( f == null ) {
            return -1;
        }
        
        // Add the arguments:
        f.setArguments( args );
        
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        // get the animation resources
        int overflowId = getOverflowId( entryId );
        getTertiaryId( entryId );

        // special case; if animations NOT specified, then don't play any animation
        if (hasOverflowId(entryId)) {
        	// Custom animations only apply to operations added after this call, so it must stay
        	// before replace. The 0 means no exit animation for the fragment being replaced.
        	ft.setCustomAnimations(overflowId, 0);
        }
        
        // Add this new fragment place on the back stack.
        ft.addToBackStack( entryClassNames.get( entryId ) );
        
        // The registered name is used both as the back stack entry name and as the fragment tag.
        // replaceFragmentIfActive pops by that name, and StackEntryBackHandler compares entry
        // names with fragment class names. commitAllowingStateLoss also commits after the state
        // has been saved, and the catch turns any other IllegalStateException into -1.
        try {
            return ft.replace( containerId, f, entryClassNames.get( entryId ) )
                    .commitAllowingStateLoss();
        }
        catch( IllegalStateException e ) {
            e.printStackTrace();
        }
        
        return -1;
    }

    /**
     * Creates a new Fragment instance from the arrays, pops any matching 
     * Fragment's off the back stack and replaces any {@link Fragment} currently
     * found in this {@link FragmentActivity} using the containerId, without
     * adding the new {@link Fragment} to the back stack.
     *   
     * @param activity
     * The {@link FragmentActivity} that a new Fragment will be placed into.
     * @param entryId
     * A unique positive integer that identifies a section's entry point.
     * @param args
     * Bundle data supplied to the {@link Fragment} after creation, using 
     * {@link Fragment#setArguments(Bundle)}.
     * @param containerId
     * A integer identifier, defined in the {@link ViewGroup} resource layout
     * file, that will contain this new {@link Fragment}.
     * @return
     * Always -1.
     * 
     * @see #entryClasses An array of fragments which can be started by 
     * activities.
     */
    public static int replaceFragmentIfActive(
            FragmentActivity activity,
            int entryId,
            Bundle args,
            int containerId) {

        FragmentManager fm = activity.getSupportFragmentManager();

        // If the current fragment is this same fragment...
        Fragment f = fm.findFragmentById( containerId );
        // An empty container or a fragment that is not a SectionProvider gives -1. That never
        // equals a positive entry id, so nothing is popped.
        int currentFragmentId = 
                f != null && f instanceof SectionProvider ? 
                        ((SectionProvider) f).getSectionId() : -1;
        // POP_BACK_STACK_INCLUSIVE removes the entry with this name as well as everything above
        // it.
        if ( currentFragmentId == entryId ) {
            // ...pop this fragment off of the stack
            fm.popBackStackImmediate(
                    entryClassNames.get( entryId ),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE );
        }
        
        // The pop above has already happened, so a null here still leaves the stack popped.
        f = createFragment( entryId );
        if ( f == null ) {
            return -1;
        }
        
        // Add the arguments:
        f.setArguments( args );
        
        FragmentTransaction ft = fm.beginTransaction();

        // get the animation resources
        int overflowId = getOverflowId( entryId );
        getTertiaryId( entryId );

        // special case; if animations NOT specified, then don't play any animation
        if (hasOverflowId(entryId)) {
        	ft.setCustomAnimations(overflowId, 0);
        }
        
        // There is no addToBackStack call, so Back does not return to the fragment this replaces.
        // The commit id is discarded.
        ft.replace( containerId, f, entryClassNames.get( entryId ) )
                .commitAllowingStateLoss();

        return -1;
    }

    /**
     * Drives the common activity behavior of replacing one fragment 
     * with another, overlaying the current fragments, and removing 
     * fragments previously displayed.
     * 
     * @param twoPane
     * If set to false, {@link FragmentSwitcher#replaceFragment} is called on
     * the primary container. If set to true, nothing happens unless the
     * screen is in landscape, where the entry's flag decides whether the
     * primary or the secondary container is used.
     * @param primaryContainer
     * The integer identifier, defined in the resource layout file, 
     * that will contain the primary {@link Fragment}.
     * @param secondaryContainer
     * The integer identifier, defined in the resource layout file, 
     * that will contain the secondary {@link Fragment}.
     * @param activity
     * The {@link FragmentActivity} that a new Fragment will be placed into.
     * @param entryId
     * A unique positive integer that identifies a section's entry point.
     * @param args
     * Bundle data supplied to the {@link Fragment} after creation, using 
     * {@link Fragment#setArguments(Bundle)}.
     * @return
     * The transaction id for this new {@link Fragment}, or -1.
     * 
     * @see #entryClasses An array of fragments which can be started 
     * by activities and switched into the activity's current 
     * single- or dual-pane view.
     */
    public static int switchFragment(
            final boolean twoPane,
            final int primaryContainer,
            final int secondaryContainer,
            final FragmentActivity activity,
            final int entryId,
            final Bundle args) {

        // Without two panes, the entry always goes into the primary container and gets a back
        // stack entry.
        if (twoPane) {
            Configuration cfg = activity.getResources().getConfiguration();
            if ( cfg.orientation == Configuration.ORIENTATION_LANDSCAPE ) {

                // Flag 0, which is also the default for unregistered ids, targets the primary
                // container. Any other value targets the secondary container without a back stack
                // entry.
                int layoutTypeId = entryFlags.get( entryId, 0 );
                
                int result;
                if (layoutTypeId == 0) {
                    result = replaceFragment(
                            activity, entryId, args, primaryContainer );
                }
                else {
                    
                    result = replaceFragmentIfActive(
                            activity, entryId, args, secondaryContainer );
                }
                    
                // This runs after either branch. Whatever the secondary container holds at this
                // point is removed with a plain commit(), which throws IllegalStateException if
                // the activity state has already been saved.
                FragmentManager fm = activity.getSupportFragmentManager();
                Fragment secondary = fm.findFragmentById( secondaryContainer );
                if ( secondary != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove( secondary );
                    ft.commit();
                }
                    
                return result;
            }
            // Else - don't take action when we are dual-panes and portrait.
            // So return -1.
            return -1;
        } 

        // Else... we are spanning the entire screen with the content...
        return replaceFragment( activity, entryId, args, primaryContainer );
    }

    /**
     * Helper to set the weights of two LinearLayouts' LayoutParams, then  
     * update them on the {@link View}s.
     * 
     * @param activity
     * The {@link FragmentActivity} whose Views need to be updated.
     * @param primaryContainer
     * The int reference to a {@link View} which will become the primary Fragment.
     * @param secondaryContainer
     * The int reference to a {@link View} which will become the secondary Fragment.
     * @param primaryWeight
     * The int weight value to be given to the primary Fragment's {@link View}.
     * @param secondaryWeight
     * The int weight value to be given to the secondary Fragment's {@link View}.
     */
    private static void setPaneWeights(
            FragmentActivity activity,
            int primaryContainer,
            int secondaryContainer,
            int primaryWeight,
            int secondaryWeight) {

        View primary = activity.findViewById( primaryContainer );
        View secondary = activity.findViewById( secondaryContainer );

        // If either container is absent from the current layout, the weights and the separator are
        // left untouched.
        if ( primary == null || secondary == null ) {
        	return;
        }

        // Assign the new weights
        primary.setLayoutParams(
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        primaryWeight ) );
        // Width 0 lets the weights alone divide the row; weights 8 and 4 give two thirds and one
        // third. These params assume both containers sit in a horizontal LinearLayout, and they
        // replace any params set earlier.
        secondary.setLayoutParams(
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        secondaryWeight ) );

        // NOTE - if EITHER weight is 0, then we will hide the separator
        if (primaryWeight != 0 && secondaryWeight != 0) {
            // The separator is shown only when both panes get some width.
            View sep = activity.findViewById( R2.Id.activity_fragment_separator );
            if (sep != null) {
                sep.setVisibility( View.VISIBLE );
            }
        } 
        else {
            View sep = activity.findViewById( R2.Id.activity_fragment_separator );
            if (sep != null) {
                sep.setVisibility( View.GONE );
            }
        }
    }
    
    /**
     * Uses data in the provided {@link FragmentActivity}'s 
     * {@link FragmentManager} to find the last primary and secondary {@link Fragment}s,
     * then checks the data in the Fragments to determine new weights to 
     * assign to the {@link Fragment}'s container Views.
     * 
     * @param activity
     * The {@link FragmentActivity} whose Views need to be updated.
     * @param primaryContainer
     * The int reference to a {@link View} which will become the primary Fragment.
     * @param secondaryContainer
     * The int reference to a {@link View} which will become the secondary Fragment.
     * @param isDual
     * If set to true and a secondary Fragment exists, the dual-pane weights
     * of the primary Fragment's entry are used; otherwise its single-pane
     * weights are used.
     */
    public static void updatePanes(
            FragmentActivity activity,
            int primaryContainer,
            int secondaryContainer,
            boolean isDual) {        
        
        // A null activity is ignored, so this can be called before attach or after detach.
        if ( activity == null ) {
            return;
        }
        
        // Retrieve the layoutType from our array and set the layout weights
        FragmentManager fm = activity.getSupportFragmentManager();
        
        // First, get the last primary fragment
        Fragment primaryFragment = fm.findFragmentById( primaryContainer );
        
        // Then get the last secondary fragment
        Fragment secondaryFragment = fm.findFragmentById( secondaryContainer );
        
        // An empty primary container, or one holding a fragment that is not a SectionProvider,
        // leaves the weights unchanged.
        if ( primaryFragment instanceof SectionProvider ) {
            SectionProvider sp = (SectionProvider) primaryFragment;
            
            // fragmentMode is the primary pane's share of 12. The default 5 gives weights 5 and 7;
            // a mode of 12 gives 12 and 0, which collapses the secondary pane and hides the
            // separator.
            int fragmentMode;
            
            // Dual weights are used only when a secondary fragment is actually present. Otherwise
            // the single-pane table applies even when isDual is true.
            if ( secondaryFragment != null && isDual ) {
                fragmentMode = entryModeTypes.get(
                        sp.getSectionId(), 5 );
            }
            else {
                fragmentMode = entryLayoutTypes.get(
                        sp.getSectionId(), 5 );
            }
            // The two pane weights always add up to 12
            setPaneWeights(
                    activity,
                    primaryContainer,
                    secondaryContainer,
                    fragmentMode,
                    12 - fragmentMode);
        }
    }

    /**
     * Calls onMAMStart() on the Fragment in the given container if it is an
     * instance of the class registered for the entry id.
     * 
     * @param a
     * The Activity which is currently in use.
     * @param containerId
     * The int identifier defined in the host Activity's layout resource that
     * contains the Fragment.
     * @param entryId
     * The entry's id in the arrays and ScreenRegistry class.
     */
    public static void startFragment( ScreenActivity a, int containerId, int entryId ) {

    	Class<?> target = null;
    	
    	// Are we running on an amazon device?
    	if ( "amazon".equalsIgnoreCase( Build.MANUFACTURER ) ) {
    		
    		target = entryClassesAlt.get( entryId );
    	} 
    	else {
    		
    		target = entryClasses.get( entryId );
    	}
        
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment f = fm.findFragmentById( containerId );

        if ( f != null ) {
            // The class must match exactly, so a subclass of the registered class does not count.
            // A null target, from an unregistered id, never matches.
            if ( f.getClass().equals( target ) ) {
                
                // Only the two MAM base types receive onMAMStart. Any other fragment of the
                // matching class is left alone.
                if (f instanceof MAMFragment) {
                	((MAMFragment) f).onMAMStart();
                }
                else if (f instanceof MAMListFragment) {
                	((MAMListFragment) f).onMAMStart();
                }
            }
        }
    }
}
