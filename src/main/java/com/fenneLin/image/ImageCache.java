/*
 * Maps an image URL to a file in a folder under the app's cache directory, and shows a cached
 * cover in an ImageView.
 */
package com.fenneLin.image;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.fenneLin.application.MyApplication;

import java.io.File;

public class ImageCache {
    public static String coverDir = "cover";
    private static final ImageCache instance = new ImageCache();

    public static ImageCache getInstance() {
        return instance;
    }

    public String getCachePath(String url, String dir) {
        File folder = new File(MyApplication.getInstance().getCacheDir(), dir);
        // The file name is the URL's hashCode in hex, so a URL that hashes to 255 is stored as ff,
        // and negative hashes give eight digits.
        return new File(folder, Integer.toHexString(url.hashCode())).getPath();
    }

    public void showCachedImage(ImageView view) {
        // The URL is read from the view's tag stored under this key.
        String url = (String) view.getTag(2131165211);
        view.setImageBitmap(BitmapFactory.decodeFile(getCachePath(url, coverDir)));
    }
}
