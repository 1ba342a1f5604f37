/*
 * Robolectric tests for LifecycleHandler. Each test registers a handler on the test application
 * and drives a Host activity through its lifecycle. The first test counts the INFO entries the
 * handler logs under its tag while an activity is resumed. The second test checks how onError ends
 * the process: at once when no overlay is required, and only after the dialog's button when
 * overlay permission is granted and required.
 */
package com.ai.monitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    /** An activity of an app that hosts the monitor's settings screen. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that it is in place when the preference
            // fragment inflates its items.
            setTheme(com.quadarel.mm119t.R.style.MonitorPreferenceTheme);
            super.onCreate(savedInstanceState);
            // commitNow adds the settings fragment synchronously, so the test can fetch it from
            // the fragment manager right after setup.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PreferencesFragment()).commitNow();
        }
    }

    /**
     * Counts the handler's checks as its INFO-level log entries; entries at other levels under the
     * same tag are not counted.
     */
    private static long checks() {
        return ShadowLog.getLogsForTag("LifecycleHandler").stream().filter(l -> l.type == Log.INFO).count();
    }

    private static LifecycleHandler register(boolean overlayRequired) {
        Application app = RuntimeEnvironment.getApplication();
        LifecycleHandler handler = new LifecycleHandler(app, 0, 100, overlayRequired);
        app.registerActivityLifecycleCallbacks(handler);
        return handler;
    }

    /**
     * Advances real time in 20 ms steps and drains the paused main looper after each step, so
     * delayed callbacks get to run. 600 ms gives 30 steps, and a value under 20 gives none.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checksRunEachPeriodWhileAnActivityIsResumedAndSettingsAreShown() throws Exception {
        register(false);
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) host.get().getSupportFragmentManager().getFragments().get(0);
        assertNotNull(settings.findPreference("UseGPS"));
        assertNotNull(settings.findPreference("Exit"));

        runFor(600);
        long whileResumed = checks();
        // Only a lower bound is asserted, because Thread.sleep timing varies from run to run.
        assertTrue("checks: " + whileResumed, whileResumed >= 2);
        // a pause and resume without a stop, as under a permission prompt
        host.pause().resume().pause().stop();
        // The first 300 ms lets any check already scheduled at the stop run out. After that, the
        // count must stay the same over the next 400 ms, showing that checks end once no activity
        // is resumed.
        runFor(300);
        long afterStop = checks();
        runFor(400);
        assertEquals(afterStop, checks());
    }

    @Test
    public void errorEndsTheProcessWithoutOverlayAndThroughTheDialogWithIt() throws Exception {
        int pid = android.os.Process.myPid();
        LifecycleHandler handler = register(false);
        Robolectric.buildActivity(Host.class).setup();
        handler.onError("debugger attached");
        // Without an overlay requirement, the error kills this process at once, and ShadowProcess
        // records the kill.
        assertTrue(ShadowProcess.wasKilled(pid));

        // Kill records last through the test, so they are cleared before the overlay case asserts
        // that the process is still alive.
        ShadowProcess.clearKilledProcesses();
        ShadowSettings.setCanDrawOverlays(true);
        LifecycleHandler overlay = register(true);
        Robolectric.buildActivity(Host.class).setup();
        // With overlay permission granted and required, the error shows a dialog carrying its
        // message instead of killing the process.
        overlay.onError("debugger attached");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("debugger attached", shadowOf(dialog).getMessage().toString());
        assertFalse(ShadowProcess.wasKilled(pid));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The kill is expected only after the button click and a short idle of the main looper,
        // which runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(ShadowProcess.wasKilled(pid));
    }
}
