/*
 * A full-screen popup that offers four invite channels in a grid. The constructors record the
 * context, share type and listener, and unless asked to hide they build and configure the content
 * through showShareWindow. Choosing an item dismisses the popup. Position 2 posts
 * MessageFragmentEvent 73 with the share URL, and the other positions run ShareUtil on a new
 * thread for WeChat chat, WeChat Moments or QQ. Tapping the background layout or the cancel button
 * also dismisses.
 */
package me.zalverel.module.user.task.agent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.share.ConstantsCallBack;
import com.share.ShareUtil;
import com.share.ThirdUIListener;
import com.share.WechatShareManager;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

public class AgentInvitePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener{
    /**
     * The layout used by the constructors that take no viewId.
     */
    private int viewId =  R.layout.agent_share_layout;
    protected Context context;
    protected ThirdUIListener mThirdUIListener;
    /**
     * Passed to the grid adapter and to every ShareUtil call.
     */
    protected int shareType;

    public AgentInvitePopupWindow(Context context, int viewId,int shareType, ThirdUIListener mThirdUIListener) {
        super(context);
        this.context = context;
        this.viewId = viewId;
        this.mThirdUIListener = mThirdUIListener;
        this.shareType = shareType;
        // This builds and configures the content only; the caller still has to display the window.
        showShareWindow(context);
    }

    public AgentInvitePopupWindow(Context context,int shareType, ThirdUIListener mThirdUIListener) {
        super(context);
        this.context = context;
        this.mThirdUIListener = mThirdUIListener;
        this.shareType = shareType;
        showShareWindow(context);
    }

    public AgentInvitePopupWindow(Context context, boolean isHide, int shareType, ThirdUIListener mThirdUIListener) {
        super(context);
        this.context = context;
        this.mThirdUIListener = mThirdUIListener;
        this.shareType = shareType;
        // When isHide is true no content is set until showShareWindow is called.
        if (!isHide) {
            showShareWindow(context);
        }
    }

    @SuppressLint("InflateParams")
    public void showShareWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(viewId,null);
        initShareWindow(view);
        setContentView(view);
        // The popup spans the screen width in pixels and its full height.
        setWidth(DisplayUtil.getScreenWidthByPixel(context));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimAlpha);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 0x00000000 is fully transparent ARGB, so only the layout's own background shows.
        setBackgroundDrawable(dw);

    }

    public void initShareWindow(View view) {
        View popLayout = view.findViewById(R.id.pop_layout);//主布局
        // Taps on the main layout reach onClick, which dismisses the popup.
        popLayout.setOnClickListener(this);
        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
        gridView.setAdapter(new InviteTypeAdapter(context, shareType));
        Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView.setOnItemClickListener(this);
    }

    //适配器
    public class InviteTypeAdapter extends BaseAdapter {

        /**
         * Parallel to shareIcons and indexed by grid position. The order fixes the positions
         * onItemClick handles: 0 WeChat chat, 1 Moments, 2 face-to-face, 3 QQ. Adding a channel
         * means changing both arrays and onItemClick.
         */
        private String[] shareNames = {"微信邀请", "朋友圈邀请", "面对面邀请", "QQ邀请"};
        private int[] shareIcons = {
                R.drawable.img_wechat,
                R.drawable.img_friends,
                R.drawable.img_face,
                R.drawable.img_qq
        };

        private LayoutInflater inflater;
        private int shareType;


        public InviteTypeAdapter(Context context, int shareType) {
            this.shareType = shareType;
            inflater = LayoutInflater.from(context);
        }



        @Override
        public int getCount() {
            return shareNames.length;
        }

        @Override
        public Object getItem(int position) {
            // The grid's items carry no data objects. Only their positions are used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            viewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.share_item, null);
                vh = new viewHolder();
                vh.shareIcon = (ImageView) convertView.findViewById(R.id.share_icon);
                vh.shareTitle = (TextView) convertView.findViewById(R.id.share_title);

                convertView.setTag(vh);
            } else {
                vh = (viewHolder) convertView.getTag();
            }
            // The position indexes both arrays, so they must stay the same length as getCount.
            vh.shareIcon.setImageResource(shareIcons[position]);
            vh.shareTitle.setText(shareNames[position]);

            return convertView;
        }


        class viewHolder {
            ImageView shareIcon;
            TextView shareTitle;
        }
    }

    /**
     * Reached by the main layout click, so any tap on it closes the popup.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // The popup closes before the chosen action runs.
        dismiss();

        if(position == 2){
            // The URL comes from the listener's share model.
            EventBus.getDefault().post(new MessageFragmentEvent(73,mThirdUIListener.mShareModel.getUrl()));
        }else{//else 为微信 朋友圈 qq 的分享
            //参数传递 微信分享回调获取
            ConstantsCallBack.CallBackListener = mThirdUIListener;
            //创建子线程 执行三方参数赋值和分享动作
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The listener is also stored in the static ConstantsCallBack.CallBackListener
                    // before this thread starts. Positions 0 and 1 pick the WeChat chat or Moments
                    // type, and position 3 shares to QQ.
                    if(position == 0){
                        ShareUtil.shareWechat_TalkOrFriend(context,shareType, WechatShareManager.WECHAT_SHARE_TYPE_TALK, mThirdUIListener);
                    }else if(position == 1){
                        ShareUtil.shareWechat_TalkOrFriend(context,shareType, WechatShareManager.WECHAT_SHARE_TYPE_FRIENDS, mThirdUIListener);
                    }else if(position == 3){
                        ShareUtil.shareQQ(context,shareType,mThirdUIListener);
                    }
                }
            }).start();
        }

    }
}
