/*
 * Builds a book's file path in the app's files directory as name_id.format, so book 202 named 山居笔记
 * in txt becomes 山居笔记_202.txt.
 */
package com.fenneLin.activityComm;

import com.fenneLin.application.MyApplication;

import java.io.File;

public class Ydx_BsBookDetail_v2 {
    public static String getBookFilePath(long bookId, String format, String name) {
        return new File(MyApplication.getInstance().getFilesDir(), name + "_" + bookId + "." + format).getPath();
    }
}
