/*
 * Backs a chat list with one row per message, using a left layout for other users' messages and a
 * right layout for the current user's, chosen by getCurrentUser() == 1. Rows are not recycled
 * through convertView. getView caches each inflated row in mapView by position and reuses it only
 * when the row's posType tag matches the type now computed for that position. mapGif holds GIF
 * views by position; notifyDataSetChanged and clearMap prune or tear down both caches. Binding
 * sets the name, time and avatar, then renders the content through HtmlView with bracketed
 * markers.
 */
package me.zalverel.module.guess.soccer.matchdetail.funball.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.FunBallMsgsBean;
import me.zalverel.hci.R;
import me.zalverel.utils.FaceMap;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.views.gif.GifTextView;
import me.zalverel.views.htmltext.HtmlView;

/**
 * 欢乐球球channel_box聊天记录适配器
 */

public class FunBallMsgListAdapter extends BaseAdapter {

    /**
     * Values returned by getItemViewType. getView switches on them and stores the chosen one under
     * R.id.posType, so a cached row is reused only for the same type.
     */
    private final int MESSAGE_TYPE_INVALID = -1;    //无效条目类型

    private final int MESSAGE_TYPE_OTHER_TETX = 0;  //他人文本消息

    private final int MESSAGE_TYPE_MINE_TETX = 1;   //自己文本消息

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    private List<FunBallMsgsBean.MsgInfo> mData;

    /**
     * GIF views keyed by list position. initMap stops every entry and destroys and drops entries
     * at or past the data size; clearMapGif destroys all of them.
     */
    Map<Integer,GifTextView> mapGif = new HashMap<>();

    /**
     * Rows built by getView, keyed by list position. An entry survives notifyDataSetChanged only
     * while its key is below the data size.
     */
    Map<Integer,View> mapView = new HashMap<>();

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list appear
     * after notifyDataSetChanged. FaceMap.initClass() runs here, before any row is bound.
     */
    public FunBallMsgListAdapter(Context context, List<FunBallMsgsBean.MsgInfo> mData) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.mData = mData;

