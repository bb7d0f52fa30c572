/*
 * Replaces bracketed tokens in text with animated GIF image spans. getExpressionString wraps the
 * text and hands it to dealExpression. That method scans for each "[...]" run of non-space
 * characters and looks the whole token, brackets included, up in FaceMap. Any nonzero resource id
 * found there gets a GifDrawalbe span. Drawables are shared through the caller's cache, keyed by
 * resource id, and every distinct drawable used is collected into the caller's list so an animator
 * can advance it.
 */
package me.zalverel.views.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.utils.FaceMap;

public class GifExpressionUtil {
    static public String matching = "f0[0-9]{2}|f10[0-7]";

    /**
     * 替换表情
     *
     * @param context
     * @param str
     * @return
     */
    public static SpannableString getExpressionString(Context context, String str, Hashtable<Integer, Drawable> cache, Vector<Drawable> drawables) {
        SpannableString spannableString = new SpannableString(str);
        Pattern sinaPatten = Pattern.compile(matching, Pattern.CASE_INSENSITIVE);
        // Any exception stops further replacement; the string is returned with whatever spans were
        // set before it.
        try {
            dealExpression(context, spannableString, sinaPatten, 0, cache, drawables);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    public static void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start, Hashtable<Integer, Drawable> cache, Vector<Drawable> drawables) {
        //正则[]匹配中间的内容,构造Matcher,Matcher regex.matcher(str),regex = Pattern.compile(str)
        Matcher matcher = Pattern.compile("\\[(\\S+?)\\]").matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group(0);
            if (FaceMap.getInstance().getFaceMap().containsKey(key)) {
                int value = FaceMap.getInstance().getFaceMap().get(key);
                if (value != 0) {
                    Drawable d;
                    // Repeated tokens reuse one drawable instance, so every occurrence shows the
                    // same frame.
                    if (cache.containsKey(value)) {
                        d = cache.get(value);
                    } else {
                        d = new GifDrawalbe(context, value);
                        cache.put(value, d);
                    }
                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                    int matchStart = matcher.start();
                    // Equals matcher.end(). For "hi[smile]" the match starts at 2, and the
                    // 7-character key ends the span at 9.
                    int matchEnd = matchStart + key.length();
                    spannableString.setSpan(span, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Each drawable is listed once even when it spans several places, so the
                    // animator advances it by one frame per tick.
                    if (!drawables.contains(d)) {
                        drawables.add(d);
                    }
                }
            }

        }
    }
}
