/*
 * Routes a share, by the type constants below, either to ShareQQUtil or to WechatShareManager.
 * Both entry points call sharePrepare(R.string.more) on the listener first and shareStarted()
 * after the send call returns. An unknown type sends nothing but still fires both callbacks.
 */
package com.share;

import android.content.Context;

import me.zalverel.hci.R;

public class ShareUtil {
	/**
	 * Default image that ShareWebToQQ uses when the model has no image URL; it is a non-final
	 * static and can be reassigned.
	 */
	public static String iconImgUrl = "https://share.example/oss/icon/logo.png";
	public static final int shareTypeImg = 1;
	public static final int shareTypeText = 2;
	public static final int shareTypeWebPage = 3;
	
	/**
	 * 分享到QQ的逻辑封装
	 * @param context
	 * @param shareType
	 * @param mThirdUIListener
	 */
	public static void shareQQ(Context context,int shareType,ThirdUIListener mThirdUIListener){
		mThirdUIListener.sharePrepare(R.string.more);//点击更多按钮
		switch (shareType) {
		case shareTypeText:
			// Text goes through an ACTION_SEND intent, not the Tencent SDK.
			ShareQQUtil.shareTextToQQ(context,mThirdUIListener);
			break;
		case shareTypeImg:
			ShareQQUtil.ShareImageToQQ(context,mThirdUIListener);
			break;
		case shareTypeWebPage:
			ShareQQUtil.ShareWebToQQ(context,mThirdUIListener);
			break;
		default:
			break;
		}
		mThirdUIListener.shareStarted();//点击了分享按钮
	}
	
	/**
	 * @param context
	 * @param shareType
	 * @param WechatCmd 分享目标场景
	 * @param mThirdUIListener
	 */
	public static void shareWechat_TalkOrFriend(Context context,int shareType,int WechatCmd,ThirdUIListener mThirdUIListener){
		mThirdUIListener.sharePrepare(R.string.more);//点击更多按钮
		WechatShareManager mWechatShareManager = WechatShareManager.getInstance(context);
		switch (shareType) {
		case shareTypeText:
			// Model text built by the factories is never empty, because they turn empty text into
			// " ".
			WechatShareManager.ShareContentText textObj = (WechatShareManager.ShareContentText) mWechatShareManager.getShareContentText(mThirdUIListener.mShareModel.getText());
			// WechatCmd is the friends or talk scene passed in by SharePopupWindow.
			mWechatShareManager.shareByWebchat(textObj, WechatCmd);
			break;
		case shareTypeImg:
			// Both the drawable id and the image URL are passed, so the manager receives the logo
			// fallback id when the URL was empty.
			WechatShareManager.ShareContentPicture localImgObj = (WechatShareManager.ShareContentPicture) mWechatShareManager.getShareContentPicture(mThirdUIListener.mShareModel.getImageId(),mThirdUIListener.mShareModel.getImageUrl());
			mWechatShareManager.shareByWebchat(localImgObj, WechatCmd);
			break;
		case shareTypeWebPage:
			WechatShareManager.ShareContentWebpage linkObj = (WechatShareManager.ShareContentWebpage) mWechatShareManager.getShareContentWebpag(mThirdUIListener.mShareModel.getTitle(), mThirdUIListener.mShareModel.getText(), mThirdUIListener.mShareModel.getUrl(), mThirdUIListener.mShareModel.getImageId(), mThirdUIListener.mShareModel.getImageUrl());
			mWechatShareManager.shareByWebchat(linkObj, WechatCmd);
			break;
		default:
			break;
		}
		mThirdUIListener.shareStarted();//点击了分享按钮
	}
}
