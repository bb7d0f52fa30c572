/*
 * Stand-in for the DanmakuFlameMaster bullet-comment renderer's ILoader: reads the bullet comment
 * data that a parser then turns into comments.
 */
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

public interface ILoader {

    void load(InputStream in) throws IllegalDataException;

    /** The data read, handed to BaseDanmakuParser.load. */
    InputStream getDataSource();
}
