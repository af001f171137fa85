/*
 * Hosts the app's mobile web pages in a WebView and turns special links from those pages into
 * native actions: login and logout, payments, sharing, phone calls and SMS, report downloads,
 * cache clearing and version checks. setControlBasis builds the tokenized start address,
 * configures the WebView through initweb, fetches classroom tags for the tab pager and requests
 * runtime permissions. Every link the page follows passes through shouldOverrideUrlLoading, which
 * either hands it to a helper here or appends the login token and loads the page itself. Network
 * helpers post to the server through xUtils and write results back into the page by running
 * JavaScript against fixed element ids. onActivityResult completes the payment, share and
 * file-chooser round trips.
 */
package com.dorreria.guwen;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dorreria.guwen.Report.ReportWebview;
import com.dorreria.guwen.SQLite.FileInfoDao;
import com.dorreria.guwen.bean.AliPayBean;
import com.dorreria.guwen.bean.TagSignBean;
import com.dorreria.guwen.bean.TagsBean;
import com.dorreria.guwen.ui.BaseActivity;
import com.dorreria.guwen.ui.classroom.AdvanceActivity;
import com.dorreria.guwen.ui.classroom.Certification_Avtivity;
import com.dorreria.guwen.ui.classroom.ClassroomFragment;
import com.dorreria.guwen.ui.classroom.Classroom_DakaInfo;
import com.dorreria.guwen.ui.classroom.Classroom_LiveInfo;
import com.dorreria.guwen.ui.classroom.StartLive_Activity;
import com.dorreria.guwen.ui.classroom.VideoActivity;
import com.dorreria.guwen.ui.login.LoginUI;
import com.dorreria.guwen.util.AliPayUtils;
import com.dorreria.guwen.util.ButtonUtils;
import com.dorreria.guwen.util.DataCleanManager;
import com.dorreria.guwen.util.Utils;
import com.dorreria.guwen.util.VersionUitlis;
import com.dorreria.guwen.view.CategoryDialog;
import com.dorreria.guwen.view.CustomDialog;
import com.dorreria.guwen.view.MyProcessDialog;
import com.dorreria.guwen.view.MyViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView webView;

    /**
     * Container of the WebView; it is shown for every bottom tab and swapped for rl_jt when a link
     * containing "/jiangtang" is followed.
     */
    @ViewInject(R.id.lin_web)
    private LinearLayout lin_web;
    @ViewInject(R.id.rl_jt)
    private RelativeLayout rl_jt;
    /**
     * Pager and tab strip for classroom categories, both filled by get_tags once the tag list
     * arrives from the server.
     */
    @ViewInject(R.id.vp)
    private MyViewPager vp;
    @ViewInject(R.id.tab_room)
    private SlidingTabLayout tab_room;
    private MyPagerAdapter mAdapter;
    /**
     * Fragments in tab order; MyPagerAdapter takes its count and items from here, so this list
     * must stay parallel to the tag list handed to the adapter, with the "推荐" entry at index 0.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Handle of the latest report download started by download().
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    List<TagSignBean.TagsBean> tags;
    /**
     * Time of the last back press that showed the exit toast; exit() measures the 2000 ms window
     * from it.
     */
    private long exitTime = 0;
    private Uri imageUri;
    private FileInfoDao fileInfoDao;
    private boolean videoFlag = false;
    String path = "file";
    String fileName = "/" + System.currentTimeMillis() + "downfile.pdf";
    /**
     * Last address the page asked to open, first the start page and then each intercepted link;
     * onKeyDown tests it to choose between exiting and going back, and tab taps that call loadUrl
     * directly do not change it.
     */
    private String url1;
    String type;
    /**
     * Pending callback for the single-Uri chooser path used by the openFileChooser overloads;
     * answered and cleared in onActivityResult under FILECHOOSER_RESULTCODE.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; answered with parseResult under REQUEST_SELECT_FILE
     * and then cleared so the next request starts fresh.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 2;
    /**
     * Number to dial, written by the tel:, sms: and bgtel branches before get_call; it lives in a
     * field because the dial may only happen later, in onRequestPermissionsResult.
     */
    private String tel;
    /**
     * Request code for the CALL_PHONE prompt, matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/"
            + SystemClock.currentThreadTimeMillis() + ".jpg");

    /**
     * Share callbacks only log: start and result log the platform, errors log the throwable
     * message, and cancellation is ignored, so the page never hears the outcome of a share.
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
    private MyProcessDialog progressDialog;

    /**
     * Empty override, so this hook does nothing on this screen; back-key handling lives in
     * onKeyDown and exit().
     */
    @Override
    protected void back() {

    }

    /**
     * Registers for event-bus events first so refresh can receive "refreshweb". url1 is built
     * before initweb because initweb loads it when the intent's type is "0", and fileInfoDao is
     * created before any link callback can query it.
     */
    @Override
    protected void setControlBasis() {
        EventBus.getDefault().register(this);
        backGone();
        setTitle("专家讲堂");
        rightVisible(R.mipmap.search_right);
        // The start page carries the stored login token in its query string; because it contains
        // index.jsonx, onKeyDown treats it as a top-level page.
        url1 = "http://www.portal.example/wap/index.jsonx?token=" + Utils.getDatalogin(this, "token");
        fileInfoDao = new FileInfoDao(this);
        initweb();
        get_tags();
        // Asks for camera, audio, phone, storage and SMS permissions in one batch with request
        // code 100; when the system wants a rationale, the library's stock rationale dialog is
        // shown.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {

                        AndPermission.rationaleDialog(WebViewActivity.this, rationale).show();
                    }
                })
                .send();
        // Startup version check in silent mode: with "1", get_vision shows the update dialog only
        // when the server reports a newer version and shows no toast otherwise.
        if (url1.contains("index.jsonx")){
            get_vision("1");
        }
    }

    @Override
    protected void prepareData() {

    }

    /**
     * 刷新本页面
     *
     * @param event
     */
    @Subscriber(tag = "refreshweb")
    public void refresh(int event) {
        // Reloads the current page with a fresh token: the regex replaces each token value up to
        // the next &, e.g. list.jsonx?token=old&id=5 becomes list.jsonx?token=NEW&id=5, while a
        // URL without token= reloads unchanged.
        webView.loadUrl(webView.getUrl().replaceAll("token=[^&]*", "token=" + Utils.getDatalogin(this, "token")));
    }

    /**
     * 首页分类
     */
    private void get_tags() {
        // Posts to the host's getUserTags endpoint; fastjson parses the reply, and its "tags"
        // array becomes one pager tab per tag.
        String url = getResources().getString(R.string.host).concat(getString(R.string.getUserTags));
        RequestParams params = new RequestParams(url);
        if (!TextUtils.isEmpty(Utils.getDatalogin(WebViewActivity.this, "token")) || Utils.getDatalogin(WebViewActivity.this, "token") != null) {
            params.addBodyParameter("token", Utils.getDatalogin(WebViewActivity.this, "token"));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                List<TagsBean> list = object.getObject("tags", new TypeReference<List<TagsBean>>() {
                });
                // A synthetic tag with id "0" and name "推荐" is inserted at index 0, so the first
                // tab is the recommended feed and every server tag shifts right by one; e.g. tags
                // [A, B] give tabs [推荐, A, B] and three fragments.
                TagsBean bean = new TagsBean();
                bean.setId("0");
                bean.setName("推荐");
                list.add(0, bean);
                try {
                    for (TagsBean tagsBean : list) {
                        // One ClassroomFragment per tag, keyed by the tag id, appended in the same
                        // order as list so that getPageTitle(i) and getItem(i) describe the same
                        // tab.
                        mFragments.add(ClassroomFragment.getInstance(tagsBean.getId()));
                    }
                    mAdapter = new MyPagerAdapter(getSupportFragmentManager(), list);
                    vp.setAdapter(mAdapter);
                    // The tab strip is bound after the adapter is set so it can read page titles
                    // and count from it.
                    tab_room.setViewPager(vp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Request failures are ignored, leaving the pager without tabs.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initweb() {
        // Sets the WebView up for the app's mobile pages: wide viewport with overview mode fits
        // the page width, JavaScript and DOM storage are needed by the pages and by the scripts
        // run from here, and all zooming is off.
        WebSettings settings = webView.getSettings();
        //关键点　设置双击放大缩小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 支持页面的JS交互
        settings.setJavaScriptEnabled(true);
        // 不支持缩放
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        //支持数据存储，无此设置会出问题
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Mixed-content mode exists only from API 21; allowing it lets http resources load inside
        // https pages.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        settings.setPluginState(WebSettings.PluginState.ON);
        // The chrome client routes file-input requests from the page to a system chooser and gets
        // the pick back through onActivityResult.
        webView.setWebChromeClient(new MyChromeWebClient());
        // The caller's "type" extra picks the first page: "0" loads url1, "1" loads the
        // profile-completion page with the token, and any other value loads nothing until a tab is
        // tapped.
        type = getIntent().getStringExtra("type");
        System.out.println("==========" + type);
        if (type.equals("0")) {
            System.out.println("==========uur" + url1);
            webView.loadUrl(url1);
        } else if (type.equals("1")) {
            webView.loadUrl(getResources().getString(R.string.host) + "/wap/member/perfectinfo.jsonx?token=" + Utils.getDatalogin(WebViewActivity.this, "token"));

        }
        // Every link followed inside the page comes here; because the method returns true on every
        // path, the WebView never navigates by itself, and only the final else branch loads the
        // URL.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                android.util.Log.e("=========ff==", url);
                // Pages matching datadetaile.jsonx get a call to a page-side JavaScript function
                // about the navigation bar; there is no return, so the routing below still runs
                // for the same URL.
                if (url.contains("datadetaile.jsonx")){
                    boolean b = Utils.checkDeviceHasNavigationBar(WebViewActivity.this);
                    android.util.Log.e("虚拟键=====",""+b);
                    // 始终按有虚拟按键处理
                    b = true;
                    if (b) {
                        //还有虚拟按键
                        webView.loadUrl("javascript:prikeyhave()");
                    } else {
                        //全面屏手机，没有虚拟按键
                        webView.loadUrl("javascript:prikeyno()");
                    }
                }
                // Records the requested address for onKeyDown before branching. The checks below
                // are substring tests taken in order, so a URL matching several keywords takes the
                // first match, e.g. any URL containing "login" opens LoginUI even if it also
                // contains "share".
                url1 = url + Utils.getDatalogin(WebViewActivity.this, "token");
                // Classroom page: the view switches from the WebView to the native tab pager and
                // nothing is loaded.
                if (url.contains("/jiangtang")) {
                    lin_web.setVisibility(View.GONE);
                    rl_jt.setVisibility(View.VISIBLE);
                } else if (url.contains("login")) {   //登录页面
                    Intent intent = new Intent(WebViewActivity.this, LoginUI.class);
                    intent.putExtra("index", "1");
                    startActivity(intent);
                } else if (url.contains("signout")){   //退出登录
                    // Logout asks for confirmation before any data is cleared.
                    get_exitlogin();

                }else if (url.contains("topay")) {
                    // Payment needs a login; without a stored token the login screen opens instead
                    // of the payment.
                    if (Utils.getDatalogin(WebViewActivity.this, "token").equals("") || TextUtils.isEmpty(Utils.getDatalogin(WebViewActivity.this, "token"))) {
                        Intent intent = new Intent(WebViewActivity.this, LoginUI.class);
                        intent.putExtra("index", "1");
                        startActivity(intent);
                    } else {
                        // Order number and pay type come from the link's query; paytype 1, 2 and 3
                        // map to the charge channels alipay, wx and upacp, and any other value
                        // does nothing.
                        String ordernumber = Utils.getValueByName(url, "orderNum");
                        String price = Utils.getValueByName(url, "price");
                        String paytype = Utils.getValueByName(url, "paytype");
                        android.util.Log.d("re=", ordernumber + price + paytype);
                        if (paytype.equals("1")) {
                            get_ping(ordernumber, "alipay");

                        } else if (paytype.equals("2")) {

                            get_ping(ordernumber, "wx");

                        } else if (paytype.equals("3")) {
                            get_ping(ordernumber, "upacp");

                        }


                    }


                } else if (url.contains("share")) {
                    // Share link: type selects the platform (1 WEIXIN, 2 WEIXIN_CIRCLE, 3 QQ, 4
                    // SINA, 5 QZONE). ctype "3" shares a fixed page with a fixed title and no
                    // server call, while other ctypes fetch title, description and image through
                    // get_sharecontent; each platform first checks that its client is installed
                    // and shows a toast otherwise.
                    final String id = Utils.getValueByName(url, "id");
                    String type = Utils.getValueByName(url, "type");
                    String ctype = Utils.getValueByName(url, "ctype");
                    if (ctype.equals("3")) {
                        String cshareurl = getResources().getString(R.string.host).concat("/wap/viewcontent/shareXZ.jsonx");
                        if (type.equals("1")) {
                            if (Utils.isWeixinAvilible(WebViewActivity.this)) {
                                share(cshareurl, "满天星", "", "", SHARE_MEDIA.WEIXIN);
                            } else {
                                makeText("您还没有安装微信，请先安装微信客户端");
                            }

                        } else if (type.equals("2")) {
                            if (Utils.isWeixinAvilible(WebViewActivity.this)) {
                                share(cshareurl, "满天星", "", "", SHARE_MEDIA.WEIXIN_CIRCLE);
                            } else {
                                makeText("您还没有安装微信，请先安装微信客户端");
                            }


                        } else if (type.equals("3")) {
                            if (Utils.isQQClientAvailable(WebViewActivity.this)) {
                                share(cshareurl, "满天星", "", "", SHARE_MEDIA.QQ);
                            } else {
                                makeText("您还没有安装QQ，请先安装QQ客户端");
                            }

                        } else if (type.equals("4")) {
                            if (Utils.isQQClientAvailable(WebViewActivity.this)) {
                                share(cshareurl, "满天星", "", "", SHARE_MEDIA.SINA);
                            } else {
                                makeText("您还没有安装微博，请先安装微博客户端");
                            }

                        } else if (type.equals("5")) {
                            if (Utils.isQQClientAvailable(WebViewActivity.this)) {
                                share(cshareurl, "满天星", "", "", SHARE_MEDIA.QZONE);
                            } else {
                                makeText("您还没有安装QQ，请先安装QQ客户端");
                            }

                        }
                    } else {
                        get_sharecontent(id, ctype, type);
                    }

                } else if (url.contains("bgtel")) {
                    // Phone link from the page: the number is the "number" query value, and the
                    // dial goes through the permission check in get_call.
                    tel = Utils.getValueByName(url, "number");
                    get_call();
                }else if (url.contains("smartbi/vision/openresource.jsp")){
                        android.util.Log.e("url[[[[[[[[[[[[[=",url);
                } else if (url.startsWith("tel:")) {
                    // Drops the 4-character scheme, e.g. "tel:12345" leaves "12345", then dials
                    // through the permission check.
                    tel = url.substring(4, url.length());
                    get_call();
                } else if (url.startsWith("sms:")) {
                    // SMS links open the messaging app with the number filled in and an empty
                    // body; this path makes no permission check.
                    tel = url.substring(4, url.length());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
                    intent.putExtra("sms_body", "");
                    startActivity(intent);
                } else if (url.contains("/showdetail?id")) {
                    // Live detail: status "0" opens Classroom_LiveInfo with type "2", status "1"
                    // with type "3", and any other status with type "1".
                    String id = Utils.getValueByName(url, "id");
                    String status = Utils.getValueByName(url, "status");
                    android.util.Log.e("stat============", status);
                    Intent intent = new Intent(getActivity(), Classroom_LiveInfo.class);
                    intent.putExtra("id", id);
                    if (status.equals("0")) {
                        intent.putExtra("type", "2");
                    } else if (status.equals("1")) {
                        intent.putExtra("type", "3");
                    } else {
                        intent.putExtra("type", "1");
                    }
                    startActivity(intent);
                } else if (url.contains("dakainfo")) {
                    // Expert page: the link's id is passed on as the dakaid extra.
                    String userid = Utils.getValueByName(url, "id");
                    Intent intent = new Intent(WebViewActivity.this, Classroom_DakaInfo.class);
                    intent.putExtra("dakaid", "" + userid);
                    startActivity(intent);
                } else if (url.contains("/myLive")) {
                    // The live list needs a login; without a token the login screen opens instead.
                    if (TextUtils.isEmpty(Utils.getDatalogin(WebViewActivity.this, "token"))) {
                        Intent intent = new Intent(WebViewActivity.this, LoginUI.class);
                        intent.putExtra("index", "1");
                        startActivity(intent);

                    } else {
                        startActivity(new Intent(WebViewActivity.this, AdvanceActivity.class));
                    }


                } else if (url.contains("/todownloadbg")) {
                    //点击下载报告
                    String fileurl = Utils.getValueByName(url, "url");
                    // Report download: the file url and the report id come from the query, and
                    // download() skips ids already recorded in the local database.
                    final String bgid = Utils.getValueByName(url, "id");
                    download(fileurl, bgid);
                } else if (url.contains("/cleanR")) {
                    // Cache clearing is confirmed in a dialog; on confirm the cache is cleared and
                    // the new size is written into the page element 'clean'.
                    CustomDialog.Builder builder = new CustomDialog.Builder(WebViewActivity.this);
                    try {
                        builder.setMessage("是否清除缓存?");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            DataCleanManager.clearAllCache(WebViewActivity.this);
                            try {
                                android.util.Log.e("YQY1", DataCleanManager.getTotalCacheSize(WebViewActivity.this));
                                // The size is read again after clearing so the page shows the
                                // value left afterwards.
                                callclearnJavascript(webView, DataCleanManager.getTotalCacheSize(WebViewActivity.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else if (url.contains("/openMsg")) {
                    // Opens the system settings screen.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);

                } else if (url.contains("/newV")) {
                    //检测新版本
                    get_vision("0");
                } else if (url.contains("/todownloadview")) {
                    //点击下载视频
                    String id = Utils.getValueByName(url, "id");
                    // Looks up the saved local path for this id; null means nothing was stored,
                    // and the user is told to download again. Type "3" opens the path as a report
                    // in ReportWebview, any other type as a video in VideoActivity.
                    String liveurl = fileInfoDao.queryDate(id);
                    String type = Utils.getValueByName(url, "type");
                    android.util.Log.e("=======视频地址=", liveurl + "aaa");

                    if (type.equals("3")) {
                        //下载的报告
                        if (liveurl == null) {
                            makeText("该报告无效，请重新下载");
                        } else {
                            Intent intent1 = new Intent(WebViewActivity.this, ReportWebview.class);
                            intent1.putExtra("url", liveurl);
                            startActivity(intent1);
                        }
                    } else {
                        //视频
                        if (liveurl == null) {
                            makeText("该视频无效，请重新下载");
                        } else {
                            Intent intent = new Intent(WebViewActivity.this, VideoActivity.class);
                            intent.putExtra("url", liveurl);
                            startActivity(intent);
                        }
                    }


                } else if (url.contains("/toAdvert")) {
                    //弹框跳转
                    String adv_url = Utils.getValueByName(url, "url");
                    // Advert link: the "url" query value opens in whichever app handles
                    // ACTION_VIEW for it, and this WebView stays on its current page.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(adv_url);
                    intent.setData(content_url);
                    startActivity(intent);

                } else {
                    // Only links on the app's own host get the token: ".../page.jsonx" becomes
                    // ".../page.jsonx?token=T", ".../page.jsonx?id=5" becomes
                    // ".../page.jsonx?id=5&token=T", and a URL already containing "token" is left
                    // alone, except that one without "?" gains a trailing "?". Links to other
                    // hosts load unchanged.
                    if (isAppHostUrl(url)) {
                        if (url.indexOf("?") == -1) { // -1说明没有匹配到字符串     不带？
                            if (url.contains("token")) {
                                //带有token 不拼接
                                url = url + "?";
                            } else {
                                url = url + "?token=" + Utils.getDatalogin(WebViewActivity.this, "token");
                            }
                        } else {                          //带？
                            if (!url.contains("token")) {
                                url = url + "&" + "token=" + Utils.getDatalogin(WebViewActivity.this, "token");
                            }

                        }
                    }
                    view.loadUrl(url);
                    System.out.println("===========" + url);
                }


                android.util.Log.d("url", url);
                // Returning true tells the WebView that the link was handled here, whichever
                // branch ran.
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView view, String url) {
                // After every page load, the cache size and "v" plus the version name are written
                // into the elements 'clean' and 'version'; errors from the cache-size lookup or
                // the scripts are caught and printed.
                super.onPageFinished(view, url);
                try {
                    callclearnJavascript(webView, DataCleanManager.getTotalCacheSize(WebViewActivity.this));
                    versionJavascript(webView,"v"+getVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //判断地址是否属于本应用服务器
    private boolean isAppHostUrl(String url) {
        // Compares only the host part, ignoring case, with the host of R.string.host; scheme, port
        // and path do not matter, and a URL with no host, such as tel: or javascript:, returns
        // false.
        String host = Uri.parse(url).getHost();
        String appHost = Uri.parse(getResources().getString(R.string.host)).getHost();
        return host != null && host.equalsIgnoreCase(appHost);
    }

    //下载文件进度 更新
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void callEvaluateJavascript(WebView webView, int total) throws UnsupportedEncodingException {
        // Builds one script that finds element 'xiazai', shows the percentage (total 25 gives
        // "25%") and points its parent link at javascript:void(0), so clicking during a download
        // does nothing.
        String xiazaiNode = "var xiazai=document.getElementById('xiazai');"; //获得节点
        String changeText = "xiazai.innerHTML=\"" + total + "%\";"; //改变innerHTML
        String disable = "xiazai.parentElement.setAttribute(\"href\",\"javascript:void(0)\");";
        String str = xiazaiNode + changeText + disable;//得到整个JS
        webView.evaluateJavascript(str, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                android.util.Log.e("onReceiveValue==", value);
            }
        });
    }

    //下载完成设置下载为 ，并重新设置javascript方法
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void calldownloadeJavascript(WebView webView) {
        // Reverse of callEvaluateJavascript: the label goes back to "下载" and the parent link back
        // to javascript:download(), so the page's own download handler runs on the next click.
        String xiazaiNode = "var xiazai=document.getElementById('xiazai');"; //获得节点
        String changeText = "xiazai.innerHTML=\"下载\";"; //改变innerHTML
        String enable = "xiazai.parentElement.setAttribute(\"href\",\"javascript:download()\");";
        String str = xiazaiNode + changeText + enable;//得到整个JS
        webView.evaluateJavascript(str, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                android.util.Log.e("onReceiveValue==", value);
            }
        });
    }

    //更新缓存大小
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void callclearnJavascript(WebView webView, String size) {
        // The size string is placed inside double quotes in the script as it is, so it must not
        // itself contain a double quote.
        String str = "document.getElementById('clean').innerHTML=\"" + size + "\";";//得到整个JS
        webView.evaluateJavascript(str, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                android.util.Log.e("onReceiveValue==", value);
            }
        });
    }

    //更新当前版本
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void versionJavascript(WebView webView, String size) {
        // Same pattern as the cache size: the version text is inserted in double quotes into
        // element 'version'.
        String str = "document.getElementById('version').innerHTML=\"" + size + "\";";
        webView.evaluateJavascript(str, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                android.util.Log.e("onReceiveValue==", value);
            }
        });
    }

    /**
     * 点击下载报告    下载完成之后 在我的->下载保存至数据库      保存文件路径
     *
     */
    private void download(String fileurl, final String id) {
        // A non-null path for this id means the report was saved before, so only a toast is shown
        // and no request is made.
        String querydata = fileInfoDao.queryDate(id);
        android.util.Log.e("================查询数据=", querydata + "ss");
        if (querydata != null) {
            makeText("该报告已经下载");
        } else {
            final String SDCard = Environment.getExternalStorageDirectory() + "";//获取SD卡根目录
            // Each download gets a fresh time-stamped name under the external storage root, so two
            // reports do not write to the same file.
            fileName = "/" + System.currentTimeMillis() + "downfile.pdf";
            final String pathName = SDCard + "/" + fileName;
            RequestParams params = new RequestParams(fileurl);
            // Auto-resume continues partial downloads, and with auto-rename off the file stays at
            // pathName, which is the exact path stored in the database on success.
            params.setAutoResume(true);  //断点续传
            params.setAutoRename(false);    //不自动重命名
            params.setSaveFilePath(pathName);     //下载路径
            // Downloads run on their own executor with a pool of two threads.
            params.setExecutor(new PriorityExecutor(2, true));
            params.setCancelFast(true);   //可以立即取消
            cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {  // 下载成功的回调
                    android.util.Log.i("tag", "下载成功的时候执行" + Thread.currentThread().getName());
                    //添加数据库
                    fileInfoDao.addDate(id, pathName);
                    get_download(id);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) { // 下载失败的回调
                    android.util.Log.i("tag", "onError: 失败" + Thread.currentThread().getName());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    android.util.Log.i("tag", "取消" + Thread.currentThread().getName());
                }

                @Override
                public void onWaiting() {         //网络请求开始前回调
                    android.util.Log.i("tag", "等待,在onStarted方法之前执行" + Thread.currentThread().getName());
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onStarted() {   //网络请求开始的时候回调
                    android.util.Log.i("tag", "开始下载的时候执行" + Thread.currentThread().getName());
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onLoading(long total, long current, boolean isDownloading) {  //下载的时候不断回调的方法)
                    //当前进度和文件总大小
                    if (isDownloading) {
                        try {
                            callEvaluateJavascript(webView, (int) (current * 100 / total));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        android.util.Log.i("tag", "下载中,会不断的进行回调:" + Thread.currentThread().getName() + "100%");
                    }
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onFinished() { //网络请求之后会回调此方法，取消下载也会执行该方法
                    android.util.Log.i("tag", "完成,每次取消下载也会执行该方法" + Thread.currentThread().getName());
                }
            });
        }
    }

    //下载成功之后   保存当前参数接口
    private void get_download(String id) {
        // Reports a finished download to the server with content type "3"; on code 200 the page's
        // download button is restored, and the server's msg is toasted whatever the code.
        String url = getResources().getString(R.string.host).concat(getString(R.string.wodownload));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("contentId", id);
        params.addBodyParameter("token", Utils.getDatalogin(WebViewActivity.this, "token"));
        params.addBodyParameter("type", "3");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(String result) {
                android.util.Log.e("yyyyyyyy=",result);
                JSONObject jo = JSON.parseObject(result);
                if (jo.getString("code").equals("200")){
                    calldownloadeJavascript(webView);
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

    //获取支付凭据并调起Ping++支付
    private void get_ping(String ordernunber, String payState){
        // Asks the server to create a charge for the order on the given channel and hands the
        // returned charge string to the Pingpp payment SDK; the outcome arrives in
        // onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
        String url = getResources().getString(R.string.host).concat(getString(R.string.createCharge));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", Utils.getDatalogin(WebViewActivity.this, "token"));
        params.addBodyParameter("orderNum",ordernunber);
        params.addBodyParameter("payState",payState);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                android.util.Log.e("支付===",result.toString());
                JSONObject jo = JSON.parseObject(result);
                String charge = jo.getString("charge");
                android.util.Log.e("支付===",result.toString()+"chaegr="+charge);
                // The WebView steps back one history entry before the payment screen opens.
                webView.goBack();
                Pingpp.createPayment(WebViewActivity.this,charge);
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
    //请求微信支付参数
    private void weixin_pay(String orderNum) {
        // Fetches WeChat pay parameters for an order; "data" is itself a JSON string, parsed again
        // with org.json, and its seven fields feed wx_pay. A missing field throws JSONException,
        // and then no payment starts.
        String url = getResources().getString(R.string.host).concat(getString(R.string.wechatpay));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", Utils.getDatalogin(WebViewActivity.this, "token"));
        params.addBodyParameter("orderNum", orderNum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("weixing=" + result);
                webView.goBack();
                String data = JSON.parseObject(result).getString("data");
                try {
                    org.json.JSONObject j2 = new org.json.JSONObject(data);
                    String appid = j2.getString("appid");
                    String timestamp = j2.getString("timestamp");
                    String noncestr = j2.getString("noncestr");
                    String packageName = j2.getString("package");
                    String prepayid = j2.getString("prepayid");
                    String partnerid = j2.getString("partnerid");
                    String sign = j2.getString("sign");
                    wx_pay(appid, partnerid, prepayid, noncestr, timestamp, packageName, sign);
                } catch (JSONException e) {
                    e.printStackTrace();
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

    //调用微信支付
    private void wx_pay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String packageName, String sign) {
        // Registers the app id with the WeChat SDK and sends a PayReq whose fields are copied
        // unchanged from the server's values.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appid, false);
        api.registerApp(appid);
        PayReq payReq = new PayReq();
        payReq.appId = appid;
        payReq.partnerId = partnerid;
        payReq.prepayId = prepayid;
        payReq.nonceStr = noncestr;
        payReq.timeStamp = timestamp;
        payReq.packageValue = packageName;
        payReq.sign = sign;
        api.sendReq(payReq);

    }

    //获取阿里支付配置参数
    public String PARTNER, SELLER, RSA_PRIVATE, notifyurl;

    /**
     * Loads the Alipay configuration, keeps it in the fields above and starts AliPayUtils with the
     * price and the order number, which fills two of its order arguments; on success the page
     * reloads.
     */
    private void get_alipay(final String price, final String ordernunber) {
        String url = getResources().getString(R.string.host).concat(getString(R.string.getalipayconfig));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", Utils.getDatalogin(WebViewActivity.this, "token"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                webView.goBack();
                Gson gson = new Gson();
                AliPayBean aliPayBean = gson.fromJson(result.toString(), AliPayBean.class);

                RSA_PRIVATE = aliPayBean.getData().getPrivatekey();
                PARTNER = aliPayBean.getData().getSellerid();
                SELLER = aliPayBean.getData().getSellerid();
                notifyurl = aliPayBean.getData().getNotifyurl();//拿到支付宝配置参数，开始调起阿里支付

                new AliPayUtils(WebViewActivity.this, aliPayBean.getData().getAppid(), aliPayBean.getData().getPrivatekey(), price, ordernunber, ordernunber, aliPayBean.getData().getNotifyurl(), aliPayBean.getData().getTime(), new AliPayUtils.AliPayResult() {
                    @Override
                    public void success() {

                        webView.reload();
                    }
                });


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

    //   直播，报告分享
    private void get_sharecontent(final String id, final String ctype, final String type) {
        // Fetches title, desc and imgurl for the id and shares them. ctype "1" shares the
        // content's own page with its id, and other ctypes share the fixed shareXZ page. A reply
        // without code 200, or a failed request, produces no share and no message.
        String url = getResources().getString(R.string.host).concat(getString(R.string.share_content));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo = JSON.parseObject(result);
                if (jo.getString("code").equals("200")) {
                    String decode_descript = jo.getString("desc");
                    String decode_title = jo.getString("title");
                    String img = jo.getString("imgurl");
                    android.util.Log.e("内容：：", decode_title + "des=" + decode_descript + "img" + img);
                    String shareurl = getResources().getString(R.string.host).concat("/wap/viewcontent/shareInfo.jsonx?id=" + id);
                    String cshareurl = getResources().getString(R.string.host).concat("/wap/viewcontent/shareXZ.jsonx");
                    // Same platform mapping as the ctype "3" branch in shouldOverrideUrlLoading;
                    // each platform first checks that its client app is installed.
                    if (type.equals("1")) {
                        if (Utils.isWeixinAvilible(WebViewActivity.this)) {
                            if (ctype.equals("1")) {
                                share(shareurl, decode_title, decode_descript, img, SHARE_MEDIA.WEIXIN);
                            } else {
                                share(cshareurl, decode_title, decode_descript, img, SHARE_MEDIA.WEIXIN);
                            }

                        } else {
                            makeText("您还没有安装微信，请先安装微信客户端");
                        }

                    } else if (type.equals("2")) {
                        if (Utils.isWeixinAvilible(WebViewActivity.this)) {
                            if (ctype.equals("1")) {
                                share(shareurl, decode_title, decode_descript, img, SHARE_MEDIA.WEIXIN_CIRCLE);
                            } else {
                                share(cshareurl, decode_title, decode_descript, img, SHARE_MEDIA.WEIXIN_CIRCLE);
                            }

                        } else {
                            makeText("您还没有安装微信，请先安装微信客户端");
                        }


                    } else if (type.equals("3")) {
                        if (Utils.isQQClientAvailable(WebViewActivity.this)) {
                            if (ctype.equals("1")) {
                                share(shareurl, decode_title, decode_descript, img, SHARE_MEDIA.QQ);
                            } else {
                                share(cshareurl, decode_title, decode_descript, img, SHARE_MEDIA.QQ);
                            }

                        } else {
                            makeText("您还没有安装QQ，请先安装QQ客户端");
                        }

                    } else if (type.equals("4")) {
                        if (Utils.isQQClientAvailable(WebViewActivity.this)) {
                            if (ctype.equals("1")) {
                                share(shareurl, decode_title, decode_descript, img, SHARE_MEDIA.SINA);
                            } else {
                                share(cshareurl, decode_title, decode_descript, img, SHARE_MEDIA.SINA);
                            }

                        } else {
                            makeText("您还没有安装微博，请先安装微博客户端");
                        }

                    } else if (type.equals("5")) {
                        if (Utils.isQQClientAvailable(WebViewActivity.this)) {
                            if (ctype.equals("1")) {
                                share(shareurl, decode_title, decode_descript, img, SHARE_MEDIA.QZONE);
                            } else {
                                share(cshareurl, decode_title, decode_descript, img, SHARE_MEDIA.QZONE);
                            }

                        } else {
                            makeText("您还没有安装QQ，请先安装QQ客户端");
                        }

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
     * The server image becomes the thumbnail only when it is non-empty and contains ".jpg" or
     * ".png", e.g. "a/b.jpg?x=1" qualifies but "a/b.webp" falls back to the app icon. The outcome
     * goes to umShareListener.
     */
    public void share(String url, String title, String content, String img, SHARE_MEDIA platform) {

        UMImage thumb = new UMImage(this, img);
        UMWeb web = new UMWeb(url);
        if (img != null && !img.equals("") && (img.contains(".jpg") || img.contains(".png"))) {
            web.setThumb(thumb);  //缩略图
        } else {
            web.setThumb(new UMImage(this, R.mipmap.app_icon));  //缩略图
        }
        web.setDescription(content);//描述
        web.setTitle(title);//标题
        new ShareAction(this).withMedia(web)
                .setPlatform(platform)
                .setCallback(umShareListener)
                .share();
    }

    //打电话
    private void get_call() {
        // Without CALL_PHONE: if the system says a rationale is due, which happens after an
        // earlier denial, a toast and the app's settings page are shown instead of the prompt;
        // otherwise the permission is requested, and onRequestPermissionsResult dials on grant.
        // With the permission, it dials at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                Toast.makeText(this, "请授权！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            CallPhone();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call to
     * the user; an empty tel shows a toast instead.
     */
    private void CallPhone() {
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(this, "号码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + tel);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * Handles only request code 1; when the first result is granted it dials the tel saved before
     * the prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    CallPhone();
                } else {

                    Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Every result goes to the share SDK first; then the payment SDK's request code and the two
     * chooser codes, 100 and 2, are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // pay_result is "success" or "cancel", and any other value counts as failure; on success
        // the order list loads, and the page reloads in every case.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            //支付页面返回处理
                String result = data.getExtras().getString("pay_result");
                if (result.equals("success")) {
                    webView.loadUrl(getResources().getString(R.string.host).concat("/wap/member/meborder.jsonx?token="+Utils.getDatalogin(WebViewActivity.this,"token")));
                    makeText("支付成功");
                }else if (result.equals("cancel")){
                    makeText("取消支付");
                }else {
                    makeText("支付失败");
                }
                webView.reload();
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                android.util.Log.e("=========pay_result=", result + "err=" + errorMsg + "ext=" + extraMsg);
        }

        switch (requestCode) {
            case REQUEST_SELECT_FILE:
                try {
                    // parseResult turns the chooser's result into a Uri array, or null on cancel;
                    // clearing uploadMessage lets the next request start.
                    if (Build.VERSION.SDK_INT >= 21 && uploadMessage != null) {
                        uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        uploadMessage = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case FILECHOOSER_RESULTCODE:
                try {
                    if (null != mUploadMessage) {
                        // Cancelled or empty picks hand null to the page, and the callback is
                        // answered once whatever the outcome.
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * On confirm, clears the stored app data and login data, opens LoginUI and finishes this
     * activity; cancel only dismisses the dialog.
     */
    private void get_exitlogin() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定要退出登录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Utils.cleanData(WebViewActivity.this);
                Utils.cleanloginData(WebViewActivity.this);
                startActivity(new Intent(WebViewActivity.this, LoginUI.class));
                // Finishing removes this screen, so backing out of the login screen does not
                // return to the logged-out page.
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 发布获取认证状态
     */
    private void get_iscertification() {
        // Checks whether the user may publish: code 200 opens StartLive_Activity, "-103" opens
        // Certification_Avtivity, and any other code toasts the server msg.
        String token = Utils.getDatalogin(WebViewActivity.this, "token");
        String url = getResources().getString(R.string.host).concat(getString(R.string.iscertification));
        RequestParams params = new RequestParams(url);
        if (!TextUtils.isEmpty(token) && token != null) {
            params.addBodyParameter("token", Utils.getDatalogin(WebViewActivity.this, "token"));
        } else {
            Intent intent = new Intent(this, LoginUI.class);
            intent.putExtra("index", "1");
            startActivity(intent);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                android.util.Log.e("认证==", result);
                JSONObject jo = JSON.parseObject(result);
                String code = jo.getString("code");
                if (code.equals("200")) {
                    startActivity(new Intent(WebViewActivity.this, StartLive_Activity.class));
                } else if(code.equals("-103")) {
                    startActivity(new Intent(WebViewActivity.this, Certification_Avtivity.class));
                }else {
                    makeText(jo.getString("msg"));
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
     * 检测版本更新
     */
    private void get_vision(final String type) {
        // type "0" is the user-triggered check from /newV and toasts "已是最新版本" when no update is
        // found, while "1" is the silent startup check; only compareVersion(server, local)
        // returning 1 opens the update dialog.
        String url = getResources().getString(R.string.host).concat(getString(R.string.edition));
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                android.util.Log.e("====", result.toString());
                JSONObject jo = JSON.parseObject(result);
                if (jo.getString("code").equals("200")) {

                    String data = jo.getString("data");
                    int versioncode = VersionUitlis.compareVersion(data, getVersion());
                    if (versioncode == 1) {
                        showUpdateDialog(getVersion(), data);
                    } else {
                        if (type.equals("0")){
                            Toast toast = Toast.makeText(WebViewActivity.this, "已是最新版本", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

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
     * 获取当前程序的版本名
     */
    private String getVersion() {
        // Returns the manifest versionName, or a fixed placeholder text when the package cannot be
        // found; callers put "v" in front of it.
        String versionName = "";
        try {
            //获取软件版本名，对应AndroidManifest.xml下android:versionName
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "版本号未知";
        }
        return versionName;
    }

    /**
     * 显示版本更新的对话框
     */
    private void showUpdateDialog(String version1, String version2) {
        // Sizes the dialog to 80% of the display width and 60% of its height, e.g. 1080x1920 gives
        // 864x1152, and shows the server version. The positive button opens the app's store page
        // in a browser and leaves the dialog open.
        final CategoryDialog dialog = new CategoryDialog(this);
        Window window = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(p);
        TextView textVresion = (TextView) dialog.getTextVresion();
        textVresion.setText("v" + version2);
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.dorreria.guwen");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Bottom tabs and the search icon: each web tab shows the WebView container, hides the
     * classroom pager and loads its page with the current token. The publish button needs a login
     * and ignores fast repeat taps before checking certification.
     */
    @Event({R.id.lin_home, R.id.lin_caipu, R.id.img_fabu, R.id.lin_baogao, R.id.lin_gr, R.id.iv_right})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.lin_home:
                lin_web.setVisibility(View.VISIBLE);
                rl_jt.setVisibility(View.INVISIBLE);

                webView.loadUrl(getResources().getString(R.string.host).concat(getString(R.string.h5index)) + "?token=" + Utils.getDatalogin(WebViewActivity.this, "token"));
                break;

            case R.id.lin_caipu:
                lin_web.setVisibility(View.VISIBLE);
                rl_jt.setVisibility(View.INVISIBLE);

                webView.loadUrl(getResources().getString(R.string.host) + "/wap/member/atlas.jsonx?token=" + Utils.getDatalogin(WebViewActivity.this, "token"));
                break;
            case R.id.img_fabu:   //发布
                if (TextUtils.isEmpty(Utils.getDatalogin(WebViewActivity.this, "token"))) {
                    Intent intent = new Intent(this, LoginUI.class);
                    intent.putExtra("index", "1");
                    startActivity(intent);

                } else {
                    if (!ButtonUtils.isFastDoubleClick(R.id.img_fabu)) {
                        get_iscertification();
                    }

                }

                break;
            case R.id.lin_baogao:
                lin_web.setVisibility(View.VISIBLE);
                rl_jt.setVisibility(View.INVISIBLE);

                webView.loadUrl(getResources().getString(R.string.host) + "/wap/viewcontent/bglist.jsonx?token=" + Utils.getDatalogin(WebViewActivity.this, "token"));
                break;
            case R.id.lin_gr:
                lin_web.setVisibility(View.VISIBLE);
                rl_jt.setVisibility(View.INVISIBLE);

                webView.loadUrl(getResources().getString(R.string.host) + "/wap/member/mebhome.jsonx?token=" + Utils.getDatalogin(WebViewActivity.this, "token"));
                break;
            case R.id.iv_right:
                // The search page loads without a token.
                webView.loadUrl(getResources().getString(R.string.host) + "/wap/search/search.jsonx");
                lin_web.setVisibility(View.VISIBLE);
                rl_jt.setVisibility(View.INVISIBLE);
                break;
            default:
                break;

        }
    }

    @Override
    public void exit() {
        // Two back presses within 2000 ms exit: the first shows a toast and records the time, so
        // presses at 0 ms and 1500 ms exit, while at 0 and 2500 the second only shows the toast
        // again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(WebViewActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            MyApplication.getInstance().exit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key on a top-level page (url1 containing index, atlas, bglist, mebhome or
        // jiangtang) leads to the double-press exit, and elsewhere the WebView goes back when it
        // can. Both paths return false and skip super, so the back key never finishes the activity
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (url1.contains("index.jsonx")||url1.contains("atlas.jsonx")
                    || url1.contains("bglist.jsonx") || url1.contains("mebhome.jsonx") |
                    url1.contains("jiangtang")) {
                exit();
            } else {
                if (webView.canGoBack()){
                    webView.goBack();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus, pairing with the register in setControlBasis.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Count and items come from the activity's mFragments, while titles come from list, so both
     * must hold the same tags in the same order, as get_tags builds them.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        List<TagsBean> list;

        public MyPagerAdapter(FragmentManager fm, List<TagsBean> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }


    }


    /**
     * Connects the page's file inputs to a system chooser: onShowFileChooser uses the Uri-array
     * callback with REQUEST_SELECT_FILE, and the openFileChooser overloads use the single-Uri
     * callback with FILECHOOSER_RESULTCODE; onActivityResult answers both.
     */
    public class MyChromeWebClient extends WebChromeClient {
        /**
         * Accepts any MIME type; acceptType does not filter the chooser.
         */
        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A pending callback is answered with null first, so an earlier request that never got
            // a result does not stay open.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                // No app can pick files, so the callback is dropped and false tells the WebView
                // the request was not handled.
                uploadMessage = null;
                Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }


    }
}
