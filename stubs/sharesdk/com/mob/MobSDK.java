/*
 * Stand-in for MobSDK (com.mob): written for this project from how the app calls it; not the SDK.
 * Nothing to set up.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context;
    }
}
