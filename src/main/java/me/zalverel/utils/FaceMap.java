/*
 * Maps bracketed emoticon markers such as "[微笑]" to raw resource ids, and keeps them in two
 * parallel forms that the constructor builds: an ordered map for looking up a marker's resource,
 * and a list of FaceInfo pairs for code that walks them in sequence. Both are filled with the same
 * 47 markers in the same order. A marker added to one init method has to be added to the other to
 * keep them in step. One shared instance is held in a static field and created lazily by
 * getInstance or initClass. The getters hand out the live collections themselves.
 */
package me.zalverel.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.hci.R;

/**
 * 表情标记与表情资源的对应表
 */
public class FaceMap {

    /**
     * Shared instance; null until initClass or getInstance first runs, after which both reuse the
     * same object.
     */
    private static FaceMap faceMap;
    /**
     * LinkedHashMap keeps insertion order, so iterating yields markers in the order initFaceMap
     * puts them; a repeated key would overwrite the earlier id without moving its position.
     */
    private Map<String, Integer> mFaceMap = new LinkedHashMap<>();
    /**
     * Ordered marker/resource pairs that parallel mFaceMap entry for entry.
     */
    private List<FaceInfo> faceInfoList = new ArrayList<>();

    /**
     * Public, so callers can build separate instances besides the shared one; the map is filled
     * before the list, though neither step reads the other.
     */
    public FaceMap()
    {
        initFaceMap();
        initFaceList();
    }

    /**
     * Creates the shared instance if it does not exist yet, so a later getInstance call finds it
     * ready; it returns nothing, so callers still fetch the object through getInstance.
     */
    public static void initClass(){
        if (faceMap==null){
            faceMap = new FaceMap();
        }
    }

    /**
     * Synchronized, so concurrent first callers of this method serialize on the class lock and
     * only one of them builds the instance here.
     */
    public static synchronized FaceMap getInstance()
    {
        if(null == faceMap)
        {
            faceMap = new FaceMap();
        }
        return faceMap;
    }

    private void initFaceMap()
    {
        // Keys include the brackets, so lookups must use the full marker text such as "[酷]", not
        // the bare word.
        mFaceMap.put("[憨笑]", R.raw.hanxiao);
        mFaceMap.put("[笑哭]", R.raw.xiaoku);
        mFaceMap.put("[难受]", R.raw.nanshou);
        mFaceMap.put("[害羞]", R.raw.haixiu);
        mFaceMap.put("[大哭]", R.raw.daku);
        mFaceMap.put("[飞吻]", R.raw.feiwen);
        mFaceMap.put("[委屈]", R.raw.weiqu);
        mFaceMap.put("[酷]", R.raw.ku);
        mFaceMap.put("[鄙视]", R.raw.bishi);
        mFaceMap.put("[一见钟情]", R.raw.yijianzhongqing);
        mFaceMap.put("[睡]", R.raw.shui);
        mFaceMap.put("[偷笑]", R.raw.touxiao);
        mFaceMap.put("[微笑]", R.raw.weixiao);
        mFaceMap.put("[禁言]", R.raw.jinyan);
        mFaceMap.put("[强颜欢笑]", R.raw.qiangyanhuanxiao);
        mFaceMap.put("[疑问]", R.raw.yiwen);
        mFaceMap.put("[熊猫眼]", R.raw.xiongmaoyan);
        mFaceMap.put("[钱]", R.raw.qian);
        mFaceMap.put("[吓]", R.raw.xia);
        mFaceMap.put("[棒棒哒]", R.raw.bangbangda);
        mFaceMap.put("[脑补]", R.raw.naobu);
        mFaceMap.put("[乖巧]", R.raw.guaiqiao);
        mFaceMap.put("[流鼻血]", R.raw.liubixie);
        mFaceMap.put("[嘿嘿]", R.raw.heihei);
        mFaceMap.put("[生气]", R.raw.shengqi);
        mFaceMap.put("[晕]", R.raw.yun);
        mFaceMap.put("[受伤]", R.raw.shoushang);
        mFaceMap.put("[吹哨]", R.raw.chuishao);
        mFaceMap.put("[吐舌]", R.raw.tushe);
        mFaceMap.put("[震惊]", R.raw.zhenjing);
        mFaceMap.put("[隐身]", R.raw.yinshen);
        mFaceMap.put("[必胜]", R.raw.zhongguobisheng);
        mFaceMap.put("[加油]", R.raw.jiayou);
        mFaceMap.put("[面无表情]", R.raw.mianwubiaoqing);
        mFaceMap.put("[666]", R.raw.sixsixsix);
        mFaceMap.put("[黄牌]", R.raw.huangpai);
        mFaceMap.put("[红牌]", R.raw.hongpai);
        mFaceMap.put("[爱心]", R.raw.aixin);
        mFaceMap.put("[心碎]", R.raw.xinsui);
        mFaceMap.put("[红包]", R.raw.hongbao);
        mFaceMap.put("[花]", R.raw.hua);
        mFaceMap.put("[国足加油]", R.raw.guozujiayou);
        mFaceMap.put("[雪糕]", R.raw.xuegao);
        mFaceMap.put("[啤酒]", R.raw.pijiu);
        mFaceMap.put("[腿]", R.raw.jitui);
        mFaceMap.put("[棒]", R.raw.bang);
        mFaceMap.put("[大力神杯]", R.raw.dalishenbei);
    }

