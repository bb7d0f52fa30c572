package me.zalverel.views.htmltext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.utils.FaceMap;
import me.zalverel.views.gif.GifDrawalbe;

/**
 * 显示聊天内容的TextView：内容按HTML显示，表情代码(如“[憨笑]”)换成本地表情图，
 * 内容里的网络图片由UrlBiaoQingImageGetter加载
 */
public class HtmlView extends TextView {

    public HtmlView(Context context) {
        super(context);
    }

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param text       内容(HTML)
     * @param isBiaoqing 为true时把表情代码换成表情图，为false时表情代码按文字显示
     * @param regex      表情代码的正则，如 "\\[(\\S+?)\\]"
     */
    public void setLocalText(String text, boolean isBiaoqing, String regex) {
        final Map<String, Integer> faces = FaceMap.getInstance().getFaceMap();
        String html = text;
        if (isBiaoqing) {
            // Only codes known to FaceMap become images; other bracketed text stays as it is.
            Matcher matcher = Pattern.compile(regex).matcher(text);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                String key = matcher.group(0);
                if (faces.containsKey(key)) {
                    matcher.appendReplacement(sb, Matcher.quoteReplacement("<img src=\"" + key + "\"/>"));
                }
            }
            matcher.appendTail(sb);
            html = sb.toString();
        }
        final UrlBiaoQingImageGetter urlGetter = new UrlBiaoQingImageGetter(this, getContext());
        setText(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Integer resId = faces.get(source);
                if (resId != null && resId != 0) {
                    // The first frame of the face's GIF, at the size GifDrawalbe gives it.
                    return new GifDrawalbe(getContext(), resId);
                }
                return urlGetter.getDrawable(source);
            }
        }, null));
    }
}
