/*
 * Stand-in for the runtime monitor SDK's periodic check, which can't be had. It checks off the
 * main thread whether a debugger is attached (as DebugDetector does) and reports through the
 * handler's ErrorReporter calls: logInfo when the check passes, onError when a debugger is
 * attached, onFailure when it cannot check.
 */
package com.ai.monitor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Debug;

public class CheckTask extends AsyncTask<Void, Void, Boolean> {

    private final LifecycleHandler handler;
    private final Context context;

    public CheckTask(LifecycleHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (context == null) {
            return null;
        }
        return Debug.isDebuggerConnected();
    }

    @Override
    protected void onPostExecute(Boolean debuggerAttached) {
        if (debuggerAttached == null) {
            handler.onFailure();
        } else if (debuggerAttached) {
            handler.onError("debugger attached to " + context.getPackageName());
        } else {
            handler.logInfo("CheckTask", "no debugger attached");
        }
    }
}
