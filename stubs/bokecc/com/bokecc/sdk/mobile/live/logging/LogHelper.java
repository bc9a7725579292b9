/*
 * Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): written for this project from how the
 * app calls it; not the SDK. Writes no log files.
 */
package com.bokecc.sdk.mobile.live.logging;

import android.content.Context;

public class LogHelper {

    private static final LogHelper INSTANCE = new LogHelper();

    private LogHelper() {
    }

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean enable, String logDir) {
    }
}
