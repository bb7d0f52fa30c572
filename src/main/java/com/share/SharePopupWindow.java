/*
 * Shows a transparent full-screen popup whose grid, filled by ShareAdapter for the given share
 * type, lets the user pick WeChat friends, WeChat talk or QQ. Each constructor stores context,
 * listener and type before building the view, because initShareWindow reads them. A grid tap
 * dismisses the popup, stores the listener in ConstantsCallBack.CallBackListener and runs the
 * matching ShareUtil call on a new thread. Tapping the outer layout or the cancel button only
 * dismisses.
 */
package com.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

/**
 * 重写PopupWindow，展示好友、朋友圈与QQ的窗口
 *
 */
public class SharePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener,View.OnClickListener{
	protected Context context;
	protected ThirdUIListener mThirdUIListener;//第三方回调接口
	protected int shareType = -1;//判断分享类型
	//初始
	private int viewId = R.layout.share_layout;//额外定义（底部分享的内容）
	
	public SharePopupWindow(Context context, int viewId,int shareType, ThirdUIListener uiListener) {
		super(context);
		this.context = context;
		// Must be set before showShareWindow, which inflates viewId; the other constructors keep
		// R.layout.share_layout.
		this.viewId = viewId;
    	this.mThirdUIListener = uiListener;
    	this.shareType = shareType;

		showShareWindow(context);
	}
	
	public SharePopupWindow(Context context,int shareType, ThirdUIListener uiListener) {
		super(context);
		this.context = context;
    	this.mThirdUIListener = uiListener;
    	this.shareType = shareType;
		showShareWindow(context);
	}
	
	public SharePopupWindow(Context context,boolean isOneKeyShare,int shareType, ThirdUIListener uiListener) {
		super(context);
		this.context = context;
    	this.mThirdUIListener = uiListener;
    	this.shareType = shareType;
		// With isOneKeyShare true, this constructor inflates and sets no content view.
		if(!isOneKeyShare)
			showShareWindow(context);
	}

	/**
	 * 弹出分享界面
	 * @param context 
	 */
	@SuppressLint("InflateParams") public void showShareWindow(Context context) {

		View view = LayoutInflater.from(context).inflate(viewId, null);
		// 初始化视图
		initShareWindow(view);
		// 设置PopupWindow的View
		this.setContentView(view);

		// The full screen width and MATCH_PARENT height let pop_layout cover the area around the
		// share panel, so taps there reach onClick and dismiss the popup.
		this.setWidth(DisplayUtil.getScreenWidthByPixel(context));
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// 设置PopupWindow的弹出和消失效果
		this.setAnimationStyle(R.style.AnimAlpha);
		// Alpha 0, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * 初始化分享窗口
	 * @param view
	 */
	public void initShareWindow(View view) {
		
		// 点击窗口外部关闭
		view.findViewById(R.id.pop_layout).setOnClickListener(this);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		ShareAdapter mShareAdapter = new ShareAdapter(context, shareType);
		gridView.setAdapter(mShareAdapter);
		
		//取消按钮
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		dismiss();
		
		// This static field is overwritten on every tap, so it holds the listener of the most
		// recent selection.
		ConstantsCallBack.CallBackListener = mThirdUIListener;
		
		// Share calls run off the main thread. ShareQQUtil posts its toast back with runOnUiThread
		// and casts context to Activity, so context must be an Activity for the QQ path.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// Positions map 0 to WeChat friends, 1 to WeChat talk and 2 to QQ; any other
				// position only dismisses.
				if (position == 0) {
					ShareUtil.shareWechat_TalkOrFriend(context,shareType,WechatShareManager.WECHAT_SHARE_TYPE_FRIENDS,mThirdUIListener);
				} else if (position == 1) {
					ShareUtil.shareWechat_TalkOrFriend(context,shareType,WechatShareManager.WECHAT_SHARE_TYPE_TALK,mThirdUIListener);
				}  else if (position == 2) {
					ShareUtil.shareQQ(context,shareType,mThirdUIListener);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View arg0) {
		dismiss();
	}
}
