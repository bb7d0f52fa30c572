/*
 * Decodes an image file scaled down to fit within a maximum width and height, keeping its aspect
 * ratio.
 */
package me.zalverel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片缩放
 */
public class ImageScaleUtil {

    /**
     * 读取图片文件，按比例缩小到不超过 maxWidth x maxHeight；读不出时返回 null
     */
    public static Bitmap scale(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions. A width or height of zero or less means the
        // file is not a readable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // 先按 2 的幂采样，省内存
        int sample = 1;
        // Example with a 4000x3000 file and 1280 limits: halving once gives 2000x1500, both still
        // at least 1280, so sample becomes 2. Halving again gives 1000, which is below 1280, so
        // the loop stops.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Continuing the example, min(1280/2000, 1280/1500) = 0.64 gives 1280x960. A ratio of 1 or
        // more means the bitmap already fits.
        float ratio = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        if (ratio >= 1) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return the same bitmap, and that one must not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
