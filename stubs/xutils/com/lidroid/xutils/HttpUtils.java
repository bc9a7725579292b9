/*
 * Stand-in for xUtils 2's HttpUtils, written for this project from how the app calls it:
 * new HttpUtils().send(HttpMethod, url, RequestParams, RequestCallBack<String>).
 * The request is made for real with HttpURLConnection on a background thread: a GET carries all
 * parameters in the query string; a POST carries the query parameters in the query and the body
 * parameters urlencoded, or as multipart/form-data when a File is among them. onSuccess (HTTP status
 * below 300, the body as a UTF-8 String in ResponseInfo.result) or onFailure is then called on the
 * main thread, as the library does.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;

    public HttpUtils() {
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         final RequestParams params, final RequestCallBack<T> callBack) {
        Background.run(new Runnable() {
            @Override
            public void run() {
                final String result;
                try {
                    result = request(method, url, params == null ? new RequestParams() : params);
                } catch (final Exception e) {
                    final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    Background.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onFailure(e instanceof HttpException ? (HttpException) e
                                        : new HttpException(msg, e), msg);
                            }
                        }
                    });
                    return;
                }
                Background.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccess(new ResponseInfo<T>((T) result));
                        }
                    }
                });
            }
        });
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws Exception {
        boolean get = method != HttpRequest.HttpMethod.POST;
        HttpURLConnection conn = (HttpURLConnection) new URL(params.appendQuery(url, get)).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setRequestMethod(method.name());
            if (!get) {
                params.writeBody(conn);
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                String reason = conn.getResponseMessage();
                throw new HttpException(code + " " + (reason == null ? "" : reason));
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
