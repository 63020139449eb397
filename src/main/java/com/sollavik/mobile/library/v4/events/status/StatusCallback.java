/*
 * Subtype of Callback that adds no methods; it only narrows the type a listener implements.
 */
package com.sollavik.mobile.library.v4.events.status;

import com.sollavik.mobile.library.v4.events.base.Callback;

public interface StatusCallback extends Callback {
  
}
