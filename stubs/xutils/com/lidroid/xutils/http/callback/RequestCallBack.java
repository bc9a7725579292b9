/*
 * Stand-in for xUtils 2's RequestCallBack, written for this project from how the app calls it:
 * anonymous RequestCallBack<String> with onSuccess(ResponseInfo<String>) and
 * onFailure(HttpException, String). HttpUtils calls both on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
