/*
 * Stand-in for the DanmakuFlameMaster bullet-comment renderer's DrawHandler: only its Callback, the
 * interface a danmaku view reports to. The stand-in view draws nothing and calls prepared() only.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
