/*
 * Stand-in for SmartRefreshLayout 1.x's BallPulseFooter (not served): a footer drawn in code,
 * three balls that grow as it is pulled in (SpinnerStyle.Scale) and pulse while more is loading.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import stub.widget.PaintedIndicator;

public class BallPulseFooter extends PaintedIndicator {

    public BallPulseFooter(Context context) {
        super(context);
    }

    /** Scale is the only style. */
    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 10f;
        float scale = working ? 1f : Math.min(1f, fraction);
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            float pulse = 1f;
            if (working) {
                long t = (SystemClock.uptimeMillis() + i * 120) % 750;
                pulse = 0.4f + 0.6f * Math.abs(375 - t) / 375f;
            }
            canvas.drawCircle(getWidth() / 2f + (i - 1) * 3.5f * r, cy, r * scale * pulse, paint);
        }
        if (working) {
            postInvalidateOnAnimation();
        }
    }
}
