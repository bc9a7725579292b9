/*
 * Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): written for this project from how the
 * app calls it; not the SDK. The app uses this type only in signatures.
 */
package com.bokecc.sdk.mobile.live.pojo;

public class Question {
}
