/*
 * Plain Gson targets for the catalogue's JSON: a chapter entry, a book's chapter list, and a
 * fuller detail record that adds name, author, format and cover.
 */
package com.fenneLin.bookstore;

import java.util.List;

public class BookMeta {
    public static class MBookContent {
        public long bookId;
        public int chapterId;
        public int chapterIndex;
        public String chapterTitle;
        public int channelId;
    }

    public static class MOnlineBookDetailInfo {
        public long bookId;
        public int bookType;
        public int channelId;
        public List<MBookContent> contents;
    }

    /**
     * It extends the list form, so one parsed detail also carries bookId, channelId and contents.
     */
    public static class MYdxBookDetailInfo extends MOnlineBookDetailInfo {
        public String bookName;
        public String author;
        public String status;
        public String format;
        public String coverUrl;
        public String recordExtra;
    }
}
