/*
 * Stand-in for the DanmakuFlameMaster bullet-comment renderer's BaseDanmakuParser: turns the data
 * a loader read into bullet comments. A subclass reads mDataSource in parse().
 */
package master.flame.danmaku.danmaku.parser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

    /** The stream the loader read. */
    protected InputStream mDataSource;

    private Danmakus danmakus;

    public BaseDanmakuParser load(InputStream source) {
        mDataSource = source;
        return this;
    }

    /** Parses once, on the first call. */
    public Danmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }

    protected abstract Danmakus parse();
}
