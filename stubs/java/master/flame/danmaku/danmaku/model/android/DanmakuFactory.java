/*
 * Stand-in for the DanmakuFlameMaster bullet-comment renderer's DanmakuFactory: makes the bullet
 * comments to add to a view. The stand-in views draw none, so every type is made alike.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku();
    }
}
