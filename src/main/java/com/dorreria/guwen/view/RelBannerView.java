/*
 * Shows a swipeable image banner. The constructor adds one full-size ViewPager, and setImgUrlData
 * attaches a fresh BannerAdapter that builds one centre-cropped ImageView per URL, loaded through
 * GlideUtil. Each image's click reports its page index to the listener given to
 * setOnHeaderViewClickListener. The listener field is read at click time, so it can be set before
 * or after the data.
 */
package com.dorreria.guwen.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorreria.guwen.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告: 一页一张图, 左右滑动翻页, 点击图片回调 HeaderViewClickListener
 */
public class RelBannerView extends RelativeLayout {
    private ViewPager viewPager;
    private List<String> imgUrls = new ArrayList<>();
    private HeaderViewClickListener listener;

    public interface HeaderViewClickListener {
        void HeaderViewClick(int position);
    }

    public RelBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImgUrlData(List<String> urls) {
        // The caller's list is kept by reference, not copied. A new adapter is attached on every
        // call instead of notifying the old one, so the pager re-reads the page count from the new
        // list.
        imgUrls = urls;
        viewPager.setAdapter(new BannerAdapter());
    }

    public void setOnHeaderViewClickListener(HeaderViewClickListener listener) {
        this.listener = listener;
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.getInstance().loadImage(getContext(), imageView, imgUrls.get(position), false);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.HeaderViewClick(position);
                    }
                }
            });
            // The page must be added to the container and also returned as its key, because
            // isViewFromObject only matches a view that is the very same object.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added and returned for this page.
            container.removeView((View) object);
        }
    }
}
