/*
 * Adds only a factory to ShareModel, which fills all four fields of a new instance in one call.
 */
package com.share;

import android.text.TextUtils;

/**
 * 分享内容（直播间使用的名字），即 ShareModel
 */
public class ShareContent extends ShareModel {

	/**
	 * 与 ShareModel.newShareModel 相同：图片地址为空时用应用图标，正文为空时存一个空格
	 */
	public static ShareContent create(String title, String text, String imageUrl, String url) {
		ShareContent shareContent = new ShareContent();
		shareContent.setImageUrl(imageUrl);
		// Both null and empty text are replaced.
		shareContent.setText(TextUtils.isEmpty(text) ? " " : text);
		shareContent.setTitle(title);
		shareContent.setUrl(url);
		return shareContent;
	}
}
