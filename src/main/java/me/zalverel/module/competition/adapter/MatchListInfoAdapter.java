/*
 * Binds a list of match rows built from MatchScoreItemInfoDB entries. When the list is empty it
 * shows one shared placeholder row, and when isExistMore is set it adds a trailing "no more" row.
 * Each match row shows time, status, teams, logos, odds and score. Its attention area starts an
 * AttentionAsync that sends a toggle request through InstantMatch. On success the task updates the
 * entry, or removes it when isGuanzhuView is set, refreshes the list and posts an
 * InstanScoreFragmentEvent on EventBus. notifyDataSetChanged(AbsListView, int) rebinds one visible
 * row without a full refresh.
 */
package me.zalverel.module.competition.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.event.InstanScoreFragmentEvent;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class MatchListInfoAdapter extends BaseAdapter {
	/**
	 * Held as passed in; AttentionAsync removes entries from this same list.
	 */
	private List<MatchScoreItemInfoDB> mData;
	/**
	 * Resource ids for the placeholder's text and image; -1 leaves the layout's own value in
	 * place.
	 */
	private int noDataStrId;
	private int noDataImgId;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Activity activity;
	private Fragment fragment;
	/**
	 * Applied only when a row view is inflated, to show or hide its attention area; only the
	 * eight-argument constructor can set it false.
	 */
	private boolean isGuanzhuDisplay = true;
	private View viewNoData;
	private View viewNoMoreData;
	/**
	 * Makes the first placeholder bind hide the placeholder; every later bind shows it.
	 */
	private boolean isFirst = true;
	/**
	 * Read from SharedPreferences once in the constructor; it sets whether llPlay is visible on
	 * every row.
	 */
	private boolean isPass;
	private boolean isHeader = false;// 控制是否显示头时间
	/**
	 * When true, a successful attention change removes the entry from mData instead of updating
	 * its isAttention.
	 */
	private boolean isGuanzhuView = false;
	/**
	 * When true, one extra position is added at the end for the "no more" row.
	 */
	private boolean isExistMore = true;

	public MatchListInfoAdapter(Context mContext, Fragment fragment,
			List<MatchScoreItemInfoDB> mData, Activity activity, int noDataStrId, int noDataImgId, boolean isHeader) {
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.activity = activity;
		this.fragment = fragment;
		this.mData = mData;
		this.noDataStrId = noDataStrId;
		this.noDataImgId = noDataImgId;
		this.isHeader = isHeader;
		isPass = (boolean) SharedPreferencesHelper.getInstance().getData("isPass", false);
	}

	public MatchListInfoAdapter(Context mContext, Fragment fragment,
			List<MatchScoreItemInfoDB> mData, Activity mHandler, int noDataStrId, int noDataImgId,
			boolean isGuanzhuDisplay, boolean isHeader) {
		this(mContext, fragment, mData, mHandler, noDataStrId, noDataImgId, isHeader);
		this.isGuanzhuDisplay = isGuanzhuDisplay;
	}

	public void setGuanzhuView(boolean isGuanzhuView) {
		this.isGuanzhuView = isGuanzhuView;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setExistMore(boolean existMore) {
		isExistMore = existMore;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 1, for the placeholder; 5 entries give 6 with isExistMore,
		// position 5 being the "no more" row, or 5 without it.
		if (mData == null || mData.size() == 0) {
			return 1;
		} else {
			if (isExistMore) {
				return mData.size() + 1;
			} else {
				return mData.size();
			}
		}

	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mData == null || mData.size() == 0) {
			return initViewNoData();
		}
		// This point is reached only with a non-empty list, so the last position here is always
		// the footer row.
		if (isExistMore) {
			if (position == getCount() - 1) {
				return initViewNoMoreData();
			}
		}
		ViewHolder viewHolderValue = null;
		// The placeholder and footer views carry other holder types, so a recycled view of either
		// kind is dropped and a fresh match row is inflated.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolderValue = (ViewHolder) convertView.getTag();
		} else {
			viewHolderValue = null;
			convertView = null;
		}
		if (convertView == null) {
			viewHolderValue = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.match_item_info, null);
			initViewHolder(viewHolderValue, convertView);
		}
		updateViewData(position, viewHolderValue);
		return convertView;
	}

	private View initViewNoData() {
		ViewNoDataHolder viewNoDataHolderValue;
		// The placeholder is built once and cached in viewNoData, so every empty-list bind returns
		// the same instance.
		if (viewNoData == null) {
			viewNoData = mLayoutInflater.inflate(R.layout.list_no_data_item,
					null);
			viewNoDataHolderValue = new ViewNoDataHolder();
			viewNoDataHolderValue.imgNoData = (ImageView) viewNoData
					.findViewById(R.id.imgNoData);
			viewNoDataHolderValue.textNoData = (TextView) viewNoData
					.findViewById(R.id.textNoData);
			if (noDataStrId != -1) {
				viewNoDataHolderValue.textNoData.setText(noDataStrId);// 数据为空时文字提示
			}
			if (noDataImgId != -1) {
				viewNoDataHolderValue.imgNoData.setImageResource(noDataImgId);
			}
			viewNoData.setTag(viewNoDataHolderValue);
		}
		if (isFirst) {
			isFirst = false;
			viewNoData.setVisibility(View.GONE);
		} else if (viewNoData.getVisibility() != View.VISIBLE) {
			viewNoData.setVisibility(View.VISIBLE);
		}
		return viewNoData;
	}

	private View initViewNoMoreData() {
		ViewNoMoreHolder viewNoMoreHolderValue;
		// Like the placeholder, the footer view is inflated once and then reused for every bind.
		if (viewNoMoreData == null) {
			viewNoMoreData = mLayoutInflater.inflate(
					R.layout.list_no_more_data_item, null);
			viewNoMoreHolderValue = new ViewNoMoreHolder();
			viewNoMoreHolderValue.textDataMore = (TextView) viewNoMoreData
					.findViewById(R.id.textDataMore);
			viewNoMoreData.setTag(viewNoMoreHolderValue);
		}
		return viewNoMoreData;
	}

	class ViewNoDataHolder {
		private ImageView imgNoData;
		private TextView textNoData;
	}

	class ViewNoMoreHolder {
		private TextView textDataMore;
	}

	class ViewHolder {
		private RelativeLayout rl;
		private TextView tv_datayear;
		private TextView tv_match_start_time;
		private TextView tv_match_status;
		private TextView tv_match_group;
		private TextView tv_t1_name;
		private ImageView tv_t1_logo;
		private TextView tv_livescore;
		private TextView tv_t2_name;
		private ImageView tv_t2_logo;
		private TextView tv_winodds;
		private TextView tv_balanceodds;
		private TextView tv_failodds;
		private ImageView img_attention;
		private LinearLayout ll_attention;
		private View llOngoing;
		private TextView tvOngoing1;
		private TextView tvOngoing2;
		private TextView tvHalf_score;
		private View llPlay;
	}

	private void initViewHolder(ViewHolder viewHolderValue, View convertView) {
		viewHolderValue.rl = (RelativeLayout) convertView
				.findViewById(R.id.match_contains);
		viewHolderValue.tv_datayear = (TextView) convertView
				.findViewById(R.id.date_match_listview);
		viewHolderValue.tv_match_start_time = (TextView) convertView
				.findViewById(R.id.match_start_time);
		viewHolderValue.tv_match_status = (TextView) convertView
				.findViewById(R.id.match_status);
		viewHolderValue.tv_match_group = (TextView) convertView
				.findViewById(R.id.match_group);
		viewHolderValue.tv_t1_name = (TextView) convertView
				.findViewById(R.id.t1_name);
		viewHolderValue.tv_t1_logo = (ImageView) convertView
				.findViewById(R.id.t1_logo);
		viewHolderValue.tv_livescore = (TextView) convertView
				.findViewById(R.id.vs_text);
		viewHolderValue.tv_t2_logo = (ImageView) convertView
				.findViewById(R.id.t2_logo);
		viewHolderValue.tv_t2_name = (TextView) convertView
				.findViewById(R.id.t2_name);
		viewHolderValue.tv_winodds = (TextView) convertView
				.findViewById(R.id.winodds);
		viewHolderValue.tv_balanceodds = (TextView) convertView
				.findViewById(R.id.balanceodds);
		viewHolderValue.tv_failodds = (TextView) convertView
				.findViewById(R.id.failodds);
		viewHolderValue.img_attention = (ImageView) convertView
				.findViewById(R.id.img_attention);
		viewHolderValue.ll_attention = (LinearLayout) convertView
				.findViewById(R.id.action_attention);
		viewHolderValue.llOngoing = convertView.findViewById(R.id.llOngoing);
		viewHolderValue.tvOngoing1 = (TextView) convertView.findViewById(R.id.tvOngoing1);
		viewHolderValue.tvOngoing2 = (TextView) convertView.findViewById(R.id.tvOngoing2);
		viewHolderValue.tvHalf_score = (TextView) convertView.findViewById(R.id.tvHalf_score);
		viewHolderValue.llPlay = convertView.findViewById(R.id.llPlay);
		if (isGuanzhuDisplay) {
			viewHolderValue.ll_attention.setVisibility(View.VISIBLE);
		} else {
			viewHolderValue.ll_attention.setVisibility(View.GONE);
		}
		convertView.setTag(viewHolderValue);
	}

	/**
	 * Rebinds every field of a row from the entry at position, and sets each visibility both ways
	 * so a recycled row keeps nothing from its previous entry.
	 */
	private void updateViewData(final int position, final ViewHolder viewHolderValue) {
		viewHolderValue.llPlay.setVisibility(isPass ? View.VISIBLE : View.INVISIBLE);
		final MatchScoreItemInfoDB itemInfo = mData.get(position);
		// A new animation is loaded and started on tvOngoing2 at every bind.
		AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.ongoing);
		viewHolderValue.tvOngoing2.startAnimation(alphaAnimation);
		viewHolderValue.tv_datayear.setText(itemInfo.dataYear);
		// The date header shows only when the adapter was built with isHeader and the entry's
		// showYear flag is set.
		if(isHeader && itemInfo.showYear) {
			viewHolderValue.tv_datayear.setVisibility(View.VISIBLE);
		}else {
			viewHolderValue.tv_datayear.setVisibility(View.GONE);
		}
		viewHolderValue.tv_match_start_time.setText(itemInfo.matchTime);
		viewHolderValue.tv_match_status.setText(itemInfo.status);
		// statusCode 0 and 1 each get their own colour; any other value gets the third.
		if (itemInfo.statusCode == 0) {
			viewHolderValue.tv_match_status.setTextColor(Color.parseColor("#999999"));
		} else if (itemInfo.statusCode == 1) {
			viewHolderValue.tv_match_status.setTextColor(Color.parseColor("#FE953A"));
		} else {
			viewHolderValue.tv_match_status.setTextColor(Color.parseColor("#ee8381"));
		}
		// With statusCode 2 the odds are hidden and the score is shown if present; otherwise the
		// odds show and the score appears only for statusCode 1. In both cases "VS" is the
		// fallback.
		if (itemInfo.statusCode == 2) {
			viewHolderValue.tv_winodds.setVisibility(View.GONE);
			viewHolderValue.tv_balanceodds.setVisibility(View.GONE);
			viewHolderValue.tv_failodds.setVisibility(View.GONE);
			if (itemInfo.matchScore != null) {
				viewHolderValue.tv_livescore.setText(itemInfo.matchScore);
			} else {
				viewHolderValue.tv_livescore.setText("VS");
			}
		} else {
			viewHolderValue.tv_winodds.setVisibility(View.VISIBLE);
			viewHolderValue.tv_balanceodds.setVisibility(View.VISIBLE);
			viewHolderValue.tv_failodds.setVisibility(View.VISIBLE);
			if (itemInfo.statusCode == 1 && itemInfo.matchScore != null) {
				viewHolderValue.tv_livescore.setText(itemInfo.matchScore);
			} else {
				viewHolderValue.tv_livescore.setText("VS");
			}
		}
		viewHolderValue.tv_match_group.setText(itemInfo.matchGroup);
		viewHolderValue.tv_t1_name.setText(itemInfo.matchTeamHost);
		GlideLoadUtils.getInstance().glideLoad(mContext,itemInfo.matchTeamHostLogo,viewHolderValue.tv_t1_logo);
		GlideLoadUtils.getInstance().glideLoad(mContext,itemInfo.matchTeamGuestLogo,viewHolderValue.tv_t2_logo);

		viewHolderValue.tv_t2_name.setText(itemInfo.matchTeamGuest);
		viewHolderValue.tv_winodds.setText("胜" + getMulti(itemInfo.winOdds));
		viewHolderValue.tv_balanceodds.setText("平" + getMulti(itemInfo.balanceOdds));
		viewHolderValue.tv_failodds.setText("负" + getMulti(itemInfo.failOdds));
		// The half score view is hidden when the value is null or empty.
		viewHolderValue.tvHalf_score.setVisibility(TextUtils.isEmpty(itemInfo.getHalf_score()) ? View.GONE : View.VISIBLE);
		viewHolderValue.tvHalf_score.setText(itemInfo.getHalf_score());
		if (itemInfo.isAttention == 0) {
			viewHolderValue.img_attention.setImageResource(R.drawable.not_interest);
		} else {
			viewHolderValue.img_attention.setImageResource(R.drawable.interest);
		}
		// 关注
		viewHolderValue.ll_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// uid and token are read on each click, and the request is built and sent only
				// when PageUtil.isFragmentLogin(fragment, 0) returns true.
				String uid = SharedPreferencesHelper.getInstance().getData("uid", "") + "";
				String token = SharedPreferencesHelper.getInstance().getData("token", "") + "";
				if (PageUtil.isFragmentLogin(fragment, 0)) {
					// The action reverses the current state: isAttention 0 sends 1, and any other
					// value sends 0.
					int action = itemInfo.isAttention == 0 ? 1 : 0;
					AddAttentionParam param = new AddAttentionParam();
					param.uid = uid;
					param.token = token;
					param.action = action;
					param.competitionId = mData.get(position).competitionId;
					new AttentionAsync(mContext, itemInfo, param).execute();
				}
			}
		});
	}

	/**
	 * Zero becomes "0" rather than "0.0"; other values use the float's string form, so 1.85f gives
	 * "1.85".
	 */
	private String getMulti(float fl) {
		if (fl == 0) {
			return "0";
		}
		return "" + fl;
	}

	/**
	 * Background request for one entry and its parameters; the constructor picks the progress
	 * message from param.action.
	 */
	class AttentionAsync extends ApiBaseAsyncTask {
		private MatchScoreItemInfoDB itemInfo;
		private AddAttentionParam param;

		AttentionAsync(Context context, MatchScoreItemInfoDB itemInfo, AddAttentionParam param) {
			super(context, param.action == 0 ? R.string.guanZhuAction0 : R.string.guanZhuAction1, true);
			this.itemInfo = itemInfo;
			this.param = param;
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			long beginTime = System.currentTimeMillis();
			HashMap<String, Object> resultMap = InstantMatch.getInstance().getOperateAttention(param);
			long endTime = System.currentTimeMillis();
			// keep the progress shown for at least 500 ms
			if (endTime - beginTime < 500) {
				try {
					// Sleeps for the remainder of the time, so a call that took 120 ms is followed
					// by a 380 ms sleep. An interrupt ends the wait early, and the result is still
					// returned.
					Thread.sleep(500 - endTime + beginTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> resultMap) {
			super.onPostExecute(resultMap);
			// A null or empty map, or one without "status", is treated as a network error: a toast
			// is shown and nothing else changes.
			if (resultMap == null || resultMap.size() == 0 || !resultMap.containsKey("status")) {
				ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, true);
				return;
			}
			boolean status = (boolean) resultMap.get("status");
			if (status) {
				// Action 0 also deletes the entry's local database record.
				if (param.action == 0) {
					MatchScoreItemInfoDB.deleteDBSingle(context, itemInfo);
				}
				if (isGuanzhuView) {
					mData.remove(itemInfo);
					// After a removal, the date headers are marked again: walking the list, the
					// first entry of each run of equal dataYear values gets showYear true, so
					// years A, A, B mark the first and third entries.
					if (isHeader) {
						String dataYearTemp = null;
						for (int i = 0; i < mData.size(); i++) {
							MatchScoreItemInfoDB model = mData.get(i);
							if (TextUtils.isEmpty(dataYearTemp) || !dataYearTemp.equals(model.dataYear)) {
								model.showYear = true;
								dataYearTemp = model.dataYear;
							}
						}
					}
				} else {
					itemInfo.isAttention = param.action;
				}
				// Refreshes all rows and then posts an event carrying 3 for other listeners.
				notifyDataSetChanged();

				EventBus.getDefault().post(new InstanScoreFragmentEvent(3));
			}
		}
	}

	/**
	 * Rebinds one row in place only if it is on screen. The child index is the position minus the
	 * first visible position, so first 10 and position 12 use child 2.
	 */
	public void notifyDataSetChanged(AbsListView mListView, int position) {
		int first = mListView.getFirstVisiblePosition();
		int last = mListView.getLastVisiblePosition();
		if (position < first || position > last) {
			return;
		}
		View view = mListView.getChildAt(position - first);
		getView(position, view, mListView);
	}
}
