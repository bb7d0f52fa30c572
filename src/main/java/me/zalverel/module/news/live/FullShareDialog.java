/*
 * Landscape share dialog that shows a three-column grid of share targets from FullShareAdapter,
 * built for shareType. Tapping an item closes the dialog, notifies dialogChangeListener, stores
 * mThirdUIListener in ConstantsCallBack and starts the share on a new thread: position 0 shares to
 * WeChat friends, 1 to WeChat talk, 2 to QQ. Tapping rlRoot closes without sharing. onDestroy
 * notifies the listener again.
 */
package me.zalverel.module.news.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.share.ConstantsCallBack;
import com.share.ShareUtil;
import com.share.ThirdUIListener;
import com.share.WechatShareManager;

import me.zalverel.hci.R;
import me.zalverel.module.news.live.adapter.FullShareAdapter;
import me.zalverel.module.news.live.listener.DialogChangeListener;

/**
 * 横屏分享
 */
@SuppressLint("ValidFragment")
public class FullShareDialog extends DialogFragment implements FullShareAdapter.OnItemClickListener, View.OnClickListener {

    private View view;
    private Context context;

    private ThirdUIListener mThirdUIListener;//分享回调

    private RecyclerView shareRecycler;
    private DialogChangeListener dialogChangeListener;

    /**
     * Stays -1 when the no-argument constructor is used; otherwise it is passed unchanged to the
     * adapter and to each ShareUtil call.
     */
    private int shareType = -1;//分享类型

    public FullShareDialog(Context context, int shareType, DialogChangeListener dialogChangeListener, ThirdUIListener mThirdUIListener) {
        this.context = context;
        this.shareType = shareType;
        this.dialogChangeListener = dialogChangeListener;
        this.mThirdUIListener = mThirdUIListener;
    }

    /**
     * Used by the system when it recreates the fragment. The listeners cannot be restored then, so
     * the dialog closes itself.
     */
    public FullShareDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.fullSendStyle);
    }

    /**
     * Same bit-mask toggle as in the chat dialog; it is only called with true, after the dialog
     * exists.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.full_share_dialog, container, false);
        // Recreation path: no listeners, so the dialog dismisses itself and the grid is never
        // built.
        if (dialogChangeListener == null) {
            dismiss();
            return view;
        }
        initView();
        setTranslucentStatus(true);
        return view;
    }

    private void initView() {
        shareRecycler = (RecyclerView) view.findViewById(R.id.shareRecycler);
        view.findViewById(R.id.rlRoot).setOnClickListener(this);
        // llShare has a click listener but no matching case in onClick, so taps on the share panel
        // are consumed and do not reach rlRoot's close handler.
        view.findViewById(R.id.llShare).setOnClickListener(this);

        //3列
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        shareRecycler.setLayoutManager(staggeredGridLayoutManager);
        FullShareAdapter fullShareAdapter = new FullShareAdapter(context, shareType, this);
        shareRecycler.setAdapter(fullShareAdapter);
    }

    @Override
    public void onDestroy() {
        // The listener is notified before super.onDestroy; after an item or root tap this is its
        // second dialogDismiss() call.
        if (dialogChangeListener != null) {
            dialogChangeListener.dialogDismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(final int position) {
        dismiss();
        dialogChangeListener.dialogDismiss();

        // The static callback holds the listener of the dialog that shared most recently,
        // replacing any earlier one.
        ConstantsCallBack.CallBackListener = mThirdUIListener;
        // The share runs on a new thread using the captured context and shareType; positions other
        // than 0 to 2 start a thread that does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (position == 0) {
                    ShareUtil.shareWechat_TalkOrFriend(context, shareType, WechatShareManager.WECHAT_SHARE_TYPE_FRIENDS, mThirdUIListener);
                } else if (position == 1) {
                    ShareUtil.shareWechat_TalkOrFriend(context, shareType, WechatShareManager.WECHAT_SHARE_TYPE_TALK, mThirdUIListener);
                } else if (position == 2) {
                    ShareUtil.shareQQ(context, shareType, mThirdUIListener);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRoot:
                dismiss();
                dialogChangeListener.dialogDismiss();
                break;
        }
    }
}
