/*
 * Singleton client for the base URL in the bookstore.url property. Each method builds a path and
 * tags the answer with a fixed request code, which the listener sees as what.
 */
package com.fenneLin.bookstore;

import com.fenneLin.bookstore.BookMeta.*;
import com.fenneLin.data.OnDataListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BookstoreClient extends BookClient {
    private static final BookstoreClient instance = new BookstoreClient();

    private BookstoreClient() {
        super("bookstore.url");
    }

    public static BookstoreClient getInstance() {
        return instance;
    }

    /**
     * The answer is parsed as a list of detail records, so on success the listener gets a List.
     */
    public void requestForceRecommend(OnDataListener listener) {
        get(404, url("/recommend"), new TypeToken<List<MYdxBookDetailInfo>>() {}.getType(), listener);
    }

    /**
     * The answer is one book's chapter list for the given page.
     */
    public void requestBookDetail(int bookId, int page, boolean refresh, OnDataListener listener) {
        get(7, url("/contents?bookId=" + bookId + "&page=" + page), MOnlineBookDetailInfo.class, listener);
    }

    /**
     * The reply goes through BookClient's ChapterBody handling, so data is a one-item list holding
     * the text.
     */
    public void requestChapterContent(int bookId, int chapterId, int chapterIndex, String chapterTitle, boolean refresh, OnDataListener listener) {
        get(6, url("/chapter?bookId=" + bookId + "&chapterId=" + chapterId), ChapterBody.class, listener);
    }
}
