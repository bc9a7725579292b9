/*
 * Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push): written for this project from how the
 * app calls it; not the SDK. The push settings, made by the builder; the stand-in only keeps them.
 */
package com.bokecc.sdk.mobile.push.core;

public class DWPushConfig {

    int fps;
    boolean beauty;
    int bitrate;
    int orientation;
    int cameraType;
    int videoResolution;
    int rtmpNodeIndex;

    private DWPushConfig() {
    }

    public static class DWPushConfigBuilder {

        private final DWPushConfig config = new DWPushConfig();

        public DWPushConfigBuilder fps(int fps) {
            config.fps = fps;
            return this;
        }

        public DWPushConfigBuilder beauty(boolean beauty) {
            config.beauty = beauty;
            return this;
        }

        public DWPushConfigBuilder bitrate(int bitrate) {
            config.bitrate = bitrate;
            return this;
        }

        public DWPushConfigBuilder orientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public DWPushConfigBuilder cameraType(int cameraType) {
            config.cameraType = cameraType;
            return this;
        }

        public DWPushConfigBuilder videoResolution(int videoResolution) {
            config.videoResolution = videoResolution;
            return this;
        }

        public DWPushConfigBuilder rtmpNodeIndex(int rtmpNodeIndex) {
            config.rtmpNodeIndex = rtmpNodeIndex;
            return this;
        }

        public DWPushConfig build() {
            return config;
        }
    }
}
