/*
 * Counts started activities through the activity lifecycle callbacks and, on a resume with at
 * least one started, schedules a Timer whose PeriodicCheckTask posts checks back to a Handler made
 * on the resuming thread. The timer is cancelled and cleared when the count returns to zero, so a
 * later resume schedules anew. As an ErrorReporter it logs results; an error shows a dialog, drawn
 * as an overlay when overlayRequired, whose button can kill the process, or kills it at once when
 * no dialog can be drawn.
 */
package com.ai.monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.eltenor.appironexpress.AppIronResult;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks, ErrorReporter {

    private static final String TAG = "LifecycleHandler";
    /**
     * Held weakly so this handler does not keep the context alive; each use calls get(), which
     * returns null once the context is collected.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Both passed to Timer.schedule in milliseconds: the delay before the first check and the
     * interval between later checks.
     */
    private final long initialDelayMillis;
    private final long periodMillis;
    /**
     * Set on the first qualifying resume and reset to null when the last activity stops; a
     * non-null value blocks a second schedule.
     */
    private Timer timer;
    /**
     * Started minus stopped activities; e.g. A started (1), B started (2), A stopped (1) leaves
     * the timer running.
     */
    private int activityCount = 0;
    /**
     * When true, overlay permission is requested on resume and errors are shown as overlay
     * dialogs; when false, an error with an exit button ends the process directly.
     */
    private final boolean overlayRequired;

    /**
     * Static accessors let the other classes in this package reach the context and the private
     * terminate method.
     */
    public static WeakReference<Context> getContextRef(LifecycleHandler handler) {
        return handler.contextRef;
    }

    public static void terminateFromDialog(LifecycleHandler handler) {
        handler.terminate();
    }

    public LifecycleHandler(Context context, long initialDelayMillis, long periodMillis, boolean overlayRequired) {
        this.contextRef = new WeakReference<>(context);
        this.initialDelayMillis = initialDelayMillis;
        this.periodMillis = periodMillis;
        this.overlayRequired = overlayRequired;
        this.timer = null;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        // Nothing
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        activityCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        // Schedules once per foreground stretch: the count check skips a resume with no started
        // activity, and the null check skips later resumes while a timer exists.
        if (activityCount >= 1 && this.timer == null) {
            // Crear el Timer y configurar el TimerTask
            if (overlayRequired) {
                // Without overlay permission, starts an activity from a decoded action and a URI
                // ending in this package name; the new-task flag is needed because the context
                // need not be an Activity, and scheduling continues without waiting.
                if (!Settings.canDrawOverlays(contextRef.get())) {
                    Intent settingsIntent = new Intent(AppIronResult.decode(""),
                            Uri.parse(AppIronResult.decode("") + contextRef.get().getPackageName()));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contextRef.get().startActivity(settingsIntent);
                }
            }
            // Bound to the calling thread's looper, so PeriodicCheckTask posts run back on that
            // thread rather than on the Timer thread.
            Handler handler = new Handler();
            this.timer = new Timer();
            TimerTask timerTask = new PeriodicCheckTask(this, handler);
            // The task runs on the Timer's own background thread, first after initialDelayMillis
            // and then every periodMillis.
            this.timer.schedule(timerTask, this.initialDelayMillis, this.periodMillis);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Nothing
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        activityCount--;
        // A cancelled Timer cannot be scheduled again, so the field is cleared and the next resume
        // builds a new one.
        if (activityCount == 0) {
            // Cancelar el Timer cuando la última actividad se detenga
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // Nothing
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Nothing
    }

    @Override
    public void logInfo(String tag, String message) {
        Log.i(TAG, AppIronResult.decode(""));
    }

    @Override
    public void onError(String error) {
        // Logs the error, then asks for a dialog whose button ends the process.
        Log.e(TAG, String.format(AppIronResult.decode(""), error));
        showErrorDialog(AppIronResult.decode(""), error, true);
    }

    @Override
    public void onFailure() {
        Log.e(TAG, AppIronResult.decode(""));
    }

    private void showErrorDialog(String title, String message, boolean showExitButton) {
        // With overlay mode off, or without overlay permission, no dialog appears and the process
        // ends at once when an exit is requested.
        if (overlayRequired) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this.contextRef.get())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(AppIronResult.decode(""), new ExitDialogListener(this, showExitButton));

            int overlayType;
            // TYPE_APPLICATION_OVERLAY is required from Android O; older releases use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                //noinspection deprecation
                overlayType = WindowManager.LayoutParams.TYPE_PHONE;
            }

            if (Settings.canDrawOverlays(this.contextRef.get())) {
                AlertDialog dialog = builder.create();
                // The window type is set before show() so the dialog can appear without an
                // Activity window.
                Objects.requireNonNull(dialog.getWindow()).setType(overlayType);
                dialog.show();
            } else {
                if (showExitButton)
                    terminate();
            }
        } else {
            if (showExitButton)
                terminate();
        }
    }

    private void terminate() {
        // Stops pending checks before killing this process; the field is left as is because
        // nothing runs after killProcess.
        if (this.timer != null)
            this.timer.cancel();

        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

}
