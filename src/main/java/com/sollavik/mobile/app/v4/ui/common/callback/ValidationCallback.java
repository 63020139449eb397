/*
 * Returns a yes or no answer computed from three boolean flags.
 */
package com.sollavik.mobile.app.v4.ui.common.callback;

public interface ValidationCallback {
    boolean validate(boolean operation1, boolean operation2, boolean operation3);
}
