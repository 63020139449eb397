package com.sollavik.mobile.app.v4.ui.backpress;

import android.support.v4.app.FragmentActivity;

/**
 * Back key strategy: resolveBackAction decides what should happen, and performBack carries out the
 * removal and pop.
 */
public abstract interface BackHandler {

    /**
     * The caller of resolveBackAction gives each value its effect; the handlers only choose one.
     */
    public static enum BackAction {
        Do_Nothing,
        Call_Super,
        Exit_Activity,
        Pop_More;
    }
    /**
     * Call to handle the onBackPressed() functionality of a the
     * {@link FragmentActivity}. This allows Fragments to redirect or replace 
     * fragments in a Screen's containers.
     *  
     * @param a
     * The {@link FragmentActivity} defining the Screen and containers.
     * @param primaryFragment
     * A layout resource integer defined in a layout XML file for the primary 
     * (possibly only) container for Fragments.
     * @param secondaryFragment
     * A layout resource integer defined in a layout XML file for the secondary 
     * container for Fragments if two panes are currently in use.
     * @param doExit
     * A pass-through flag handed to the Fragment's validation and used by
     * the handler when resolving the action.
     */
    public abstract BackAction resolveBackAction(
            FragmentActivity a,
            int primaryFragment,
            int secondaryFragment,
            boolean doExit);

    /**
     * Performs the back operation for the requested fragment container.
     * 
     * @param a
     * The {@link FragmentActivity} defining the Screen and containers.
     * @param primaryFragment
     * The container identifier for the primary Fragment.
     * @param secondaryFragment
     * The container identifier for the secondary Fragment.
     * @param transition
     * The back stack entry id to pop.
     */
    public abstract void performBack(
            FragmentActivity a,
            int primaryFragment,
            int secondaryFragment,
            int transition);
}
