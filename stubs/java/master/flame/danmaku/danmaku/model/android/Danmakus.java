/*
 * Stand-in for the DanmakuFlameMaster bullet-comment renderer's Danmakus: the bullet comments a
 * parser gives and a view keeps.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {

    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

    public void addItem(BaseDanmaku item) {
        items.add(item);
    }
}
