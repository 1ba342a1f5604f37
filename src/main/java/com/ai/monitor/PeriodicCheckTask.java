/*
 * Timer task that hands each tick to the given Handler.
 */
package com.ai.monitor;

import android.os.Handler;

import java.util.TimerTask;

public class PeriodicCheckTask extends TimerTask {

    public final LifecycleHandler lifecycleHandler;
    public final Handler handler;

    public PeriodicCheckTask(LifecycleHandler lifecycleHandler, Handler handler) {
        this.lifecycleHandler = lifecycleHandler;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Posting moves the check off the Timer's background thread onto the handler's thread.
        handler.post(new AsyncTaskStarter(this));
    }
}
