/*
 * Callbacks for reporting info messages, errors and failures; LifecycleHandler implements them.
 */
package com.ai.monitor;

public interface ErrorReporter {
    void logInfo(String tag, String message);

    void onError(String error);

    void onFailure();
}
