/*
 * An Android screen that loads one video or stream entry from the server, shows its details,
 * related entries and comments, and plays it in one of two players chosen by the type extra. The
 * details request fills the shared fields (liveid, videourl, streamName, imgurl, title, content).
 * Those fields must be set before playback, download, commenting or sharing can use them. Type "1"
 * feeds videourl to a SuperVideoView. Type "3" plays through an AliVcMediaPlayer on a SurfaceView,
 * which is built only once its surface exists and is released when the surface goes away.
 * Downloads are tracked through a Cancelable plus the isload flag, and the details are reloaded
 * when a "refreshinfo" EventBus event arrives.
 */
package com.dorreria.guwen.ui.classroom;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.dorreria.guwen.R;
import com.dorreria.guwen.SQLite.FileInfoDao;
import com.dorreria.guwen.adapter.Classroom_TJSP_Adapter;
import com.dorreria.guwen.adapter.Live_wdjlList_Adapter;
import com.dorreria.guwen.adapter.Live_ztlbList_Adapter;
import com.dorreria.guwen.bean.CommentBean;
import com.dorreria.guwen.bean.LiveInfoBean;
import com.dorreria.guwen.ui.BaseActivity;
import com.dorreria.guwen.ui.login.LoginUI;
import com.dorreria.guwen.util.GlideUtil;
import com.dorreria.guwen.util.MD5Tool;
import com.dorreria.guwen.util.MyItemClickListener;
import com.dorreria.guwen.util.Utils;
import com.dorreria.guwen.view.MyListView;
import com.dorreria.guwen.view.MyProcessDialog;
import com.dorreria.guwen.view.SuperVideoView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils ContentView annotation sets the layout. Each ViewInject field below is bound from
 * that layout, so the fields are non-null once setControlBasis runs.
 */
