/*
 * Runnable posted by PeriodicCheckTask that, on the handler's thread, builds a CheckTask from the
 * owning LifecycleHandler and its context and executes it.
 */
package com.ai.monitor;

public class AsyncTaskStarter implements Runnable {

    public final PeriodicCheckTask task;

    public AsyncTaskStarter(PeriodicCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        new CheckTask(this.task.lifecycleHandler, LifecycleHandler.getContextRef(this.task.lifecycleHandler).get()).execute();
    }
}
