package com.dradaria.infra.g;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Task scheduler
 */
public class TaskScheduler {
    private static ScheduledThreadPoolExecutor executor;

    public TaskScheduler() {
        // One core thread. The executor is static, so each new TaskScheduler replaces the one used
        // by every instance. The old one runs the tasks it holds, then ends its thread.
        if (executor != null)
            executor.shutdown();
        executor = new ScheduledThreadPoolExecutor(1);
        executor.setMaximumPoolSize(32);
    }

    public ScheduledFuture<?> schedule(final Runnable runnable, long delay, TimeUnit tu) {
        return executor.schedule(runnable, delay, tu);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
