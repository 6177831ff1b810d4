/*
 * Runs a task's onBack and onFore in the order that getOrder picks. start dispatches the first
 * step. A background step goes to a thread pool, or to a single queue handler when queue is set,
 * while a foreground step is posted to the UI handler. A step posts the next one when chaining is
 * requested.
 */
package com.ixbero.patient.base.task;

import com.ixbero.patient.base.XinLog;
import com.ixbero.patient.base.utils.UtilsThread;

/**
 * 前后台线程任务
 * 
 */
public abstract class ThreadTask {
	private static final String TAG = ThreadTask.class.getSimpleName();
	public final static int BACK_FORE = 0;
	public final static int FORE_BACK = 1;
	public final static int BACK = 2;
	public final static int FORE = 3;
	protected Object arg = null;
	/**
	 * Must be set before start, since callBack reads it when dispatching.
	 */
	private boolean queue = false;
	private boolean started = false;

	public Object getArg() {
		return arg;
	}

	public void setArg(Object arg) {
		this.arg = arg;
	}

	public boolean isQueue() {
		return queue;
	}

	public void setQueue(boolean queue) {
		this.queue = queue;
	}

	abstract protected int getOrder();

	abstract public void onBack();

	abstract public void onFore();

	private void callFore(final boolean callBack) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// An exception from a step is logged and swallowed, and the chained step still
				// runs.
				try {
					if (started) {
						onFore();
					}
				} catch (Exception e) {
					XinLog.e(TAG, e.getMessage());
				}
				if (callBack) {
					callBack(false);
				}
			}
		};
		UtilsThread.getUIHandler().post(r);
	}

	private void callBack(final boolean callFore) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					if (started) {
						onBack();
					}
				} catch (Exception e) {
					XinLog.e(TAG, e.getMessage());
				}
				if (callFore) {
					callFore(false);
				}
			}
		};
		if (queue)
			UtilsThread.getQueueHandler().post(r);
		else
			UtilsThread.getPool().execute(r);
	}

	/**
	 * Runs at most once per instance; started is never cleared, so later calls do nothing.
	 */
	public void start() {
		if (!started) {
			started = true;
			switch (getOrder()) {
			case FORE:
			case FORE_BACK:
				callFore((FORE_BACK == getOrder()));
				break;
			case BACK:
			case BACK_FORE:
				callBack((BACK_FORE == getOrder()));
				break;
			default:
				break;
			}
		}
	}

	public void start(Object arg) {
		setArg(arg);
		start();
	}

}
