/*
 * Sends the listener's ShareModel to QQ. Web pages and images go through the Tencent SDK's
 * shareToQQ, web pages go to Qzone through shareToQzone, and text goes through an ACTION_SEND
 * intent aimed at QQ. SDK callbacks are forwarded unchanged to the ThirdUIListener. After every
 * attempt, a finally block scans installed packages for com.tencent.mobileqq and, if it is absent,
 * shows a hint toast on the UI thread, so the context passed in must be an Activity.
 * onActivityResult hands activity results to the SDK with a null listener.
 */
package com.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.ToastUtil;

public class ShareQQUtil {

	/**
	 * App id given to every Tencent.createInstance call in this class.
	 */
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	/**
	 * onActivityResult:(分享回调)
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, null);
	}
	
	public static void ShareWebToQQ(Context context, final ThirdUIListener mThirdUIListener){
		// A new Tencent instance is created on each share call; none is kept between calls.
		final Tencent mTencent = Tencent.createInstance(QQ_APP_ID, context);
		final Bundle params = new Bundle();
		// Web shares to QQ and Qzone both use req_type 1, while ShareImageToQQ uses 5.
		params.putInt("req_type", 1);
		params.putString("title", mThirdUIListener.mShareModel.getTitle());//标题
		params.putString("summary",mThirdUIListener.mShareModel.getText());//消息内容
		params.putString("targetUrl",  mThirdUIListener.mShareModel.getUrl());//点击后的目标页面
		// ShareModel keeps imageUrl null when given an empty one, so this branch supplies
		// ShareUtil.iconImgUrl instead.
		if (TextUtils.isEmpty(mThirdUIListener.mShareModel.getImageUrl())) {
			initImageUrl(context, params, "imageUrl", ShareUtil.iconImgUrl);//没有图片时使用默认图标
		} else {
			initImageUrl(context, params, "imageUrl", mThirdUIListener.mShareModel.getImageUrl());
		}
		
		// The catch logs any exception from the Activity cast or the SDK call, and the finally
		// block still runs, so the install check happens after success and failure alike.
		try {
			mTencent.shareToQQ((Activity) context, params, new IUiListener() {
				@Override
				public void onError(UiError error) {
					mThirdUIListener.onError(error.errorCode,error.errorMessage);
				}
				
				@Override
				public void onComplete(Object response) {
					mThirdUIListener.onComplete(response);
				}
				
				@Override
				public void onCancel() {
					mThirdUIListener.onCancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//判断系统是否安装QQ
			List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
			boolean hasInstalledQQ = false;
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = ((PackageInfo) pinfo.get(i)).packageName;
					if (pn.equals("com.tencent.mobileqq")) {
						hasInstalledQQ = true;
						break;
					}
				}
			}
			
			if (!hasInstalledQQ) {
				//如果系统没有安装QQ
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(HciApplication.getContext(),R.string.mobileQQ_hint,0);
					}
				});
			}
		}
	}
	
	public static void ShareImageToQQ(Context context, final ThirdUIListener mThirdUIListener){
		final Tencent mTencent = Tencent.createInstance(QQ_APP_ID, context);
		
		final Bundle params = new Bundle();  
        Bundle flashparams = new Bundle();  
        params.putInt("req_type", 5);        
        // imageLocalUrl takes the model's imageUrl as it is, with no default icon when it is
        // empty.
        initImageUrl(context, params, "imageLocalUrl",mThirdUIListener.mShareModel.getImageUrl());//初始化	imageLocalUrl发送图片到好友的本地路径。
        flashparams.putString("appName", "LPS CRM");//在发送图片预览时用来显示来源的“轻应用名”  
        flashparams.putInt("cflag", 2);  
        
        try {
        	mTencent.shareToQQ((Activity)context, params, new IUiListener() {
			
				@Override
				public void onError(UiError error) {
					mThirdUIListener.onError(error.errorCode,error.errorMessage);
				}
				
				@Override
				public void onComplete(Object response) {
					mThirdUIListener.onComplete(response);
				}
				
				@Override
				public void onCancel() {
					mThirdUIListener.onCancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//判断系统是否安装QQ
			List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
			boolean hasInstalledQQ = false;
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = ((PackageInfo) pinfo.get(i)).packageName;
					if (pn.equals("com.tencent.mobileqq")) {
						hasInstalledQQ = true;
						break;
					}
				}
			}
			
			if (!hasInstalledQQ) {
				//如果系统没有安装QQ
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(HciApplication.getContext(),R.string.mobileQQ_hint,0);
					}
				});
			}
		}
	}
	
	public static void shareWebToQzone(Context context,final ThirdUIListener mThirdUIListener){
		Tencent mTencent = Tencent.createInstance(QQ_APP_ID, context);
		
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", mThirdUIListener.mShareModel.getTitle());//分享的标题
		params.putString("summary",mThirdUIListener.mShareModel.getText());//分享的摘要
		params.putString("targetUrl",  mThirdUIListener.mShareModel.getUrl());//跳转地址
		// Unlike ShareWebToQQ, no default icon is used here, so an empty model image URL is stored
		// as null.
		initImageUrl(context, params, "imageUrl", mThirdUIListener.mShareModel.getImageUrl());//图片
		
		try {
			mTencent.shareToQzone((Activity) context, params, new IUiListener() {	
				@Override
				public void onError(UiError error) {
					mThirdUIListener.onError(error.errorCode,error.errorMessage);
				}
				@Override
				public void onComplete(Object response) {
					mThirdUIListener.onComplete(response);	
				}
				@Override
				public void onCancel() {
					mThirdUIListener.onCancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			//判断系统是否安装QQ
			List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
			boolean hasInstalledQQ = false;
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = ((PackageInfo) pinfo.get(i)).packageName;
					if (pn.equals("com.tencent.mobileqq")) {
						hasInstalledQQ = true;
						break;
					}
				}
			}
			
			if (!hasInstalledQQ) {
				//如果系统没有安装QQ
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(HciApplication.getContext(),R.string.mobileQQ_hint,0);
					}
				});
			}
		}
	}
	
	/**
	 * 分享文本到QQ
	 * @param context
	 * @param mThirdUIListener
	 */
	public static void shareTextToQQ(Context context, final ThirdUIListener mThirdUIListener){
        // Text sharing does not use the SDK: only the model text goes out, as text/plain.
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_SEND);
        mIntent.putExtra(Intent.EXTRA_TEXT, mThirdUIListener.mShareModel.getText());//分享的文本
        mIntent.setType("text/plain"); //纯文本
        
        try {
	        // setClassName points the intent at QQ's JumpActivity, and the chooser wraps that
	        // single target.
	        mIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");  
	        Intent chooser = Intent.createChooser(mIntent, "选择分享途径");  
	        if (chooser != null) {  
	            context.startActivity(chooser);  
	        }  
		} catch (Exception e) {
			//如果系统未安装QQ，则弹出所有可用的分享窗口
			mIntent.setComponent(null);
			context.startActivity(Intent.createChooser(mIntent, "选择分享途径"));
		}finally {
			//判断系统是否安装QQ
			List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
			boolean hasInstalledQQ = false;
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = ((PackageInfo) pinfo.get(i)).packageName;
					if (pn.equals("com.tencent.mobileqq")) {
						hasInstalledQQ = true;
						break;
					}
				}
			}
			
			if (!hasInstalledQQ) {
				//如果系统没有安装QQ
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(HciApplication.getContext(),R.string.mobileQQ_hint,0);
					}
				});
			}
		}
	}

	/**
	 * Puts value under key unchanged, including a null or empty value.
	 */
	public static void initImageUrl(Context context, Bundle params, String key, String value) {
		params.putString(key, value);
	}
}
