/*
 * Static helpers that run or delay Runnables on one shared scheduled pool sized to the processor
 * count plus one, for example 5 threads on 4 cores; null tasks are ignored.
 */
package com.food.house.baseui.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static final ScheduledExecutorService SCHEDULED_EXECUTOR = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
    private static final ScheduledExecutorService SCHEDULED_SINGLE_EXECUTOR = Executors.newSingleThreadScheduledExecutor();


    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        SCHEDULED_EXECUTOR.execute(runnable);
    }

    public static void executeDelay(Runnable runnable, long delay, TimeUnit unit) {
        if (runnable == null) {
            return;
        }
        SCHEDULED_EXECUTOR.schedule(runnable, delay, unit);
    }

    /**
     * Stops the shared pool for the whole process, after which the executor rejects further
     * execute and executeDelay calls with RejectedExecutionException; true also interrupts running
     * tasks and drops queued ones.
     */
    public static void shutdown(boolean isImmediately) {
        if (!SCHEDULED_EXECUTOR.isShutdown()) {
            if (isImmediately) {
                SCHEDULED_EXECUTOR.shutdownNow();
            } else {
                SCHEDULED_EXECUTOR.shutdown();
            }
        }
    }

}
