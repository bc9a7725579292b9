/*
 * Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): written for this project from how the
 * app calls it; not the SDK. Nothing to set up: the stand-in opens no connection.
 */
package com.bokecc.sdk.mobile.live;

import android.content.Context;

public class DWLiveEngine {

    private static Context context;

    public static void init(Context context) {
        DWLiveEngine.context = context;
    }
}
