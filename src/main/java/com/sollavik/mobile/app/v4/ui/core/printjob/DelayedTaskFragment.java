package com.sollavik.mobile.app.v4.ui.core.printjob;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Base implementation of a user interface fragment that automatically starts a delayed task after it becomes
 * visible, and subclasses implement the specific delayed task. The delayed task only executes if
 * 8 seconds expire without the countdown being restarted or cancelled.
 * 
 */
public abstract class DelayedTaskFragment extends AbstractPrintJobPrinterFragment {
	/**
	 * Handler for this fragment class to support delayed task execution in a controlled way for this
	 * fragment only.
	 */
	private Handler handler;
	/**
	 * Runnable for this fragment class to support delayed task execution in a controlled way for
	 * this fragment only.
	 */
	private Runnable delayedTask;

	/**
	 * Constructor for the delayed task fragment base class.
	 */
	public DelayedTaskFragment() {
		this.setRetainInstance(false);
	}

	/**
	 * Called during startup to create the delayed task.
	 */
	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);

		// Created once, so every removeCallbacks call matches the same instance that postDelayed
		// queued.
		this.delayedTask = new Runnable() {
			@Override
			public void run() {
				onTaskTimeout();
			}
		};
	}

	/**
	 * Called when this fragment is attached to an activity, creating the handler used to schedule
	 * the delayed task.
	 */
	@Override
	public void onMAMAttach(Activity context) {
		super.onMAMAttach(context);

		// Handler() binds to the calling thread's Looper. Attach runs on the main thread, so
		// onTaskTimeout runs there too.
		this.handler = new Handler();
	}

	/**
	 * Called when this fragment's view becomes visible, starting the delayed task countdown.
	 */
	public void onMAMStart() {
		super.onMAMStart();

		// Each start begins a fresh countdown.
		this.startDelayedTask();
	}

	/**
	 * Called when this fragment's view stops being visible, stopping any delayed task countdown that is
	 * in-progress.
	 */
	public void onMAMStop() {
		super.onMAMStop();

		if (this.handler != null) {
			this.handler.removeCallbacks(this.delayedTask);
		}
	}

	/**
	 * Called while detaching this fragment from its activity, discarding the handler.
	 */
	@Override
	public void onMAMDetach() {
		super.onMAMDetach();

		// Without a handler, startDelayedTask and cancelDelayedTask do nothing until the next
		// attach.
		this.handler = null;
	}

	/**
	 * Restarts the 8-second countdown of the delayed task.
	 */
	protected void startDelayedTask() {
		if (this.handler != null) {
			// Removing first makes repeated calls restart the countdown instead of queuing a
			// second run. 8000 ms is the 8 seconds.
			this.handler.removeCallbacks(this.delayedTask);
			this.handler.postDelayed(this.delayedTask, 8000);
		}
	}

	/**
	 * Cancels the pending delayed task, if any.
	 */
	protected void cancelDelayedTask() {
		if (this.handler != null) {
			// Does nothing when no task is pending.
			this.handler.removeCallbacks(this.delayedTask);
		}
	}

	/**
	 * Executes the delayed task once the countdown expires.
	 */
	protected abstract void onTaskTimeout();
}
