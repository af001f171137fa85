/*
 * Shows a paged list of live items fetched by HTTP POST, with pull-to-refresh and load-more.
 * onActivityCreated binds the injected views, sets up the SmartRefreshLayout, and registers
 * listeners that set page and then call intiview; it also calls intiview once itself. intiview
 * posts pagesize, pageindex and status "0". Its callback parses the reply with Gson, replaces the
 * rows when page is 1 or appends them otherwise, and closes both indicators. The listeners and the
 * callback share the fields page, mlist and list_adapter.
 */
package com.dorreria.guwen.ui.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.adapter.Classroom_bList_Adapter;
import com.dorreria.guwen.bean.LivelistBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.header.CircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CFragmentList1 extends Fragment {

    @ViewInject(R.id.cf_list)
    private ListView cf_list;
    View v;
    /**
     * Holds the last parsed response; each successful request overwrites it.
     */
    LivelistBean livelistBean;
    private boolean isRefreshing = true;
    private Classroom_bList_Adapter list_adapter;
    // 下拉刷新的View
    @ViewInject(R.id.RefreshLayout)
    private SmartRefreshLayout refreshLayout;
    /**
     * Rows shown by the list: page 1 results replace it and later pages extend it. Item clicks
     * read it by position.
     */
    List<LivelistBean.DataBean> mlist = new ArrayList<LivelistBean.DataBean>();
    /**
     * 1-based index sent as pageindex; it is set before each request that uses it.
     */
    private int page = 1;
    /**
     * Page length sent as pagesize, and also the threshold that marks the last page.
     */
    private int size = 10;
    private String id;
    private String mTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.crfragment_list, null);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view built in onCreateView, and injection fills cf_list and
        // refreshLayout; both stay null until this runs, so it must come before initRefresh.
        v = getView();
        x.view().inject(this, v);
        // Requires arguments that hold an "id" string; in this class the value is only written to
        // the log.
        id = getArguments().getString("id");

        initRefresh(refreshLayout, new int[]{R.color.white, R.color.blue});
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 re-enables load more, which an earlier short page may have
                // turned off.
                page = 1;
                refreshLayout.setEnableLoadmore(true);
                intiview();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {//加载更多
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advances before the request; onError steps it back if the request fails.
                page++;
                intiview();
            }
        });
        intiview();
    }

    /**
     * Applies the header and footer styles and the colors from the given resource ids (white then
     * blue here), then asks the layout to start a refresh.
     */
    public void initRefresh(SmartRefreshLayout refreshLayout, int[] color) {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        //设置 Header 为圆圈样式
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setDragRate(0.5f);//显示下拉高度/手指真实下拉高度=阻尼效果
        refreshLayout.setReboundDuration(500);//回弹动画时长（毫秒）
        refreshLayout.setRefreshHeader(new CircleHeader(getActivity()));
        //设置 Footer 为球脉冲样式
        refreshLayout.setPrimaryColorsId(color);
        refreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.autoRefresh();//第一次进入触发自动刷新
    }

    private void intiview() {
        Log.e("wode=id", id);
        String url = getResources().getString(R.string.host).concat(getString(R.string.getLive));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("pagesize", "" + size);
        params.addBodyParameter("pageindex", "" + page);
        params.addBodyParameter("status", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    livelistBean = gson.fromJson(result.toString(), LivelistBean.class);

                    List<LivelistBean.DataBean> data = livelistBean.getData();
                    // A reply shorter than size marks the end: with size 10, a reply of 7 rows
                    // disables load more until the next pull-to-refresh.
                    if (data.size() < size) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                    // Page 1 builds a new adapter and click listener over the fresh rows. The
                    // listener reads the mlist field at click time, so rows appended later are
                    // reachable by position too.
                    if (page == 1) {
                        mlist = data;
                        list_adapter = new Classroom_bList_Adapter(getActivity(), mlist);
                        cf_list.setAdapter(list_adapter);
                        //item点击事件
                        cf_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                //直播详情
                                Intent intent = new Intent(getActivity(), Classroom_LiveInfo.class);

                                intent.putExtra("type", "2");
                                // Opens the live details with type "2" and the clicked row's live
                                // id as a string.
                                intent.putExtra("id", "" + mlist.get(i).getLiveid());

                                startActivity(intent);
                            }
                        });
                    } else {
                        // Later pages are appended to mlist, and the adapter is told to redraw.
                        mlist.addAll(data);
                        list_adapter.notifyDataSetChanged();
                    }

                    // Both indicators are closed whichever gesture started the request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request closes the indicators; a failed load more asks for the same
                // page again.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                // Example: a failed request for page 3 leaves page at 2, so the next load more
                // asks for page 3 again. A failed page 1 stays at 1.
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
}
