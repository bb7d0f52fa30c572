/*
 * Supplies the fixed platform rows of the share window, pairing each name with the icon at the
 * same index.
 */
package com.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import me.zalverel.hci.R;

/**
 * 分享窗口的平台列表：朋友圈、微信、QQ，顺序与 SharePopupWindow.onItemClick 的位置一致
 */
public class ShareAdapter extends BaseAdapter {

	/**
	 * Names and icons are parallel arrays. Adding a platform means extending both at the same
	 * position, because getCount uses only the names.
	 */
	private static String[] shareNames = new String[]{"朋友圈", "微信", "QQ"};
	private int[] shareIcons = new int[]{R.drawable.img_friends, R.drawable.img_wechat, R.drawable.img_qq};
	private LayoutInflater inflater;

	public ShareAdapter(Context context, int shareType) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shareNames.length;
	}

	@Override
	public Object getItem(int position) {
		return shareNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its icon and title are rewritten, and the child
		// views are looked up again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_item, parent, false);
		}
		ImageView shareIcon = (ImageView) convertView.findViewById(R.id.share_icon);
		TextView shareTitle = (TextView) convertView.findViewById(R.id.share_title);
		shareIcon.setImageResource(shareIcons[position]);
		shareTitle.setText(shareNames[position]);
		return convertView;
	}
}
