/*
 * Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push): written for this project from how the
 * app calls it; not the SDK. The push status events; the stand-in sends none of them, as it connects to nothing.
 */
package com.bokecc.sdk.mobile.push.core.listener;

public interface DWOnPushStatusListener {

    void onConfigMessage(String liveId);

    void onSuccessed();

    void onFailed(String errorInfo);

    void onDisconnected();

    void onReconnect();

    void onClosed(int action);
}
