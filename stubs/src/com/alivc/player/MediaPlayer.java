/*
 * Stand-in for the Aliyun live player's MediaPlayer interface (com.alivc.player, a renderer not
 * served here): its scaling modes and listeners.
 */
package com.alivc.player;

public interface MediaPlayer {
    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerErrorListener {
        void onError(int what, String msg);
    }

    /** what 101: buffering starts, 102: buffering ends. */
    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }
}
