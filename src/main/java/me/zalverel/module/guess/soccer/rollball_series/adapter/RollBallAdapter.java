/*
 * Binds each EventListBean to a list row showing league, clock, teams, score and two markets taken
 * from sp_list indexes 0 and 1, each with a home and an away option. updateHolder fills the texts
 * and uses colorSelector to colour options by their selected state. setOnclick then attaches five
 * click handlers to the row. The whole-row handler logs count events, opens
 * RollMatchDetailActivity with the event id and calls onSkipPage. The four option handlers check
 * the market data, may refuse with a toast throttled by itemClickTime, and otherwise report the
 * toggle through RollBallListener.onSelected, leaving the selection change to the listener.
 */
package me.zalverel.module.guess.soccer.rollball_series.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.RollMatchDetailActivity;
import me.zalverel.utils.ToastUtil;

public class RollBallAdapter extends CommonListAdapter<EventListBean> {

	/**
	 * Holds the time of the last toast shown, and -1 until the first one. One value serves the
	 * whole adapter, so the throttle applies across all rows.
	 */
	private long itemClickTime = -1;

	private FragmentManager fm;

	/**
	 * count, start and itemLayoutId are passed to the superclass unchanged.
	 */
	public RollBallAdapter(Context context, List<EventListBean> datas,
			int count, int start, int itemLayoutId ,FragmentManager fm) {
		super(context, datas, count, start, itemLayoutId);
		this.fm = fm;
	}

	@Override
	public void convert(int position, EventListBean eventListBean, ListViewHolder holder) {
		updateHolder(holder, eventListBean);
		
		setOnclick(position,holder, eventListBean);
	}

	private void toast(int hintId){
		// Suppresses a toast shown within 1500 ms of the previous one. For example, a toast at
		// 10000 blocks a call at 11000 because 11500 > 11000, while a call at 11600 shows. The
		// itemClickTime > 0 test lets the first call through.
		if (itemClickTime > 0 && (itemClickTime + 1500 > System.currentTimeMillis())) {
			return;
		}

		// The timestamp is updated only when a toast is actually shown, so suppressed calls do not
		// extend the window.
		itemClickTime = System.currentTimeMillis();
		ToastUtil.show(HciApplication.getContext(), hintId, Toast.LENGTH_SHORT);
	}

