/*
 * Stand-in for UMeng share's Log (a share service that is not rebuilt here).
 */
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