        FaceMap.initClass();
    }

    /**
     * 刷新前清理已超出数据范围的缓存
     */
    @Override
    public void notifyDataSetChanged() {
        // Pruning runs before super so rebuilt rows cannot pick up cached views for positions that
        // no longer exist. For example, shrinking from 10 to 6 messages drops keys 6 to 9 from
        // both maps.
        initMap();

        super.notifyDataSetChanged();
    }

    /**
     * Keys are collected first and removed in a second loop because removing from a HashMap while
     * iterating its keySet throws ConcurrentModificationException.
     */
    private void initMap() {
        /*遍历map,可以停止的停止.*/
        List<Integer> deleteArray = new ArrayList<>();
        for (Integer integer : mapGif.keySet()) {
            int key = integer;
            mapGif.get(key).stopGifAnim();
            if (key >= mData.size()){
                if (mapGif.get(key)!=null){
                    mapGif.get(key).destroy();
                }
                deleteArray.add(key);
            }
        }
        for (Integer a : deleteArray) {
            mapGif.remove(a);
        }

        List<Integer> deleteArray2 = new ArrayList<>();
        for (Integer integer : mapView.keySet()) {
            int key = integer;
            if (key >= mData.size()){
                deleteArray2.add(key);
            }
        }
        for (Integer a : deleteArray2) {
            mapView.remove(a);
        }
    }

    /**
     * 清空所有已经使用的gif
     */
    private void clearMapGif(){
        // Each non-null entry is destroyed before the map is emptied, so no GIF view is dropped
        // without destroy() being called.
        for (Integer i : mapGif.keySet()) {
            int pos = i;
            if (mapGif.get(pos)!=null){
                mapGif.get(pos).destroy();
            }
        }

        mapGif.clear();
    }

    /**
     * 清空viewMap
     */
    public void clearMap() {
        // Empties both caches, so the next getView call inflates a fresh row for every position.
        clearMapGif();
        mapView.clear();
    }

    /**
     *       把当前的gif偷走,以便可以控制生命周期.
     */
    private void addGifMap(int pos,GifTextView gif){
        // The map holds one GIF view per position, so one already stored there has its animation
        // stopped before it is replaced.
        if (mapGif != null) {
            if (mapGif.containsKey(pos)) {
                if (mapGif.get(pos)!=null){
                    mapGif.get(pos).stopGifAnim();
                }
            }
            mapGif.put(pos, gif);
        }
    }

    /**
     * 把当前的view偷走,以便可以控制生命周期.
     */
    private void addMapView(int pos,View view){
        if (mapView != null) {
            mapView.put(pos, view);
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list draws nothing instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public FunBallMsgsBean.MsgInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow its message when the list shifts.
        return position;
    }

    /**
     * 获取条目布局类型
     */
    @Override
    public int getItemViewType(int position) {

        // Positions at or past the end and null entries both map to MESSAGE_TYPE_INVALID, which
        // getView renders as an empty plain View.
        if (position >= mData.size()) {
            return MESSAGE_TYPE_INVALID;
        }

        FunBallMsgsBean.MsgInfo messageInfo = mData.get(position);

        if (messageInfo == null) {
            return MESSAGE_TYPE_INVALID;
        }

        // Only a value of exactly 1 marks the user's own message; 0 or any other value is treated
        // as another user's.
        if (messageInfo.getCurrentUser() == 1) {
            return MESSAGE_TYPE_MINE_TETX;  //文本消息
        } else {
            return MESSAGE_TYPE_OTHER_TETX;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        View view = null;
        // convertView is ignored. A row is taken only from mapView and only when its stored type
        // matches, so if the message at a position changes sender, that position gets a freshly
        // inflated layout.
        if (mapView.containsKey(position)) {
            if (type == (int)mapView.get(position).getTag(R.id.posType)) {
                view = mapView.get(position);
            }
        }

        MessageHolderBase messageHolderBase = null;
        if (view == null) {
            messageHolderBase = new MessageHolderBase();
            switch (type) {
                case MESSAGE_TYPE_OTHER_TETX:
                    view = mLayoutInflater.inflate(R.layout.fun_ball_list_left_item, parent, false);
                    messageHolderBase = new TextMessageHolder();
                    view.setTag(messageHolderBase);
                    fillTextMessageHolder((TextMessageHolder) messageHolderBase, view);
                    break;

                case MESSAGE_TYPE_MINE_TETX:
                    view = mLayoutInflater.inflate(R.layout.fun_ball_list_right_item, parent, false);
                    messageHolderBase = new TextMessageHolder();
                    view.setTag(messageHolderBase);
                    fillTextMessageHolder((TextMessageHolder) messageHolderBase, view);
                    break;

                default:
                    // Invalid positions get an empty View carrying a bare MessageHolderBase, which
                    // the binding switch below never touches.
                    view = new View(mContext);
                    view.setTag(messageHolderBase);
                    break;
            }

            // The type is stored under its own id so it can sit beside the holder kept in the
            // plain tag.
            view.setTag(R.id.posType, type);
            // A newly built row replaces any cached row for this position.
            addMapView(position,view);
        } else {
            messageHolderBase = (MessageHolderBase) view.getTag();
        }
        //获取数据
        FunBallMsgsBean.MsgInfo messageInfo = mData.get(position);

        // Null entries are left unbound and keep the view as inflated.
        if (messageInfo != null) {
            switch (type) {
                case MESSAGE_TYPE_OTHER_TETX:
                    handleTextMessage((TextMessageHolder) messageHolderBase, messageInfo, view);
                    break;
                case MESSAGE_TYPE_MINE_TETX:
                    handleTextMessage((TextMessageHolder) messageHolderBase, messageInfo, view);
                    break;
            }
        }

        return view;
    }

    /*------------------------------------------------------*/
    private class MessageHolderBase {

        /**
         * Views shared by both message layouts, looked up once per inflated row by
         * fillBaseMessageHolder.
         */
        private TextView textTime;
        private ImageView imgUser;
        private TextView textUserName;
    }

    private class TextMessageHolder extends MessageHolderBase {

        private HtmlView htmlView;//用户内容
    }

    /**
     * 填充消息基本内容到viewHolder
     */
    private void fillBaseMessageHolder(MessageHolderBase messageHolderBase, View view) {
        // Both row layouts are expected to define these ids, because handleBaseMessage calls
        // setText and loads images on the results directly.
        messageHolderBase.imgUser = (ImageView) view.findViewById(R.id.imgUser);
        messageHolderBase.textUserName = (TextView) view.findViewById(R.id.textUserName);
        messageHolderBase.textTime = (TextView) view.findViewById(R.id.textTime);
    }

    /**
     * 填充文本消息内容和公共基本内容viewHolder
     */
    private void fillTextMessageHolder(TextMessageHolder textMessageHolder, View view) {

        fillBaseMessageHolder(textMessageHolder, view);

        textMessageHolder.htmlView =  (HtmlView) view.findViewById(R.id.htmlTextView);

    }


    /*-----------填充viewHolder----------------------------------------------------*/

    /**
     * 填充viewHolder
     */
    private void handleBaseMessage(MessageHolderBase messageHolderBase, FunBallMsgsBean.MsgInfo messageInfo) {
        messageHolderBase.textUserName.setText(messageInfo.getNickName());

        messageHolderBase.textTime.setText(messageInfo.getTimeStr());
        // The avatar is loaded from the message's thumbnail into imgUser through GlideLoadUtils.
        GlideLoadUtils.getInstance().glideLoad(mContext, messageInfo.getThumbnail(), messageHolderBase.imgUser);
    }

    /**
     * 更新内容
     */
    private void handleTextMessage(TextMessageHolder textMessageHolder, FunBallMsgsBean.MsgInfo messageInfo, View view) {

        handleBaseMessage(textMessageHolder, messageInfo);

        // PROP messages get a fully transparent background, because the eight hex digits are ARGB
        // with alpha 00. Other messages get a bubble drawable for the side that getView chose.
        if (messageInfo.getSendType().equals("PROP")) {
            textMessageHolder.htmlView.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            if (messageInfo.getCurrentUser() == 1) {
                textMessageHolder.htmlView.setBackgroundResource(R.drawable.fun_ball_right_item_msg_bg);
            } else {
                textMessageHolder.htmlView.setBackgroundResource(R.drawable.fun_ball_left_item_msg_bg);
            }
        }
        // The lazy pattern picks out bracketed tokens without spaces; for example "[abc]" matches
        // with group "abc". The prop pager sends prop content in this same bracketed form.
        textMessageHolder.htmlView.setLocalText(messageInfo.getContent(), true, "\\[(\\S+?)\\]");

    }
}