    /**
     * Returns the live map itself; it is null only when the map is empty, which does not happen
     * once the constructor has run initFaceMap.
     */
    public Map<String, Integer> getFaceMap(){
        if (!mFaceMap.isEmpty())
            return mFaceMap;

        return null;
    }

    /**
     * Public, and it appends without clearing, so each extra call adds another 47 entries to
     * faceInfoList.
     */
    public void initFaceList(){

        faceInfoList.add(new FaceInfo("[憨笑]", R.raw.hanxiao));
        faceInfoList.add(new FaceInfo("[笑哭]", R.raw.xiaoku));
        faceInfoList.add(new FaceInfo("[难受]", R.raw.nanshou));
        faceInfoList.add(new FaceInfo("[害羞]", R.raw.haixiu));
        faceInfoList.add(new FaceInfo("[大哭]", R.raw.daku));
        faceInfoList.add(new FaceInfo("[飞吻]", R.raw.feiwen));
        faceInfoList.add(new FaceInfo("[委屈]", R.raw.weiqu));
        faceInfoList.add(new FaceInfo("[酷]", R.raw.ku));
        faceInfoList.add(new FaceInfo("[鄙视]", R.raw.bishi));
        faceInfoList.add(new FaceInfo("[一见钟情]", R.raw.yijianzhongqing));
        faceInfoList.add(new FaceInfo("[睡]", R.raw.shui));
        faceInfoList.add(new FaceInfo("[偷笑]", R.raw.touxiao));
        faceInfoList.add(new FaceInfo("[微笑]", R.raw.weixiao));
        faceInfoList.add(new FaceInfo("[禁言]", R.raw.jinyan));
        faceInfoList.add(new FaceInfo("[强颜欢笑]", R.raw.qiangyanhuanxiao));
        faceInfoList.add(new FaceInfo("[疑问]", R.raw.yiwen));
        faceInfoList.add(new FaceInfo("[熊猫眼]", R.raw.xiongmaoyan));
        faceInfoList.add(new FaceInfo("[钱]", R.raw.qian));
        faceInfoList.add(new FaceInfo("[吓]", R.raw.xia));
        faceInfoList.add(new FaceInfo("[棒棒哒]", R.raw.bangbangda));
        faceInfoList.add(new FaceInfo("[脑补]", R.raw.naobu));
        faceInfoList.add(new FaceInfo("[乖巧]", R.raw.guaiqiao));
        faceInfoList.add(new FaceInfo("[流鼻血]", R.raw.liubixie));
        faceInfoList.add(new FaceInfo("[嘿嘿]", R.raw.heihei));
        faceInfoList.add(new FaceInfo("[生气]", R.raw.shengqi));
        faceInfoList.add(new FaceInfo("[晕]", R.raw.yun));
        faceInfoList.add(new FaceInfo("[受伤]", R.raw.shoushang));
        faceInfoList.add(new FaceInfo("[吹哨]", R.raw.chuishao));
        faceInfoList.add(new FaceInfo("[吐舌]", R.raw.tushe));
        faceInfoList.add(new FaceInfo("[震惊]", R.raw.zhenjing));
        faceInfoList.add(new FaceInfo("[隐身]", R.raw.yinshen));
        faceInfoList.add(new FaceInfo("[必胜]", R.raw.zhongguobisheng));
        faceInfoList.add(new FaceInfo("[加油]", R.raw.jiayou));

        faceInfoList.add(new FaceInfo("[面无表情]", R.raw.mianwubiaoqing));
        faceInfoList.add(new FaceInfo("[666]", R.raw.sixsixsix));
        faceInfoList.add(new FaceInfo("[黄牌]", R.raw.huangpai));
        faceInfoList.add(new FaceInfo("[红牌]", R.raw.hongpai));
        faceInfoList.add(new FaceInfo("[爱心]", R.raw.aixin));
        faceInfoList.add(new FaceInfo("[心碎]", R.raw.xinsui));
        faceInfoList.add(new FaceInfo("[红包]", R.raw.hongbao));
        faceInfoList.add(new FaceInfo("[花]", R.raw.hua));
        faceInfoList.add(new FaceInfo("[国足加油]", R.raw.guozujiayou));
        faceInfoList.add(new FaceInfo("[雪糕]", R.raw.xuegao));
        faceInfoList.add(new FaceInfo("[啤酒]", R.raw.pijiu));
        faceInfoList.add(new FaceInfo("[腿]", R.raw.jitui));
        faceInfoList.add(new FaceInfo("[棒]", R.raw.bang));
        faceInfoList.add(new FaceInfo("[大力神杯]", R.raw.dalishenbei));
    }

    /**
     * Returns the field itself, so changes a caller makes are seen by every user of the shared
     * instance.
     */
    public List<FaceInfo> getFaceInfoList(){
        return faceInfoList;
    }

    /**
     * Non-static inner class: each FaceInfo holds a reference to its enclosing FaceMap, and code
     * outside FaceMap needs an instance (faceMap.new FaceInfo(...)) to create one.
     */
    public class FaceInfo{

        private String markerStr;
        /**
         * Raw resource id paired with markerStr; it is the same value that mFaceMap maps that
         * marker to.
         */
        private int faceId;

        public FaceInfo(String markerStr, int faceId) {
            this.markerStr = markerStr;
            this.faceId = faceId;
        }

        public String getMarkerStr() {
            return markerStr;
        }

        public void setMarkerStr(String markerStr) {
            this.markerStr = markerStr;
        }

        public int getFaceId() {
            return faceId;
        }

        public void setFaceId(int faceId) {
            this.faceId = faceId;
        }
    }
}
