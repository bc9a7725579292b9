/*
 * Stand-in for xUtils 2's HttpException, written for this project from how the app calls it:
 * it is only received in RequestCallBack.onFailure; HttpUtils makes one for a failed request
 * (an HTTP status of 300 or more, or an I/O error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
