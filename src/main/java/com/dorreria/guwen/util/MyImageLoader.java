/*
 * Adapter that lets the image picker library load pictures through GlideUtil; width and height are
 * ignored, and clearing the memory cache does nothing.
 */
package com.dorreria.guwen.util;

import android.app.Activity;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * 自定义的图片加载器, 必须实现 ImageLoader 接口, 同时实现里面的所有方法
 */
public class MyImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        //这里是使用Glide实现的加载
         GlideUtil.getInstance().loadImage(activity, imageView, path,false);

    }

    @Override
    public void clearMemoryCache() {
    }
}
