/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player): written for this project from how the app
 * calls it; not the SDK. A video on demand named by its vid and play auth.
 */
package com.aliyun.player.source;

public class VidAuth {

    private String vid;
    private String playAuth;
    private String title;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
