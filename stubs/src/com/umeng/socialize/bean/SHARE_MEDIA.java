/*
 * Stand-in for UMeng share's SHARE_MEDIA (a sign-in/share service that is not rebuilt here):
 * the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
