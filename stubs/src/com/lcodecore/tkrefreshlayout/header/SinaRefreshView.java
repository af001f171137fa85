/*
 * Stand-in for TwinklingRefreshLayout's SinaRefreshView (not served): a header built in code, an
 * arrow and a line of text that follow the pull (下拉刷新 / 释放刷新 / 正在刷新...).
 */
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import stub.widget.PullLayout;

public class SinaRefreshView extends LinearLayout implements PullLayout.Indicator {
    private final ImageView arrow;
    private final TextView text;
    private boolean working;

    public SinaRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        arrow = new ImageView(context);
        text = new TextView(context);
        text.setText("下拉刷新");
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, 0, 0, 0);
        addView(arrow);
        addView(text);
    }

    public void setArrowResource(int resId) {
        arrow.setImageResource(resId);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    @Override
    public void onPull(float fraction) {
        if (!working) {
            text.setText(fraction >= 1 ? "释放刷新" : "下拉刷新");
            arrow.setRotation(fraction >= 1 ? 180 : 0);
        }
    }

    @Override
    public void onWorking(boolean working) {
        this.working = working;
        // While refreshing, this stub only hides the arrow, where the library's SinaRefreshView
        // also shows a turning loading image.
        arrow.setVisibility(working ? GONE : VISIBLE);
        text.setText(working ? "正在刷新..." : "下拉刷新");
    }
}
