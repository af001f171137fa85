/*
 * Plays a local video file whose path comes from the intent, with standard playback controls, and
 * stops playback when the screen is destroyed.
 */
package com.dorreria.guwen.ui.classroom;

import android.widget.MediaController;
import android.widget.VideoView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.ui.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 播放已下载的视频, 额外参数 url 是本地文件路径
 */
@ContentView(R.layout.video_play_view)
public class VideoActivity extends BaseActivity {

    @ViewInject(R.id.vv_video)
    private VideoView vv_video;

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void setControlBasis() {
        setTitle("视频");
        // The controller supplies play, pause and seek controls once playback is under way.
        vv_video.setMediaController(new MediaController(this));
        vv_video.setVideoPath(getIntent().getStringExtra("url"));
        // Playback is requested at once; the view begins playing after the file is prepared.
        vv_video.start();
    }

    @Override
    protected void prepareData() {
    }

    @Override
    protected void onDestroy() {
        // Stops playback and releases the player before the activity is torn down.
        vv_video.stopPlayback();
        super.onDestroy();
    }
}
