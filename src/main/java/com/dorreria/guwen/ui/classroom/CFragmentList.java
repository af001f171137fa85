/*
 * Lists lives fetched with a fixed status filter, ten per page, inside a SmartRefreshLayout.
 * onActivityCreated binds the views, reads the id argument, configures the layout, attaches
 * refresh and load-more listeners, and then requests page 1. Each reply is parsed with Gson: page
 * 1 replaces the list and adapter, later pages append, and both indicators close afterwards.
 * Tapping a row opens Classroom_LiveInfo for that live with type 1.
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
import com.dorreria.guwen.adapter.Classroom_aList_Adapter;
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

public class CFragmentList extends Fragment {
    @ViewInject(R.id.cf_list)
    private ListView cf_list;
    @ViewInject(R.id.RefreshLayout)
    private SmartRefreshLayout refreshLayout;
    private String mTitle, id;
    private boolean isRefreshing = true;

    /**
     * Root view taken from getView in onActivityCreated; onCreateView inflates into a local
     * variable of the same name.
     */
    View v;

    LivelistBean livelistBean;
    List<LivelistBean.DataBean> mlist = new ArrayList<LivelistBean.DataBean>();
    /**
     * 1-based index sent as pageindex. It is raised before a load more and lowered again if that
     * request fails.
     */
    private int page = 1;
    private int size = 10;

    private Classroom_aList_Adapter list_adapter;

    /**
     * Stores the title and sets it as the "id" argument, which onActivityCreated reads through
     * getArguments().
     */
    public static CFragmentList getInstance(String title) {
        CFragmentList sf = new CFragmentList();
        sf.mTitle = title;
        Bundle arguments = new Bundle();
        // The arguments bundle is restored when the framework recreates the fragment, whereas the
        // mTitle field is not.
        arguments.putString("id", title);
        sf.setArguments(arguments);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.crfragment_list, null);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        v = getView();
        // Injection binds cf_list and refreshLayout from the root view, so it has to run before
        // initRefresh and the listener setup use them.
        x.view().inject(this, v);
        // Arguments come from getInstance, which always puts the id key.
        id = getArguments().getString("id");
        initRefresh(refreshLayout, new int[]{R.color.white, R.color.blue});

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                // Refresh restarts at page 1 and re-enables load more, which a short last page may
                // have switched off.
                refreshLayout.setEnableLoadmore(true);
                intiview();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page = page + 1;
                intiview();
            }
        });
        intiview();

    }

    /**
     * 初始化刷新控件
     *
     * @param refreshLayout
     * @param color
     */
    public void initRefresh(SmartRefreshLayout refreshLayout, int[] color) {
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadmore(true);//是否启用上拉功能
        refreshLayout.setHeaderHeight(50);//设置 Header 标准高度（显示下拉高度>=标准高度 的时候，才触发刷新操作）
        refreshLayout.setDragRate(0.5f);//显示下拉高度/手指真实下拉高度=阻尼效果
        refreshLayout.setReboundDuration(500);//回弹动画时长（毫秒）

        refreshLayout.setRefreshHeader(new CircleHeader(getActivity()));//设置 Header 为圆形样式

        refreshLayout.setPrimaryColorsId(color);//设置主题颜色
        refreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.autoRefresh();
    }

    private void intiview() {
        // The endpoint is the host string resource with the live-list path appended; unlike
        // AdvanceActivity, no token is sent.
        String url = getResources().getString(R.string.host).concat(this.getString(R.string.getLive));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("pagesize", "" + size);
        params.addBodyParameter("pageindex", "" + page);
        params.addBodyParameter("status", "2");
        x.http().post(params,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // A failed request closes the indicators; a failed load more asks for the
                        // same page again.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // Example: a failed load of page 4 leaves page at 3, so the next load more
                        // sends 4 again; Math.max keeps a failed page 1 at 1.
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
                        Log.e("relust=======", result.toString());
                        try {
                            Gson gson = new Gson();
                            livelistBean = gson.fromJson(result.toString(), LivelistBean.class);
                            List<LivelistBean.DataBean> data = livelistBean.getData();
                            // With size 10, a reply of 10 rows keeps load more on. A reply of 9 or
                            // fewer, including 0, turns it off until the next refresh.
                            if (data.size() < size) {
                                refreshLayout.setEnableLoadmore(false);
                            }
                            if (page == 1) {
                                // The parsed list becomes mlist with a new adapter, so a refresh
                                // discards all earlier pages.
                                mlist = data;
                                list_adapter = new Classroom_aList_Adapter(getActivity(), mlist);
                                cf_list.setAdapter(list_adapter);
                                // The listener reads mlist when a row is tapped, so rows appended
                                // later also open the matching live.
                                cf_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        Intent intent = new Intent(getActivity(), Classroom_LiveInfo.class);
                                        intent.putExtra("id", "" + mlist.get(i).getLiveid());
                                        intent.putExtra("type", "1");
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // Appending changes the list the adapter already holds, so a
                                // notify is enough to show the new rows.
                                mlist.addAll(data);
                                list_adapter.notifyDataSetChanged();
                            }

                            // Both indicators are closed on every success, whichever action
                            // started the request.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // A parse failure is routed to onError, so the indicators close and a
                            // failed load-more page is rolled back, for example page 2 back to 1.
                            onError(e, true);
                        }

                    }
                });


    }
}
