/*
 * Turns an image file or a bitmap into a Base64 string of PNG or JPEG bytes. Files are first
 * scaled through ImageScaleUtil so that neither side exceeds MAX_SIDE, then compressed.
 */
package me.zalverel.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 压缩图片并转成 Base64 字符串上传
 */
public class ImageCompressUtil {

    /** 压缩后的上限 */
    private static final int MAX_BYTES = 200 * 1024;
    /** 长边上限 */
    private static final float MAX_SIDE = 1280f;

    /**
     * 读取图片文件，缩小并压缩；读不出时返回 null
     */
    public static String compress(String path) {
        Bitmap bitmap = ImageScaleUtil.scale(path, MAX_SIDE, MAX_SIDE);
        // When the scaler cannot decode the file it returns null, and that null passes straight
        // through.
        return compress(bitmap, path);
    }

    /**
     * 压缩位图；path 以 .png 结尾时保持 PNG，否则按 JPEG 逐步降低质量直到不超过上限
     */
    public static String compress(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (path != null && path.toLowerCase().endsWith(".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } else {
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality steps down by 10 from 90. Once it reaches 10 the loop stops, even if the
            // output is still over MAX_BYTES.
            while (out.size() > MAX_BYTES && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
        }
        // NO_WRAP gives the whole string on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
