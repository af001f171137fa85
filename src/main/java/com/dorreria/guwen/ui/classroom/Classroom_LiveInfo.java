/*
 * Shows one classroom video item: it loads the item's details using the id and type from the
 * intent, fills the header views, the recommendation strip and the comment list, then plays either
 * a recorded video in SuperVideoView (type "1") or a live stream through an AliVcMediaPlayer drawn
 * on a SurfaceView (type "3"). The detail request is the hub. Its success handler sets liveid,
 * userid, streamName, videourl, title, content and imgurl, and the comment, download, share and
 * play actions all read these, so they rely on that request having finished. The live player is
 * created when the surface is created and destroyed with it, and the signed stream address is
 * rebuilt on each detail load. Logged-in users can post comments and save the recorded video to
 * external storage, and a local database records which ids are already saved.
 */
package com.dorreria.guwen.ui.classroom;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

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
 * 1.用户和主播评论信息
 * 2.录播功能
 */


@ContentView(R.layout.liveinfo_view)
public class Classroom_LiveInfo extends BaseActivity {
    /**
     * Surface for live playback; it is shown only when a type "3" item is played.
     */
    @ViewInject(R.id.video_view)
    private SurfaceView surfaceView;
    @ViewInject(R.id.rl_surface)
    private RelativeLayout rl_surface;
    @ViewInject(R.id.img_paly)
    private ImageView img_paly;
    /**
     * Player view for recorded (type "1") video; it receives videourl and also gets the activity's
     * pause and resume calls.
     */
    @ViewInject(R.id.supvideoview)
    private SuperVideoView superVideoView;
    //直播详情
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_kcname)
    private TextView tv_kcname;
    @ViewInject(R.id.tv_fbtime)
    private TextView tv_fbtime;
    @ViewInject(R.id.tv_intro)
    private TextView tv_intro;
    @ViewInject(R.id.tv_name)
    private TextView livename;
    @ViewInject(R.id.live_userimg)
    private CircleImageView live_userimg;
    @ViewInject(R.id.live_imgurl)
    private ImageView live_imgurl;
    @ViewInject(R.id.tv_thumbup)
    private TextView tv_thumbup;
    /**
     * Download percentage text; it takes iv_xz's place while a download runs and gives it back
     * when the download finishes or fails.
     */
    @ViewInject(R.id.tv_current)
    private TextView tv_current;
    /**
     * Download button; it is hidden when the server returns an empty videourl.
     */
    @ViewInject(R.id.iv_xz)
    private ImageView iv_xz;


    @ViewInject(R.id.list_zjlb)
    private MyListView list_zjlb;//精品课程
    @ViewInject(R.id.list_tjsp)
    private RecyclerView list_tjsp;//推荐视频
    @ViewInject(R.id.list_wdjl)
    private MyListView list_wdjl;//我的评论
    /**
     * Placeholder shown instead of list_wdjl when the comment response has no data.
     */
    @ViewInject(R.id.no_img)
    private ImageView no_img;

    @ViewInject(R.id.et_comment)
    private EditText et_comment;

    /**
     * Share popup; share() builds a new one only when none is showing.
     */
    private PopupWindow mPopupWindow;

    //---------直播-----------
    private String streamName;
    /**
     * Host user id from the detail response, passed on as "dakaid".
     */
    private int userid;
    /**
     * Null until the surface is created, and set back to null when the surface is destroyed.
     */
    private AliVcMediaPlayer mPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * Id taken from the server response, not from the intent; comments, downloads and the share
     * link all use this one.
     */
    private String liveid;  //直播内容详情ID
    /**
     * Id received through the intent; it is only sent as the "liveid" of the detail request.
     */
    String contentId;
    private String type;//1,录播 2,预播 3,直播


    private String imgurl;//视频封面
    private String videourl;
    /**
     * Signed live address built by get_url and played by startPlay.
     */
    private String msURI; //阿里云播发地址
    private String title;
    private String content;

    private FileInfoDao fileInfoDao;//用来判断是否下载过，里面加载数据库  videoid+filepath
    /**
     * Folder name under external storage that downloads go into.
     */
    String path = "file";
    /**
     * Computed once per activity instance, so every download started here targets the same name,
     * e.g. millis 12345 gives "123452.mp4".
     */
    String fileName = System.currentTimeMillis() + "2.mp4";

    /**
     * Handle of the current download, used to cancel it from the back button and onDestroy.
     */
    private Callback.Cancelable cancelable;
    /**
     * True only after the first progress callback of a running download; it decides whether back
     * and onDestroy cancel.
     */
    private boolean isload = false;

    /**
     * Loading dialog for the detail request; null whenever no request is pending.
     */
    private MyProcessDialog progressDialog;

    /**
     * stopPlay reads mPlayer, so this path expects the surface to have been created.
     */
    @Override
    protected void back() {
        stopPlay();
        finish();
    }

    /**
     * Setup runs in this order: register for events, read the intent extras, then initview and
     * get_liveinfo, because the detail request needs contentId. The EventBus registration is
     * undone in onDestroy.
     */
    @Override
    protected void setControlBasis() {
        EventBus.getDefault().register(this);
        superVideoView.register(this);

        // The course list gets an adapter built without data here.
        list_zjlb.setAdapter(new Live_ztlbList_Adapter(Classroom_LiveInfo.this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Classroom_LiveInfo.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list_tjsp.setLayoutManager(linearLayoutManager);

        contentId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        Log.e("tttttrrr==", contentId + "type=" + type);
        fileInfoDao = new FileInfoDao(Classroom_LiveInfo.this);
        initview();
        get_liveinfo();
        // The keyboard's Done, Send and Go actions post a comment. Users who are not logged in are
        // sent to LoginUI with index "1" instead.
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND|| actionId == EditorInfo.IME_ACTION_GO) {
                    String user_token = Utils.getDatalogin(Classroom_LiveInfo.this, "token");
                    if (TextUtils.isEmpty(user_token)) {
                        Intent intent = new Intent(Classroom_LiveInfo.this, LoginUI.class);
                        intent.putExtra("index", "1");
                        startActivity(intent);
                    } else {
                        go_comment(liveid);
                    }
                }
                // Returning false lets the editor still run its default handling of the action.
                return false;
            }
        });
    }

    @Override
    protected void prepareData() {

    }

    /**
     * EventBus handler for the "refreshinfo" tag. It ignores the int argument and reloads the
     * details, which also rebuilds the lists and the stream address.
     */
    @Subscriber(tag = "refreshinfo")
    public void refresh(int t) {
        get_liveinfo();
    }

    /**
     * Asks for storage read and write permissions with request code 100 and shows the library's
     * rationale dialog when needed. It then hooks the surface callback that creates the player.
     */
    private void initview() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(Classroom_LiveInfo.this, rationale).show();
                    }
                })
                .send();

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceCallback());
    }

    /**
     * Builds the signed live address. The timestamp is the value Utils.timeDifference returns
     * between "1970-1-1 00:00:00" and the current local time, divided by 1000. The string
     * "/liveapp/<streamName>.flv-<ts>-0-0-<key>" is hashed with MD5Tool, and auth_key becomes
     * "<ts>-0-0-<md5>". For example, stream "room1" at ts 1000 hashes
     * "/liveapp/room1.flv-1000-0-0-" plus the key and signs as "1000-0-0-" plus that hash. Because
     * it reads streamName, it runs only after the details arrive.
     */
    private void get_url() {

        String appname = "liveapp";
        String main_key = "YOUR_AUTH_KEY";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//可以方便地修改日期格式
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String currtime = dateFormat.format(curDate);
        //当前时间秒数减去过去的时间秒数
        long date = Utils.timeDifference("1970-1-1 00:00:00", currtime) / 1000;
        String data = "" + date;

        Log.e("data------=", Utils.timeDifference("1970-1-1 00:00:00", currtime) + "======" + data);


        // The "-0-0-" fields are fixed and must match in both the hashed string and the sign.
        String wait = "/" + appname + "/" + streamName + ".flv-" + data + "-0-0-" + main_key;

        String md5 = MD5Tool.md5(wait);

        String sign = data + "-0-0-" + md5;
        msURI = "http://live.example/" + appname + "/" + streamName + ".flv?auth_key=" + sign;

        Log.e("tag", msURI);

    }

    /**
     * Called from surfaceCreated, so the player is bound to a live surface. Of the two
     * scaling-mode calls, the later one is the one in effect. The listeners only log, show errors,
     * or do nothing.
     */
    private void preparePaly() {
        mPlayer = new AliVcMediaPlayer(Classroom_LiveInfo.this, surfaceView); //初始化播放器surfaceView：SurfaceView
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT); //设置画面拉伸和缩放模式
        mPlayer.setVolume(100);
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING); //设置画面显示模式
        mPlayer.setPreparedListener(new VideoPrepareListener());  //播发器准备资源
        mPlayer.setErrorListener(new VideoErrorListener());    //播放出错
        mPlayer.setInfoListener(new VideoInfolistener());     //视频缓冲监听
    }

    /**
     * Needs both a player from preparePaly and msURI from get_url. It is reached only from the
     * play button for type "3".
     */
    private void startPlay() {
        mPlayer.setDefaultDecoder(0);
        mPlayer.prepareAndPlay(msURI);
        Log.e("----tttttpppppp", msURI + "点播==" + videourl);
    }

    /**
     * Only stops; the player is released in surfaceDestroyed or onDestroy.
     */
    private void stopPlay() {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }


    /**
     * xUtils binds these six view ids to this one handler.
     */
    @Event(value = {R.id.video_view, R.id.iv_back, R.id.img_paly, R.id.tv_lookinfo, R.id.iv_xz, R.id.img_share}, type = View.OnClickListener.class)
    private void onclick(View v) {
        switch (v.getId()) {

            // A tap on the live surface stops the stream and brings back the cover and the play
            // button.
            case R.id.video_view:
                img_paly.setVisibility(View.VISIBLE);
                live_imgurl.setVisibility(View.VISIBLE);
                stopPlay();
                break;
            // Cancels an in-progress download and stops the live player; recorded video has no
            // AliVc player to stop.
            case R.id.iv_back:
                finish();
                if (isload) {
                    cancelable.cancel();
                }
                if (!type.equals("1")) {
                    stopPlay();
                }
                break;
            // Type "1" hands videourl to SuperVideoView and swaps the views. Type "2" only shows a
            // notice. Type "3" starts the signed stream on the surface. Any other type does
            // nothing.
            case R.id.img_paly://播放视频
                if (type.equals("1")) {//点播视频
                    superVideoView.setVideoPath(videourl);
                    img_paly.setVisibility(View.GONE);
                    live_imgurl.setVisibility(View.GONE);
                    surfaceView.setVisibility(View.GONE);
                    superVideoView.setVisibility(View.VISIBLE);
                } else if (type.equals("2")) {
                    makeText("该直播还未开始");
                } else if (type.equals("3")) {
                    //直播
                    startPlay();
                    img_paly.setVisibility(View.GONE);
                    live_imgurl.setVisibility(View.GONE);
                    superVideoView.setVisibility(View.GONE);

                    surfaceView.setVisibility(View.VISIBLE);
                }
                break;
            // Opens the host's profile screen with userid as "dakaid", stopping live playback
            // first.
            case R.id.tv_lookinfo:
                if (!type.equals("1")) {
                    stopPlay();
                }
                Intent daka_tosee = new Intent(Classroom_LiveInfo.this, Classroom_DakaInfo.class);
                daka_tosee.putExtra("dakaid", userid + "");
                startActivity(daka_tosee);
                break;
            case R.id.iv_xz:

                //未登录先跳转登录；已下载过则提示，否则下载到本地，并将数据 (视频id+path) 添加到本地数据库
                String user_token = Utils.getDatalogin(Classroom_LiveInfo.this, "token");
                if (TextUtils.isEmpty(user_token)) {
                    Intent intent = new Intent(Classroom_LiveInfo.this, LoginUI.class);
                    intent.putExtra("index", "1");
                    startActivity(intent);
                } else {//用户已经登录了
                    // This local path shadows the folder field. queryDate returns the stored file
                    // path for the id, or null when the id was never saved.
                    String path = fileInfoDao.queryDate(liveid);
                    Log.e("================查询数据=", path + "ss");
                    if (path != null) {//该视频已经下载
                        makeText("该视频已经下载");
                    } else {
                        // The target is external storage + "/file/" + fileName, for example
                        // ".../file/123452.mp4".
                        String cacheDir = Environment.getExternalStorageDirectory() + "";
                        final String pathName = cacheDir + "/" + this.path + "/" + this.fileName;
                        RequestParams requestParams = new RequestParams(videourl);
                        // Auto-resume continues a partial file. No auto-rename keeps the file
                        // exactly at pathName, so the path saved in the database matches the file
                        // on disk.
                        requestParams.setAutoResume(true);
                        requestParams.setAutoRename(false);
                        requestParams.setSaveFilePath(pathName);
                        // The download runs on its own PriorityExecutor, and cancel-fast lets
                        // cancel() stop it promptly.
                        requestParams.setExecutor(new PriorityExecutor(2, true));
                        requestParams.setCancelFast(true);

                        cancelable = x.http().get(requestParams, new Callback.ProgressCallback<File>() {

                            @Override
                            public void onCancelled(CancelledException cex) {
                                Log.i("tag", "取消" + Thread.currentThread().getName());
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                Log.i("tag", "onError: 失败" + Thread.currentThread().getName());
                                tv_current.setVisibility(View.GONE);
                                iv_xz.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFinished() {
                                Log.i("tag", "完成,每次取消下载也会执行该方法" + Thread.currentThread().getName());
                                tv_current.setVisibility(View.GONE);
                                iv_xz.setVisibility(View.VISIBLE);
                                isload = false;
                            }

                            @Override
                            public void onSuccess(File result) {
                                Log.i("tag", "下载成功的时候执行" + Thread.currentThread().getName());
                                long id = fileInfoDao.addDate(liveid, pathName);//videoid + pathName
                                get_down();
                                Log.e("========增加数据=", id + "");
                            }

                            @Override
                            public void onWaiting() {
                                Log.i("tag", "等待,在onStarted方法之前执行" + Thread.currentThread().getName());
                            }

                            @Override
                            public void onStarted() {
                                Log.i("tag", "开始下载的时候执行" + Thread.currentThread().getName());
                                tv_current.setVisibility(View.VISIBLE);
                                iv_xz.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isDownloading) {
                                if (isDownloading) {
                                    tv_current.setVisibility(View.VISIBLE);
                                    iv_xz.setVisibility(View.GONE);
                                    // The percentage is computed in long before the cast, e.g.
                                    // current 512 of total 2048 gives 51200 / 2048 = 25, shown as
                                    // "25%".
                                    int c = (int) ((100 * current) / total);
                                    tv_current.setText(c + "%");
                                    isload = true;
                                    Log.i("tag", "下载中,会不断的进行回调:" + Thread.currentThread().getName());
                                }

                            }
                        });
                    }

                }

                break;
            case R.id.img_share:
                share();
                break;
        }
    }

    /**
     * Reports a finished download by posting liveid, the token and type "5". A "200" code clears
     * isload, and the server's msg is shown in either case. Network errors are ignored.
     */
    private void get_down() {
        String url = getResources().getString(R.string.host).concat(getString(R.string.wodownload));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("contentId", liveid);
        params.addBodyParameter("token", Utils.getDatalogin(Classroom_LiveInfo.this, "token"));
        params.addBodyParameter("type", "5");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("yyyyyyyy=", result);
                com.alibaba.fastjson.JSONObject jo = JSON.parseObject(result);
                if (jo.getString("code").equals("200")) {
                    isload = false;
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
     * Creates a dialog only when none exists, so a refresh during a pending request does not stack
     * dialogs. onFinished dismisses it and sets it to null so the next call shows a new one.
     */
    private void get_liveinfo() {
        if (progressDialog == null) {
            progressDialog = new MyProcessDialog(this);
            progressDialog.show();
        }
        String url = getResources().getString(R.string.host).concat(getString(R.string.liveinfo));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("liveid", contentId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.d("视屏详情=", result);
                com.alibaba.fastjson.JSONObject jo = JSON.parseObject(result.toString());
                // Any code other than "200" shows the server message and closes the screen.
                if (!jo.getString("code").equals("200")) {
                    makeText(jo.getString("msg"));
                    finish();
                } else {
                    Gson gson = new Gson();
                    LiveInfoBean liveInfoBean = gson.fromJson(result.toString(), LiveInfoBean.class);

                    LiveInfoBean.DataBean data = liveInfoBean.getData();

                    final List<LiveInfoBean.DataBean.RelistBean> relist = data.getRelist();
                    // A tap on a recommendation stops live playback, opens Recommend_LiveInfo as a
                    // recorded item (type "1") with that item's liveid, and closes this screen.
                    final Classroom_TJSP_Adapter adapter = new Classroom_TJSP_Adapter(Classroom_LiveInfo.this, relist);
                    list_tjsp.setAdapter(adapter);
                    adapter.setOnItemClickListener(new MyItemClickListener() {
                        @Override
                        public void onItemClick(int postion) {
                            if (!type.equals("1")) {
                                stopPlay();
                            }
                            Intent intent = new Intent(Classroom_LiveInfo.this, Recommend_LiveInfo.class);
                            intent.putExtra("id", relist.get(postion).getLiveid() + "");
                            intent.putExtra("type", "1");
                            startActivity(intent);
                            finish();
                        }
                    });
                    // Cover URL, kept for the share thumbnail as well as the cover image.
                    imgurl = data.getImgurl();
                    GlideUtil.getInstance().loadImage(Classroom_LiveInfo.this, live_imgurl, imgurl, false);
                    GlideUtil.getInstance().LoadCircleImage(Classroom_LiveInfo.this, data.getUserimg(), live_userimg);


                    content = data.getContent();
                    tv_content.setText(content);
                    title = data.getTitle();
                    tv_title.setText(title);
                    tv_kcname.setText(data.getTitle());
                    tv_fbtime.setText(data.getStartime());
                    tv_intro.setText(data.getIntro());
                    livename.setText(data.getName());
                    tv_thumbup.setText(data.getThumbup() + "");

                    // These three values feed later actions: liveid is used by comments, downloads
                    // and the share link, userid by the profile link, and streamName by get_url.
                    liveid = data.getId() + "";
                    userid = data.getUserid();
                    streamName = data.getRoomid();

                    // If videourl is null, the equals call throws, and the catch leaves iv_xz as
                    // it was laid out.
                    try {
                        videourl = data.getVideourl();
                        if (videourl.equals("")) {
                            iv_xz.setVisibility(View.GONE);
                        } else {
                            iv_xz.setVisibility(View.VISIBLE);
                        }
                        Log.e("ttvvvdd===videourl=", videourl);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // Recorded items get their path and player view right away instead of waiting
                    // for the play button.
                    if (type.equals("1")) {//点播

                        img_paly.setVisibility(View.GONE);
                        superVideoView.setVideoPath(videourl);
                        img_paly.setVisibility(View.GONE);
                        live_imgurl.setVisibility(View.GONE);
                        surfaceView.setVisibility(View.GONE);
                        superVideoView.setVisibility(View.VISIBLE);

                    }
                    // The stream address is built for every type, and then the first comment page
                    // is loaded for the server-side id.
                    get_url();
                    get_commentlist(liveid);
                }

            }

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
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });

    }

    /**
     * Empty text only shows a notice. Otherwise it posts the text with type "1", plus the token
     * when one is stored. On "200" it clears the input and reloads the comments. The server's msg
     * is shown either way.
     */
    private void go_comment(final String contentId) {
        String comment = et_comment.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            makeText("评论不能为空");
        } else {
            String url = getResources().getString(R.string.host).concat(getString(R.string.comment));
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("contentId", contentId);
            params.addBodyParameter("text", comment);
            params.addBodyParameter("type", "1");
            String user_token = Utils.getDatalogin(Classroom_LiveInfo.this, "token");
            if (!TextUtils.isEmpty(user_token)) {
                params.addBodyParameter("token", user_token);
            }
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("去pinglun===", result);
                    com.alibaba.fastjson.JSONObject jo = JSON.parseObject(result);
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
     * Loads page 1 with 10 items and ctype "1", adding the token only when logged in.
     */
    private void get_commentlist(String contentId) {
        String url = getResources().getString(R.string.host).concat(getString(R.string.commentlist));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("pageindex", "1");
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("ctype", "1");
        params.addBodyParameter("contentId", contentId);
        String user_token = Utils.getDatalogin(Classroom_LiveInfo.this, "token");
        if (!TextUtils.isEmpty(user_token)) {
            params.addBodyParameter("token", user_token);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("评论list====", result);
                com.alibaba.fastjson.JSONObject jo = JSON.parseObject(result);
                String str_data = jo.getString("data");
                // A missing or empty "data" shows the placeholder. An empty JSON array comes back
                // as "[]", so it goes to the list branch instead and shows an empty list.
                if (str_data == null || str_data.equals("")) {
                    no_img.setVisibility(View.VISIBLE);
                    list_wdjl.setVisibility(View.GONE);
                } else {
                    try {
                        Gson gson = new Gson();
                        CommentBean commentBean = gson.fromJson(result.toString(), CommentBean.class);
                        List<CommentBean.DataBean> data = commentBean.getData();
                        no_img.setVisibility(View.GONE);
                        list_wdjl.setVisibility(View.VISIBLE);
                        list_wdjl.setAdapter(new Live_wdjlList_Adapter(Classroom_LiveInfo.this, data));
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
     * Builds a fresh popup only when none is showing. It is anchored to the bottom-left of
     * list_tjsp's window, and its background alpha is set to 100 out of 255.
     */
    private void share() {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            View view = LayoutInflater.from(Classroom_LiveInfo.this).inflate(R.layout.share_view, null);
            view.getBackground().setAlpha(100);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setAnimationStyle(R.style.Popupwindow);
            mPopupWindow.showAtLocation(list_tjsp, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            setButtonListeners(view);
        }
    }

    /**
     * Wires the five platform buttons and the cancel button. The share link is fixed when the
     * popup opens, but title, content and imgurl are read from the fields at click time. The
     * platform buttons do not dismiss the popup.
     */
    private void setButtonListeners(View layout) {
        TextView tv_cancal = layout.findViewById(R.id.tv_cancalshare);
        LinearLayout lin_qq = layout.findViewById(R.id.lin_qq);
        LinearLayout lin_weixin = layout.findViewById(R.id.lin_weixin);
        LinearLayout lin_kongjian = layout.findViewById(R.id.lin_kongjian);
        LinearLayout lin_pyq = layout.findViewById(R.id.lin_pyq);
        LinearLayout lin_weibo = layout.findViewById(R.id.lin_weibo);


        // The link is host + "/wap/viewcontent/videoInfo.jsonx?id=" + liveid, so it depends on the
        // details having loaded.
        String shareurl = getResources().getString(R.string.host) + "/wap/viewcontent/videoInfo.jsonx?id=" + liveid;

        // Each platform button first checks for an installed client and shows a notice if none is
        // found.
        lin_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isQQClientAvailable(Classroom_LiveInfo.this)) {
                    sharetype(shareurl, title, content, imgurl, SHARE_MEDIA.QQ);
                } else {
                    makeText("您还没有安装QQ，请先安装QQ客户端");
                }
            }
        });
        lin_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isWeixinAvilible(Classroom_LiveInfo.this)) {
                    sharetype(shareurl, title, content, imgurl, SHARE_MEDIA.WEIXIN);
                } else {
                    makeText("您还没有安装微信，请先安装微信客户端");
                }

            }
        });

        lin_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isQQClientAvailable(Classroom_LiveInfo.this)) {
                    sharetype(shareurl, title, content, imgurl, SHARE_MEDIA.SINA);
                } else {
                    makeText("您还没有安装微博，请先安装微博客户端");
                }

            }
        });
        lin_kongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isQQClientAvailable(Classroom_LiveInfo.this)) {
                    sharetype(shareurl, title, content, imgurl, SHARE_MEDIA.QZONE);
                } else {
                    makeText("您还没有安装QQ，请先安装QQ客户端");
                }

            }
        });
        lin_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isWeixinAvilible(Classroom_LiveInfo.this)) {
                    sharetype(shareurl, title, content, imgurl, SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    makeText("您还没有安装微信，请先安装微信客户端");
                }

            }
        });

        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();

            }
        });

    }

    /**
     * Share callback; it only logs the start, the result and any error message.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + share_media);

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + share_media);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (throwable != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Shares a web card on the given platform. An empty imgurl falls back to the app icon as the
     * thumbnail; otherwise the cover URL is used.
     */
    public void sharetype(String shareurl, String title, String content, String imgurl, SHARE_MEDIA platform) {
        UMImage image = new UMImage(Classroom_LiveInfo.this, imgurl);

        UMWeb web = new UMWeb(shareurl);
        if (imgurl.equals("")) {
            web.setThumb(new UMImage(Classroom_LiveInfo.this, R.mipmap.app_icon));  //缩略图
        } else {
            web.setThumb(image);  //缩略图
        }

        web.setDescription(content);//描述
        web.setTitle(title);//标题
        new ShareAction(Classroom_LiveInfo.this).withMedia(web)
                .setPlatform(platform)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Forwards results to UMShareAPI so the share SDK can finish flows that went out to a platform
     * app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(Classroom_LiveInfo.this).onActivityResult(requestCode, resultCode, data);//回调
    }

    /**
     * Passes the activity's pause and resume on to the recorded-video player.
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
     * Releases the live player when one exists for a non-recorded type, cancels a running
     * download, and unregisters from EventBus to match setControlBasis.
     */
    @Override
    protected void onDestroy() {
        if (!type.equals("1") && mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
        if (isload) {
            cancelable.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * The back key stops live playback and closes the screen. Returning false skips the default
     * back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!type.equals("1")) {
                stopPlay();
            }
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Ties the live player's lifetime to the surface: it is created in surfaceCreated and stopped,
     * destroyed and set to null in surfaceDestroyed.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            preparePaly();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.destroy();
                mPlayer = null;
            }
        }
    }

    /**
     * Shows the player's error message as a toast; the switch handles no codes.
     */
    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int errorCode, String errorMsg) {
            Log.e("err=====", errorMsg.toString() + errorCode);
            makeText(errorMsg.toString());
            switch (errorCode) {
                default:
                    break;
            }
        }
    }

    /**
     * Empty, because prepareAndPlay starts playback on its own.
     */
    private class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {

        }
    }


    /**
     * Logs codes 101 and 102, marked as buffering start and end; other codes are ignored.
     */
    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case 101://开始缓冲
                    Log.e("info", "开始缓冲");

                    break;
                case 102://结束缓冲
                    Log.e("info", "结束缓冲");
                    break;
            }
        }
    }


}
