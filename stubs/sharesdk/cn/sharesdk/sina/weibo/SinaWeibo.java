/*
 * Stand-in for ShareSDK (cn.sharesdk): written for this project from how the app calls it; not the
 * SDK. The platform name; ShareSDK.getPlatform(NAME) gives the platform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
