/*
 * Shared base of the pull-to-refresh stand-ins (SmartRefreshLayout, TwinklingRefreshLayout; those
 * libraries are not served): a layout around one content view with a header above it and a
 * footer below it. Pulling down at the top of the content past the header's height starts a
 * refresh, pulling up at its bottom past the footer's height starts a load; each stays on until
 * finished.
 */
package stub.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public abstract class PullLayout extends FrameLayout {
    /** A header or footer told how far it is pulled and when it is working. */
    public interface Indicator {
        /** fraction: pulled distance / the indicator's height (1 = far enough to start). */
        void onPull(float fraction);

        void onWorking(boolean working);
    }

    protected static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    protected int state = IDLE;
    protected boolean refreshEnabled = true;
    protected boolean loadEnabled = true;
    protected float dragRate = 0.5f;
    protected int reboundDuration = 300;
    protected int headerHeight;
    protected int footerHeight;
    private View header;
    private View footer;
    private float offset;
    private float downY;
    private int pulling;
    private ValueAnimator animator;
    private final int touchSlop;

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = footerHeight = dp(60);
    }

    protected int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Asks the subclass's listener to refresh (REFRESHING) or to load more (LOADING). */
    protected abstract void onStart(int what);

    protected void setHeader(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        setOffset(offset);
    }

    protected void setFooter(View view) {
        if (footer != null) {
            removeView(footer);
        }
        footer = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));
        setOffset(offset);
    }

    protected void setHeaderHeightPx(int px) {
        headerHeight = px;
        if (header != null) {
            header.getLayoutParams().height = px;
            header.requestLayout();
        }
        setOffset(offset);
    }

    protected View header() {
        return header;
    }

    protected View footer() {
        return footer;
    }

    /** The first child that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** The list or scroll view inside the content that decides whether it is at its top/bottom. */
    private static View scrollable(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof AbsListView || view instanceof ScrollView
                || view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canScroll(int direction) {
        View view = scrollable(content());
        return view != null && view.canScrollVertically(direction);
    }

    /** Decides from a move of dy whether this gesture pulls the header (1) or the footer (-1). */
    private int pullDirection(float dy) {
        if (state != IDLE) {
            return 0;
        }
        if (dy > touchSlop && refreshEnabled && !canScroll(-1)) {
            return 1;
        }
        if (dy < -touchSlop && loadEnabled && !canScroll(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    pulling = pullDirection(ev.getY() - downY);
                }
                break;
            default:
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    pulling = pullDirection(ev.getY() - downY);
                }
                float dy = (ev.getY() - downY) * dragRate;
                if (pulling > 0) {
                    setOffset(Math.max(0, dy));
                } else if (pulling < 0) {
                    setOffset(Math.min(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling > 0 && offset >= headerHeight) {
                    start(REFRESHING);
                } else if (pulling < 0 && -offset >= footerHeight) {
                    start(LOADING);
                } else if (state == IDLE) {
                    animateTo(0);
                }
                pulling = 0;
                return true;
            default:
                return true;
        }
    }

    /** Turns refreshing or loading on, holds the indicator open and calls the listener. */
    protected void start(int what) {
        state = what;
        View indicator = what == REFRESHING ? header : footer;
        if (indicator instanceof Indicator) {
            ((Indicator) indicator).onWorking(true);
        }
        animateTo(what == REFRESHING ? headerHeight : -footerHeight);
        onStart(what);
    }

    /** Ends refreshing or loading, if that is what is going on, and closes the indicator. */
    protected void finish(int what) {
        if (state != what) {
            return;
        }
        state = IDLE;
        View indicator = what == REFRESHING ? header : footer;
        if (indicator instanceof Indicator) {
            ((Indicator) indicator).onWorking(false);
        }
        animateTo(0);
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(reboundDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (header != null) {
            header.setTranslationY(value - headerHeight);
            if (header instanceof Indicator) {
                ((Indicator) header).onPull(Math.max(0, value) / headerHeight);
            }
        }
        if (footer != null) {
            footer.setTranslationY(footerHeight + value);
            if (footer instanceof Indicator) {
                ((Indicator) footer).onPull(Math.max(0, -value) / footerHeight);
            }
        }
    }
}
