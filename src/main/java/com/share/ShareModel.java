/*
 * Holds the content of one share (title, text, link, image URL or drawable id, and share type),
 * which the QQ and WeChat senders read through a ThirdUIListener. The factories turn empty text
 * into a single space. Through setImageUrl, they fall back to the app logo drawable when no image
 * URL is given. toJsonStr and JsonStrToThis carry the model through a JSON string, but the share
 * type is not written, so a parsed model has type 0.
 */
package com.share;

import android.text.TextUtils;

import me.zalverel.hci.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareModel {

	private String title;//标题
	private String text;//正文
	private String url;//跳转链接
	private String imageUrl;//图片路径
	/**
	 * Starts at -1 and changes only through setImageUrl with an empty URL or through setImageId.
	 */
	private int imageId = -1;
	private int ShareType;//分享类型
	
	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getText() {
		return text;
	}


	public void setText(String text) {
		this.text = text;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	/**
	 * 即 setUrl：分享接口返回的链接
	 */
	public void setShareUrl(String url) {
		setUrl(url);
	}


	public String getImageUrl() {
		return imageUrl;
	}


	/**
	 * An empty or null value sets imageId to the logo and leaves imageUrl as it was (null on a new
	 * model), so ShareWebToQQ later substitutes ShareUtil.iconImgUrl. A non-empty value is stored
	 * and imageId is left untouched.
	 */
	public void setImageUrl(String imageUrl) {
		//imageUrl为空时用默认图片
		if(TextUtils.isEmpty(imageUrl)){
			imageId = R.drawable.logo_app;
		}else{
			this.imageUrl = imageUrl;
		}
	}


	public int getImageId() {
		return imageId;
	}


	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getShareType() {
		return ShareType;
	}


	public void setShareType(int shareType) {
		ShareType = shareType;
	}


	public static ShareModel newShareModel(String title, String text, String imageUrl, String url){
		ShareModel shareModel = new ShareModel();
		shareModel.setImageUrl(imageUrl);
		// A null or "" text becomes " ", so the text is never empty and the "text" key that
		// JsonStrToThis requires is always written.
		shareModel.setText(TextUtils.isEmpty(text) ? " " : text);
		shareModel.setTitle(title);
		shareModel.setUrl(url);
		return shareModel;
	}
	
	
	/**
	 * 与 newShareModel(title, text, imageUrl, url) 相同
	 */
	public static ShareModel create(String title, String text, String imageUrl, String url){
		return newShareModel(title, text, imageUrl, url);
	}


	public static ShareModel newShareModel(String title, String text, String imageUrl, int imageId, String url){
		ShareModel shareModel = new ShareModel();
		shareModel.setImageUrl(imageUrl);
		// Runs after setImageUrl, so the given id replaces the logo fallback: with imageUrl "" and
		// imageId 7, imageId ends as 7.
		shareModel.setImageId(imageId);
		shareModel.setText(TextUtils.isEmpty(text) ? " " : text);
		shareModel.setTitle(title);
		shareModel.setUrl(url);
		return shareModel;
	}


	public String toJsonStr(int tryMax) {
		try {
			JSONObject json = new JSONObject();
			json.put("title", title);
			json.put("text", text);
			json.put("url", url);
			json.put("imageUrl", imageUrl);
			json.put("imageId", imageId);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// Each JSONException retries with tryMax reduced by one. With tryMax 3 there are at
			// most three attempts, and a failure at tryMax 1 returns null. A tryMax of 0 or below
			// gives a single attempt.
			if(tryMax - 1 > 0 ){
				return toJsonStr(tryMax - 1);
			}
		}
		return null;
	}

	/**
	 * text and imageId must be present, because getString and getInt throw for a missing one; title, url
	 * and imageUrl may be missing, since toJsonStr leaves out a null field. The imageId
	 * read last replaces any logo fallback set by setImageUrl.
	 */
	public static ShareModel JsonStrToThis(String shareStr, int tryMax) {
		try {
			JSONObject json = new JSONObject(shareStr);
			ShareModel mShareModel = new ShareModel();
			mShareModel.setTitle(json.optString("title", null));
			mShareModel.setText(json.getString("text"));
			mShareModel.setUrl(json.optString("url", null));
			mShareModel.setImageUrl(json.optString("imageUrl", null));
			mShareModel.setImageId(json.getInt("imageId"));
			return mShareModel;
		} catch (JSONException e) {
			e.printStackTrace();
			if(tryMax - 1 > 0){
				// Uses the same countdown as toJsonStr: at most tryMax parses of the same string,
				// then null.
				return JsonStrToThis(shareStr, tryMax - 1);
			}
		}
		return null;
	}
}
