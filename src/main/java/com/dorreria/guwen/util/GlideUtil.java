/*
 * Wraps Glide image loading for image views, all with the same placeholder. Plain loads can skip
 * the memory cache. Rounded loads center-crop and then round the corners by a radius given in dp.
 * Circle loads center-crop and then round with half the shorter side. One variant disables the
 * fade so circular image views that crop themselves display correctly. RoundTransform does the
 * corner drawing for both the rounded and the circle cases.
 */
package com.dorreria.guwen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorreria.guwen.R;

/**
 * Glide 图片加载
 */
public class GlideUtil {
    private static final GlideUtil instance = new GlideUtil();

    public static GlideUtil getInstance() {
        return instance;
    }

    //加载图片, skipCache 为 true 时不用内存缓存
    public void loadImage(Context context, ImageView imageView, String url, boolean skipCache) {
        Glide.with(context).load(url).placeholder(R.drawable.bg_huancun).skipMemoryCache(skipCache).into(imageView);
    }

    //圆角图片, radius 为圆角的 dp 值
    public void loadroundImage(Context context, ImageView imageView, String url, boolean skipCache, int radius) {
        // CenterCrop runs first, so rounding applies to the already cropped bitmap; the dp radius
        // is scaled by density, e.g. 8 dp at density 2.0 becomes 16 px.
        Glide.with(context).load(url).placeholder(R.drawable.bg_huancun).skipMemoryCache(skipCache)
                .transform(new CenterCrop(context), new RoundTransform(context, radius * context.getResources().getDisplayMetrics().density))
                .into(imageView);
    }

    //圆形图片
    public static void LoadCircleImage(Context context, String url, ImageView imageView) {
        // A radius of -1 makes RoundTransform use half the shorter side, so the square crop
        // becomes a full circle.
        Glide.with(context).load(url).placeholder(R.drawable.bg_huancun)
                .transform(new CenterCrop(context), new RoundTransform(context, -1)).into(imageView);
    }

    //圆形头像控件(CircleImageView)自己裁圆, 不能用渐变动画
    public static void LoadColorCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.bg_huancun).dontAnimate().into(imageView);
    }

    //把图片切成圆角, radius 小于 0 时切成圆形
    static class RoundTransform extends BitmapTransformation {
        private final float radius;

        RoundTransform(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // Draws into a fresh ARGB_8888 bitmap of the source size, so the area outside the
            // rounded rectangle stays transparent.
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // CLAMP tiling fills the shape from the source pixels without repeating them.
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            // Example: a 200x150 bitmap with a negative radius gets r = 75.
            float r = radius < 0 ? Math.min(width, height) / 2f : radius;
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide caches transformed results by this id, so including the radius keeps different
            // radii from sharing a cached bitmap.
            return "RoundTransform" + radius;
        }
    }
}
