/*
 * Client for the base URL in the ydx.url property. It asks for book detail, a channel's chapter
 * pages, a chapter's text, and text from a given URL, each with its own request code.
 */
package com.fenneLin.bookstore;

import com.fenneLin.bookstore.BookMeta.*;
import com.fenneLin.data.OnDataListener;

public class YdxBookClient extends BookClient {
    public YdxBookClient() {
        super("ydx.url");
    }

    /**
     * Detail answers parse to MYdxBookDetailInfo, the record whose name, author and cover Config
     * puts on the shelf.
     */
    public void requestYdxDetail(long bookId, int bookType, OnDataListener listener) {
        get(100001, url("/detail?bookId=" + bookId + "&bookType=" + bookType), MYdxBookDetailInfo.class, listener);
    }

    /**
     * channelId goes into the query along with bookId and page.
     */
    public void requestBookDetail(long bookId, int channelId, int page, boolean refresh, OnDataListener listener) {
        get(100116, url("/contents?bookId=" + bookId + "&channelId=" + channelId + "&page=" + page), MOnlineBookDetailInfo.class, listener);
    }

    // args[2] of the answer is the mode: 1 means the body is a URL for requestContentByUrl.
    public void requestChapterContent(MBookContent chapter, boolean refresh, OnDataListener listener) {
        get(100003, url("/chapter?bookId=" + chapter.bookId + "&chapterId=" + chapter.chapterId + "&channelId=" + chapter.channelId), ChapterBody.class, listener);
    }

    /**
     * The URL is used whole, not joined to the base, and the reply is again read as a ChapterBody.
     */
    public void requestContentByUrl(String url, boolean refresh, OnDataListener listener) {
        get(100109, url, ChapterBody.class, listener);
    }
}
