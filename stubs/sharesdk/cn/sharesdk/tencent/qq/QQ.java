/*
 * Stand-in for ShareSDK (cn.sharesdk): written for this project from how the app calls it; not the
 * SDK. The platform name; ShareSDK.getPlatform(NAME) gives the platform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
