/*
 * Stand-in for the DanmakuFlameMaster bullet-comment renderer's DanmakuLoaderFactory. It has the
 * loader of the bili data format only, which hands the stream on as it is: the parser reads it.
 */
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    /**
     * Any tag gets a loader; the library returns null for unknown tags.
     */
    public static ILoader create(String tag) {
        return new StreamLoader();
    }

    private static class StreamLoader implements ILoader {

        private InputStream data;

        @Override
        public void load(InputStream in) {
            data = in;
        }

        @Override
        public InputStream getDataSource() {
            return data;
        }
    }
}
