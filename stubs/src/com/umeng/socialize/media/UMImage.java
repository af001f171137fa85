/*
 * Stand-in for UMeng share's UMImage (a share service that is not rebuilt here): a thumbnail
 * given as a resource or an address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String source;

    public UMImage(Context context, int resId) {
        source = "res:" + resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    @Override
    public String toString() {
        return source;
    }
}
