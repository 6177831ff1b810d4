package com.obmeren.base.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work on one background thread and hands results back to the main thread.
 */
public class TaskUtil {

	/**
	 * One thread, so frames are decoded in the order they arrive.
	 */
	private static final ExecutorService BACK = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "scanner-back");
			t.setDaemon(true);
			return t;
		}
	});

	public static Handler getMain() {
		return new Handler(Looper.getMainLooper());
	}

	/**
	 * onBack runs on the background thread, then onFore on the main thread.
	 */
	public static void backFore(final BackForeTask task) {
		BACK.execute(new Runnable() {
			@Override
			public void run() {
				task.onBack();
				getMain().post(new Runnable() {
					@Override
					public void run() {
						task.onFore();
					}
				});
			}
		});
	}

	public static void foreDelay(Runnable r, long delayMillis) {
		getMain().postDelayed(r, delayMillis);
	}

	public interface BackForeTask {
		void onBack();

		void onFore();
	}
}
