/*
 * A Glide bitmap transformation that first centre-crops the loaded image to the requested output
 * size, then copies it into a new ARGB bitmap through a shader, clipped to a rectangle with
 * rounded corners. The corner radius is fixed in pixels when the object is built, and getId
 * includes it so that images with different radii are cached apart.
 */
package me.zalverel.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import me.zalverel.utils.DisplayUtil;

/**
 * Glide圆角变换：先按目标大小居中裁剪，再切出给定dp的圆角
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Radius in pixels, converted from the dp passed to the constructor.
     */
    private float radius;

    /**
     * @param dp 圆角半径(dp)
     */
    public GlideRoundTransform(Context context, int dp) {
        super(context);
        this.radius = DisplayUtil.dp2Px(context, dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first places the rounded corners on the edges of the final image rather than on
        // the edges of the uncropped source.
        Bitmap source = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        // A bitmap from the pool is reused when one of the right size exists; otherwise a new one
        // is created.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP repeats the edge pixels outside the source, but the round rect matches the source
        // size exactly, so only the corners differ: they stay unpainted.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id as part of the cache key, so the rounded radius keeps results for
        // different radii from mixing.
        return getClass().getName() + Math.round(radius);
    }
}
