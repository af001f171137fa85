/*
 * Shows one tab's lecture list: a banner of ads plus a paged list whose source and row layout
 * depend on a status filter. get_listdata is the only list loader; pull-to-refresh, load-more and
 * the filter buttons all set page and status and then call it. Its response either replaces the
 * list on page 1, with a new adapter and click handler for that status, or appends to it and
 * notifies the adapter already built. The fields page, status and isRefreshing are shared between
 * the gesture handlers and the response callback.
 */
package com.dorreria.guwen.ui.classroom;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.WebviewUI;
import com.dorreria.guwen.adapter.Classroom_aList_Adapter;
import com.dorreria.guwen.adapter.Classroom_bList_Adapter;
import com.dorreria.guwen.adapter.Classroom_cList_Adapter;
import com.dorreria.guwen.bean.AdsBean;
import com.dorreria.guwen.bean.LivelistBean;
import com.dorreria.guwen.util.Utils;
import com.dorreria.guwen.view.RelBannerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassroomFragment extends Fragment {
    /**
     * Backing list of the current adapter: page 1 replaces the reference with the response list,
     * and later pages addAll into it so the same adapter sees the new rows.
     */
    List<LivelistBean.DataBean> mlist = new ArrayList<>();
    @ViewInject(R.id.cf_list)
    private ListView cf_list;
    @ViewInject(R.id.relbanner)
    private RelBannerView relbanner;
    private List<String> list_imageUrl;
    @ViewInject(R.id.RefreshLayout)
    private TwinklingRefreshLayout refreshLayout;
    LivelistBean livelistBean;
    /**
     * 1-based pageindex sent to the server; size is the pagesize and also the count below which
     * load-more is turned off.
     */
    private int page = 1;
    private int size = 8;
    /**
     * Tells the response which animation to end: true ends the header refresh, false ends the
     * load-more footer, and every response resets it to true.
     */
    private boolean isRefreshing = true;
    // Runs the pulls' delayed loads; onDestroy drops those still waiting.
    private Handler handler = new Handler();
    /**
     * One adapter per status; a later page can only notify the adapter that a page-1 load built
     * for the same status.
     */
    Classroom_aList_Adapter alist_adapter;
    Classroom_bList_Adapter bList_adapter;
    Classroom_cList_Adapter cList_adapter;
    /**
     * Read from the arguments in onCreate; the value "0" means no tagid parameter is sent.
     */
    private String tagid;
    @ViewInject(R.id.img_no)
    private ImageView img_no;

    /**
     * tagid is kept in the arguments, which onCreate reads, so a fragment the system makes again
     * (e.g. after a rotation) has it too. get_listdata calls equals on it, so an instance must be
     * built through this method.
     */
    public static ClassroomFragment getInstance(String title) {
        ClassroomFragment sf = new ClassroomFragment();
        Bundle arguments = new Bundle();
        arguments.putString("tagid", title);
        sf.setArguments(arguments);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagid = getArguments().getString("tagid");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.classroom_fragment, null);
        // xUtils fills the @ViewInject fields from this view, so it must run before refreshLayout
        // or any other injected view is used below.
        x.view().inject(this, v);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(getActivity());
        refreshLayout.setBottomView(loadingView);
        initview();
        // The first load uses the field's initial status "2", the video list.
        get_listdata(status);
        return v;
    }

    private void initview() {
        // The banner is requested once per view creation and is not paged or refreshed by the pull
        // gestures.
        String url = getResources().getString(R.string.host).concat(getString(R.string.adverlist));
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                final AdsBean adsBean = gson.fromJson(result, AdsBean.class);
                final List<AdsBean.AdverBean> adver = adsBean.getAdver();
                // The banner is only filled when there is at least one ad; an empty list leaves it
                // as it was.
                if (adver.size() > 0) {
                    list_imageUrl = new ArrayList<>();
                    for (int i = 0; i < adver.size(); i++) {
                        list_imageUrl.add(adver.get(i).getImgurl());
                    }
                    relbanner.setImgUrlData(list_imageUrl);
                    relbanner.setOnHeaderViewClickListener(new RelBannerView.HeaderViewClickListener() {
                        @Override
                        public void HeaderViewClick(int position) {
                            String link = getString(R.string.host) + "/wap/thumbup/ad_click.jsonx?id=" + adver.get(position).getId();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            // The click position indexes adver, which is in the same order as
                            // list_imageUrl, so the opened link belongs to the tapped image.
                            Uri content_url = Uri.parse(adver.get(position).getLink());
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    });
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
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Both pull gestures wait 2000 ms on handler before loading, so the animation
                // stays visible at least that long.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh goes back to page 1 and turns load-more on again, since a short
                        // page may have turned it off.
                        page = 1;
                        refreshLayout.setEnableLoadmore(true);
                        get_listdata(status);
                    }
                }, 2000);

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing = false;
                        // The page is raised before the request; onError lowers it again if the
                        // request fails.
                        page++;
                        get_listdata(status);
                    }
                }, 2000);
            }
        });
    }

    @Event({R.id.lin_db, R.id.lin_zb, R.id.lin_zbyg})
    private void onclick(View view) {
        // A filter change always starts from page 1 with load-more on, and stores status so later
        // pulls reuse the same filter.
        page = 1;
        refreshLayout.setEnableLoadmore(true);
        switch (view.getId()) {
            case R.id.lin_db:
                status = "2";
                get_listdata("2");
                // set_choose takes the selected tab's text and indicator first, followed by the
                // two others.
                set_choose(tv_db, tv_zb, tv_zbyg, rl_db, rl_zb, rl_zbyg);
                break;
            case R.id.lin_zb:
                set_choose(tv_zb, tv_zbyg, tv_db, rl_zb, rl_zbyg, rl_db);
                status = "1";
                get_listdata("1");
                break;
            case R.id.lin_zbyg:
                set_choose(tv_zbyg, tv_zb, tv_db, rl_zbyg, rl_zb, rl_db);
                status = "0";
                get_listdata("0");
                break;
            default:
                break;
        }
    }

    @ViewInject(R.id.tv_db)
    private TextView tv_db;
    @ViewInject(R.id.tv_zb)
    private TextView tv_zb;
    @ViewInject(R.id.tv_zbyg)
    private TextView tv_zbyg;
    @ViewInject(R.id.rl_db)
    private RelativeLayout rl_db;
    @ViewInject(R.id.rl_zb)
    private RelativeLayout rl_zb;
    @ViewInject(R.id.rl_zbyg)
    private RelativeLayout rl_zbyg;
    String status = "2";

    /**
     * The parameter hides the status field; the callback uses this captured value, so a response
     * is handled for the filter it was requested with.
     */
    private void get_listdata(final String status) {
        String url;
        // Status "2" uses the getvideo endpoint and sends no status parameter; any other value
        // uses getLive and sends it as status.
        if (status.equals("2")) {
            url = getResources().getString(R.string.host).concat(getString(R.string.getvideo));
        } else {
            url = getResources().getString(R.string.host).concat(getString(R.string.getLive));
        }
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("pagesize", "" + size);
        params.addBodyParameter("pageindex", "" + page);
        if (!status.equals("2")) {
            params.addBodyParameter("status", status);
        }
        if (!tagid.equals("0")) {
            params.addBodyParameter("tagid", tagid);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("relust=======", result.toString());
                try {
                    Gson gson = new Gson();
                    livelistBean = gson.fromJson(result.toString(), LivelistBean.class);
                    List<LivelistBean.DataBean> data = livelistBean.getData();
                    // A page shorter than size ends paging; for example, 5 rows with size 8 turns
                    // load-more off until a refresh or filter click turns it back on.
                    if (data.size() < size) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                    // The empty image only replaces the list when page 1 comes back empty; an
                    // empty later page keeps the rows already shown.
                    if (page == 1 && data.size() == 0) {
                        img_no.setVisibility(View.VISIBLE);
                        cf_list.setVisibility(View.GONE);
                    } else {
                        img_no.setVisibility(View.GONE);
                        cf_list.setVisibility(View.VISIBLE);
                    }
                    Log.e("data===size", data.size() + "");
                    if (page == 1) {
                        // Assigning the response list itself means the new adapter and later
                        // addAll calls share one list.
                        mlist = data;
                        if (status.equals("2")) {
                            alist_adapter = new Classroom_aList_Adapter(getActivity(), mlist);
                            cf_list.setAdapter(alist_adapter);
                            cf_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Rows of type "2" open WebviewUI with a video URL built from
                                    // the liveid and the stored token; other rows open
                                    // Classroom_LiveInfo with type "1".
                                    if (mlist.get(position).getType().equals("2")) {
                                        String video_path = getResources().getString(R.string.host).concat("/wap/viewcontent/appVideo.jsonx?id=" + mlist.get(position).getLiveid() + "&token=" + Utils.getDatalogin(getActivity(), "token"));
                                        Intent intent = new Intent(getActivity(), WebviewUI.class);
                                        intent.putExtra("url", video_path);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getActivity(), Classroom_LiveInfo.class);
                                        intent.putExtra("id", mlist.get(position).getLiveid() + "");
                                        intent.putExtra("type", "1");
                                        startActivity(intent);
                                    }
                                }
                            });
                            Log.e("aaaaaaaaaaaaaa=", result.toString());
                        } else if (status.equals("1")) {
                            Log.e("ccccccccc=", result.toString());
                            cList_adapter = new Classroom_cList_Adapter(getActivity(), mlist);
                            cf_list.setAdapter(cList_adapter);
                            cf_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(getActivity(), Classroom_LiveInfo.class);
                                    intent.putExtra("type", "3");
                                    intent.putExtra("id", mlist.get(position).getLiveid() + "");
                                    // The room number and liveid are stored through
                                    // Utils.saveDataInto before Classroom_LiveInfo (type "3")
                                    // starts.
                                    Utils.saveDataInto(getActivity(),"roomnumber",mlist.get(position).getRoomNumber());
                                    Utils.saveDataInto(getActivity(),"liveid",""+mlist.get(position).getLiveid());
                                    startActivity(intent);
                                }
                            });
                        } else if (status.equals("0")) {
                            Log.e("bbbbbbbb=", result.toString());
                            bList_adapter = new Classroom_bList_Adapter(getActivity(), mlist);
                            cf_list.setAdapter(bList_adapter);
                            cf_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(getActivity(), Classroom_LiveInfo.class);
                                    intent.putExtra("type", "2");
                                    intent.putExtra("id", mlist.get(position).getLiveid() + "");
                                    startActivity(intent);
                                }
                            });

                        }
                    } else {
                        // Appending to mlist is enough for the existing adapter, which is then
                        // notified to redraw.
                        mlist.addAll(data);
                        if (status.equals("2")) {
                            alist_adapter.notifyDataSetChanged();
                        } else if (status.equals("0")) {
                            bList_adapter.notifyDataSetChanged();
                        } else if (status.equals("1")) {
                            cList_adapter.notifyDataSetChanged();
                        }
                    }
                    // Ends whichever animation started this request, then resets the flag so the
                    // next pull counts as a refresh unless load-more sets it again.
                    if (isRefreshing) {
                        refreshLayout.finishRefreshing();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                    isRefreshing = true;
                    // For videos with pagetype 2 the page moves ahead here as well: after page 1
                    // it becomes 2, and the next load-more raises it to 3 before requesting.
                    if (status.equals("2") && livelistBean.getPagetype() == 2) {
                        page++;
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request ends its animation; a failed load more asks for the same page
                // again.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                isRefreshing = true;
                // Example: a load-more from page 1 had set page to 2, and a failure sets it back
                // to 1; a failed page-1 refresh stays at 1 because of the max.
                page = Math.max(1, page - 1);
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
     * Highlights the first text in #08A0EC and shows its indicator; the other two are greyed, and
     * their indicators are made INVISIBLE, so they still take up space.
     */
    private void set_choose(TextView tv, TextView tv1, TextView tv2, RelativeLayout rl_one, RelativeLayout rl_two, RelativeLayout rl_three) {
        tv.setTextColor(Color.parseColor("#08A0EC"));
        tv1.setTextColor(Color.parseColor("#666666"));
        tv2.setTextColor(Color.parseColor("#666666"));
        rl_one.setVisibility(View.VISIBLE);
        rl_two.setVisibility(View.INVISIBLE);
        rl_three.setVisibility(View.INVISIBLE);
    }
}
