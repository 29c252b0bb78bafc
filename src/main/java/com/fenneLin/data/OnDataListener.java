/*
 * BookClient calls it on the main thread and puts chapter ids in args.
 */
package com.fenneLin.data;

public interface OnDataListener {
    // errorCode 0 means success.
    boolean OnNewDataArrived(int what, int errorCode, Object data, Object... args);
}
