/*
 * Stand-in for SlidingMenu (com.slidingmenu.lib, not served): a menu built in code. attachToActivity
 * moves the activity's content into this layout and lays the menu (setMenu) behind it on the
 * left; toggle() slides the content right by the menu's width to show the menu, or back. A drag
 * from the content's left edge (TOUCHMODE_MARGIN) opens it; while open, a tap or drag on the
 * content closes it. The content casts a shadow on the menu, which is dimmed as it closes.
 */
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    /** Width of the content's left edge that a drag opens the menu from. */
    private final int edge;
    private int menuWidth;
    private int shadowWidth;
    private Drawable shadow;
    private float fadeDegree;
    private float downX;
    private float startOffset;
    private boolean dragging;
    private boolean tracking;
    private boolean open;
    private ValueAnimator animator;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edge = Math.round(24 * getResources().getDisplayMetrics().density);
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        above.setBackground(a.getDrawable(0));
        a.recycle();
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** Only LEFT: the menu lies on the left. */
    public void setMode(int mode) {
    }

    /** Only TOUCHMODE_MARGIN: a drag from the content's left edge opens the menu. */
    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    /** The app sets the menu's width too (setBehindWidth, after this), and that is the one used. */
    public void setBehindOffsetRes(int resId) {
    }

    public void setBehindWidth(int width) {
        menuWidth = width;
        behind.getLayoutParams().width = width;
        requestLayout();
    }

    /** How dark (0..1) the menu is while closed; it lightens as it opens. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** SLIDING_CONTENT: takes the activity's content view into this layout, above the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            above.addView(content);
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Opens the menu if it is closed, else closes it. */
    public void toggle() {
        slideTo(open ? 0 : menuWidth);
    }

    private void slideTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        open = target > 0;
        behind.setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(above.getTranslationX(), target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float x) {
        above.setTranslationX(x);
        behind.setVisibility(x > 0 || open ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = above.getTranslationX();
        if (x <= 0) {
            return;
        }
        if (fadeDegree > 0 && menuWidth > 0) {
            int alpha = (int) (255 * fadeDegree * (1 - Math.min(1f, x / menuWidth)));
            canvas.save();
            canvas.clipRect(0, 0, x, getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        if (shadow != null && shadowWidth > 0) {
            shadow.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float offset = above.getTranslationX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                startOffset = offset;
                dragging = false;
                // Closed: only the left edge of the content can pull the menu out. Open: the
                // content beside the menu belongs to the menu's gestures.
                tracking = offset > 0 ? x >= offset : x < edge;
                return offset > 0 && x >= offset;
            case MotionEvent.ACTION_MOVE:
                if (tracking && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setOffset(Math.max(0, Math.min(menuWidth, startOffset + x - downX)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    slideTo(0);
                } else {
                    slideTo(above.getTranslationX() > menuWidth / 2f ? menuWidth : 0);
                }
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                slideTo(startOffset > 0 ? menuWidth : 0);
                tracking = false;
                return true;
            default:
                return true;
        }
    }
}
