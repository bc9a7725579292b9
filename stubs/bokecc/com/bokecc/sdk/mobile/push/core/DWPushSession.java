/*
 * Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push): written for this project from how the
 * app calls it; not the SDK.
 *
 * A push session that keeps its state only: prepare() takes the config, start() marks it pushing
 * and keeps the status listener, switchCamera() flips the camera (0/1), release() stops pushing,
 * onDestory() (sic) also drops the view and listener. No camera is opened, nothing is sent and
 * no status event is reported.
 */
package com.bokecc.sdk.mobile.push.core;

import com.bokecc.sdk.mobile.push.core.listener.DWOnPushStatusListener;
import com.bokecc.sdk.mobile.push.view.DWTextureView;

public class DWPushSession {

    private static final DWPushSession INSTANCE = new DWPushSession();

    private DWTextureView textureView;
    private DWPushConfig config;
    private DWOnPushStatusListener statusListener;
    private int cameraType;
    private boolean prepared;
    private boolean pushing;

    private DWPushSession() {
    }

    public static DWPushSession getInstance() {
        return INSTANCE;
    }

    public void setTextureView(DWTextureView textureView) {
        this.textureView = textureView;
    }

    public void prepare(DWPushConfig config) {
        this.config = config;
        cameraType = config == null ? 0 : config.cameraType;
        prepared = true;
    }

    public void start(DWPushConfig config, DWOnPushStatusListener listener) {
        if (!prepared) {
            prepare(config);
        }
        this.config = config;
        statusListener = listener;
        pushing = true;
    }

    public void onResume() {
    }

    public void switchCamera() {
        cameraType = cameraType == 0 ? 1 : 0;
    }

    public void release() {
        pushing = false;
        prepared = false;
    }

    public void onDestory() {
        release();
        textureView = null;
        statusListener = null;
    }
}
