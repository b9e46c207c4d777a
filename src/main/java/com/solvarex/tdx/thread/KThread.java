/*
 * Wraps a Java Thread that runs an Android Looper, so tasks can be posted to it through its
 * Handler. createThread starts the thread and blocks until run() has built the Handler and set the
 * STARTED bit. execute and autoJoinExecute wrap each task so the WORKING bit is set while it runs,
 * which waitWorkDone waits on. quit stops new posts, clears the queue and quits the Looper on the
 * thread itself. run then sets QUITED, which waitQuit waits on. All status changes happen under
 * the instance lock followed by notifyAll.
 */
package com.solvarex.tdx.thread;

import android.os.Handler;
import android.os.Looper;

public class KThread implements Runnable {

    static final String      TAG             = KThread.class.getSimpleName();
    static final boolean     DEBUG           = false;

    /**
     * Each status flag uses its own bit so the flags can be OR-ed together. A started thread that
     * is running a task has mStatus 0x5, and after quitting it has 0x11.
     */
    private static final int STARTED         = 0x00000001;
    private static final int WORKING         = 0x00000004;
    private static final int QUITED          = 0x00000010;

    private Thread           mThead          = new Thread(this);
    // @GuardedBy("this");
    private volatile int     mStatus;
    volatile int             _index;
    volatile boolean         _droped;

    private Handler          mHandler;
    private volatile boolean mIsQuiting      = false;

    private class RunnableWraper implements Runnable {

        private final Runnable mRunnable;
        private final boolean  mRecycle;

        RunnableWraper(Runnable runnable, boolean recycle) {
            mRunnable = runnable;
            mRecycle = recycle;
        }

        @Override
        public void run() {
            synchronized (KThread.this) {
                mStatus |= WORKING;
                KThread.this.notifyAll();
            }

            mRunnable.run();

            synchronized (KThread.this) {
                mStatus &= ~WORKING;
                KThread.this.notifyAll();
            }

            // Recycling runs on this worker thread after the task returns, so autoJoinExecute
            // hands the thread back to KThreadPool once its task is done.
            if (mRecycle) {
                recycle();
            }
        }

    }

    private KThread() {
    }

    static KThread createThread() {
        KThread kThread = new KThread();
        kThread.mThead.start();

        synchronized (kThread) {
            // The loop also covers spurious wakeups. An interrupt is ignored and the wait resumes
            // until STARTED is set.
            while ((kThread.mStatus & STARTED) != STARTED) {
                try {
                    kThread.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        return kThread;
    }

    private void innerExecute(Runnable runnable) {
        innerExecute(runnable, 0);
    }

    private void innerExecute(Runnable runnable, long delay) {
        // Once quitting has begun, new tasks are silently dropped. A delay of zero or less posts
        // the task to run as soon as possible.
        if (!isQuiting()) {
            if (delay > 0) {
                mHandler.postDelayed(runnable, delay);
            } else {
                mHandler.post(runnable);
            }
        }
    }

    public static KThread obtain() {
        return KThreadPool.obtainThread();
    }

    public static void sleep(int duration) throws InterruptedException {
        Thread.sleep(duration);
    }

    /** @see java.lang.Thread#sleep(long, int) */
    public static void sleep(long millisecond, int nanosecond) throws InterruptedException {
        Thread.sleep(millisecond, nanosecond);
    }

    public static void threadExecute(Runnable runnable) {
        threadExecute(runnable, 0);
    }

    public static void threadExecute(Runnable runnable, long delay) {
        KThreadPool.threadExecute(runnable, delay);
    }

    final void autoJoinExecute(Runnable runnable) {
        autoJoinExecute(runnable, 0);
    }

    final void autoJoinExecute(Runnable runnable, long delay) {
        innerExecute(new RunnableWraper(runnable, true), delay);
    }

    public final void execute(Runnable runnable) {
        innerExecute(new RunnableWraper(runnable, false));
    }

    public final Handler getHandler() {
        return mHandler;
    }

    /** @see java.lang.Thread#interrupt() */
    public final void interrupt() {
        mThead.interrupt();
    }

    final boolean isQuited() {
        return (mStatus & QUITED) == QUITED;
    }

    public final boolean isQuiting() {
        return mIsQuiting;
    }

    final void quit() {
        quit(false);
    }

    final void quit(boolean interrupty) {
        // A second call returns at once, so only one quit message is posted.
        if (isQuiting()) {
            return;
        }

        mIsQuiting = true;

        // The Looper is quit by a posted message rather than directly. Messages posted before it
        // still run, and anything still pending when it runs is removed, including delayed tasks.
        mHandler.post(new Runnable() {
            public void run() {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.getLooper().quit();
            }
        });

        if (interrupty) {
            interrupt();
        }
    }

    public final void recycle() {
        // The name is cleared before the thread rejoins the pool, so a name set for one task does
        // not carry over to the next user.
        mThead.setName("");
        KThreadPool.joinThreadPool(this);
    }

    @Override
    public final void run() {
        // prepare must come before new Handler() so the Handler binds to this thread's Looper.
        // mHandler is set before STARTED is published, so createThread never returns a thread with
        // a null Handler.
        Looper.prepare();
        mHandler = new Handler();

        synchronized (this) {
            mStatus |= STARTED;
            notifyAll();
        }

        // Blocks here and processes posted tasks until the quit message stops the Looper.
        Looper.loop();

        synchronized (this) {
            mStatus |= QUITED;
            notifyAll();
        }
    }

    public void setName(String name) {
        mThead.setName(name);
    }

    final void waitQuit() {
        synchronized (this) {
            while ((mStatus & QUITED) != QUITED) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public final void waitWorkDone() {
        synchronized (this) {
            while ((mStatus & WORKING) == WORKING) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

}
