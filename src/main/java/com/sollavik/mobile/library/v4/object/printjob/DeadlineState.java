/*
 * Pairs a copy of a StateFlags' active, since and paused values with a deadline.
 */
package com.sollavik.mobile.library.v4.object.printjob;

public class DeadlineState extends StateFlags {
    public final long deadline;

    public DeadlineState(StateFlags flags, long deadline) {
        super(flags.active, flags.since, flags.paused);
        this.deadline = deadline;
    }
}
