/*
 * Part of the stand-in for xUtils 2, written for this project (not a library class): the
 * background threads of HttpUtils and BitmapUtils and the hand-over to the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class Background {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-stand-in");
            t.setDaemon(true);
            return t;
        }
    });

    private Background() {
    }

    static void run(Runnable task) {
        POOL.execute(task);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
