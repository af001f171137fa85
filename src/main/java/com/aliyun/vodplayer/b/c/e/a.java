/*
 * Loads playback data for a source identified by a video id, in two steps. b() first runs
 * a(Context, listener), which here reports success at once with an empty request id; on that
 * success it calls s() and then r(). r() starts b(Context, listener), which reads credentials and
 * ids from vidSource, makes a fresh client random c, sends a request built from them, and on
 * success keeps the response in b_4. d(), e(), h() and q() read b_4, so before a response arrives
 * they work from nulls. Failures at either step are passed on to a_4 when it is non-null.
 */
package com.aliyun.vodplayer.b.c.e;

import android.content.Context;

import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.b.c.a_2;
import com.aliyun.vodplayer.b.c.b_2;
import com.aliyun.vodplayer.b.c.d.a.c;
import com.aliyun.vodplayer.b.c.d.b;
import com.aliyun.vodplayer.b.d;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVidSource;

import java.lang.ref.WeakReference;
import java.util.List;

public class a extends a_2 {

    /**
     * Held weakly so this flow does not keep the Context alive. contextRef.get() can return null
     * once the Context is gone.
     */
    private WeakReference<Context> contextRef;

    /**
     * Taken once from the data source in the constructor. The getters i() through p(), c() and f()
     * check it for null; a() does not.
     */
    private AliyunVidSource vidSource;

    /**
     * Client random from TBMPlayer.getClientRand(). It is replaced at the start of every
     * b(Context, listener) call and attached to the response on success, so a later call
     * overwrites the value the earlier one used.
     */
    protected String c;
    /**
     * Response of the most recent successful request; null until one succeeds, and h() and q()
     * return null in that case.
     */
    protected com.aliyun.vodplayer.b.c.d.a.a b_4;

    public a(Context context, com.aliyun.vodplayer.b.a_2 dataSource) {
        this.contextRef = new WeakReference<Context>(context);
        this.vidSource = dataSource.b();
    }

    /**
     * Starts the request with whatever the weak reference still holds, which may be null, and
     * relays both outcomes to a_4 only when it is set.
     */
    private void r() {
        b(contextRef.get(), new a_2.a() {
            @Override
            public void a(int code, String msg, String requestId) {
                if (a_4 != null) {
                    a_4.a(code, msg, requestId);
                }
            }

            @Override
            public void a(String requestId) {
                if (a_4 != null) {
                    a_4.a(requestId);
                }
            }
        });
    }

    private void s() {

    }

    private com.aliyun.vodplayer.b.c.b.a.a.a t() {
        return null;
    }

    /**
     * Reports success immediately with an empty request id, so b() moves straight on to s() and
     * r(). Being protected, it can be overridden to add a step before the request.
     */
    protected void a(Context context, a_2.a listener) {
        if (listener != null) {
            listener.a("");
        }
    }

    @Override
    public boolean a() {
        return vidSource.isFourceQuality();
    }

    @Override
    public void b() {
        // Failure here stops the chain: s() and r() run only from the success callback.
        a(contextRef.get(), new a_2.a() {
            @Override
            public void a(int errorCode, String errorMsg, String requestId) {
                if (a_4 != null) {
                    a_4.a(errorCode, errorMsg, requestId);
                }
            }

            @Override
            public void a(String requestId) {
                // s() runs before r(), so it always comes before the request is sent.
                s();
                r();
            }
        });
    }

