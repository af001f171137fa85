/*
 * Shares a web link through the Umeng social SDK: share wraps the URL with a fixed title,
 * description and the launcher icon as thumbnail, sends it to the given platform, and reports
 * progress to a shared listener. The listener only logs start, result and error; cancel is
 * ignored.
 */
package com.dorreria.guwen.util;

import android.app.Activity;

import com.dorreria.guwen.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

public class ShareUtils {
    public void share(final Activity context, String url, SHARE_MEDIA share_media){

        //UMWeb  封装需要分享的资源
        UMWeb web = new UMWeb(url);
        web.setThumb(new UMImage(context, R.mipmap.ic_launcher));  //缩略图
        web.setDescription("满天星搜索你想看的新闻");//描述
        web.setTitle("满天星");//标题
        new ShareAction(context).withMedia(web)
                .setPlatform(share_media)
                .setCallback(umShareListener).share();
    }
    /**
     * One listener instance is reused for every share from this object.
     */
    UMShareListener umShareListener=new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform"+platform);
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform"+platform);

        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable is checked for null before its message is logged.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
