/*
 * Resolves an HTML image source name to a drawable resource for Html parsing. It looks first in
 * the app package, then in the platform's android package, and returns null when neither has it.
 */
package me.zalverel.views.htmltext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import me.zalverel.utils.DisplayUtil;

public class LocalImageGetter implements Html.ImageGetter {

    Context context;

    boolean isBiaoqing = false;

    public LocalImageGetter(Context context, boolean isBiaoqing) {
        this.context = context;
        this.isBiaoqing = isBiaoqing;
    }

    @Override
    public Drawable getDrawable(String source) {
        int resId;
        resId = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = context.getResources().getIdentifier(source, "drawable", "android");
        }
        if (resId == 0) {
            Log.e("tag", "source could not be found: " + source);
            return null;
        } else {
            Drawable d = context.getResources().getDrawable(resId);
            // With isBiaoqing each side is capped at 30 dp on its own, so the aspect ratio can
            // change: with a 60-pixel cap, an 80 by 40 drawable becomes 60 by 40. Otherwise the
            // intrinsic size is used.
            if (isBiaoqing) {
                int maxHeight = DisplayUtil.dp2Px(context, 30);
                d.setBounds(0, 0, d.getIntrinsicWidth() > maxHeight ? maxHeight : d.getIntrinsicWidth(), d.getIntrinsicHeight() > maxHeight ? maxHeight : d.getIntrinsicHeight());
            } else {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            return d;
        }
    }

}
