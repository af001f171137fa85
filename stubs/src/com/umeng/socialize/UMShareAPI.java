/*
 * Stand-in for UMeng share's UMShareAPI (a sign-in service that is not rebuilt here): no
 * platform app can sign the user in on this host, so a sign-in request ends in onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Log.d("umeng", "getPlatformInfo " + platform);
        listener.onStart(platform);
        listener.onError(platform, 0, new IllegalStateException(platform + " sign-in is not available"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
