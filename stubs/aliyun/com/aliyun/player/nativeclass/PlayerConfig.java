/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player): written for this project from how the app
 * calls it; not the SDK. Network settings; the stand-in opens no connection.
 */
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mNetworkTimeout = 15000;
    public int mNetworkRetryCount = 2;
}
