/*
 * Sends text to the translation web service with Chinese as the target and passes the parsed
 * answer to one delegate. Each translate call signs its query and queues a GET on HttpEngine under
 * a fresh id. onComplete runs on the main thread and delivers only the answer whose id is still
 * current, so cancelCurrent or a newer call drops older answers. The app id, key and endpoint come
 * from system properties.
 */
package com.fenneLin.baidutranslate;

import com.fenneLin.http.*;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class BaiduTranslate implements HttpCallback {
    private static final BaiduTranslate instance = new BaiduTranslate();
    private BaiduTranslateDelegate mTranslateDelegate;
    // only this request's answer is delivered
    private int currentId;

    public interface BaiduTranslateDelegate {
        void onTranslateComplete(TranslateResponse response);
    }

    public static BaiduTranslate getInstance() {
        return instance;
    }

    public void setmTranslateDelegate(BaiduTranslateDelegate delegate) {
        mTranslateDelegate = delegate;
    }

    public void translate(TranslateRequest request) {
        String appid = System.getProperty("translate.appid");
        String q = request.getContent();
        // The salt is the current time in milliseconds, and the sign is the MD5 of app id, query,
        // salt and key, joined in that order with no separator.
        String salt = String.valueOf(System.currentTimeMillis());
        String url = System.getProperty("translate.url", "https://fanyi-api.baidu.com/api/trans/vip/translate")
                + "?q=" + URLEncoder.encode(q, StandardCharsets.UTF_8) + "&from=auto&to=zh&appid=" + appid
                + "&salt=" + salt + "&sign=" + md5(appid + q + salt + System.getProperty("translate.key"));
        // Pre-incrementing makes this request's id the current one, so an answer still pending for
        // an earlier request fails the check in onComplete.
        HttpEngine.getInstance().enqueue(new HttpRequest(++currentId, url, HttpMethod.METHOD_GET, this, null));
    }

    public void cancelCurrent() {
        currentId++;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads the hex to 32 digits and keeps the leading zeros that BigInteger drops,
            // and signum 1 keeps the digest positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onComplete(int requestId, int status, Object data, Object tag) {
        if (requestId == currentId) {
            TranslateResponse response = HttpEngine.parse(status, data, TranslateResponse.class);
            // A failed or unparsable reply becomes an empty response whose isDone is false, so the
            // delegate always gets an object.
            mTranslateDelegate.onTranslateComplete(response != null ? response : new TranslateResponse());
        }
    }

    @Override
    public void onUpdate(int requestId, int progress, int total, Object tag) {
    }
}
