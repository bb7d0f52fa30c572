/*
 * Runs the chat panel of a live room over MQTT. onCreate reads room and anchor data from the
 * arguments, registers with EventBus and subscribes to the room topic; onDestroy undoes both.
 * Messages arrive in onEventRoom as EventBus MQTTMessage posts and are parsed into
 * LiveRoomChatBean. They update the watch counter, the gift banner or the chat list, and the list
 * follows new rows while autoScroll holds. Send buttons pass a login check before opening their
 * dialogs, which report the chosen gift and the fetched gift list back through
 * msgSendEventListener for the next gift dialog.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalor.JEventUtils;
import com.valradex.MQTTManager;
import com.valradex.MQTTMessage;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.GiftInfoBean;
import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.adapter.ChatMsgListAdapter;
import me.zalverel.module.news.live.event.LiveAnchorX5Event;
import me.zalverel.module.news.live.event.MyFavX5Event;
import me.zalverel.module.news.live.listener.MsgSendEventListener;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.PageUtil;
import me.zalverel.views.gif.GiftItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomChatFragment extends BaseFragment implements View.OnClickListener{

    private View view;
    /**
     * Request code given to the login check by the send buttons; onActivityResult reacts only to
     * it.
     */
    public final int roomChatRequest=9;

    private MQTTManager mqttManager;
    private ListView listChat;
    private View viewDeal,viewNoLogin;
    private TextView textWatchCount;
    private GiftItemView viewGiftItem;

    private int competitionId;
    private String topic;
    /**
     * Set in onCreate and cleared by the first initAdapter, so the notice row is added once per
     * fragment instance. The list is a field and survives when the view is rebuilt.
     */
    private boolean firstJoin;
    private int roomId=-1;
    private String anchorName,anchorId;
    private String notice;
    private LiveRoomInfoBean roomInfo;
    /**
     * Index 0 holds the notice row, which the trimming in onEventRoom keeps.
     */
    private List<LiveRoomChatBean> list =new ArrayList<>();

    private ChatMsgListAdapter adapter;
    /**
     * autoScroll turns off when the user scrolls up and back on when the last row is visible;
     * lastVisibleItemPosition gives the scroll direction.
     */
    private boolean autoScroll = true;
    private int lastVisibleItemPosition = 0;

    /**
     * The fetched gift list and whether it has been fetched are cached here and passed into every
     * new gift dialog.
     */
    private List<GiftInfoBean.DataBean.ListBean> giftList = new ArrayList<>();
    private boolean firstLoadingGift = true;
    private String giftId="";
    /**
     * Last chosen gift page and item, where -1 means none chosen yet.
     */
    private int pagePosition=-1,itemPosition=-1;

    public static RoomChatFragment newInstance(){
        RoomChatFragment fragment = new RoomChatFragment();
        return fragment;
    }

    /**
     * Starts at 0, so the first click always passes the 1500 ms check in onClick.
     */
    private long itemClickTime;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(roomChatRequest==requestCode){
            // After a login returns, this shows the send area, hides the login prompt and posts
            // events that refresh the favourites and anchor views.
            viewDeal.setVisibility(View.VISIBLE);
            viewNoLogin.setVisibility(View.GONE);
            EventBus.getDefault().post(new MyFavX5Event());
            EventBus.getDefault().post(new LiveAnchorX5Event(LiveAnchorX5Event.OptionType.REFRESH));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstJoin = true;
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if(getArguments()==null)
            return;
        Bundle bundle = getArguments();
        competitionId = bundle.getInt("competitionId");
        roomId = bundle.getInt("roomId");
        anchorId = bundle.getString("anchorId");
        anchorName = bundle.getString("anchorName");
        notice = bundle.getString("notice");
        topic = bundle.getString("topic");
        mqttManager = MQTTManager.getInstance(getContext());
        // Subscribes at QoS 0; onDestroy unsubscribes the same topic. This is skipped when there
        // are no arguments.
        mqttManager.subscribe(topic,0);
    }

    @Override
    public void onDestroy() {
        mqttManager.unsubscribe(topic);
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * WATCH counts are dropped while no TextView has been set.
     */
    public void setTextWatchCount(TextView view){
        textWatchCount = view;
    }

    private void showMsgSendView(int flag){//消息发送
        // flag is 1 for the text button and 2 for the expression button; competitionId is passed
        // as a string.
        ChatSendFragment fragment = new ChatSendFragment(topic,roomId,competitionId+"",flag,msgSendEventListener);
        fragment.show(getFragmentManager(),"");
    }

    private void showGiftSendView(){//礼物发送
        // The dialog reopens with the cached gift list and the last selection stored by
        // msgSendEventListener.
        LiveRoomGiftSendFragment fragment = new LiveRoomGiftSendFragment(competitionId+"",msgSendEventListener,roomId+"",anchorId,giftList,firstLoadingGift,giftId,pagePosition,itemPosition);
        fragment.show(getFragmentManager(),"");
    }

    private MsgSendEventListener msgSendEventListener=new MsgSendEventListener() {
        @Override
        public void send(String giftId, int pagePosition, int itemposition) {
            // Stores the selection so the next showGiftSendView restores it.
            RoomChatFragment.this.giftId = giftId;
            RoomChatFragment.this.pagePosition = pagePosition;
            RoomChatFragment.this.itemPosition = itemposition;
        }
        @Override
        public void alreadyPullGiftList(List<GiftInfoBean.DataBean.ListBean> list) {
            // Keeps the fetched list so later dialogs get firstLoadingGift false and this list.
            firstLoadingGift = false;
            giftList = list;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.room_chat_fragment, container, false);
        initView();
        initAdapter();
        return view;
    }

    private void initView() {
        viewDeal = view.findViewById(R.id.viewDeal);
        viewNoLogin = view.findViewById(R.id.viewNoLogin);
        listChat = (ListView) view.findViewById(R.id.listChat);
        viewGiftItem = (GiftItemView) view.findViewById(R.id.viewGiftItem);

        listChat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When scrolling stops on the last row, autoScroll resumes.
                        if(listChat.getLastVisiblePosition() == (listChat.getCount() - 1)){
                            autoScroll = true;
                        }
                        break;
                    default:break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the first visible row is compared with the previous call. Moving up turns
                // autoScroll off, and an unchanged position returns without updating anything.
                if(firstVisibleItem>lastVisibleItemPosition){
                    //向下滑动
                }else if(firstVisibleItem<lastVisibleItemPosition){
                    //向上滑动
                    autoScroll = false;
                }else {
                    return;
                }
                lastVisibleItemPosition = firstVisibleItem;
                // Reaching the last row during a scroll turns autoScroll back on.
                if(listChat.getLastVisiblePosition() == (listChat.getCount() - 1)){
                    autoScroll = true;
                }
            }
        });

        view.findViewById(R.id.textLogin).setOnClickListener(this);
        view.findViewById(R.id.textMsg).setOnClickListener(this);
        view.findViewById(R.id.viewExpression).setOnClickListener(this);
        view.findViewById(R.id.viewGift).setOnClickListener(this);
    }

    private void initAdapter() {
        // A NOTICE row built from the anchor name and notice opens the chat.
        if(firstJoin){
            firstJoin = false;
            LiveRoomChatBean data = new LiveRoomChatBean();
            data.setSendType("NOTICE");
            data.setNickname(anchorName);
            data.setNotice(notice);
            list.add(data);
        }
        adapter = new ChatMsgListAdapter(getContext(),list);
        listChat.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Example: a click at t=5000 blocks clicks until t=6500 inclusive, because 5000+1500 >=
        // 6500.
        if(itemClickTime>0&&itemClickTime+1500>= System.currentTimeMillis()){
            return;
        }
        itemClickTime = System.currentTimeMillis();

        switch (v.getId()){
            case R.id.textLogin://登录
                if(!PageUtil.isFragmentLogin(this,0))
                    return;
                break;
            case R.id.textMsg://消息发送
                if(!PageUtil.isFragmentLogin(this,roomChatRequest))
                    return;
                showMsgSendView(1);
                break;
            case R.id.viewExpression://表情发送
                if(!PageUtil.isFragmentLogin(this,roomChatRequest))
                    return;
                showMsgSendView(2);
                break;
            case R.id.viewGift://发送礼物
                if(!PageUtil.isFragmentLogin(this,roomChatRequest))
                    return;
                showGiftSendView();
                // Counts the gift-button use only after the dialog has been shown.
                JEventUtils.onCountEvent(getContext(),"home_live_room_chat_gift");
                break;
            default:break;
        }
    }

    @Subscribe
    public void onEventRoom(MQTTMessage message){
        // This topic is posted by LiveRoomX5Fragment.onActivityResult. It only switches the views
        // and never reaches the list.
        if("login".equals(message.getTopic())){
            viewDeal.setVisibility(View.VISIBLE);
            viewNoLogin.setVisibility(View.GONE);
            return;
        }
        // Messages on any other topic are ignored.
        if(topic.equals(message.getTopic())){
            try{
                LiveRoomChatBean data = GsonImpl.get().toObject(message.getMessage(),LiveRoomChatBean.class);
                // WATCH content is shown as the viewer count, and the message is not added to the
                // chat.
                if("WATCH".equals(data.getSendType())){
                    if(textWatchCount!=null){
                        textWatchCount.setText(data.getContent());
                    }
                    return;
                }
                // A GIFT message feeds the banner with a count of one and is then also appended to
                // the chat list below.
                if("GIFT".equals(data.getSendType())){
                    GiftInfoBean.DataBean.ListBean giftBean = new GiftInfoBean.DataBean.ListBean();
                    giftBean.setName(data.getNickname());
                    giftBean.setPic(data.getHeadPic());
                    giftBean.setGoods_name(data.getgiftname());
                    giftBean.setGiftImageUrl(data.getContent());
                    viewGiftItem.setGift(giftBean);
                    viewGiftItem.addNum(1);
                }
                if("DEL".equals(data.getSendType())){
                    // For DEL, content holds the delId. Only the first matching row is removed,
                    // and the DEL message itself is never added.
                    for (int i = 0 ; i<list.size(); i++) {
                        LiveRoomChatBean bean = list.get(i);
                        if(data.getContent().equals(bean.getDelId())){
                            list.remove(i);
                            break;
                        }
                    }
                }
                // Trimming removes index 1 and keeps the notice at 0. Example: 513 rows drop to
                // 512, then the add brings them back to 513, so the list holds at most 513 rows.
                if (list.size()>512)
                    list.remove(1);
                if(!"DEL".equals(data.getSendType()))
                    list.add(data);
                adapter.notifyDataSetChanged();
                if (autoScroll){
                    // Selecting at list.size() targets the end of the list, so the newest row
                    // comes into view.
                    listChat.setSelection(list.size());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
