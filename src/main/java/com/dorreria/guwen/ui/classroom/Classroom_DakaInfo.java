/*
 * Shows one tutor's profile, picked by the "dakaid" intent extra, above a paged list of that
 * tutor's contents split into three tabs, with like, follow and share actions. get_dakainfo is the
 * single loader: it posts the id, tab type, page size and page index, then fills the profile views
 * and either replaces the list (page 1) or appends to it. Pull to refresh, load more and the tab
 * clicks all feed it through the shared page and type fields. get_thumbup sends like or follow
 * toggles and updates the two labels from the server's state.
 */
package com.dorreria.guwen.ui.classroom;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorreria.guwen.R;
import com.dorreria.guwen.WebviewUI;
import com.dorreria.guwen.adapter.LookInfo_A_Adapter;
import com.dorreria.guwen.bean.DaKaBean;
import com.dorreria.guwen.ui.BaseActivity;
import com.dorreria.guwen.ui.login.LoginUI;
import com.dorreria.guwen.util.GlideUtil;
import com.dorreria.guwen.util.Utils;
import com.dorreria.guwen.view.MyProcessDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.header.CircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 导师的详情
 */

@ContentView(R.layout.dakainfo_view)
public class Classroom_DakaInfo extends BaseActivity {


    /**
     * Created only while isload is true and no dialog exists; onFinished dismisses it and sets it
     * back to null, so at most one is shown at a time.
     */
    private MyProcessDialog progressDialog;

    @ViewInject(R.id.RefreshLayout)
    private SmartRefreshLayout refreshLayout;
    private boolean isRefreshing = true;
    /**
     * One-based page index sent as pageindex; page 1 means the response replaces the list, any
     * higher page is appended.
     */
    private int page = 1;
    /**
     * Sent as pagesize and also used as the end-of-data test: a response with fewer than 8 items
     * turns load more off.
     */
    private int size = 8;
    @ViewInject(R.id.img_no)
    private ImageView img_no;
    LookInfo_A_Adapter adapter;
    /**
     * Holds the list from the last page-1 response; later pages are added into this same list
     * before the adapter is notified.
     */
    List<DaKaBean.DataBean.ContentsBean> mlist;
    /**
     * Tab currently selected ("1", "2" or "3"); refresh and load more reuse it, so the list keeps
     * the tab the user last picked.
     */
    String type = "1";
    /**
     * True until a tab is clicked; while true, get_dakainfo shows the progress dialog and
     * onFinished closes it.
     */
    private boolean isload = true;

    @ViewInject(R.id.daka_img)
    private CircleImageView daka_img;
    @ViewInject(R.id.daka_name)
    private TextView daka_name;
    @ViewInject(R.id.daka_work)
    private TextView daka_work;
    @ViewInject(R.id.daka_zjjs)
    private TextView daka_zjjs;
    @ViewInject(R.id.daka_ssyy)
    private TextView daka_ssyy;
    @ViewInject(R.id.daka_yjfx)
    private TextView daka_yjfx;//研究方向
    @ViewInject(R.id.daka_yjcg)
    private TextView daka_yjcg;//研究成果


    @ViewInject(R.id.cf_list)
    private ListView cf_list;

    @ViewInject(R.id.lin_sqqw)
    private LinearLayout lin_sqqw;

    @ViewInject(R.id.tv_des)
    private TextView tv_des;

    @ViewInject(R.id.tv_guanzhu)
    private TextView tv_guanzhu;
    @ViewInject(R.id.tv_dianzan)
    private TextView tv_dianzan;


    /**
     * Tutor id from the intent; sent as dakaid when loading and as commentId when liking or
     * following.
     */
    String userid;

    @ViewInject(R.id.lin_xq)
    private LinearLayout lin_xq;

    /**
     * Share popup; share() builds a new one only when none exists or the current one is not
     * showing.
     */
    private PopupWindow mPopupWindow;
    View v;

