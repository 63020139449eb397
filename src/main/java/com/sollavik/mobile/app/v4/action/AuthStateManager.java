/*
 * Keeps one process-wide manager, held only through a weak reference, and a single state object
 * created lazily on first read. Each update method fetches the current state, hands the new
 * response to it and stores that same object back, so callers keep seeing one instance.
 */
package com.sollavik.mobile.app.v4.action;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.d;
import net.openid.appauth.e;
import net.openid.appauth.g;
import net.openid.appauth.r;
import net.openid.appauth.u;

/**
 * Holds the current {@link net.openid.appauth.d} instance and provides thread-safe access to
 * the state object.
 */
public class AuthStateManager {

    /**
     * Because only a weak reference is held, the manager can be collected when nobody uses it, and
     * the next getInstance call builds a fresh one whose state starts unset.
     */
    private static final AtomicReference<WeakReference<AuthStateManager>> instance =
            new AtomicReference<WeakReference<AuthStateManager>>(new WeakReference<AuthStateManager>(null));

    private final AtomicReference<d> state = new AtomicReference<d>();

    public static AuthStateManager getInstance() {

        AuthStateManager manager = instance.get().get();
        if (manager == null) {
            manager = new AuthStateManager();
            instance.set(new WeakReference<AuthStateManager>(manager));
        }

        return manager;
    }

    private AuthStateManager() {

    }

    public d getState() {
        if (state.get() != null) {
            return state.get();
        } else {
            d newState = new d();
            // compareAndSet lets only one new state win when threads race on the first read; the
            // losing thread returns the winner's object instead of its own.
            if (!state.compareAndSet(null, newState)) {
                return state.get();
            } else {
                return newState;
            }
        }
    }

    public d setState(d state) {
        this.state.set(state);
        return state;
    }

    public d updateFromAuthResponse(g authResponse, e authException) {
        d current = getState();
        current.a(authResponse, authException);
        return setState(current);
    }

    public d updateFromRegistration(r regResponse, e ex) {
        d current = getState();
        // A failed registration leaves the state untouched and skips the store.
        if (ex == null) {
            current.a(regResponse);
            return setState(current);
        }
        return current;

    }

    public d updateFromTokenResponse(u tokenResponse, e authException) {
        d current = getState();
        current.a(tokenResponse, authException);
        return setState(current);
    }

}
