/*
 * Polls a condition from the test thread, running the main looper's pending tasks and then
 * sleeping, so work posted back from other threads gets both real time and the main looper it
 * needs.
 */
package com.quadarel.mm119t;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets background threads (AsyncTask, Timer, servers) work while the main looper runs. */
final class Wait {
    private Wait() {
    }

    static void until(BooleanSupplier condition) {
        // 750 rounds of 20 ms sleep give about 15 seconds, the limit named in the failure message.
        for (int i = 0; i < 750; i++) {
            // Idling comes before the check so tasks already posted by other threads are run
            // before the first test of the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met within 15 s");
    }
}
