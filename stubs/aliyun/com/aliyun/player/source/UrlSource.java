/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player): written for this project from how the app
 * calls it; not the SDK. A source played from an address (the app uses it for live streams).
 */
package com.aliyun.player.source;

public class UrlSource {

    private String title;
    private String uri;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
