/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served): a layout
 * around a list that refreshes when pulled down at its top and loads more when pulled up at its
 * end, calling the RefreshListenerAdapter set on it; finishRefreshing()/finishLoadmore() close
 * the header/bottom view.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import stub.widget.PullLayout;

public class TwinklingRefreshLayout extends PullLayout {
    private RefreshListenerAdapter listener;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View header) {
        setHeader(header);
    }

    public void setBottomView(View bottom) {
        setFooter(bottom);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        loadEnabled = enable;
    }

    public void finishRefreshing() {
        finish(REFRESHING);
    }

    public void finishLoadmore() {
        finish(LOADING);
    }

    @Override
    protected void onStart(int what) {
        if (listener == null) {
            return;
        }
        if (what == REFRESHING) {
            listener.onRefresh(this);
        } else {
            listener.onLoadMore(this);
        }
    }
}
