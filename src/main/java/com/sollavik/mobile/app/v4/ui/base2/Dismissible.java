/*
 * Declares one query, canDismiss, reporting whether dismissal is currently allowed.
 */
package com.sollavik.mobile.app.v4.ui.base2;

public interface Dismissible {
    boolean canDismiss();
}
