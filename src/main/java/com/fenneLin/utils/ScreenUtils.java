/*
 * Looks up the platform's status bar height dimension by name and returns it in pixels, or 0 when
 * that resource is absent.
 */
package com.fenneLin.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
