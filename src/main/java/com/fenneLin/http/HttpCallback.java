/*
 * HttpEngine reports the end of each request through onComplete, on the main thread.
 */
package com.fenneLin.http;

public interface HttpCallback {
    void onComplete(int requestId, int status, Object data, Object tag);

    void onUpdate(int requestId, int progress, int total, Object tag);
}