    @Override
    protected void back() {

    }

    /**
     * Reads the tutor id first, because every request sends it, then wires the refresh gestures
     * and starts the first load.
     */
    @Override
    protected void setControlBasis() {
        userid=getIntent().getStringExtra("dakaid");
        initRefresh(refreshLayout, new int[]{R.color.white, R.color.blue});
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts again from page 1 and turns load more back on, since a short
                // page may have switched it off.
                page = 1;
                refreshLayout.setEnableLoadmore(true);
                get_dakainfo(type);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request; onError lowers it again so a failed page
                // is asked for once more.
                page++;
                get_dakainfo(type);
            }
        });
        // The first load uses tab "1", which matches the initial value of type.
        get_dakainfo("1");
    }

    @Override
    protected void prepareData() {

    }

    /**
     * Bound by the xUtils Event annotation to every listed view id; one switch dispatches on the
     * clicked id.
     */
    @Event({R.id.tv_xq, R.id.tv_sqqw, R.id.img_back, R.id.img_zf, R.id.lin_ztwz, R.id.lin_mtcf, R.id.lin_zybg,
            R.id.tv_guanzhu, R.id.tv_dianzan})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_zf:
                share();
                break;
            case R.id.tv_dianzan://点赞
                get_thumbup("1");
                break;
            case R.id.tv_guanzhu://关注
                get_thumbup("2");
                break;
            // tv_xq and tv_sqqw swap which of the two panels, lin_xq or lin_sqqw, is visible.
            case R.id.tv_xq:
                lin_xq.setVisibility(View.GONE);
                lin_sqqw.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_sqqw:
                lin_xq.setVisibility(View.VISIBLE);
                lin_sqqw.setVisibility(View.GONE);
                break;
            // A tab click stores the new type, resets to page 1, reloads, and moves the highlight
            // with set_choose.
            case R.id.lin_ztwz:
                type = "1";
                refreshLayout.autoRefresh();
                page = 1;
                get_dakainfo("1");
                isload = false;
                set_choose(tv_ztwz, tv_mtcf, tv_zybg, rl_ztwz, rl_mtcf, rl_zybg);
                break;
            case R.id.lin_mtcf:
                isload = false;
                set_choose(tv_mtcf, tv_ztwz, tv_zybg, rl_mtcf, rl_ztwz, rl_zybg);
                type = "2";
                refreshLayout.autoRefresh();
                page = 1;
                get_dakainfo("2");
                break;
            case R.id.lin_zybg:
                isload = false;
                set_choose(tv_zybg, tv_mtcf, tv_ztwz, rl_zybg, rl_mtcf, rl_ztwz);
                type = "3";
                refreshLayout.autoRefresh();
                page = 1;
                get_dakainfo("3");
                break;
            default:
                break;
        }
    }
    //关注点赞
    private void get_thumbup(final String type) {
        String token= Utils.getDatalogin(Classroom_DakaInfo.this, "token");
        if (TextUtils.isEmpty(token)){
            Intent intent=new Intent(Classroom_DakaInfo.this, LoginUI.class);
            intent.putExtra("index","1");
            startActivity(intent);
        }else {
            String url = getResources().getString(R.string.host).concat(getString(R.string.thumbup));
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("type", type);
            params.addBodyParameter("commentId", userid);
            params.addBodyParameter("token", token);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("点赞====关注=",result);
                    JSONObject jo = JSON.parseObject(result);
                    // Only code "200" updates a label; state "1" means the like or follow is now
                    // on, anything else means off.
                    if (jo.getString("code").equals("200")) {
                        String data = jo.getString("state");
                        if (type.equals("1")) {
                            if (data.equals("1")) {
                                tv_dianzan.setText("已点赞");
                            } else {
                                tv_dianzan.setText("点赞");
                            }
                        } else {
                            if (data.equals("1")) {
                                tv_guanzhu.setText("+已关注");
                            } else {
                                tv_guanzhu.setText("+关注");
                            }
                        }
                    }
                    // The server message is shown whether or not the code was "200".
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
     * Does nothing while the popup is already showing, so repeated taps do not stack popups.
     */
    private void share() {
        if (null == mPopupWindow || !mPopupWindow.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.share_view, null);

            // Alpha 100 out of 255 makes the popup background partly transparent.
            view.getBackground().setAlpha(100);

            mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //入场出场动画效果
            mPopupWindow.setAnimationStyle(R.style.Popupwindow);
            // lin_xq only supplies the window token; the popup sits at the bottom left of the
            // screen, full width.
            mPopupWindow.showAtLocation(lin_xq, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

            setButtonListeners(view);
        }

    }

    /**
     * Only the cancel button gets a listener here; it just dismisses the popup.
     */
    private void setButtonListeners(View layout) {
        TextView tv_cancal = (TextView) layout.findViewById(R.id.tv_cancalshare);
        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * The first text and indicator are the selected ones: the text turns #08A0EC and rl1 shows,
     * while the other two turn #333333 and become INVISIBLE, so they keep their space in the
     * layout.
     */
    private void set_choose(TextView tv1, TextView tv2, TextView tv3, RelativeLayout rl1, RelativeLayout rl2, RelativeLayout rl3) {
        tv1.setTextColor(Color.parseColor("#08A0EC"));
        tv2.setTextColor(Color.parseColor("#333333"));
        tv3.setTextColor(Color.parseColor("#333333"));
        rl1.setVisibility(View.VISIBLE);
        rl2.setVisibility(View.INVISIBLE);
        rl3.setVisibility(View.INVISIBLE);
    }

    /**
     * The type parameter hides the field, so each request uses the tab it was called with, and the
     * item listener below captures that parameter.
     */
    private void get_dakainfo(String type) {
        if (isload) {
            if (progressDialog == null) {
                progressDialog = new MyProcessDialog(this);
                progressDialog.show();
            }
        }
        String url = getResources().getString(R.string.host).concat(getString(R.string.dakainfo));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("dakaid", userid);
        params.addBodyParameter("type", type);
        params.addBodyParameter("pagesize", size + "");
        params.addBodyParameter("pageindex", page + "");
        // Connect timeout is 10000 ms, that is 10 seconds.
        params.setConnectTimeout(10000);
        String token = Utils.getDatalogin(this, "token");
        // The token is sent only when one is stored, so the request also goes out when the user is
        // not logged in.
        if (!TextUtils.isEmpty(token)) {
            params.addBodyParameter("token", token);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("daka======", result.toString());
                try {
                    Gson gson = new Gson();
                    DaKaBean daKaBean = gson.fromJson(result.toString(), DaKaBean.class);
                    DaKaBean.DataBean data = daKaBean.getData();
                    List<DaKaBean.DataBean.ContentsBean> contents = data.getContents();
                    //导师的具体信息
                    daka_name.setText(data.getName());//老师的名字
                    daka_work.setText(data.getPositions());//老师的职称
                    daka_zjjs.setText(data.getIntro());//老师的介绍
                    daka_ssyy.setText(data.getHonor());//老师的荣誉？
                    daka_yjfx.setText(data.getDirection());//老师的研究方向
                    daka_yjcg.setText(data.getAchievements());//老师的研究成果

                    tv_des.setText(data.getIntro());//简介

                    // Only 0 counts as not followed; any other value shows the followed label. The
                    // like flag below works the same way.
                    int isFollow = data.getIsFollow();//是否关注  1 是 0否
                    if (isFollow == 0) {
                        tv_guanzhu.setText("+关注");
                    } else {
                        tv_guanzhu.setText("+已关注");
                    }
                    int isThumbup = data.getIsThumbup();//是否点赞 1 是 0否
                    if (isThumbup == 0) {
                        tv_dianzan.setText("点赞");
                    } else {
                        tv_dianzan.setText("已点赞");
                    }
                    GlideUtil.LoadColorCircleImage(Classroom_DakaInfo.this, data.getUserimg(), daka_img);

                    // With size 8, a reply of 5 items turns load more off; a full reply of 8
                    // leaves it on, so the next page may come back empty.
                    if (contents.size() < size) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                    // The empty image is shown only when the first page is empty; an empty later
                    // page leaves the list in view.
                    if (page == 1 && contents.size() == 0) {
                        img_no.setVisibility(View.VISIBLE);
                        cf_list.setVisibility(View.GONE);
                    } else {
                        img_no.setVisibility(View.GONE);
                        cf_list.setVisibility(View.VISIBLE);
                    }
                    // A page-1 reply gets a new adapter and item listener; later pages only add
                    // items and notify the existing adapter.
                    if (page == 1) {
                        mlist = contents;
                        adapter = new LookInfo_A_Adapter(getActivity(), mlist);
                        cf_list.setAdapter(adapter);
                        cf_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                String url;
                                // For tab "3" an item opens bgdetail.jsonx, for the other tabs
                                // contentinfo.jsonx. Both take the item id and the stored token
                                // and open in WebviewUI.
                                if (type.equals("3")) {
                                    url = getResources().getString(R.string.host) + "/wap/viewcontent/bgdetail.jsonx?id=" + mlist.get(position).getId() + "&token=" + Utils.getDatalogin(getActivity(), "token");
                                } else {
                                    url = getResources().getString(R.string.host) + "/wap/viewcontent/contentinfo.jsonx?id=" + mlist.get(position).getId() + "&token=" + Utils.getDatalogin(getActivity(), "token");
                                }
                                Intent intent = new Intent(getActivity(), WebviewUI.class);
                                intent.putExtra("url", url);
                                startActivity(intent);

                            }
                        });
                    } else {
                        mlist.addAll(contents);
                        adapter.notifyDataSetChanged();
                    }
                    // Both are closed because the request may have come from either a refresh or a
                    // load more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request closes the header or footer; a failed load more asks for the
                // same page again.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                // If loading page 3 fails, page goes back to 2, so the next load more asks for
                // page 3 again; on page 1 it stays 1.
                page = Math.max(1, page - 1);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The dialog is closed here only while isload is true. Once a tab has been
                // clicked, no new dialog is created, and setting the field to null lets a later
                // load build a fresh one.
                if (isload) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Drag rate 0.5 makes the header move half the finger distance. Load-more starts enabled here
     * and is turned off by a short page until the next refresh.
     */
    public void initRefresh(SmartRefreshLayout refreshLayout, int[] color) {
        refreshLayout.setEnableRefresh(true);//启用刷新
        refreshLayout.setEnableLoadmore(true);//启用加载
        refreshLayout.setHeaderHeight(50f);
        refreshLayout.setDragRate(0.5f);
        refreshLayout.setReboundDuration(500);
        // CircleHeader draws the pull-down header and BallPulseFooter the load-more footer, both
        // tinted by the colors passed in.
        refreshLayout.setRefreshHeader(new CircleHeader(this));
        refreshLayout.setPrimaryColorsId(color);//设置主题颜色
        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
    }

    /**
     * The back key finishes the activity directly and returns false without calling the
     * superclass; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tab views for the three content types: each RelativeLayout is the indicator under its tab
     * and each TextView is the tab label passed to set_choose.
     */
    @ViewInject(R.id.rl_ztwz)
    private RelativeLayout rl_ztwz;
    @ViewInject(R.id.tv_ztwz)
    private TextView tv_ztwz;
    @ViewInject(R.id.rl_mtcf)
    private RelativeLayout rl_mtcf;
    @ViewInject(R.id.tv_mtcf)
    private TextView tv_mtcf;
    @ViewInject(R.id.rl_zybg)
    private RelativeLayout rl_zybg;
    @ViewInject(R.id.tv_zybg)
    private TextView tv_zybg;
}
