/*
 * Stand-in for ImagePicker's ImagePicker (com.lzy.imagepicker, not served): holds the ImageLoader
 * that ImageGridActivity shows images with. The stand-in always picks one image, uncropped.
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

public class ImagePicker {
    /** Result extra of ImageGridActivity: ArrayList<ImageItem> of the picked images. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** One image is picked whatever is asked. */
    public void setMultiMode(boolean multiMode) {
    }

    /** No cropping is offered. */
    public void setCrop(boolean crop) {
    }
}
