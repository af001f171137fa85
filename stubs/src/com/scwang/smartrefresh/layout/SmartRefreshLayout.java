/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a layout around a
 * list that refreshes when pulled down at its top and loads more when pulled up at its end,
 * calling the listeners set on it; finishRefresh()/finishLoadmore() close the header/footer.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import stub.widget.PaintedIndicator;
import stub.widget.PullLayout;

public class SmartRefreshLayout extends PullLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private int[] primaryColors;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableRefresh(boolean enable) {
        refreshEnabled = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        loadEnabled = enable;
    }

    /** The pull (in dp) that starts a refresh, and the header's height. */
    public void setHeaderHeight(float dp) {
        setHeaderHeightPx(dp(dp));
    }

    /** Content movement per finger movement. */
    public void setDragRate(float rate) {
        dragRate = rate;
    }

    public void setReboundDuration(int millis) {
        reboundDuration = millis;
    }

    public void setRefreshHeader(View header) {
        setHeader(header);
        applyColors();
    }

    public void setRefreshFooter(View footer) {
        setFooter(footer);
        applyColors();
    }

    /** Colour resources: the first is the header/footer background, the second their drawing. */
    public void setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = getResources().getColor(colorIds[i]);
        }
        applyColors();
    }

    private void applyColors() {
        if (primaryColors == null) {
            return;
        }
        if (header() instanceof PaintedIndicator) {
            ((PaintedIndicator) header()).setPrimaryColors(primaryColors);
        }
        if (footer() instanceof PaintedIndicator) {
            ((PaintedIndicator) footer()).setPrimaryColors(primaryColors);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    /** Starts a refresh as a pull would, on the main thread's next turn (so a listener set right after is called). */
    public void autoRefresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state == IDLE && refreshEnabled) {
                    start(REFRESHING);
                }
            }
        });
    }

    public void finishRefresh() {
        finish(REFRESHING);
    }

    public void finishLoadmore() {
        finish(LOADING);
    }

    @Override
    protected void onStart(int what) {
        if (what == REFRESHING && refreshListener != null) {
            refreshListener.onRefresh(this);
        } else if (what == LOADING && loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }
}
