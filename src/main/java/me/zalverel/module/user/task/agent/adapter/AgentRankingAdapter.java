/*
 * Feeds a ranking ListView from a list of ranking items, reusing row views through a holder stored
 * in each view's tag. Positions 0 to 2 show medal icons, and later positions show their 1-based
 * rank as text. Every row also shows the avatar, nickname and beans.
 */
package me.zalverel.module.user.task.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.AgentRankingInfo;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

public class AgentRankingAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor stores the caller's list as it is, so later changes to that list appear
	 * after notifyDataSetChanged.
	 */
	private List<AgentRankingInfo.AgentRankingItemInfo> dataList;

	public AgentRankingAdapter(Context context, List<AgentRankingInfo.AgentRankingItemInfo> model) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		dataList = model;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView never asks getView for a row in that case.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public AgentRankingInfo.AgentRankingItemInfo getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across data changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered. Its child views are looked up
		// once and kept in the tag for later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.agent_ranking_item, parent, false);
			holder = new ViewHolder();
			holder.imgRanking = (ImageView) convertView.findViewById(R.id.imgRanking);
			holder.textRanking = (TextView) convertView.findViewById(R.id.textRanking);
			holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
			holder.textName = (TextView) convertView.findViewById(R.id.textName);
			holder.textBean = (TextView) convertView.findViewById(R.id.textBean);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getCount returned more than zero, so the list is non-null here. A null entry returns the
		// view untouched.
		final AgentRankingInfo.AgentRankingItemInfo info = dataList.get(position);
		if (info == null)
			return convertView;

		// Each branch sets the visibility of both rank views, because a recycled row may come from
		// a different branch.
		if (position == 0) {
			holder.imgRanking.setImageResource(R.drawable.ico_agent_one);
			holder.imgRanking.setVisibility(View.VISIBLE);
			holder.textRanking.setVisibility(View.GONE);
		} else if (position == 1) {
			holder.imgRanking.setImageResource(R.drawable.ico_agent_two);
			holder.imgRanking.setVisibility(View.VISIBLE);
			holder.textRanking.setVisibility(View.GONE);
		} else if (position == 2) {
			holder.imgRanking.setImageResource(R.drawable.ico_agent_three);
			holder.imgRanking.setVisibility(View.VISIBLE);
			holder.textRanking.setVisibility(View.GONE);
		} else {
			holder.imgRanking.setVisibility(View.GONE);
			holder.textRanking.setVisibility(View.VISIBLE);
			// The addition happens before the string concatenation, so position 3 shows "4".
			holder.textRanking.setText(position + 1 + "");
		}

		GlideLoadUtils.getInstance().glideLoad(mContext, info.getHeaderPic(), holder.imgUser);
		holder.textName.setText(info.getNickname());
		holder.textBean.setText(info.getBeans());

		return convertView;
	}

	/**
	 * Caches one row's child views so that binding skips findViewById.
	 */
	private class ViewHolder {
		private ImageView imgRanking;
		private TextView textRanking;
		private ImageView imgUser;
		private TextView textName;
		private TextView textBean;
	}

}
