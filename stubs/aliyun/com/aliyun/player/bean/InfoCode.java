/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player): written for this project from how the app
 * calls it; not the SDK. The info codes the app compares against.
 */
package com.aliyun.player.bean;

public enum InfoCode {
    AutoPlayStart,
    CacheSuccess,
    CacheError,
    CurrentPosition
}
