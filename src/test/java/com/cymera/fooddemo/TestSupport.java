package com.cymera.fooddemo;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.site.SiteStub;

/**
 * Shared by the tests: the site stand-in, and waiting for work that the app does on its own
 * threads and hands back to the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startSite() {
        SiteStub.start();
    }

    /** Runs the main looper until the condition holds; fails after 15 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. The condition is checked after each idle, so one that
        // already holds returns without sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The sleep gives the app's background threads time to post their results to the main
            // looper.
            Thread.sleep(20);
        }
    }

    /** Waits until a toast shows the given text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With no toast yet the latest text is null, which never equals text, so the wait
                // goes on.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
