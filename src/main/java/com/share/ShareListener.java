/*
 * Adds only a constructor, which hands the share model to ThirdUIListener.
 */
package com.share;

/**
 * 分享回调（页面中使用的名字），即 ThirdUIListener
 */
public abstract class ShareListener extends ThirdUIListener {

	public ShareListener(ShareModel mShareModel) {
		super(mShareModel);
	}
}
