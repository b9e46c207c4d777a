/*
 * Runs work on the Android main thread, either inline, posted, or posted while the caller blocks
 * until it completes.
 */
package com.solvarex.tdx.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程相关工具
 */
public class KThreadUtil {

	private KThreadUtil() {
	}

	private static boolean isUiThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * 在主线程执行 runnable。已在主线程时直接执行；否则投递到主线程，
	 * waitDone 为 true 时等它执行完再返回。
	 */
	public static void runInUiThread(final Runnable runnable, boolean waitDone) {
		if (isUiThread()) {
			runnable.run();
			return;
		}
		Handler handler = new Handler(Looper.getMainLooper());
		if (!waitDone) {
			handler.post(runnable);
			return;
		}
		// A one-element array gives a final, mutable flag the posted Runnable can set, and also
		// serves as the monitor.
		final boolean[] done = new boolean[1];
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					// Set in finally so a throwing runnable still releases the waiting caller.
					synchronized (done) {
						done[0] = true;
						done.notifyAll();
					}
				}
			}
		});
		synchronized (done) {
			// The loop re-checks the flag, so a spurious wakeup or an interrupt simply waits
			// again.
			while (!done[0]) {
				try {
					done.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
