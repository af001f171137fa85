/*
 * Stand-in for ImagePicker's ImageLoader (com.lzy.imagepicker is not served): how the picker
 * shows an image.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
