package com.bralevex.ziang.venus;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The tests' link to the backend replacement: one server for the whole test JVM (Robolectric keeps
 * its sandbox, and so MouthpieceUrl's statics, across test classes), and a wait that runs the main
 * looper until the app's callbacks, which arrive from xUtils' threads, have done their part.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    /** Starts the server once and points MouthpieceUrl at it; call before any app class loads. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("venus.server", server.base());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
