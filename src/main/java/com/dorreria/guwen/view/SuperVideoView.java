/*
 * Wraps a full-size, centred VideoView and keeps the playback point across a pause. onPause stores
 * the current position only when something is playing, and onResume seeks back to it, restarts and
 * clears it to -1, so a second resume does nothing. setVideoPath also clears the saved point, so a
 * new video never seeks to the old one's position. The control bar is attached only when register
 * is called with the hosting activity.
 */
package com.dorreria.guwen.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 录播视频播放器: VideoView 加播放控制条; 页面 onPause 时暂停, onResume 时从原位置接着播
 */
public class SuperVideoView extends FrameLayout {
    private VideoView videoView;
    private int position = -1;//暂停时的播放位置, -1 表示不需要恢复

    public SuperVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    //播放控制条挂在所在的页面上
    public void register(Activity activity) {
        MediaController controller = new MediaController(activity);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
    }

    //设置地址并开始播放
    public void setVideoPath(String path) {
        position = -1;
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void onPause() {
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onResume() {
        if (position >= 0) {
            videoView.seekTo(position);
            videoView.start();
            position = -1;
        }
    }
}
