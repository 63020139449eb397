/*
 * Immutable trio of an active flag, a long since value and a paused flag.
 */
package com.sollavik.mobile.library.v4.object.printjob;

public class StateFlags {
    public final boolean active;
    public final long since;
    public final boolean paused;

    public StateFlags(boolean active, long since, boolean paused) {
        this.active = active;
        this.since = since;
        this.paused = paused;
    }
}
