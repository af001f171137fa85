/*
 * Lets a host preview the camera and toggle a live stream. The room number from the intent forms
 * the stream path. The push button starts or stops the pusher and flips its own label, and the
 * pusher is released when the screen is destroyed.
 */
package com.dorreria.guwen.ui.classroom;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.ui.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import stub.push.LivePusher;

/**
 * 主播推流: 预览画面, 开始/结束直播; 额外参数 streamName 是房间号, liveid 是直播 id
 */
@ContentView(R.layout.livepush_view)
public class LivePushActivity extends BaseActivity {
    @ViewInject(R.id.sv_preview)
    private SurfaceView sv_preview;
    @ViewInject(R.id.tv_room)
    private TextView tv_room;
    @ViewInject(R.id.tv_push)
    private TextView tv_push;

    private LivePusher pusher;
    private String streamName;

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void setControlBasis() {
        setTitle("我的直播");
        streamName = getIntent().getStringExtra("streamName");
        tv_room.setText("房间号: " + streamName + "  直播ID: " + getIntent().getStringExtra("liveid"));
        // Created once here with the preview surface; onclick and onDestroy both rely on it being
        // set.
        pusher = new LivePusher(this, sv_preview);
    }

    @Override
    protected void prepareData() {

    }

    @Event(R.id.tv_push)
    private void onclick(View v) {
        if (pusher.isPushing()) {
            pusher.stopPush();
            tv_push.setText("开始直播");
        } else {
            //推流地址和播放地址同一个应用名和房间号
            pusher.startPush("rtmp://live.example/liveapp/" + streamName);
            tv_push.setText("结束直播");
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, so the pusher is torn down while the activity still
        // exists.
        pusher.destroy();
        super.onDestroy();
    }
}
