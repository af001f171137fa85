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

import stub.widget.PaintedIndicator;

public class CircleHeader extends PaintedIndicator {
    private final RectF arc = new RectF();

    public CircleHeader(Context context) {
        super(context);
        setBackgroundColor(0xffeeeeee);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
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
