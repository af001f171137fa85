/*
 * Stand-in for SmartRefreshHeader's CircleHeader (SmartRefreshLayout 1.x, not served): a header
 * drawn in code, a circle that grows as it is pulled and a turning arc while refreshing.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import stub.widget.PullLayout;

public class CircleHeader extends View implements PullLayout.Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float fraction;
    private boolean working;

    public CircleHeader(Context context) {
        super(context);
        setBackgroundColor(0xffeeeeee);
        paint.setColor(0xff1e88e5);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** [background, drawing] colours. */
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            paint.setColor(colors[1]);
        }
        invalidate();
    }

    @Override
    public void onPull(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    public void onWorking(boolean working) {
        this.working = working;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 4f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (working) {
            paint.setStyle(Paint.Style.STROKE);
            arc.set(cx - r, cy - r, cx + r, cy + r);
            float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
            canvas.drawArc(arc, start, 270, false, paint);
            postInvalidateOnAnimation();
        } else {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, r * Math.min(1f, fraction), paint);
        }
    }
}
