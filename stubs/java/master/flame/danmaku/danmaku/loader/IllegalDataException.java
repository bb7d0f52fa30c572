/*
 * Stand-in for the DanmakuFlameMaster bullet-comment renderer's IllegalDataException: bullet
 * comment data a loader can't read.
 */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
}
