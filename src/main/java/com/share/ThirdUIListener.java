package com.share;

/**
 * Carries the ShareModel that every share method reads without null checks. Subclasses receive the
 * SDK and lifecycle callbacks.
 */
public abstract class ThirdUIListener {
	
	public ShareModel mShareModel;//封装分享属性的对象
	
	public ThirdUIListener(ShareModel mShareModel) {
		this.mShareModel = mShareModel;
	}

	/**
	 * 分享回调处理，一次性回调
	 * @param arg0
	 */
	public abstract void onComplete(Object arg0);
	
	/**
	 * 分享错误处理
	 * @param errorCode
	 * @param errorMessage
	 */
	public abstract void onError(int errorCode,String errorMessage);
	
	/**
	 * 点击分享
	 */
	public abstract void shareStarted();
	
	/**
	 * 即将分享
	 * @param morebtn
	 */
	public abstract void sharePrepare(int morebtn);
	
	/**
	 * 取消分享
	 */
	public abstract void onCancel();
}
