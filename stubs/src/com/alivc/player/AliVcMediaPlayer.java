/*
 * Stand-in for the Aliyun live player (com.alivc.player, a renderer not served here): it takes
 * every call but has no decoder, so prepareAndPlay(url) reports buffering start (info 101) and
 * then, on the main thread's next turn, an error (ERROR_NO_DECODER, "无法播放: " + url), as a
 * player does with a stream it cannot open. It never plays.
 */
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class AliVcMediaPlayer implements MediaPlayer {
    /** Error code sent when a stream is asked for. */
    private static final int ERROR_NO_DECODER = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerInfoListener infoListener;
    private boolean destroyed;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    public void setVolume(int volume) {
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        infoListener = listener;
    }

    public void setDefaultDecoder(int decoder) {
    }

    public void prepareAndPlay(final String url) {
        if (destroyed) {
            return;
        }
        if (infoListener != null) {
            infoListener.onInfo(101, 0);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && errorListener != null) {
                    errorListener.onError(ERROR_NO_DECODER, "无法播放: " + url);
                }
            }
        });
    }

    public boolean isPlaying() {
        return false;
    }

    public void stop() {
    }

    public void destroy() {
        destroyed = true;
    }

    public void releaseVideoSurface() {
    }
}
