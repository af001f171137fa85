/*
 * Subclasses ViewPager without changing its behaviour; only the two-argument constructor that
 * layout inflation uses is provided.
 */
package com.dorreria.guwen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页讲堂的分类 ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