    protected void b(Context context, final a_2.a listener) {
        // Each value is null when there is no vidSource, since every getter falls back to null.
        String domainRegion = j();
        String acessKeyId = k();
        String acessKeySecret = l();
        String authInfo = m();
        String mStsToken = n();
        String playDomain = o();
        String videoId = i();
        String hlsUriToken = p();

        // c is set before it is encrypted, so the value stored with the response at the success
        // callback is the same one whose encrypted form went out in this request.
        c = TBMPlayer.getClientRand();
        String encryptRand = TBMPlayer.getEncryptRand(c);
        b mediaListRequest = new b(context, domainRegion, videoId, authInfo, acessKeyId,
                acessKeySecret, mStsToken, playDomain, encryptRand, hlsUriToken, new b_2.a<com.aliyun.vodplayer.b.c.d.a.a>() {

            @Override
            public void a(int errorCode, String errorMsg, String requestId) {
                if (listener != null) {
                    listener.a(errorCode, errorMsg, requestId);
                }
            }

            @Override
            public void a(com.aliyun.vodplayer.b.c.d.a.a data, String requestId) {
                // The response is kept first and then given c, so readers of b_4 see it together
                // with the random used for it.
                b_4 = data;
                b_4.a(c);
                if (listener != null) {
                    listener.a(requestId);
                }
            }
        });
        mediaListRequest.a(g());
        mediaListRequest.b();
    }


    /**
     * Falls back to "OD" when there is no source or the source has no quality; otherwise returns
     * the source's quality unchanged.
     */
    @Override
    public String c() {
        if (vidSource == null || vidSource.getQuality() == null) {
            return "OD";
        }
        return vidSource.getQuality();
    }

    @Override
    public AliyunMediaInfo d() {
        AliyunMediaInfo info = new AliyunMediaInfo();
        // One addQuality call per play info. Duration comes from the last entry only, and is 0
        // when the list is empty or null; for entries with durations 300 then 305 the result is
        // 305.
        c list = h();
        if (list != null) {
            List<com.aliyun.vodplayer.b.c.d.a.b> playInfos = list.a();
            int duration = 0;
            if (playInfos != null) {
                for (com.aliyun.vodplayer.b.c.d.a.b playInfo : playInfos) {
                    // The quality name is computed by the static method on d from each entry and
                    // logged before use.
                    String quality = com.aliyun.vodplayer.b.d.a(playInfo);
                    VcPlayerLog.d("VidFlow", "quality = " + quality);
                    info.addQuality(quality, playInfo.i());
                    duration = playInfo.b();
                }
            }
            info.setDuration(duration);
        }

        com.aliyun.vodplayer.b.c.b.a.a.a videoInfo = t();
        if (videoInfo != null) {
            info.setTitle(videoInfo.b());
            info.setStatus(videoInfo.c());
            info.setVideoId(videoInfo.a());
            info.setPostUrl(videoInfo.d());
        }

        return info;
    }

    @Override
    public com.aliyun.vodplayer.b.d e() {
        c list = h();
        String serverRand = q();
        VcPlayerLog.w("lfj1022", "createQualityChooser = VidFlow");
        return new com.aliyun.vodplayer.b.d(list, serverRand, com.aliyun.vodplayer.b.d.b.Mts);
    }

    /**
     * True exactly when a source was supplied at construction.
     */
    @Override
    protected boolean f() {
        return vidSource != null;
    }

    protected c h() {
        return b_4 != null ? b_4.a() : null;
    }

    /**
     * Each getter from here through p() returns one field of vidSource, or null when there is no
     * source.
     */
    protected String i() {
        return vidSource != null ? vidSource.getVid() : null;
    }

    protected String j() {
        return vidSource != null ? vidSource.getDomainRegion() : null;
    }

    protected String k() {
        return vidSource != null ? vidSource.getAcId() : null;
    }

    protected String l() {
        return vidSource != null ? vidSource.getAcKey() : null;
    }

    protected String m() {
        return vidSource != null ? vidSource.getAuthInfo() : null;
    }

    protected String n() {
        return vidSource != null ? vidSource.getStsToken() : null;
    }

    protected String o() {
        return vidSource != null ? vidSource.getDomain() : null;
    }

    protected String p() {
        return vidSource != null ? vidSource.getHlsUriToken() : null;
    }

    /**
     * Value from the stored response that e() passes on as the server random; null before a
     * response arrives.
     */
    protected String q() {
        return b_4 != null ? b_4.b() : null;
    }
}
