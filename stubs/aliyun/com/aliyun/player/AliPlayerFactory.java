/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player): written for this project from how the app
 * calls it; not the SDK.
 */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer(context);
    }
}
