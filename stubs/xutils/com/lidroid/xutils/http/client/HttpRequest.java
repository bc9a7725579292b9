/*
 * Stand-in for xUtils 2's HttpRequest, written for this project from how the app calls it:
 * only the nested HttpMethod is used (HttpRequest.HttpMethod.GET / POST in HttpUtils.send).
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
