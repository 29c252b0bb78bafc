/*
 * One shelf entry's fields, which Config serialises with Gson and matches by path.
 */
package com.fenneLin.record;

public class ReadRecord {
    public boolean isFinished;
    public boolean isDownloaded;
    public int sortIndex;
    public byte type;
    public String path;
    public double progress;
    public int bookType;
    public String source;
    public String extra;
}
