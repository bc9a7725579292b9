/*
 * Stand-in for xUtils 2's ResponseInfo, written for this project from how the app calls it:
 * the app reads only the public field `result` (the response body).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
