/*
 * Stand-in for a live-streaming pusher (camera capture, encoder and RTMP upload: a device).
 * No such SDK is in the project; this plain stand-in lets LivePushActivity run: it keeps the
 * preview surface and the push state (started on an rtmp:// address, stopped, destroyed) and
 * sends nothing anywhere.
 */
package stub.push;

import android.content.Context;
import android.view.SurfaceView;

public class LivePusher {
    private final SurfaceView preview;
    private String url;

    public LivePusher(Context context, SurfaceView preview) {
        this.preview = preview;
    }

    public void startPush(String url) {
        if (!url.startsWith("rtmp://")) {
            throw new IllegalArgumentException("not an rtmp address: " + url);
        }
        this.url = url;
        preview.setKeepScreenOn(true);
    }

    public void stopPush() {
        url = null;
        preview.setKeepScreenOn(false);
    }

    public boolean isPushing() {
        return url != null;
    }

    public void destroy() {
        stopPush();
    }
}
