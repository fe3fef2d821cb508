package com.fenronix.one;

import static org.junit.Assert.fail;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Waits, at most about ten seconds, for what the app finishes on its worker threads and the main looper.
 */
public final class Waits {
    /**
     * 500 rounds of a 20 ms sleep plus 50 ms of looper time come to about ten seconds, then the
     * call fails with "timed out".
     */
    public static void waitFor(BooleanSupplier condition) {
        try {
            for (int i = 0; i < 500; i++) {
                // what the main looper still holds may undo the condition; then the wait goes on
                if (condition.getAsBoolean()) {
                    ShadowLooper.idleMainLooper();
                    if (condition.getAsBoolean()) {
                        return;
                    }
                }
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        fail("timed out");
    }

    /** Whether no thread of the given kind is alive. */
    public static boolean noneRunning(Class<? extends Thread> kind) {
        // Checks only threads alive at this moment; instanceof also counts subclasses of the kind.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(kind::isInstance);
    }
}
