/*
 * Holds one request's id, URL, verb, callback and opaque tag, all final, plus an optional save
 * path that HttpEngine uses to stream a 200 reply into a file.
 */
package com.fenneLin.http;

public class HttpRequest {
    final int id;
    final String url;
    final HttpMethod method;
    final HttpCallback callback;
    final Object tag;
    String savePath;

    public HttpRequest(int id, String url, HttpMethod method, HttpCallback callback, Object tag) {
        this.id = id;
        this.url = url;
        this.method = method;
        this.callback = callback;
        this.tag = tag;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
