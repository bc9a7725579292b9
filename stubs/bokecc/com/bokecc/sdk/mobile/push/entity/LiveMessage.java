/*
 * Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push): written for this project from how the
 * app calls it; not the SDK.
 */
package com.bokecc.sdk.mobile.push.entity;

public class LiveMessage {

    private String pushUrl;

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }
}
