/*
 * Reads danmaku comments from the XML in mDataSource with a pull parser and returns them as one
 * Danmakus collection. Each d element becomes a BaseDanmaku whose time, text size and colour come
 * from its comma-separated p attribute. The text comes from the element body. Any exception ends
 * parsing, and the items collected before it are still returned.
 */
package me.zalverel.module.news.live;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * 直播间弹幕解析：把 bili 格式的弹幕（R.raw.comments）读成弹幕列表。
 * 每条是 &lt;d p="出现时间（秒）,类型,字号,颜色,…"&gt;文字&lt;/d&gt;
 */
public class LiveDanmakuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        // With no source the method returns an empty collection, never null.
        if (mDataSource == null) {
            return danmakus;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(mDataSource, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "d".equals(parser.getName())) {
                    String[] p = parser.getAttributeValue(null, "p").split(",");
                    BaseDanmaku danmaku = new BaseDanmaku();
                    // p[0] is in seconds, and multiplying by 1000 gives milliseconds. For example,
                    // "12.5" becomes 12500.
                    danmaku.setTime((long) (Float.parseFloat(p[0]) * 1000));
                    danmaku.textSize = Float.parseFloat(p[2]);
                    // p[3] is a colour without alpha, and OR-ing in 0xFF000000 makes it opaque.
                    // For example, 16777215 (0xFFFFFF) becomes 0xFFFFFFFF.
                    danmaku.textColor = (int) (0xFF000000L | Long.parseLong(p[3]));
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the loop's next() moves on to the following element.
                    danmaku.text = parser.nextText();
                    danmakus.addItem(danmaku);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return danmakus;
    }
}
