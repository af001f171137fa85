/*
 * Stand-in for TwinklingRefreshLayout's LoadingView (not served): a bottom view built in code, a
 * turning progress wheel that grows as it is pulled in.
 */
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import stub.widget.PullLayout;

public class LoadingView extends FrameLayout implements PullLayout.Indicator {
    private final ProgressBar wheel;

    public LoadingView(Context context) {
        super(context);
        wheel = new ProgressBar(context);
        wheel.setIndeterminate(true);
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        addView(wheel, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void onPull(float fraction) {
        float scale = Math.min(1f, fraction);
        wheel.setScaleX(scale);
        wheel.setScaleY(scale);
    }

    @Override
    public void onWorking(boolean working) {
        if (working) {
            onPull(1);
        }
    }
}
