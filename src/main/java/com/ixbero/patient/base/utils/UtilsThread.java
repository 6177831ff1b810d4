/*
 * Routes integer-coded messages to listeners on the Android main thread, and provides a background
 * message-queue thread and a shared worker pool. Listeners are kept per message code in a multimap
 * guarded by its own lock; the sendMessage methods post to the main-looper handler, whose callback
 * copies the listeners for the code and calls them in turn. The handlers, thread and pool are
 * built once, by the static block when the class is first loaded, so every getter returns a ready
 * object.
 */
package com.ixbero.patient.base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings({"unused", "WeakerAccess", "JavaDoc"})
public class UtilsThread {

    @SuppressWarnings("SameReturnValue")

    private static final int CORE_POOL_SIZE = 5;

    private static final int MAXIMUM_POOL_SIZE = 128;

    private static final int KEEP_ALIVE = 2;

    private static Handler uiHandler = null;

    private static HandlerThread handlerThread = null;

    private static Handler queueHandler = null;

    private static Executor pool = null;

    // Stays 0 until init stores the main looper thread's ID, so isInMainThread is a plain ID
    // comparison.
    private static long mainThreadID = 0;

    public static Handler getUIHandler() {
        return uiHandler;
    }

    public static Handler getQueueHandler() {
        return queueHandler;
    }

    public static Executor getPool() {
        return pool;
    }

    public static boolean isInMainThread() {
        return mainThreadID == Thread.currentThread()
                .getId();
    }

    private static MultiHashMap<Integer, Handler.Callback> callbacks = new MultiHashMap<Integer, Handler.Callback>(12);

    // Clears the list that get returns for what before adding the callback, unlike
    // addMessageListener, which only adds to it.
    public static void setMessageListener(int what, Handler.Callback callback) {
        synchronized (callbacks) {
            ArrayList<Handler.Callback> list = callbacks.get(what);
            if (list != null) {
                list.clear();
            }
            callbacks.put(what, callback);
        }
    }

    public static void addMessageListener(int what, Handler.Callback callback) {
        synchronized (callbacks) {
            callbacks.put(what, callback);
        }
    }

    // Takes what as a required first code so at least one code is always registered; any further
    // codes in whats get the same callback.
    public static void addMessageListener(Handler.Callback callback, int what, int... whats) {
        synchronized (callbacks) {
            callbacks.put(what, callback);

            for (int w : whats) {
                callbacks.put(w, callback);
            }
        }
    }

    /**
     * unregister listener
     */
    public static void removeMessageListener(int what,
                                             final Handler.Callback callback) {
        synchronized (callbacks) {
            callbacks.remove(what, callback);
        }
    }

    /**
     * unregister listener
     */
    public static void removeMessageListener(final Handler.Callback callback) {
        synchronized (callbacks) {
            callbacks.removeValue(callback);
        }
    }

    /**
     * send message to UIhandler
     *
     * @param what int
     * @return success or not
     */
    public static boolean sendMessage(int what) {
        return getUIHandler().sendEmptyMessage(what);
    }

    /**
     * send message to UIhandler
     *
     * @param what int
     * @param obj  handle by listener
     */
    public static boolean sendMessage(int what, Object obj) {
        // Message.obtain takes a message from Android's recycled pool rather than allocating a new
        // one each send.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return getUIHandler().sendMessage(message);
    }

    /**
     * send message to UIhandler
     *
     * @return success or not
     */
    public static boolean sendMessage(Message message) {
        return getUIHandler().sendMessage(message);
    }

    /**
     * inner implementation,you never use it out of the class
     */
    private static Handler.Callback msgCallback = new Handler.Callback() {
        // Returning false lets the UI handler fall back to its own handleMessage, as Handler does
        // whenever its callback does not claim a message.
        public boolean handleMessage(final Message msg) {
            final Handler.Callback[] callbackClone;

            synchronized (callbacks) {
                ArrayList<Handler.Callback> set = callbacks.get(msg.what);
                if (set == null) {
                    return false;
                }
                // The listeners are copied while the lock is held and called after it is released,
                // so a listener can add or remove listeners during dispatch without changing the
                // list being iterated.
                callbackClone = new Handler.Callback[set.size()];
                set.toArray(callbackClone);
            }
            if (callbackClone != null) {

                boolean result = false;
                // Listeners run in list order until one returns true, which ends the dispatch; a
                // listener that throws is logged and the next one still runs.
                for (Handler.Callback c : callbackClone) {
                    if (c != null) {
                        try {
                            result = c.handleMessage(msg);
                            if (result) {
                                Log.w("ThreadUtil", "global handler callback.handleMessage return true!!");
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }
            return false;
        }
    };

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // The counter is atomic because the pool can ask for new threads from several callers
            // at once, so names stay unique.
            Thread t = new Thread(r, "ThreadUtilTask #" + mCount.getAndIncrement());
            t.setPriority(Thread.MIN_PRIORITY);
            t.setDaemon(true);
            return t;
        }
    };

    // the blocking queue used by the pool
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    /**
     * Init synchronized
     */
    private synchronized static void init() {
        // Rejects a second call, since it would replace the handlers and the pool and start
        // another queue thread.
        if (uiHandler != null) {
            throw new IllegalStateException(
                    "ThreadUtil.init already inited");
        }

        uiHandler = new Handler(Looper.getMainLooper(), msgCallback);
        mainThreadID = Looper.getMainLooper().getThread().getId();
        handlerThread = new HandlerThread("queueThread");
        handlerThread.start();

        // getLooper waits until the started HandlerThread has created its looper, so this handler
        // runs its work on that thread.
        queueHandler = new Handler(handlerThread.getLooper());

        // Threads above the core count end after 2 idle seconds.
        pool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    }

    // runs after msgCallback is set, so the UI handler dispatches to the listeners
    static {
        // init is private and called only here, so the setup runs exactly once, when the class
        // loads.
        init();
    }

}
