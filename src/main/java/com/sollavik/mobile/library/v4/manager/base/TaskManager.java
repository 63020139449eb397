/*
 * Keeps at most one AsyncTask per string key, so subclasses can refuse to start a second task of
 * the same kind while one is pending or running.
 */
package com.sollavik.mobile.library.v4.manager.base;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * This class will keep track of active background tasks
 */
public abstract class TaskManager {

    private Map<String, AsyncTask<?, ?, ?>> tasks;

    protected TaskManager() {
        this.tasks = new HashMap<>();
    }

    /**
     * Only a RUNNING task is cancelled and a PENDING one is left alone. In both cases the map
     * entry stays until removeTask or cancelAll.
     */
    public void cancelTask(String key) {
        AsyncTask<?, ?, ?> existingTask = this.tasks.get(key);

        if (existingTask != null && existingTask.getStatus() == AsyncTask.Status.RUNNING) {
            // should force task to shutdown
            existingTask.cancel(true);
        }
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onStateChanged(boolean isBusy) {
    }

    public void cancelAll() {
        for (AsyncTask<?, ?, ?> task : this.tasks.values()) {
            if (task != null) {
                task.cancel(true);
            }
        }

        this.tasks.clear();
    }

    /**
     * True when no task is stored for the key or the stored one has FINISHED, so PENDING and
     * RUNNING tasks block a new start.
     */
    protected boolean isNotRunning(String key) {
        AsyncTask<?, ?, ?> existingTask = this.tasks.get(key);
        return existingTask == null | (existingTask != null && existingTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    protected void registerTask(String key, AsyncTask<?, ?, ?> task) {
        this.tasks.put(key, task);
    }

    public void removeTask(String key) {
        AsyncTask<?, ?, ?> existingTask = this.tasks.get(key);

        if (existingTask != null) {
            this.tasks.remove(key);
        }
    }
}
