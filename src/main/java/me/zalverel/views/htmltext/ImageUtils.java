/*
 * Reports a maximum bitmap height taken from the GL texture size limit, read once at class load
 * and never less than 2048.
 */
package me.zalverel.views.htmltext;

import android.opengl.GLES10;

/**
 *图片工具类
 */
public class ImageUtils {

    private static int maxHeight;

    private static final int DEFAULT_MAX_BITMAP_DIMENSION = 2048;

    static {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // If the query leaves the slot at 0, the value is 2048; a reported 4096 stays 4096.
        maxHeight = Math.max(maxSize[0], DEFAULT_MAX_BITMAP_DIMENSION);
    }

    public static int getMaxHeight() {
        return maxHeight;
    }
}
