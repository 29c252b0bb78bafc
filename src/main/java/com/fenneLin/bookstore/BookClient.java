/*
 * Base of the store clients. Every request is a GET through HttpEngine whose tag carries the Gson
 * target type and the listener. On the main thread onComplete parses the body, turns a chapter
 * body into a one-item list of its text with its ids as args, and calls the listener.
 */
package com.fenneLin.bookstore;

import com.fenneLin.data.OnDataListener;
import com.fenneLin.http.*;

import java.lang.reflect.Type;
import java.util.Collections;

// One GET; the listener gets the JSON read as the type, or errorCode -1.
abstract class BookClient implements HttpCallback {
    private final String baseUrl;

    // A chapter's text, or in mode 1 a URL to fetch it from.
    static class ChapterBody {
        long bookId;
        int chapterId;
        int mode;
        String content;
    }

    BookClient(String baseUrlProperty) {
        // The base URL is read once from the named system property when the client is built.
        baseUrl = System.getProperty(baseUrlProperty);
    }

    String url(String path) {
        return baseUrl + path;
    }

    void get(int what, String url, Type type, OnDataListener listener) {
        HttpEngine.getInstance().enqueue(new HttpRequest(what, url, HttpMethod.METHOD_GET, this, new Object[]{type, listener}));
    }

    @Override
    public void onComplete(int what, int status, Object data, Object tag) {
        // get builds this array, so index 0 is the type and index 1 is the listener.
        Object[] request = (Object[]) tag;
        Object result = HttpEngine.parse(status, data, (Type) request[0]);
        Object[] args = {};
        if (result instanceof ChapterBody) {
            ChapterBody body = (ChapterBody) result;
            // A chapter with book 101, chapter 5 and mode 1 gives args [101L, 5, 1] and data that
            // is a list holding the content text.
            args = new Object[]{body.bookId, body.chapterId, body.mode};
            result = Collections.singletonList(new StringBuilder(body.content));
        }
        ((OnDataListener) request[1]).OnNewDataArrived(what, result == null ? -1 : 0, result, args);
    }

    @Override
    public void onUpdate(int requestId, int progress, int total, Object tag) {
    }
}
