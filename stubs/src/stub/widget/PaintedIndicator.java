/*
 * Part of the refresh-layout stand-ins (see PullLayout): a header or footer drawn in code with
 * one paint, redrawn as it is pulled and while it is working. SmartRefreshLayout's CircleHeader
 * and BallPulseFooter draw on it.
 */
package stub.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

public abstract class PaintedIndicator extends View implements PullLayout.Indicator {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float fraction;
    protected boolean working;

    protected PaintedIndicator(Context context) {
        super(context);
        paint.setColor(0xff1e88e5);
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
}
