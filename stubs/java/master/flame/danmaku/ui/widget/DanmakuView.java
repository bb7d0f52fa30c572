/*
 * Stand-in for the DanmakuFlameMaster bullet-comment renderer's DanmakuView, the view the layouts
 * hold. It draws nothing: it keeps the parsed and added bullet comments and its own clock, reports
 * prepared() after prepare(), and show()/hide() make it visible or invisible.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private Danmakus danmakus = new Danmakus();
    /** When start() ran, or -1 before. */
    private long startTime = -1;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's comments and reports prepared() after this call returns. */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        danmakus = parser.getDanmakus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /** Nothing is drawn, so there is no frame rate to show. */
    @Override
    public void showFPS(boolean show) {
    }

    /** Nothing is drawn, so nothing is cached. */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        danmakus.addItem(item);
    }

    /** Milliseconds since start(), 0 before. */
    @Override
    public long getCurrentTime() {
        return startTime < 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
    }

    /** Stops the clock and drops the comments. */
    @Override
    public void release() {
        startTime = -1;
        danmakus = new Danmakus();
    }
}
