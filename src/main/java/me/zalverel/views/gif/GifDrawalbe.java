/*
 * Turns a GIF raw resource into a frame animation. GifHelper reads the stream, each decoded bitmap
 * becomes a frame with its own delay, and the drawable's bounds are sized from the helper's image.
 */
package me.zalverel.views.gif;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

import me.zalverel.utils.DisplayUtil;

public class GifDrawalbe extends AnimationDrawable {

    // 显示GIF图
    public GifDrawalbe(Context context, int id) {
        GifHelper helper = new GifHelper();
        InputStream is = context.getResources().openRawResource(id);
        helper.read(is);
        // A resource with no frames leaves the animation empty and unsized.
        if (helper.getFrameCount() <= 0)
            return;
        BitmapDrawable frame = new BitmapDrawable(null, helper.getImage());
        addFrame(frame, helper.getDelay(0));
        for (int i = 1; i < helper.getFrameCount(); i++) {
            addFrame(new BitmapDrawable(null, helper.nextBitmap()), helper.getDelay(i));
        }
        // A single-frame GIF has its frame added twice, so the animation has two entries to cycle
        // between.
        if (getNumberOfFrames() == 1) {
            addFrame(frame, helper.getDelay(0));
        }

        // Bounds use half the image's width and height passed through dp2Px; a 40 by 30 image
        // gives dp2Px(20) by dp2Px(15).
        setBounds(0, 0,
                DisplayUtil.dp2Px(context, helper.getImage().getWidth() / 2),
                DisplayUtil.dp2Px(context, helper.getImage().getHeight() / 2));

        frame.setBounds(0, 0, frame.getIntrinsicWidth(),
                frame.getIntrinsicHeight());
        invalidateSelf();
    }
}
