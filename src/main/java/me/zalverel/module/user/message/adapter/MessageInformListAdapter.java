/*
 * Feeds a list view of guess-result messages. It shows one trailing footer row while more data
 * exists, or a single empty-state row when the list is null or empty. Selection state lives in
 * mapCheck, keyed by row position: putCheck toggles an entry, getCheckData turns checked positions
 * into message ids, and removeData deletes rows by id and then clears every selection. In check
 * mode each row shows a check box in place of its two spacer views. Row text is built from the
 * item's status, team names and time string.
 */
package me.zalverel.module.user.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.UserMessageGuessInfo;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;

public class MessageInformListAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<UserMessageGuessInfo> dataList;
	
	//是否是第一次加载,true则隐藏暂无数据的View
	private boolean isFirst = true;
	private boolean isExistMore = true;
	private boolean isCheck = false;
	/**
	 * Position-keyed selection flags, where an absent key means unchecked. Keys are list
	 * positions, not ids, so they point at the wrong rows once rows are removed; this is why
	 * removeData clears the map.
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer, Boolean> mapCheck = new HashMap<Integer, Boolean>();
	
	private String msgDetailsSeeStr;
	
	private View viewNoData;
	private View viewNoMoreData;
	
	public MessageInformListAdapter(Context context, List<UserMessageGuessInfo> data) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		dataList = data;
		// Read once from application resources and appended to every data row's content.
		msgDetailsSeeStr = HciApplication.getContext().getResources().getString(R.string.msgDetailsSeeStr);
	}
	
	//设置是否存在更多数据
	public void setExistMore(boolean isExistMore) {
		this.isExistMore = isExistMore;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isCheck() {
		return isCheck;
	}

	/**
	 * Passing true drops every selection before the redraw; putCheck passes false so that toggling
	 * one row keeps the others.
	 */
	public void notifyDataSetChanged(boolean isReCheck){
		if (isReCheck) {
			mapCheck.clear();
		}
		super.notifyDataSetChanged();
	}

	//移除数据
	public void removeData(List<Integer> removeDatas){
		// For each id, the list is scanned from the end and only the first match is removed.
		// Example: data ids [5,7,5] with removeDatas [5] leaves [5,7]. Ids with no match are
		// skipped.
		for (int ids:removeDatas) {
			for (int i = dataList.size()-1; i >= 0; i--) {
				UserMessageGuessInfo info = dataList.get(i);
				if (info.getId()==ids) {
					dataList.remove(i);
					break;
				}
			}
		}
		notifyDataSetChanged(true);
	}
	
	public void putCheck(int position){
		// Example: a first tap at position 3 stores true and a second tap stores false. The entry
		// stays in the map, so the map's size is not a count of checked rows.
		boolean isCheck = false;
		if (mapCheck.containsKey(position)) {
			isCheck = mapCheck.get(position);
		}
		mapCheck.put(position, !isCheck);
		notifyDataSetChanged(false);
	}
	
	/**
	 * 得到选中的数据
	 * @return
	 */
	public List<Integer> getCheckData(){
		// Returns null only when the map is empty, for instance right after a clear. When entries
		// exist but all are false, it returns an empty list. Positions at or beyond the current
		// list size are skipped.
		if (mapCheck.size() == 0) {
			return null;
		}
		List<Integer> list = new ArrayList<Integer>();
		for(int key :mapCheck.keySet()) {
			if (mapCheck.get(key) && key < dataList.size()) {
				UserMessageGuessInfo info = dataList.get(key);
				list.add(info.getId());
			}
		}
		return list;
	}
	
	
	@Override
	public int getCount() {
		// Example: 10 items with isExistMore give 11 rows, the last being the footer; without it
		// they give 10. A null or empty list gives 1 row for the empty-state view.
		if (dataList == null || dataList.size() == 0) {
			return 1;
		}
		//当更多数据不存在时则不显示已到底部的View
		return isExistMore ? dataList.size() + 1 : dataList.size();
	}

	@Override
	public UserMessageGuessInfo getItem(int position) {
		// Valid only for positions below the data size; getView returns before calling this for
		// the empty-state and footer rows.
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
		// The footer is the last position only while isExistMore is set; with 10 items it is
		// position 10.
		if (isExistMore && position == getCount() -1) {
			return initViewNoMoreData();
		}
		
		ViewHolder holder;
		// A recycled view may be the empty-state or footer view, whose tag is a different holder
		// type, so those are re-inflated rather than reused.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.message_inform_guess_list_item, null);
			holder.textHeadTime = (TextView)convertView.findViewById(R.id.textHeadTime);
			holder.imgMsgNewDot = convertView.findViewById(R.id.imgMsgNewDot);
			holder.textTitle = (TextView)convertView.findViewById(R.id.textTitle);
			holder.textTime = (TextView)convertView.findViewById(R.id.textTime);
			holder.textContent = (TextView)convertView.findViewById(R.id.textContent);
			
			holder.checkBoxStatus = (CheckBox)convertView.findViewById(R.id.checkBoxStatus);
			holder.vieLeft = convertView.findViewById(R.id.vieLeft);
			holder.viewRight = convertView.findViewById(R.id.viewRight);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		UserMessageGuessInfo item = getItem(position);
		if (item.isShowHead()) {
			holder.textHeadTime.setVisibility(View.VISIBLE);
			// The time string is split by index: the first 10 characters go to the day header and
			// everything from index 11 on goes to the row time. substring(11) throws if the string
			// is shorter than 11 characters.
			holder.textHeadTime.setText(item.getTime().substring(0, 10));
		}else {
			holder.textHeadTime.setVisibility(View.GONE);
		}
		
		if (item.isRead()) {
			holder.imgMsgNewDot.setVisibility(View.GONE);
		}else {
			holder.imgMsgNewDot.setVisibility(View.VISIBLE);
		}
		holder.textTime.setText(item.getTime().substring(11));
		//整理 内容
		String content = "";
		// Status 1 builds a win message that includes the won bean count, and status 2 builds a
		// failure message. Any other status leaves content empty, so the item's own content is
		// shown and the title is left as set.
		String contentTop = HciApplication.getContext().getResources().getString(R.string.msgGuessMatchTeam,item.getHomeTeam(),item.getAwayTeam());
		if (item.getStatus() == 1) {
			holder.textTitle.setText(R.string.msgGuessAwardSuccessTitle);
			content = HciApplication.getContext().getResources().getString(R.string.msgGuessAwardSuccessContent,contentTop,item.getWinBeans());
		}else if (item.getStatus() == 2) {
			holder.textTitle.setText(R.string.msgGuessAwardFailedTitle);
			content = HciApplication.getContext().getResources().getString(R.string.msgGuessAwardFailedContent,contentTop);
		}
		if (!TextUtils.isEmpty(content)) {
			SpannableString s = new SpannableString(content); 
			holder.textContent.setText(s);
		}else {
			holder.textContent.setText(item.getContent());
		}
		
		// The details label is appended after the content, with a foreground colour span covering
		// its full length.
		SpannableString s = new SpannableString(msgDetailsSeeStr); 
		s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3EAAFE")), 0, msgDetailsSeeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.textContent.append(s);
		
		//选择框
		if (isCheck) {
			holder.checkBoxStatus.setVisibility(View.VISIBLE);
			if (mapCheck.containsKey(position)) {
				holder.checkBoxStatus.setChecked(mapCheck.get(position));
			}else {
				holder.checkBoxStatus.setChecked(false);
			}
			holder.vieLeft.setVisibility(View.GONE);
			holder.viewRight.setVisibility(View.GONE);
		}else {
			holder.checkBoxStatus.setVisibility(View.GONE);
			holder.vieLeft.setVisibility(View.VISIBLE);
			holder.viewRight.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	class ViewHolder {
		private TextView textHeadTime;
		private View imgMsgNewDot;
		private TextView textTitle;
		private TextView textTime;
		private TextView textContent;
		
		private CheckBox checkBoxStatus;
		private View vieLeft;//占位
		private View viewRight;//占位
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
		// isFirst is never set back to true, so after the first call every empty list shows the
		// cached view.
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
		// Inflated once; the same footer instance is returned for every footer row.
		if (viewNoMoreData == null) {
			viewNoMoreData = mLayoutInflater.inflate(R.layout.list_no_more_data_item, null);
			ViewNoMoreHolder holder = new ViewNoMoreHolder();
			holder.textDataMore = (TextView) viewNoMoreData.findViewById(R.id.textDataMore);
			viewNoMoreData.setTag(holder);
		}
		return viewNoMoreData;
	}

}