	private void setOnclick(final int position, ListViewHolder holder,final EventListBean eventListBean){
		holder.setOnClickListener(R.id.rlMatchDetail, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two count events are sent: a general one, and one carrying the event id as
				// guess_details_competition_id.
				JEventUtils.onCountEvent(mContext, "guess_details_all");
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("guess_details_competition_id", eventListBean.getEvent_id());
				JEventUtils.onCountEvent(mContext, "guess_details_id", map2);

				Intent intent = new Intent(mContext, RollMatchDetailActivity.class);
				intent.putExtra("competitionId", eventListBean.getEvent_id());
				mContext.startActivity(intent);

				// 跳页通知
				if (null != rollBallListener) {
					rollBallListener.onSkipPage();
				}
			}
		});

		//点击主队标志–获胜
		holder.setOnClickListener(R.id.llCompetingHome, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<SpListBean> spListBeens = eventListBean.getSp_list();
				// Returns without action when sp_list is null or empty, has fewer than two
				// markets, or the second market's flag is "1".
				if(arrayExceed(spListBeens) || spListBeens.size()<2 || "1".equals(spListBeens.get(1).getFlag())){
					return;
				}

				// All selection logic sits inside this test, so a second market with fewer than
				// two options makes the click do nothing. It also returns when the home option's
				// flag is "1".
				if (spListBeens.get(1).getOp_list() != null && spListBeens.get(1).getOp_list().size() >= 2) {
					if("1".equals(spListBeens.get(1).getOp_list().get(0).getFlag())){
						return;
					}

					List<SpListBean.OpListBean> indexOpListBeens = spListBeens.get(0).getOp_list();
					List<SpListBean.OpListBean> testOpListBeens = spListBeens.get(1).getOp_list();

					if (null == testOpListBeens || testOpListBeens.size() < 2) {
						return;
					}

					SpListBean.OpListBean homeTest = testOpListBeens.get(0);

					boolean isForbid = false;
					// The refusal check runs only when the first market's flag is "0" and it has
					// both options. isForbid is true when both first-market options are already
					// selected.
					if ("0".equals(spListBeens.get(0).getFlag()) && null != indexOpListBeens && indexOpListBeens.size() >= 2) {
						SpListBean.OpListBean homeIndex = indexOpListBeens.get(0);
						SpListBean.OpListBean awayIndex = indexOpListBeens.get(1);
						if (homeIndex.isConcedePointsHome() && awayIndex.isConcedePointsAway()) {
							isForbid = true;
						}

						if (testOpListBeens.size() >= 2) {
							SpListBean.OpListBean awayTest = testOpListBeens.get(1);
							// Refuses when isForbid holds, home is not yet selected and away is
							// selected, meaning this click would leave all four options selected.
							// Example: first market home and away selected, second market away
							// selected, so clicking home shows bet_hint4.
							if (isForbid && !homeTest.isCompetingHome() && awayTest.isCompetingAway()) {
								toast(R.string.bet_hint4);
								return;
							}
						}
					}
					if (null != rollBallListener) {
						// tabPos 1 is the second market and groupPos 0 is the home option. The
						// flag is the negation of the current state, so a selected option reports
						// a deselect.
						rollBallListener.onSelected(position ,1 ,0, !homeTest.isCompetingHome(),  "competingHome", homeTest.getName());
					}
				}
			}
		});

		//点击客队标志–获胜
		holder.setOnClickListener(R.id.llCompetingAway, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<SpListBean> spListBeens = eventListBean.getSp_list();
				// This guard also checks the second market's option list up front, so the later
				// get(0) and get(1) calls cannot go out of range.
				if(arrayExceed(spListBeens) || spListBeens.size()<2 || "1".equals(spListBeens.get(1).getFlag())
						|| null == spListBeens.get(1).getOp_list() || spListBeens.get(1).getOp_list().size() < 2){
					return;
				}

				if("1".equals(spListBeens.get(1).getOp_list().get(1).getFlag())){
					return;
				}

				List<SpListBean.OpListBean> indexOpListBeens = spListBeens.get(0).getOp_list();
				List<SpListBean.OpListBean> testOpListBeens = spListBeens.get(1).getOp_list();
				SpListBean.OpListBean homeTest = testOpListBeens.get(0);
				SpListBean.OpListBean awayTest = testOpListBeens.get(1);

				boolean isForbid = false;
				if ("0".equals(spListBeens.get(0).getFlag()) && null != indexOpListBeens && indexOpListBeens.size() >= 2) {
					SpListBean.OpListBean homeIndex = indexOpListBeens.get(0);
					SpListBean.OpListBean awayIndex = indexOpListBeens.get(1);

					// Mirrors the home handler: the first market being fully selected makes a new
					// second-market pick conditional.
					if ( (homeIndex.isConcedePointsHome() && awayIndex.isConcedePointsAway())) {
						isForbid = true;
					}

					if (testOpListBeens.size() >= 2) {
						// Refuses when this click would select away while home is already
						// selected, which would leave all four options selected.
						if (isForbid && !awayTest.isCompetingAway() && homeTest.isCompetingHome()) {
							toast(R.string.bet_hint4);
							return;
						}
					}
				}

				// Unlike the home handler, this also needs the away option's flag to equal "0". A
				// null or other flag value therefore sends nothing.
				if (null != rollBallListener && "0".equals(awayTest.getFlag())) {
					rollBallListener.onSelected(position ,1 ,1,  !awayTest.isCompetingAway(),  "competingAway", awayTest.getName());
				}
			}
		});

		//点击主队下盘
		holder.setOnClickListener(R.id.llConcedePointsHome, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<SpListBean> spListBeens = eventListBean.getSp_list();
				// Only the first market is required here, and the second market is consulted only
				// if present.
				if (arrayExceed(spListBeens)) {
					return;
				}

				SpListBean spListBean = spListBeens.get(0);
				List<SpListBean.OpListBean> opListBeen = spListBean.getOp_list();
				// Returns when the first market's flag is "1", the market has fewer than two
				// options, or the home option's flag is "1".
				if ( "1".equals(spListBean.getFlag()) || null == opListBeen || opListBeen.size() < 2 || "1".equals(opListBeen.get(0).getFlag())) {
					return;
				}

				SpListBean.OpListBean homeIndex = opListBeen.get(0);
				SpListBean.OpListBean awayIndex = opListBeen.get(1);

				// The cross-market check runs only when a second market exists with at least two
				// options. Without one, the click goes straight to the listener.
				if (spListBeens.size() > 1 && null != spListBeens.get(1).getOp_list()) {
					SpListBean testSpListBean = spListBeens.get(1);
					List<SpListBean.OpListBean> testOpListBeens = testSpListBean.getOp_list();
					if (null != testOpListBeens && testOpListBeens.size() > 1) {
						SpListBean.OpListBean homeTest = testSpListBean.getOp_list().get(0);
						SpListBean.OpListBean awayTest = testSpListBean.getOp_list().get(1);
						// Refuses when home is unselected, away is selected and both second-market
						// options are selected, meaning the click would select all four.
						// Deselecting an already selected home passes, because the first test
						// fails.
						if (!homeIndex.isConcedePointsHome() && awayIndex.isConcedePointsAway()
								&& homeTest.isCompetingHome() && awayTest.isCompetingAway()) {

							toast(R.string.bet_hint4);
							return;
						}
					}
				}
				// tabPos 0 and groupPos 0 are the first market's home option. The listener is
				// called only for flag "0".
				if (null != rollBallListener && "0".equals(homeIndex.getFlag())) {
					rollBallListener.onSelected(position ,0,0 , !homeIndex.isConcedePointsHome(),  "concedePointsHome", homeIndex.getName());
				}
			}
		});

		//点击客队下盘
		holder.setOnClickListener(R.id.llConcedePointsAway, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<SpListBean> spListBeens = eventListBean.getSp_list();
				if (arrayExceed(spListBeens)) {
					return;
				}

				SpListBean spListBean = spListBeens.get(0);
				List<SpListBean.OpListBean> opListBeen = spListBean.getOp_list();
				// Same guards as the home handler, except that the away option's flag is the one
				// tested.
				if("1".equals(spListBean.getFlag()) || null == opListBeen  || opListBeen.size() < 2 || "1".equals(opListBeen.get(1).getFlag())){
					return;
				}

				SpListBean.OpListBean homeIndex = opListBeen.get(0);
				SpListBean.OpListBean awayIndex = opListBeen.get(1);

				if (spListBeens.size() > 1 && null != spListBeens.get(1).getOp_list()) {
					SpListBean testSpListBean = spListBeens.get(1);
					List<SpListBean.OpListBean> testOpListBeens = testSpListBean.getOp_list();
					if (testOpListBeens != null && testOpListBeens.size() > 1) {
						SpListBean.OpListBean homeTest = testOpListBeens.get(0);
						SpListBean.OpListBean awayTest = testSpListBean.getOp_list().get(1);
						// Mirror of the home refusal, with the roles of the first market's two
						// options swapped.
						if (!awayIndex.isConcedePointsAway() && homeIndex.isConcedePointsHome()
								&& homeTest.isCompetingHome() && awayTest.isCompetingAway()) {
							toast(R.string.bet_hint4);
							return;
						}
					}
				}

				if (null != rollBallListener && "0".equals(awayIndex.getFlag())) {
					rollBallListener.onSelected(position ,0,1, !awayIndex.isConcedePointsAway(),  "concedePointsAway", awayIndex.getName());
				}
			}
		});
	}

	/**
	 * Returns true for null or empty. Every caller checks this before calling get(0).
	 */
	private boolean arrayExceed(List<SpListBean>  list){
		if (null == list || list.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 更新列表头中的每个字体
	 * @param holder
	 * @param eventListBean
	 */
	private void updateHolder(ListViewHolder holder,EventListBean eventListBean){
		List<SpListBean> spListBeans = eventListBean.getSp_list();
		holder.setText(R.id.tvLeague_name, eventListBean.getLeague_name());

		// Process status "1" or "3" shows the elapsed time with an apostrophe, so 67 becomes
		// "67'". Any other status shows the process description instead.
		if ("1".equals(eventListBean.getEvent_process_status())
				|| "3".equals(eventListBean.getEvent_process_status())) {
			holder.setText(R.id.tvEvent_elapsed_time, eventListBean.getEvent_elapsed_time() + "\'");
		}else{
			holder.setText(R.id.tvEvent_elapsed_time, eventListBean.getEvent_process_description());
		}

		holder.setText(R.id.tvHome_team, eventListBean.getHome_team());
		holder.setText(R.id.tvAway_team , eventListBean.getAway_team());
		holder.setText(R.id.tvHome_score , eventListBean.getHome_score());
		holder.setText(R.id.tvAway_score , eventListBean.getAway_score());

		// With no markets, all eight header and odds fields show "--".
		if(arrayExceed(spListBeans)){
			holder.setText(R.id.tvHeaderHome0,"--");
			holder.setText(R.id.tvHeaderAway0,"--");
			holder.setText(R.id.tvOddsHome0,"--");
			holder.setText(R.id.tvOddsAway0,"--");
			holder.setText(R.id.tvHeaderHome1,"--");
			holder.setText(R.id.tvHeaderAway1,"--");
			holder.setText(R.id.tvOddsHome1,"--");
			holder.setText(R.id.tvOddsAway1,"--");
		}else{
			SpListBean spListBean0 = spListBeans.get(0);
			// A null first market also falls back to "--" in its four fields.
			if(null != spListBean0) {
				holder.setText(R.id.tvName0, spListBean0.getName());
				List<SpListBean.OpListBean> opListBeen0 = spListBean0.getOp_list();

				if (null != opListBeen0 && opListBeen0.size() > 1) {
					SpListBean.OpListBean opListBean0Home = opListBeen0.get(0);
					SpListBean.OpListBean opListBean0Away = opListBeen0.get(1);
					// An option is shown only when its flag is "0". colorSelector sets the pair's
					// text colours as a side effect and returns the background colour applied
					// here. The "--" branches set no colours.
					if (null != opListBean0Home && "0".equals(opListBean0Home.getFlag())) {
						holder.setText(R.id.tvHeaderHome0, opListBean0Home.getName());
						holder.setText(R.id.tvOddsHome0, opListBean0Home.getOdds());
						holder.setBackgroundColor(R.id.llConcedePointsHome, colorSelector(holder , R.id.llConcedePointsHome,opListBean0Home.isConcedePointsHome()));
					}else{
						holder.setText(R.id.tvHeaderHome0,"--");
						holder.setText(R.id.tvOddsHome0,"--");
					}

					if (null != opListBean0Away && "0".equals(opListBean0Away.getFlag())) {
						holder.setText(R.id.tvHeaderAway0, opListBean0Away.getName());
						holder.setText(R.id.tvOddsAway0, opListBean0Away.getOdds());
						holder.setBackgroundColor(R.id.llConcedePointsAway,colorSelector(holder ,R.id.llConcedePointsAway, opListBean0Away.isConcedePointsAway()));
					}else{
						holder.setText(R.id.tvHeaderAway0,"--");
						holder.setText(R.id.tvOddsAway0,"--");
					}
				}else{
					holder.setText(R.id.tvHeaderHome0,"--");
					holder.setText(R.id.tvOddsHome0,"--");
					holder.setText(R.id.tvHeaderAway0,"--");
					holder.setText(R.id.tvOddsAway0,"--");
				}
			}else{
				holder.setText(R.id.tvHeaderHome0,"--");
				holder.setText(R.id.tvOddsHome0,"--");
				holder.setText(R.id.tvHeaderAway0,"--");
				holder.setText(R.id.tvOddsAway0,"--");
			}

			// The second market is drawn only when sp_list has at least two entries.
			if(spListBeans.size() >= 2){
				SpListBean spListBean1 = spListBeans.get(1);
				if(null != spListBean1) {
					holder.setText(R.id.tvName1, spListBeans.get(1).getName());

					List<SpListBean.OpListBean> opListBeen1 = spListBean1.getOp_list();
					if (null == opListBeen1 || opListBeen1.size() < 2) {
						// Shows "--" for the second market's options in the unselected colours and returns.
						holder.setText(R.id.tvHeaderHome1,"--");
						holder.setText(R.id.tvOddsHome1,"--");
						holder.setText(R.id.tvHeaderAway1,"--");
						holder.setText(R.id.tvOddsAway1,"--");
						holder.setBackgroundColor(R.id.llCompetingHome, colorSelector(holder, R.id.llCompetingHome, false));
						holder.setBackgroundColor(R.id.llCompetingAway, colorSelector(holder, R.id.llCompetingAway, false));
						// Returning here is equivalent to falling through, because this block is
						// the last work in updateHolder.
						return;
					}

					SpListBean.OpListBean opListBeen1_home = opListBeen1.get(0);
					SpListBean.OpListBean opListBeen1_away = opListBeen1.get(1);

					if (null != opListBeen1_home && "0".equals(opListBeen1_home.getFlag())) {
						holder.setText(R.id.tvHeaderHome1, opListBeen1_home.getName());
						holder.setText(R.id.tvOddsHome1, opListBeen1_home.getOdds());
						holder.setBackgroundColor(R.id.llCompetingHome, colorSelector(holder , R.id.llCompetingHome,opListBeen1_home.isCompetingHome()));
					}else{
						holder.setText(R.id.tvHeaderHome1,"--");
						holder.setText(R.id.tvOddsHome1,"--");
					}

					if (null != opListBeen1_away && "0".equals(opListBeen1_away.getFlag())) {
						holder.setText(R.id.tvHeaderAway1, opListBeen1_away.getName());
						holder.setText(R.id.tvOddsAway1, opListBeen1_away.getOdds());
						holder.setBackgroundColor(R.id.llCompetingAway,colorSelector(holder, R.id.llCompetingAway,opListBeen1_away.isCompetingAway()));
					}else{
						holder.setText(R.id.tvHeaderAway1,"--");
						holder.setText(R.id.tvOddsAway1,"--");
					}
				}
			}else{
				holder.setText(R.id.tvHeaderHome1,"--");
				holder.setText(R.id.tvOddsHome1,"--");
				holder.setText(R.id.tvHeaderAway1,"--");
				holder.setText(R.id.tvOddsAway1,"--");
			}
		}
	}

	/**
	 * 颜色选择器
	 * @param holder
	 * @param vId
	 * @param isSelect
	 * @return
	 */
	private int colorSelector(ListViewHolder holder , int vId , boolean isSelect){
		// Selected options get white text on a color_FF6F26 background. Unselected options get a
		// color_333333 name, red_D6332E odds and a white background. For a vId outside the four
		// cases, only the colour is returned and no text colour is changed.
		if (isSelect) {
			switch (vId){
				case R.id.llConcedePointsHome:
					holder.setTextColor(R.id.tvHeaderHome0 , textColor(R.color.white));
					holder.setTextColor(R.id.tvOddsHome0 , textColor(R.color.white));
					break;
				case R.id.llConcedePointsAway:
					holder.setTextColor(R.id.tvHeaderAway0, textColor(R.color.white));
					holder.setTextColor(R.id.tvOddsAway0 , textColor(R.color.white));
					break;
				case R.id.llCompetingHome:
					holder.setTextColor(R.id.tvHeaderHome1, textColor(R.color.white));
					holder.setTextColor(R.id.tvOddsHome1 , textColor(R.color.white));
					break;
				case R.id.llCompetingAway:
					holder.setTextColor(R.id.tvHeaderAway1, textColor(R.color.white));
					holder.setTextColor(R.id.tvOddsAway1 , textColor(R.color.white));
					break;
			}
			// Resolves the colour through the same resources call as textColor.
			return HciApplication.getContext().getResources().getColor(R.color.color_FF6F26);
		}else{
			switch (vId){
				case R.id.llConcedePointsHome:
					holder.setTextColor(R.id.tvHeaderHome0 , textColor(R.color.color_333333));
					holder.setTextColor(R.id.tvOddsHome0 , textColor(R.color.red_D6332E));
					break;
				case R.id.llConcedePointsAway:
					holder.setTextColor(R.id.tvHeaderAway0, textColor(R.color.color_333333));
					holder.setTextColor(R.id.tvOddsAway0 , textColor(R.color.red_D6332E));
					break;
				case R.id.llCompetingHome:
					holder.setTextColor(R.id.tvHeaderHome1, textColor(R.color.color_333333));
					holder.setTextColor(R.id.tvOddsHome1 , textColor(R.color.red_D6332E));
					break;
				case R.id.llCompetingAway:
					holder.setTextColor(R.id.tvHeaderAway1, textColor(R.color.color_333333));
					holder.setTextColor(R.id.tvOddsAway1 , textColor(R.color.red_D6332E));
					break;
			}
			return textColor(R.color.white);
		}
	}

	/**
	 * Turns a colour resource id into a colour value through the application context's Resources.
	 */
	private int textColor(int color){
		return HciApplication.getContext().getResources().getColor(color);
	}

	/**
	 * Stays null until setRollBallListener is called. Every handler checks for null, so without a
	 * listener the option clicks report nothing, and row clicks still navigate.
	 */
	private RollBallListener rollBallListener;

	public void setRollBallListener(RollBallListener rollBallListener) {
		this.rollBallListener = rollBallListener;
	}

	public interface RollBallListener{
		/**
		 * tabPos is the sp_list index of the market (0 or 1) and groupPos is 0 for home and 1 for
		 * away. isSelect is the requested new state, and intentTag is one of competingHome,
		 * competingAway, concedePointsHome or concedePointsAway.
		 */
		void onSelected(int itemPosition ,int tabPos, int groupPos ,boolean isSelect , String intentTag, String name);
		void onSkipPage();
	}
}
