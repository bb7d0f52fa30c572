/*
 * Stand-in for the DanmakuFlameMaster bullet-comment renderer's DanmakuTimer, the drawing clock
 * handed to DrawHandler.Callback.updateTimer. The stand-in views draw nothing and never tick it.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