@ContentView(R.layout.liveinfo_view)
public class Recommend_LiveInfo extends BaseActivity {
    @ViewInject(R.id.video_view)
    private SurfaceView surfaceView;
    /**
     * Taken from surfaceView in initview. Its callback is what creates and destroys mPlayer.
     */
    private SurfaceHolder surfaceHolder;
    @ViewInject(R.id.img_paly)
    private ImageView img_paly;
    @ViewInject(R.id.list_tjsp)
    private RecyclerView list_tjsp;
    @ViewInject(R.id.list_zjlb)
    private MyListView list_zjlb;
    @ViewInject(R.id.list_wdjl)
    private MyListView list_wdjl;
    @ViewInject(R.id.live_imgurl)
    private ImageView live_imgurl;
    @ViewInject(R.id.live_userimg)
    private CircleImageView live_userimg;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_kcname)
    private TextView tv_kcname;
    @ViewInject(R.id.tv_fbtime)
    private TextView tv_fbtime;
    @ViewInject(R.id.tv_intro)
    private TextView tv_intro;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_name)
    private TextView livename;
    @ViewInject(R.id.tv_thumbup)
    private TextView tv_thumbup;
    /**
     * Player used for type "1": it is registered with this activity and follows its onPause and
     * onResume.
     */
    @ViewInject(R.id.supvideoview)
    private SuperVideoView superVideoView;
    @ViewInject(R.id.et_comment)
    private EditText et_comment;
    @ViewInject(R.id.no_img)
    private ImageView no_img;

    /**
     * Server id of the entry, set from the details response (data.getId()). It is null until that
     * request succeeds, and comments, downloads and share links all use it.
     */
    private String liveid;
    /**
     * Type extra from the intent. "1" uses superVideoView, "2" only shows a not-started message on
     * play, "3" uses the surface player. Many branches compare it with equals, so it must be
     * present in the intent.
     */
    private String type;
    /**
     * Video address from the details response. When it is empty, startPlay falls back to msURI and
     * the download icon is hidden.
     */
    private String videourl;
    private String imgurl;
    private String content;
    private String title;
    private int userid;
    /**
     * Id extra from the intent, sent as the "liveid" parameter of the details request. It can
     * differ from liveid, which comes from the response.
     */
    String contentId;
    /**
     * Room id from the details response. get_url uses it as the stream name in the signed address.
     */
    private String streamName;
    /**
     * Signed stream address built by get_url and played by startPlay when videourl is empty.
     */
    private String msURI;
    /**
     * Loading dialog for the details request. It is set to null after it is dismissed, so the next
     * get_liveinfo call shows a new one.
     */
    private MyProcessDialog progressDialog;
    @ViewInject(R.id.iv_xz)
    private ImageView iv_xz;
    @ViewInject(R.id.tv_current)
    private TextView tv_current;
    /**
     * Local database of downloaded entries, keyed by liveid, used to skip repeat downloads.
     */
    private FileInfoDao fileInfoDao;
    /**
     * Folder name under external storage where downloads are saved.
     */
    String path = "file";
    /**
     * Computed once when the activity is created, so every download from this instance uses the
     * same file name: a millisecond timestamp followed by "2.mp4".
     */
    String fileName = System.currentTimeMillis() + "2.mp4";
    /**
     * Handle of the running download, used to cancel it on back or destroy.
     */
    private Callback.Cancelable cancelable;
    /**
     * True once progress callbacks report downloading, and reset in onFinished. It guards
     * cancelable.cancel(), so cancel is only tried after a download has begun reporting progress.
     */
    private boolean isload=false;


    /**
     * Back action from the base class: stops the surface player before closing the screen.
     */
    @Override
    protected void back() {
        stopPlay();
        finish();
    }

    /**
     * Setup entry from the base class. It registers for events, binds the list adapters, reads the
     * intent extras, hooks the surface, starts the details request and wires the comment box's IME
     * action.
     */
    @Override
    protected void setControlBasis() {
        // Registration is needed for refresh to receive "refreshinfo" events. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        superVideoView.register(this);
        list_zjlb.setAdapter(new Live_ztlbList_Adapter(this));
        LinearLayoutManager linearLayoutManager_tjsp = new LinearLayoutManager(this);
        linearLayoutManager_tjsp.setOrientation(LinearLayoutManager.HORIZONTAL);
        list_tjsp.setLayoutManager(linearLayoutManager_tjsp);
        // Read before get_liveinfo, which sends it as the request id.
        contentId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        android.util.Log.d("==id=", contentId);
        fileInfoDao=new FileInfoDao(this);
        // Attaches the surface callback before the details request, so the player can be built as
        // soon as the surface is ready.
        initview();
        get_liveinfo();
        //实现点击软键盘搜索按钮,监听回车键,执行相应内容
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done, Send and Go IME actions submit. Other actions and the Enter key
                // event fall through without posting.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    //处理事件
                    if (TextUtils.isEmpty(Utils.getDatalogin(Recommend_LiveInfo.this, "token"))) {
                        // With no stored token, the login screen opens with index "1" instead of
                        // posting the comment.
                        Intent intent = new Intent(Recommend_LiveInfo.this, LoginUI.class);
                        intent.putExtra("index", "1");
                        startActivity(intent);
                    } else {
                        go_comment(liveid);
                    }
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // still runs after a comment is sent.
                return false;
            }
        });
    }

    @Override
    protected void prepareData() {

    }

    /**
     * EventBus handler for the "refreshinfo" tag. The int payload is ignored and the whole details
     * request is repeated.
     */
    @Subscriber(tag = "refreshinfo")
    public void refresh(int t) {
        get_liveinfo();
    }

    /**
     * Only attaches SurfaceCallback. The player itself is built later, in surfaceCreated.
     */
    private void initview() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceCallback());
    }

    /**
     * Builds the signed stream address in msURI from the current time in seconds, streamName and a
     * fixed key. It must run after the details response sets streamName.
     */
    private void get_url() {
        String appname = "Saidi";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String currtime = sdf.format(date);
        // Seconds since the epoch: Utils.timeDifference is divided by 1000, so the division
        // implies it returns milliseconds. For example, 100000 becomes 100.
        long timedata = Utils.timeDifference("1970-1-1 00:00:00", currtime) / 1000;
        String qu = "" + timedata;
        android.util.Log.e("data------=", Utils.timeDifference("1970-1-1 00:00:00", currtime) + "======" + qu);
        String main_key = "YOUR_AUTH_KEY";
        // With qu "100", t is "100-0-0-" followed by the key. That string is appended to the path
        // and hashed, so the key itself is never placed in the address.
        String t = qu + "-0-0-" + main_key;
        String authSource = "/" + appname + "/" + streamName + ".flv-" + t;
        String sign = MD5Tool.md5(authSource);
        // The published token replaces the key with its MD5 hash. With qu "100", the result is
        // "100-0-0-" followed by the 32-character hash.
        String str_key = qu + "-0-0-" + sign;
        // The address combines the app name, streamName with ".flv", and auth_key set to str_key.
        msURI = "http://live.example/" + appname + "/" + streamName + ".flv?auth_key=" + str_key;
        android.util.Log.e("tag", msURI);
    }

    /**
     * Creates the surface player, sets its volume and scaling and attaches its listeners. It is
     * called from surfaceCreated, so a new player is built each time the surface is recreated.
     */
    private void preparePaly() {
        mPlayer = new AliVcMediaPlayer(this, surfaceView);
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        mPlayer.setVolume(100);
        // This second scaling call replaces the one above, so the video is fitted with cropping.
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        mPlayer.setPreparedListener(new VideoPrepareListener());
        mPlayer.setErrorListener(new VideoErrorListener());
        mPlayer.setInfoListener(new VideoInfolistener());
    }

    /**
     * Plays videourl, or msURI when videourl is empty. It depends on mPlayer existing, which means
     * the surface must have been created.
     */
    private void startPlay() {
        mPlayer.setDefaultDecoder(0);
        // An empty videourl from the details response selects the signed stream built by get_url.
        if (videourl.equals("")) {
            mPlayer.prepareAndPlay(msURI);
        } else {
            mPlayer.prepareAndPlay(videourl);
        }
        android.util.Log.e("----tttttpppppp", msURI + "点播==" + videourl);
    }

    /**
     * Stops the surface player only when it reports playing, so calling this while idle does
     * nothing.
     */
    private void stopPlay() {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * One click handler for every view listed in the xUtils Event annotation, dispatched by view
     * id.
     */
    @Event({R.id.video_view, R.id.iv_back,R.id.img_share,
            R.id.img_paly, R.id.tv_lookinfo,R.id.iv_xz})
    private void onclick(View v) {
        switch (v.getId()) {
            // Tapping the video stops playback and brings back the play button and cover image.
            case R.id.video_view:
                img_paly.setVisibility(View.VISIBLE);
                live_imgurl.setVisibility(View.VISIBLE);
                stopPlay();
                break;
            // finish() only schedules the close, so the download cancel and player stop below
            // still run.
            case R.id.iv_back:
                finish();
                // The cancel runs only while a download is reporting progress.
                if(isload){
                    cancelable.cancel();
                }
                if (!type.equals("1")) {
                    stopPlay();
                }
                break;
            // The branch depends on type. "1" hands videourl to superVideoView, "2" only shows a
            // message, and "3" starts the surface player. Any other value does nothing.
            case R.id.img_paly:
                if (type.equals("1")) {
                    superVideoView.setVideoPath(videourl);
                    img_paly.setVisibility(View.GONE);
                    live_imgurl.setVisibility(View.GONE);
                    surfaceView.setVisibility(View.GONE);
                    superVideoView.setVisibility(View.VISIBLE);
                } else if (type.equals("2")) {
                    makeText("该直播还未开始");
                } else if (type.equals("3")) {
                    startPlay();
                    img_paly.setVisibility(View.GONE);
                    live_imgurl.setVisibility(View.GONE);
                    superVideoView.setVisibility(View.GONE);
                    surfaceView.setVisibility(View.VISIBLE);
                }
                break;
            // Stops the surface player, unless type is "1", before opening the author page with
            // userid passed as a string.
            case R.id.tv_lookinfo:
                if (!type.equals("1")) {
                    stopPlay();
                }
                Intent intent=new Intent(this,Classroom_DakaInfo.class);
                intent.putExtra("dakaid",""+userid);
                startActivity(intent);
                break;
            // The download needs login. Without a token the login screen opens instead.
            case R.id.iv_xz:
                if(TextUtils.isEmpty(Utils.getDatalogin(this,"token"))){
                    Intent intent1=new Intent(this, LoginUI.class);
                    intent1.putExtra("index","1");
                    startActivity(intent1);
                }else{
                    // A non-null result means liveid is already recorded locally, so nothing is
                    // downloaded again.
                    String querydata = fileInfoDao.queryDate(liveid);
                    android.util.Log.e("================查询数据=",querydata+"ss");
                    if(querydata!=null){
                        makeText("该视频已经下载");
                    }else{
                        // The save path is the external storage root, then path, then fileName.
                        String SDCard = Environment.getExternalStorageDirectory()+"";
                        final String pathName =SDCard+"/"+path+"/"+fileName;//文件的保存路径+文件名
                        //需要下载的视频文件的网络地址
                        RequestParams requestParams = new RequestParams(videourl);
                        //设置断点续传
                        requestParams.setAutoResume(true);
                        // With auto-rename off, the file is saved under exactly pathName.
                        requestParams.setAutoRename(false);
                        //设置文件保存的路径
                        requestParams.setSaveFilePath(pathName);
                        //下载的优先级
                        requestParams.setExecutor(new PriorityExecutor(2, true));
                        //是否可以被取消
                        requestParams.setCancelFast(true);
                        // The returned handle is kept so that back and onDestroy can cancel the
                        // request.
                        cancelable = x.http().get(requestParams, new Callback.ProgressCallback<File>() {
                            @Override
                            public void onSuccess(File result) {
                                android.util.Log.i("tag", "下载成功的时候执行" + Thread.currentThread().getName());
                                // After the file is saved, liveid and pathName are stored locally
                                // so the check above can detect it later. get_down then reports
                                // the download to the server.
                                long nums =fileInfoDao.addDate(liveid,pathName);
                                get_down();
                                android.util.Log.e("========增加数据=",nums+"");
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                android.util.Log.i("tag", "onError: 失败" + Thread.currentThread().getName());
                                // On failure the progress text is hidden and the download icon is
                                // shown again, so the user can retry.
                                tv_current.setVisibility(View.GONE);
                                iv_xz.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                                android.util.Log.i("tag", "取消" + Thread.currentThread().getName());
                            }

                            @Override
                            public void onFinished() {
                                android.util.Log.i("tag", "完成,每次取消下载也会执行该方法" + Thread.currentThread().getName());
                                // This runs after success, error or cancel. It restores the icon
                                // and clears isload, so later back or destroy calls do not cancel
                                // a finished request.
                                tv_current.setVisibility(View.GONE);
                                iv_xz.setVisibility(View.VISIBLE);
                                isload=false;
                            }

                            @Override
                            public void onWaiting() {
                                android.util.Log.i("tag", "等待,在onStarted方法之前执行" + Thread.currentThread().getName());
                            }

                            @Override
                            public void onStarted() {
                                android.util.Log.i("tag", "开始下载的时候执行" + Thread.currentThread().getName());
                                // The download icon is swapped for the progress text as soon as
                                // the transfer starts.
                                tv_current.setVisibility(View.VISIBLE);
                                iv_xz.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isDownloading) {
                                if (isDownloading) {
                                    tv_current.setVisibility(View.VISIBLE);
                                    iv_xz.setVisibility(View.GONE);
                                    // This is integer percentage math on longs. For example, with
                                    // current 256 and total 1024, the text becomes "25%".
                                    tv_current.setText((current * 100 / total) + "%");
                                    // From this point on, back and onDestroy will cancel the
                                    // download.
                                    isload=true;
                                    android.util.Log.i("tag", "下载中,会不断的进行回调:" + Thread.currentThread().getName());
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.img_share:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * Reports a finished download to the server for liveid with type "5" and shows the server's
     * message. Code "200" also clears isload.
     */
    private void get_down() {
        String url = getResources().getString(R.string.host).concat(getString(R.string.wodownload));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("contentId", liveid);
        params.addBodyParameter("token", Utils.getDatalogin(this, "token"));
        // Fixed type value sent with the download report.
        params.addBodyParameter("type","5");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                android.util.Log.e("yyyyyyyy=", result);
                JSONObject jo = JSON.parseObject(result);
                // Only a "200" code clears isload. The server's message is shown in every case.
                if (jo.getString("code").equals("200")) {
                    isload=false;
                }
                makeText(jo.getString("msg"));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Loads the entry details for contentId and fills every shared field and view. It then builds
     * the stream address and loads the comments. A non-"200" code or a network error closes the
     * screen.
     */
    private void get_liveinfo() {
        // The dialog is created and shown only when none exists. onFinished dismisses it and sets
        // it back to null.
        if (progressDialog == null) {
            progressDialog = new MyProcessDialog(this);
            progressDialog.show();

        }
        String url = getResources().getString(R.string.host).concat(getString(R.string.liveinfo));
        RequestParams params = new RequestParams(url);
        // The intent id is sent here, while the id in the response becomes liveid.
        params.addBodyParameter("liveid", contentId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                android.util.Log.d("视屏详情=", result);
                JSONObject jo = JSON.parseObject(result.toString());
                // Any code other than "200" shows the server message and closes this screen.
                if (!jo.getString("code").equals("200")) {
                    makeText(jo.getString("msg"));
                    finish();
                } else {
                    Gson gson = new Gson();
                    LiveInfoBean liveInfoBean = gson.fromJson(result.toString(), LiveInfoBean.class);
                    LiveInfoBean.DataBean data = liveInfoBean.getData();
                    // Declared final because the item click listener below reads it by position.
                    final List<LiveInfoBean.DataBean.RelistBean> relist = data.getRelist();
                    Classroom_TJSP_Adapter adapter_lbqb = new Classroom_TJSP_Adapter(Recommend_LiveInfo.this, relist);
                    list_tjsp.setAdapter(adapter_lbqb);
                    adapter_lbqb.setOnItemClickListener(new MyItemClickListener() {
                        @Override
                        public void onItemClick(int postion) {
                            // Before opening a related entry, the surface player is stopped unless
                            // type is "1".
                            if (!type.equals("1")) {
                                stopPlay();
                            }
                            // The related entry always opens in Classroom_LiveInfo with type "1".
                            // This screen then finishes, so it does not stay on the back stack.
                            Intent intent = new Intent(Recommend_LiveInfo.this, Classroom_LiveInfo.class);
                            intent.putExtra("id", relist.get(postion).getLiveid()+"");
                            intent.putExtra("type", "1");
                            startActivity(intent);
                            finish();
                        }
                    });
                    imgurl = data.getImgurl();
                    GlideUtil.getInstance().loadImage(Recommend_LiveInfo.this, live_imgurl, imgurl, false);
                    GlideUtil.LoadCircleImage(Recommend_LiveInfo.this, data.getUserimg(), live_userimg);
                    content = data.getContent();
                    tv_content.setText(content);
                    title = data.getTitle();
                    tv_title.setText(title);
                    tv_kcname.setText(data.getTitle());
                    tv_fbtime.setText(data.getStartime());
                    tv_intro.setText(data.getIntro());
                    livename.setText(data.getName());
                    tv_thumbup.setText(data.getThumbup() + "");
                    // From this point on, comments, downloads and share links use the response id.
                    liveid = data.getId() + "";
                    userid = data.getUserid();
                    // Must be set before get_url runs below, because get_url uses it to build the
                    // signed address.
                    streamName = data.getRoomid();
                    // An exception here, such as a missing address, only prints the stack trace,
                    // and the rest of the setup still runs.
                    try {
                        videourl = data.getVideourl();
                        // The download icon is shown only when there is a direct video address.
                        if(videourl.equals("")){
                            iv_xz.setVisibility(View.GONE);
                        }else{
                            iv_xz.setVisibility(View.VISIBLE);
                        }
                        android.util.Log.e("ttvvvdd===videourl=", videourl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For type "1", playback is set up in the video view at once and the play
                    // button and cover are hidden. Other types wait for the play tap.
                    if (type.equals("1")) {
                        img_paly.setVisibility(View.GONE);
                        superVideoView.setVideoPath(videourl);
                        img_paly.setVisibility(View.GONE);
                        live_imgurl.setVisibility(View.GONE);
                        surfaceView.setVisibility(View.GONE);
                        superVideoView.setVisibility(View.VISIBLE);
                    }
                    // Runs for every type, so msURI is ready before startPlay can choose it.
                    get_url();
                    // Uses the id from the response, not the id from the intent.
                    get_commentlist(liveid);
                }
            }

            // A network failure shows a retry-later message and closes the screen.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                makeText("网络异常，请稍后再试！");
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Dismisses the dialog whether the request succeeded or failed. Setting it to null
                // lets a later refresh show a new one.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Posts the text in et_comment as a comment on contentId with type "1". On code "200" it
     * clears the box and reloads the comment list.
     */
    private void go_comment(final String contentId) {
        String comment = et_comment.getText().toString();
        // An empty box shows a message and sends no request.
        if (TextUtils.isEmpty(comment)) {
            makeText("评论不能为空");
        } else {
            String url = getResources().getString(R.string.host).concat(getString(R.string.comment));
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("contentId", contentId);
            params.addBodyParameter("text", comment);
            params.addBodyParameter("type", "1");
            String token = Utils.getDatalogin(this, "token");
            // The token is sent only when one is stored. The IME handler has already sent users
            // without a token to the login screen.
            if (!TextUtils.isEmpty(token)) {
                params.addBodyParameter("token", token);
            }
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    android.util.Log.e("去pinglun===", result);
                    JSONObject jo = JSON.parseObject(result);
                    // Only on code "200" is the box cleared and the list reloaded. The server's
                    // message is shown in every case.
                    if (jo.getString("code").equals("200")) {
                        et_comment.setText("");
                        get_commentlist(contentId);
                    }
                    makeText(jo.getString("msg"));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Loads the first page of up to 10 comments for contentId. When the data field is null or
     * empty it shows no_img instead of the list.
     */
    private void get_commentlist(String contentId) {
        String url = getResources().getString(R.string.host).concat(getString(R.string.commentlist));
        RequestParams params = new RequestParams(url);
        // Only page 1 is ever requested, so at most 10 comments are shown.
        params.addBodyParameter("pageindex", "1");
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("ctype", "1");
        params.addBodyParameter("contentId", contentId);
        String token = Utils.getDatalogin(this, "token");
        if (!TextUtils.isEmpty(token)) {
            params.addBodyParameter("token", token);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                String str_data = jsonObject.getString("data");
                // A null or empty data field counts as having no comments.
                if (str_data == null || str_data.equals("")) {
                    no_img.setVisibility(View.VISIBLE);
                    list_wdjl.setVisibility(View.GONE);
                } else {
                    // If the comment JSON fails to parse, the stack trace is printed and the views
                    // stay as they were.
                    try {
                        Gson gson = new Gson();
                        CommentBean commentBean = gson.fromJson(result.toString(), CommentBean.class);
                        List<CommentBean.DataBean> data = commentBean.getData();
                        no_img.setVisibility(View.GONE);
                        list_wdjl.setVisibility(View.VISIBLE);
                        list_wdjl.setAdapter(new Live_wdjlList_Adapter(Recommend_LiveInfo.this, data));
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The current share popup. share checks it so that a second popup is not stacked on a visible
     * one.
     */
    private PopupWindow mPopupWindow;

    /**
     * Opens the share popup at the bottom of the screen, but only when none is showing. The
     * buttons are wired each time a new popup is built.
     */
    private void share() {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.share_view, null);
            // An alpha of 100 out of 255 makes the popup background partly transparent.
            view.getBackground().setAlpha(100);
            mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setAnimationStyle(R.style.Popupwindow);
            // list_tjsp serves only as the anchor window. Bottom-left gravity with zero offsets
            // pins the popup to the bottom edge.
            mPopupWindow.showAtLocation(list_tjsp, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            setButtonListeners(view);
        }
    }

    /**
     * Wires each platform button in the popup to sharetype, using the same link, title, content
     * and image. Each button first checks that the matching client app is installed.
     */
    private void setButtonListeners(View layout) {
        TextView tv_cancal = (TextView) layout.findViewById(R.id.tv_cancalshare);
        LinearLayout lin_qq = (LinearLayout) layout.findViewById(R.id.lin_qq);
        LinearLayout lin_weixin = (LinearLayout) layout.findViewById(R.id.lin_weixin);
        LinearLayout lin_kongjian = (LinearLayout) layout.findViewById(R.id.lin_kongjian);
        LinearLayout lin_pyq = (LinearLayout) layout.findViewById(R.id.lin_pyq);
        LinearLayout lin_weibo = (LinearLayout) layout.findViewById(R.id.lin_weibo);
        // The share link is built from the host string plus liveid, so it points to the entry
        // loaded by get_liveinfo.
        final String shareurl = getResources().getString(R.string.host) + "/wap/viewcontent/videoInfo.jsonx?id=" + liveid;
        lin_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the client is missing, a message is shown and nothing is shared.
                if (Utils.isQQClientAvailable(Recommend_LiveInfo.this)) {
                    sharetype(shareurl, title, content, imgurl, SHARE_MEDIA.QQ);
                } else {
                    makeText("您还没有安装QQ，请先安装QQ客户端");
                }
            }
        });
        lin_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isWeixinAvilible(Recommend_LiveInfo.this)) {
                    sharetype(shareurl, title, content, imgurl, SHARE_MEDIA.WEIXIN);
                } else {
                    makeText("您还没有安装微信，请先安装微信客户端");
                }
            }
        });
        lin_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isQQClientAvailable(Recommend_LiveInfo.this)) {
                    sharetype(shareurl, title, content, imgurl, SHARE_MEDIA.SINA);
                } else {
                    makeText("您还没有安装微博，请先安装微博客户端");
                }
            }
        });
        lin_kongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isQQClientAvailable(Recommend_LiveInfo.this)) {
                    sharetype(shareurl, title, content, imgurl, SHARE_MEDIA.QZONE);
                } else {
                    makeText("您还没有安装QQ，请先安装QQ客户端");
                }
            }
        });
        lin_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isWeixinAvilible(Recommend_LiveInfo.this)) {
                    sharetype(shareurl, title, content, imgurl, SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    makeText("您还没有安装微信，请先安装微信客户端");
                }
            }
        });
        // Closes the popup. share will then build a new one on the next tap.
        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Shares url as a web link with the given title and description. When img is empty, the app
     * icon is used as the thumbnail.
     */
    public void sharetype(String url, String title, String content, String img, SHARE_MEDIA platform) {
        UMImage thumb = new UMImage(this, img);
        UMWeb web = new UMWeb(url);
        // An empty image address falls back to the bundled app icon.
        if (img.equals("")) {
            web.setThumb(new UMImage(this, R.mipmap.app_icon));
        } else {
            web.setThumb(thumb);
        }
        web.setDescription(content);
        web.setTitle(title);
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Share callbacks only log the platform or error message. Cancel does nothing.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.d("plat", "platform" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("plat", "platform" + share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (throwable != null) {
                Log.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * The result is forwarded to UMShareAPI so the share SDK can complete a share flow that
     * returned through another app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Surface player for type "3". It stays null until surfaceCreated and goes back to null in
     * surfaceDestroyed.
     */
    private AliVcMediaPlayer mPlayer;


    /**
     * Pauses superVideoView together with the activity. onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        superVideoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        superVideoView.onResume();
    }

    /**
     * Releases the surface player for types other than "1", cancels a download that is in
     * progress, and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        // The null check covers a surface that was never created or was already destroyed.
        if (!type.equals("1")) {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.destroy();
            }
        }
        // Cancels only while isload is true. That flag is set once progress is reported, and
        // cleared when the request finishes.
        if(isload){
            cancelable.cancel();
        }
        // Pairs with the register call in setControlBasis, so refresh no longer runs after the
        // screen is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The back key stops the surface player, unless type is "1", and closes the screen itself.
     * Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!type.equals("1")) {
                stopPlay();
            }
            finish();
            // Returning false here still closes the screen, because finish() has already been
            // called.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Ties the surface player's lifetime to the surface's.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            preparePaly();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player is stopped, destroyed and set to null, so surfaceCreated builds a fresh
            // one, and onDestroy skips it if the surface is already gone.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.destroy();
                mPlayer = null;
            }
        }
    }

    /**
     * The prepare callback does nothing, because prepareAndPlay starts playback itself.
     */
    private class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
        }
    }

    /**
     * Logs the error code with its message and shows the message to the user. The switch has only
     * a default case, so every code is handled the same way.
     */
    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int what, String msg) {
            android.util.Log.e("err=====", msg.toString() + what);
            makeText(msg.toString());
            switch (what) {
                default:
                    break;
            }
        }
    }

    /**
     * The existing comments label codes 101 and 102 as the start and end of buffering. Both are
     * only logged, and other codes are ignored.
     */
    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                //开始缓冲
                case 101:
                    android.util.Log.e("info", "开始缓冲");
                    break;
                //结束缓冲
                case 102:
                    android.util.Log.e("info", "结束缓冲");
                    break;
                default:
                    break;
            }
        }
    }

}
