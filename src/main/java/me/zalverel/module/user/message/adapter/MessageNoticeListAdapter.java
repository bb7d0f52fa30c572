/*
 * Feeds a list view of system notice messages using the same row scheme as the inform adapter. A
 * null or empty list gives one empty-state row; otherwise there are data rows, plus a trailing
 * footer row while isExistMore is set. Each data row shows an optional day header, an unread dot,
 * the title, the time of day, and the content trimmed to 60 characters with a coloured details
 * label appended. This adapter keeps no selection state.
 */
package me.zalverel.module.user.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.UserMessageNoticeInfo;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;

public class MessageNoticeListAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<UserMessageNoticeInfo> dataList;
	
	//是否是第一次加载,true则隐藏暂无数据的View
	private boolean isFirst = true;
	private boolean isExistMore = true;
	
	private String msgDetailsSeeStr;
	
	private View viewNoData;
	private View viewNoMoreData;
	
	public MessageNoticeListAdapter(Context context, List<UserMessageNoticeInfo> data) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		dataList = data;
		// Read once and appended to every data row.
		msgDetailsSeeStr = HciApplication.getContext().getResources().getString(R.string.msgDetailsSeeStr);
	}
	
	//设置是否存在更多数据
	public void setExistMore(boolean isExistMore) {
		this.isExistMore = isExistMore;
	}
	
	@Override
	public int getCount() {
		// Example: 5 notices give 6 rows while more data exists and 5 without. An empty list gives
		// 1 row.
		if (dataList == null || dataList.size() == 0) {
			return 1;
		}
		//当更多数据不存在时则不显示已到底部的View
		return isExistMore ? dataList.size() + 1 : dataList.size();
	}

	@Override
	public UserMessageNoticeInfo getItem(int position) {
		// Valid only below the data size; getView returns before calling this for the footer and
		// empty rows.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (dataList == null || dataList.size() == 0 ) {
			return initViewNoData();
		}
		// With 5 notices and isExistMore set, position 5 is the footer.
		if (isExistMore && position == getCount() -1) {
			return initViewNoMoreData();
		}
		ViewHolder holder;
		// The empty-state and footer views carry other holder types, so they are never reused as
		// notice rows.
		if (convertView == null 
				|| !(convertView.getTag() instanceof ViewHolder)){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.message_notice_system_list_item, null);
			holder.textHeadTime = (TextView)convertView.findViewById(R.id.textHeadTime);
			holder.imgMsgNewDot = convertView.findViewById(R.id.imgMsgNewDot);
			holder.textTitle = (TextView)convertView.findViewById(R.id.textTitle);
			holder.textTime = (TextView)convertView.findViewById(R.id.textTime);
			holder.textContent = (TextView)convertView.findViewById(R.id.textContent);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		UserMessageNoticeInfo item = getItem(position);
		if (item.isShowHead()) {
			holder.textHeadTime.setVisibility(View.VISIBLE);
			// The first 10 characters form the day header and everything from index 11 on is the
			// row time. A string shorter than 11 characters throws.
			holder.textHeadTime.setText(item.getTime().substring(0, 10));
		}else {
			holder.textHeadTime.setVisibility(View.GONE);
		}
		
		if (item.isRead()) {
			holder.imgMsgNewDot.setVisibility(View.GONE);
		}else {
			holder.imgMsgNewDot.setVisibility(View.VISIBLE);
		}
		holder.textTitle.setText(item.getTitle());
		holder.textTime.setText(item.getTime().substring(11));
		//整理 内容
		String content = item.getContent();
		// Example: 75-character content becomes its first 60 characters plus "...", 63 in all;
		// content of 60 characters or fewer is kept whole. A null content throws here.
		if (item.getContent().length() > 60) {
			content = item.getContent().substring(0, 60);
			content = content + "...";
		}
		// The trailing space separates the content from the appended label.
		holder.textContent.setText(content+" ");
		//查看详情
		SpannableString ss = new SpannableString(msgDetailsSeeStr); 
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3EAAFE")), 0, msgDetailsSeeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.textContent.append(ss);
		
		return convertView;
	}
	
	class ViewHolder {
		private TextView textHeadTime;
		private View imgMsgNewDot;
		private TextView textTitle;
		private TextView textTime;
		private TextView textContent;
	}
	
	class ViewNoDataHolder {
		private ImageView imgNoData;
		private TextView textNoData;
	}
	class ViewNoMoreHolder {
		private TextView textDataMore;
	}
	
	/**
	 * 显示暂无数据的View
	 * @return
	 */
	private View initViewNoData(){
		if (viewNoData == null) {
			viewNoData = mLayoutInflater.inflate(R.layout.list_no_data_item, null);
			ViewNoDataHolder holder = new ViewNoDataHolder();
			holder.imgNoData = (ImageView) viewNoData.findViewById(R.id.imgNoData);
			holder.textNoData = (TextView) viewNoData.findViewById(R.id.textNoData);
			viewNoData.setTag(holder);
		}
		// isFirst is never reset, so only the first empty-state request keeps the view hidden.
		if (isFirst) {
			isFirst = false;
			viewNoData.setVisibility(View.GONE);
		} else {
			if (viewNoData.getVisibility() != View.VISIBLE) {
				viewNoData.setVisibility(View.VISIBLE);
			}
		}
		return viewNoData;
	}
	
	/**
	 * 显示已至列表底部的View
	 * @return
	 */
	private View initViewNoMoreData(){
		// Inflated once and returned as the same instance for every footer row.
		if (viewNoMoreData == null) {
			viewNoMoreData = mLayoutInflater.inflate(R.layout.list_no_more_data_item, null);
			ViewNoMoreHolder holder = new ViewNoMoreHolder();
			holder.textDataMore = (TextView) viewNoMoreData.findViewById(R.id.textDataMore);
			viewNoMoreData.setTag(holder);
		}
		return viewNoMoreData;
	}

}
