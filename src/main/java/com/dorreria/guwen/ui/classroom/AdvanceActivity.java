/*
 * Lists the user's scheduled lives page by page inside a pull-to-refresh layout. Each fetch posts
 * the page size, page index and saved token, parses the reply with Gson, and then either replaces
 * the list (page 1) or appends to it. The fields page, isRefreshing and mlist are shared between
 * the delayed refresh and load-more tasks and the request callbacks, which read them when the
 * reply arrives. Tapping a row opens LivePushActivity for that row's room.
 */
package com.dorreria.guwen.ui.classroom;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.adapter.Classroom_bList_Adapter;
import com.dorreria.guwen.bean.LivelistBean;
import com.dorreria.guwen.ui.BaseActivity;
import com.dorreria.guwen.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.advance_view)
public class AdvanceActivity extends BaseActivity {
    @ViewInject(R.id.cf_list)
    private ListView cf_list;
    @ViewInject(R.id.RefreshLayout)
    private TwinklingRefreshLayout refreshLayout;
    LivelistBean livelistBean;
    Classroom_bList_Adapter list_adapter;
    @ViewInject(R.id.img_no)
    ImageView img_no;

    /**
     * True for the initial load and refreshes; load more sets it false and onSuccess or onError
     * sets it back to true, so it only describes the request in flight.
     */
    private boolean isRefreshing = true;
    /**
     * Page 1 replaces this reference with the parsed list, and later pages append to it. The row
     * click listener reads it at click time, so appended rows resolve too.
     */
    List<LivelistBean.DataBean> mlist = new ArrayList<LivelistBean.DataBean>();
    /**
     * 1-based index sent as pageindex. It moves up before a load more and back down if that
     * request fails.
     */
    private int page = 1;
    /**
     * Page size sent as pagesize; onSuccess compares each reply's length with it to detect the
     * last page.
     */
    private int size = 10;

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void setControlBasis() {
        setTitle("我的预播");
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(getActivity());
        refreshLayout.setBottomView(loadingView);


        // The first load starts right away with page 1 and isRefreshing true, so its reply
        // replaces the list and closes the refresh header.
        get_advance();
        //设置监听
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {


            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh starts over from page 1 and re-enables load more, which a short
                        // last page may have switched off.
                        page = 1;
                        refreshLayout.setEnableLoadmore(true);
                        get_advance();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onSuccess reads this flag to close the footer rather than the header.
                        isRefreshing = false;
                        page = page + 1;
                        get_advance();
                    }
                }, 2000);
            }

        });
    }

    @Override
    protected void prepareData() {
    }

    /**
     * 获取预播数据
     */
    private void get_advance() {
        // The endpoint is the host string resource with the user-live path appended.
        String url = getResources().getString(R.string.host).concat(this.getString(R.string.getUserLive));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("pagesize", "" + size);
        params.addBodyParameter("pageindex", "" + page);
        params.addBodyParameter("token", Utils.getDatalogin(this, "token"));
        x.http().post(params,
                new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // A failed request ends its indicator; a failed load more asks for the same
                        // page again.
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                        isRefreshing = true;
                        // Example: a failed request for page 3 leaves page at 2, so the next load
                        // more asks for 3 again; Math.max keeps a failed page 1 at 1.
                        page = Math.max(1, page - 1);
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.e("tttttt", result);
                        try {
                            Gson gson = new Gson();
                            livelistBean = gson.fromJson(result.toString(), LivelistBean.class);
                            List<LivelistBean.DataBean> data = livelistBean.getData();
                            // With size 10, a reply of 10 rows keeps load more on. A reply of 9 or
                            // fewer, including 0, turns it off until the next refresh.
                            if (data.size() < size) {
                                refreshLayout.setEnableLoadmore(false);
                            }
                            // The empty image is decided on page 1; later pages only add rows.
                            if (page == 1 && data.size() == 0) {
                                img_no.setVisibility(View.VISIBLE);
                                cf_list.setVisibility(View.GONE);
                            } else {
                                img_no.setVisibility(View.GONE);
                                cf_list.setVisibility(View.VISIBLE);
                            }
                            if (page == 1) {
                                // The parsed list itself becomes mlist and a new adapter is bound
                                // to it, so a refresh discards all earlier pages.
                                mlist = data;
                                list_adapter = new Classroom_bList_Adapter(getActivity(), mlist);
                                cf_list.setAdapter(list_adapter);
                                // Set again on each page-1 load, replacing the previous listener.
                                cf_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        Intent intent = new Intent(AdvanceActivity.this, LivePushActivity.class);
                                        intent.putExtra("streamName", mlist.get(i).getRoomNumber());
                                        intent.putExtra("liveid", "" + mlist.get(i).getLiveid());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                mlist.addAll(data);
                                // Appending changes the list the adapter already holds, so
                                // notifying it is enough to show the new rows.
                                list_adapter.notifyDataSetChanged();
                            }
                            if (isRefreshing) {
                                refreshLayout.finishRefreshing();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                            // Restores the default, so the next request counts as a refresh unless
                            // onLoadMore clears the flag again.
                            isRefreshing = true;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

}
