/*
 * Feeds a ListView of live-room chat lines from a LiveRoomChatBean list, choosing a layout by each
 * message's send type. getView builds notice rows from chat_notice_item and all other rows from
 * chat_list_item. It caches the chat_list_item rows by position in mapView, so a later call for
 * the same position and type returns the same view; convertView is never used. handleTextMessage
 * then fills that row differently for PROP, GIFT, JOIN and plain chat messages.
 * notifyDataSetChanged trims the position caches to the current list size before refreshing, and
 * clearMap empties them entirely.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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
import java.util.Random;
import java.util.Set;

import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.hci.R;
import me.zalverel.utils.FaceMap;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.gif.GifTextView;
import me.zalverel.views.htmltext.HtmlView;

public class ChatMsgListAdapter extends BaseAdapter {
    /**
     * Type codes returned by getItemViewType; a cached row is reused only when its stored posType
     * tag equals the code computed for the same position.
     */
    private final int MESSAGE_TYPE_INVALID = -1;          //消息类型---无效
    private final int MESSAGE_TYPE_OTHER_TETX = 0;
    private final int MESSAGE_TYPE_MINE_TETX = 1;

    /**
     * Read once when the adapter is built, defaulting to an empty string; every sender comparison
     * in this class uses this value, so a later change in preferences is not seen.
     */
    private String uid = (String)SharedPreferencesHelper.getInstance().getData("uid","");
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<LiveRoomChatBean> mData;
    /**
     * Row views keyed by list position rather than by recycled convertView; entries at or past the
     * list size are dropped in initMap.
     */
    Map<Integer, View> mapView = new HashMap<Integer, View>();
    /**
     * GifTextView instances keyed by position; initMap stops all of them and destroys those past
     * the list end.
     */
    Map<Integer, GifTextView> mapGif = new HashMap<Integer, GifTextView>();
    private Random mRandom = new Random();

    public ChatMsgListAdapter(Context context, List<LiveRoomChatBean> data) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mData = data;
        FaceMap.initClass();
    }

    /**
     * Trims the caches first so that, after the list shrinks, getView does not hand back rows for
     * positions that no longer exist.
     */
    @Override
    public void notifyDataSetChanged() {
        //清楚多余的缓存ChatMsgGifTextView控件
        initMap();
        super.notifyDataSetChanged();
    }

    /**
     * Stops every cached gif animation, then removes gif and view entries whose key is at or
     * beyond mData.size(). For example, with 5 messages keys 5 and above go and keys 0 to 4 stay.
     * Keys are collected first and removed afterwards because removing from a HashMap while
     * iterating its keySet throws ConcurrentModificationException.
     */
    private void initMap() {
        //清除不可见的view
        List<Integer> removevalue = new ArrayList<Integer>();
        for (int key : mapGif.keySet()) {
            mapGif.get(key).stopGifAnim();
            if (key >= mData.size()) {
                if (mapGif.get(key) != null) {
                    mapGif.get(key).destroy();
                }
                removevalue.add(key);
            }
        }
        for (int value : removevalue) {
            mapGif.remove(value);
        }
        List<Integer> removeMapViews = new ArrayList<Integer>();
        for (int key : mapView.keySet()) {
            if (key >= mData.size()) {
                removeMapViews.add(key);
            }
        }
        for (int rmkey : removeMapViews) {
            mapView.remove(rmkey);
        }
    }

    /**
     * Destroys every cached gif before clearing the map so that none keeps animating after losing
     * its entry.
     */
    private void clearMapGif() {
        Set<Integer> keySet = mapGif.keySet();
        for (int key : keySet) {
            if (mapGif.get(key) != null) {
                mapGif.get(key).destroy();
            }
        }
        mapGif.clear();
    }

    /**
     * Public reset that drops every cached row and gif, unlike initMap, which keeps the entries
     * still inside the list.
     */
    public void clearMap() {
        clearMapGif();
        mapView.clear();
    }

    /**
     * Stops any gif already registered for this position before the new one replaces it.
     */
    private void addGifMap(int postion, GifTextView gif) {
        if (mapGif != null) {
            if (mapGif.containsKey(postion) && (mapGif.get(postion) != null)) {
                mapGif.get(postion).stopGifAnim();
            }
            mapGif.put(postion, gif);
        }
    }

    private void addMapView(int postion, View view) {
        if (mapView != null) {
            mapView.put(postion, view);
        }
    }

    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public LiveRoomChatBean getItem(int position) {
        return mData.get(position);
    }

    /**
     * Positions past the list end and null entries give MESSAGE_TYPE_INVALID. Otherwise a sender
     * uid different from the stored uid gives MESSAGE_TYPE_MINE_TETX and a matching uid gives
     * MESSAGE_TYPE_OTHER_TETX. With an empty stored uid, any message whose uid is not empty gets
     * MINE.
     */
    public int getItemViewType(int position) {
        if(position >= mData.size()){
            return MESSAGE_TYPE_INVALID;
        }
        LiveRoomChatBean realMsg = mData.get(position);
        if (realMsg == null) {
            return MESSAGE_TYPE_INVALID;
        }
        if (!uid.equals(realMsg.getUid())) {
            return MESSAGE_TYPE_MINE_TETX;
        } else {
            return MESSAGE_TYPE_OTHER_TETX;
        }
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        View view = null;
        final LiveRoomChatBean message;
        MessageHolderBase holderBase = null;
        message = mData.get(position);
        // A cached row is reused only when one exists for this position, its posType tag equals
        // the current type and the message is not a NOTICE. Notice rows are never cached, so they
        // are inflated on every call.
        if (mapView.containsKey(position) && type == (Integer) (mapView.get(position).getTag(R.id.posType))
                && (message == null || !"NOTICE".equals(message.getSendType()))) {
            view = mapView.get(position);
        }
        if (view == null) {
            holderBase = new MessageHolderBase();
            if(message != null  && "NOTICE".equals(message.getSendType())) {
                view = mLayoutInflater.inflate(R.layout.chat_notice_item, viewGroup, false);
                TextView noticeContent = (TextView) view.findViewById(R.id.textNoticeContent);
                // Alpha 15 out of 255 leaves the notice background about 6% opaque.
                noticeContent.getBackground().setAlpha(15);
                // A notice of exactly one space is replaced by a welcome line built from the
                // sender's nickname.
                if(" ".equals(message.getNotice())) {
                    noticeContent.setText("欢迎来到" + message.getNickname() + "的直播间");
                } else{
                    noticeContent.setText(message.getNotice());
                }
            } else {
                view = mLayoutInflater.inflate(R.layout.chat_list_item, viewGroup, false);
                TextMessageHolder viewHolder = new TextMessageHolder();
                // The holder is stored as the plain tag so the reuse branch below can read it
                // back, and the type goes under R.id.posType for the reuse check above.
                view.setTag(viewHolder);
                holderBase = viewHolder;
                fillTextMessageHolder(viewHolder, view);
                view.setTag(R.id.posType, type);
                addMapView(position, view);
            }
        } else {
            // Only chat_list_item rows are ever put into mapView, so this tag is always a
            // TextMessageHolder.
            holderBase = (MessageHolderBase) view.getTag();
        }

        // Null and NOTICE messages skip this step; a notice's text was already set when its row
        // was inflated.
        if(message != null  && !"NOTICE".equals(message.getSendType())) {
            handleTextMessage((TextMessageHolder)holderBase, message, viewGroup);
        }

        return view;
    }

    /**
     * Fields shared by all row holders, filled by fillBaseMessageHolder.
     */
    private class MessageHolderBase {
        private ImageView imgUser;
        private TextView textUserName;

    }

    private void fillBaseMessageHolder(MessageHolderBase viewHolder, View view) {
        viewHolder.imgUser = (ImageView) view.findViewById(R.id.imgUser);
        viewHolder.textUserName = (TextView) view.findViewById(R.id.textUserName);
    }

    private class TextMessageHolder extends MessageHolderBase {
        private HtmlView htmlView;
        private TextView textJoin, textJoinTop, textLevel, tvUserName, textSendGift, textGiftName;
        private View viewLevel, viewUserChat, viewUserNotice;
        private ImageView imgGift;
    }

    private void fillTextMessageHolder(TextMessageHolder viewHolder, View view) {
        fillBaseMessageHolder(viewHolder, view);
        viewHolder.htmlView = (HtmlView) view.findViewById(R.id.htmlTextView);
        viewHolder.textLevel = (TextView) view.findViewById(R.id.textLevel);
        viewHolder.viewLevel = view.findViewById(R.id.viewLevel);
        viewHolder.imgGift = (ImageView) view.findViewById(R.id.imgGift);
        viewHolder.textGiftName = (TextView) view.findViewById(R.id.textGiftName);
        viewHolder.textJoin =(TextView) view.findViewById(R.id.textJoin);
        viewHolder.textJoinTop =(TextView) view.findViewById(R.id.textJoinTop);
        viewHolder.textSendGift =(TextView) view.findViewById(R.id.textSendGift);
        viewHolder.tvUserName = (TextView)view.findViewById(R.id.tvUserName);
        viewHolder.viewUserChat = view.findViewById(R.id.viewUserChat);
        viewHolder.viewUserNotice = view.findViewById(R.id.viewUserNotice);
    }

    private void handleBaseMessage(MessageHolderBase viewHolder, LiveRoomChatBean message) {
        viewHolder.textUserName.setText(message.getNickname());
    }

    /**
     * 返回随机色
     */
    private int randomColor() {
        // nextInt(255) yields 0 to 254, so each channel stops one short of full intensity; for
        // example, draws of 254, 0 and 10 give Color.rgb(254, 0, 10).
        int red = mRandom.nextInt(255);
        int green = mRandom.nextInt(255);
        int blue = mRandom.nextInt(255);
        return Color.rgb(red, green, blue);
    }

    /**
     * Branches on the send type. PROP only clears the HTML view's background. GIFT and JOIN fill
     * the notice row and hide the chat row. Every other type fills the chat row with a level
     * badge, bubble background and content.
     */
    private void handleTextMessage(final TextMessageHolder viewHolder, LiveRoomChatBean message, View view) {
        handleBaseMessage(viewHolder, message);
        // The send type is dereferenced directly here, so it must be non-null; getView calls this
        // method only for non-null messages.
        if(message.getSendType().equals("PROP")) {
            viewHolder.htmlView.setBackgroundColor(Color.parseColor("#00000000"));
        } else if("GIFT".equals(message.getSendType())) {
            int color = randomColor();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(15);
            drawable.setStroke(5,color);
            viewHolder.textSendGift.setText("赠送");
            viewHolder.tvUserName.setText(message.getNickname());
            // The gift picture is loaded from the message content, which is passed to Glide as the
            // image source.
            GlideLoadUtils.getInstance().glideLoad(mContext, message.getContent(), viewHolder.imgGift);
            viewHolder.textGiftName.setText(message.getgiftname());
            viewHolder.viewUserNotice.setVisibility(View.VISIBLE);
            viewHolder.viewUserChat.setVisibility(View.GONE);
        } else if("JOIN".equals(message.getSendType())) {
            viewHolder.textJoinTop.setText("欢迎 ");
            viewHolder.tvUserName.setText(message.getNickname());
            viewHolder.textJoin.setText("光临直播间");
            // The row cached for this position may still carry the text from an earlier GIFT
            // message, so it is blanked here.
            viewHolder.textSendGift.setText("");
            viewHolder.viewUserNotice.setVisibility(View.VISIBLE);
            viewHolder.viewUserChat.setVisibility(View.GONE);
        } else {
            // 设置等级背景
            if (message.getLevel() == 0) {
                viewHolder.textLevel.setText("VIP0");
                viewHolder.viewLevel.setBackground(mContext.getResources().getDrawable(R.drawable.round_9175fa_2dp));
            } else if ( 1 == message.getLevel() ){
                viewHolder.textLevel.setText("VIP1");
                viewHolder.viewLevel.setBackground(mContext.getResources().getDrawable(R.drawable.round_f77daf_2dp));
            } else if (2 == message.getLevel()) {
                viewHolder.textLevel.setText("VIP2");
                viewHolder.viewLevel.setBackground(mContext.getResources().getDrawable(R.drawable.round_f28024_2dp));
            } else if (3 == message.getLevel()) {
                viewHolder.textLevel.setText("VIP3");
                viewHolder.viewLevel.setBackground(mContext.getResources().getDrawable(R.drawable.round_24acf2_2dp));
            }

            // Messages from the stored uid get dialog_1bg and all others get dialog_2bg.
            if (uid.equals(message.getUid())) {
                viewHolder.htmlView.setBackgroundResource(R.drawable.dialog_1bg);
            } else {
                viewHolder.htmlView.setBackgroundResource(R.drawable.dialog_2bg);
            }
            viewHolder.viewUserNotice.setVisibility(View.GONE);
            viewHolder.viewUserChat.setVisibility(View.VISIBLE);
            // Empty content leaves the HTML view's visibility as it was. The lazy pattern matches
            // bracketed runs of non-whitespace, so [a][b] yields two matches, not one.
            if (!TextUtils.isEmpty(message.getContent())) {
                viewHolder.htmlView.setVisibility(View.VISIBLE);
                viewHolder.htmlView.setLocalText(message.getContent(), true, "\\[(\\S+?)\\]");
            }

        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when messages are inserted before a row.
        return position;
    }
}
