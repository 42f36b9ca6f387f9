/*
 * Polls a condition from the test thread and lets queued main-looper work run between checks.
 */
package com.mivorio.dev759040.app1011146;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, on which Glide delivers its loads, until a condition holds (or 5 s pass).
 */
final class Loading {

    static boolean await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms sleep make the 5 s limit. idle runs every task already due, and the
        // final check still reports the result after a timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
