package com.sollavik.mobile.library.v4.manager.base;

/**
 * This task manager will keep track of state of executing tasks
 */
public abstract class StatefulTaskManager extends TaskManager {

    /**
     * The flag changes only through markBusy and markIdle. It is not tied to registered tasks, and
     * onStateChanged is not called from here.
     */
    private boolean busy;

    protected StatefulTaskManager() {
        super();
        this.markIdle();
    }

    public boolean isBusy() {
        return this.busy;
    }

    public void markBusy() {
        this.busy = true;
    }

    public void markIdle() {
        this.busy = false;
    }
}
