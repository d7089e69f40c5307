package com.vallelia.ble.common;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Tasks run once on the main thread after a delay, each under an id that can cancel it first.
 */
public class DelayTaskUtil {

    public interface Task {
        void onTimeout();
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<Integer, Runnable> pending = new HashMap<>();
    private static int nextId = 1;

    public static synchronized int schedule(final Task task, long delayMs) {
        final int id = nextId++;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayTaskUtil.class) {
                    pending.remove(id);
                }
                task.onTimeout();
            }
        };
        pending.put(id, runnable);
        handler.postDelayed(runnable, delayMs);
        return id;
    }

    /** Returns true when the task was still waiting, so it will now never run. */
    public static synchronized boolean cancel(int id) {
        Runnable runnable = pending.remove(id);
        if (runnable == null) {
            return false;
        }
        handler.removeCallbacks(runnable);
        return true;
    }
}
