/*
 * Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push): written for this project from how the
 * app calls it; not the SDK. Nothing to set up: the stand-in opens no camera and no connection.
 */
package com.bokecc.sdk.mobile.push;

import android.content.Context;

public class DWPushEngine {

    private static Context context;

    public static void init(Context context, boolean enableLog, boolean enableHttpDns) {
        DWPushEngine.context = context;
    }
}
