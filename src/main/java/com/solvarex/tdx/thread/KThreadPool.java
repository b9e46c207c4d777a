/*
 * Pools KThread workers: obtainThread reuses an idle live thread or creates a numbered new one,
 * threadExecute runs a task on it through autoJoinExecute, and joinThreadPool takes a finished
 * thread back or quits it. All pool state is static and guarded by the sIdleThreads lock.
 */
package com.solvarex.tdx.thread;

import java.util.LinkedList;

/**
 * KThread 线程池。空闲线程最多保留 MAX_IDLE 个，多余的退出。
 * _index 为线程的编号，_droped 表示线程已被丢弃（正在或已经退出，不再回到池中）。
 */
public class KThreadPool {

	private static final int MAX_IDLE = 4;

	private static final LinkedList<KThread> sIdleThreads = new LinkedList<KThread>();
	private static int sCreated;

	private KThreadPool() {
	}

	/**
	 * 取一个空闲线程，没有则新建
	 */
	static KThread obtainThread() {
		synchronized (sIdleThreads) {
			KThread thread;
			// Threads found dead while scanning are marked dropped so a later joinThreadPool call
			// ignores them.
			while ((thread = sIdleThreads.poll()) != null) {
				// 已退出的线程（例如其 Looper 被外部停掉）不再使用
				if (!thread.isQuiting() && !thread.isQuited()) {
					return thread;
				}
				thread._droped = true;
			}
		}
		// Created outside the lock; only the counter bump is locked, so indices stay unique, e.g.
		// three creations are named -1, -2 and -3.
		KThread thread = KThread.createThread();
		synchronized (sIdleThreads) {
			thread._index = ++sCreated;
		}
		thread.setName(KThread.TAG + "-" + thread._index);
		return thread;
	}

	/**
	 * 在池中线程上执行，delay 毫秒后开始；执行完线程自动回到池中
	 */
	static void threadExecute(Runnable runnable, long delay) {
		obtainThread().autoJoinExecute(runnable, delay);
	}

	/**
	 * 线程用完后放回池中；池已满时让线程退出
	 */
	static void joinThreadPool(KThread thread) {
		synchronized (sIdleThreads) {
			// Dropped, quitting or already queued threads are ignored, so joining the same thread
			// twice queues it once.
			if (thread._droped || thread.isQuiting() || sIdleThreads.contains(thread)) {
				return;
			}
			if (sIdleThreads.size() < MAX_IDLE) {
				sIdleThreads.add(thread);
				return;
			}
			// A thread returning while four are already idle is marked here under the lock but
			// quit after leaving it.
			thread._droped = true;
		}
		thread.quit();
	}
}
