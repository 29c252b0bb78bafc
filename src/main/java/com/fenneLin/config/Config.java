/*
 * Reads and writes the app's private config preferences: plain ints, a book's saved chapter list
 * as JSON, and the shelf, a JSON array of read records kept under shelf. Every call opens the
 * preferences through MyApplication, so the application must already be created. Writes use apply
 * and so finish in the background.
 */
package com.fenneLin.config;

import android.content.*;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.*;
import com.fenneLin.record.ReadRecord;
import com.google.gson.*;

import java.util.List;

public class Config {
    private static final Gson gson = new Gson();

    public static class ReaderSec {
        public static boolean iFullScreen = false;
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void PutInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int GetInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void SaveOnlineContents(String name, List<MBookContent> contents, String author, long bookId, byte type, int channelId) {
        // The array holds name, author, type, channelId and contents in that order, under
        // contents_ followed by the book id.
        prefs().edit().putString("contents_" + bookId, gson.toJson(new Object[]{name, author, type, channelId, contents})).apply();
    }

    // result[0] is -10 when the record was added, else the position of the one with its path.
    public static long[] AddReadRecord(long id, ReadRecord record, MYdxBookDetailInfo info) {
        // With no shelf yet, the default empty array is parsed, so the first record lands at
        // position 0.
        JsonArray shelf = gson.fromJson(prefs().getString("shelf", "[]"), JsonArray.class);
        for (int i = 0; i < shelf.size(); i++) {
            // Records are matched by path alone, and a match returns before info is read.
            if (record.path.equals(shelf.get(i).getAsJsonObject().get("path").getAsString())) {
                return new long[]{i};
            }
        }
        // A new entry holds the record's fields plus the book's name, author and cover URL.
        JsonObject entry = gson.toJsonTree(record).getAsJsonObject();
        entry.addProperty("name", info.bookName);
        entry.addProperty("author", info.author);
        entry.addProperty("coverUrl", info.coverUrl);
        shelf.add(entry);
        prefs().edit().putString("shelf", shelf.toString()).apply();
        return new long[]{-10L};
    }
}
