/*
 * Builds a three-level filter where choosing areas loads countries, choosing countries loads
 * leagues, and the chosen ids are returned to the host activity. Each level keeps a bean list
 * shown in a GridView by its adapter, plus a parallel list of selected ids rebuilt from the beans'
 * choice flags. A change at one level reloads or clears the levels below it, and each level's
 * checkbox label and checked state follow its adapter's callbacks. Loading starts once, with the
 * area request, when the view is first inflated. The commit button puts the three id lists into
 * the result Intent and finishes the activity.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.AreaFiltrateParams;
import me.zalverel.bean.req.CountryParams;
import me.zalverel.bean.req.LeagueListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AreaListResp;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CountryListResp;
import me.zalverel.bean.resp.LeagueListResp;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.rollball_series.filter.adapter.RollSeriesAreaAdapter;
import me.zalverel.module.guess.soccer.rollball_series.filter.adapter.RollSeriesCountryAdapter;
import me.zalverel.module.guess.soccer.rollball_series.filter.adapter.RollSeriesHotFiltrateAdapter;
import me.zalverel.utils.MoneyBallConstant;

/**
 * 地区筛选更多
 */

public class RollSeriesAreaFiltrateFragment extends Fragment implements View.OnClickListener{
	/**
	 * Kept across onCreateView calls so the layout, adapters and selections are built only once.
	 */
	private View view;
	private GridView gvArea;
	private GridView gvCountry;
	private GridView gvCompetition;
	private View llCompetition;
	private View llCountry;
	
	private RollSeriesAreaAdapter areaAdapter;
	private RollSeriesCountryAdapter countryAdapter;
	private RollSeriesHotFiltrateAdapter competitionAdapter;
	/**
	 * Bean lists behind the three adapters. The network callbacks replace these references and
	 * pass each new list to its adapter with setDatas, so later loops here read the latest server
	 * list.
	 */
	private List<AreaListResp.DataBean.AreaListBean> areaDatas = new ArrayList<>();
	private List<CountryListResp.DataBean.CountryListBean> countryDatas = new ArrayList<>();
	private List<LeagueListResp.DataBean.LeagueListBean> competitionDatas = new ArrayList<>();
	private String tag = "AreaFiltrateFragment";
	/**
	 * Read from the arguments in onCreate and sent with each of the three requests.
	 */
	private String  category_id;
	private List<String> event_status;
	private CheckBox cbArea;
	private CheckBox cbCountry;
	private CheckBox  cbCompetition;
	/**
	 * Selected ids per level. They are created here and only cleared and refilled, never
	 * reassigned, so they stay ArrayList instances, which the casts in onClick rely on.
	 */
	private List<String> areas = new ArrayList<>();
	private List<String> countrys = new ArrayList<>();
	private List<String> competitions = new ArrayList<>();
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the arguments here sets category_id and event_status before onCreateView runs
		// init, which sends the first request with them.
		Bundle extras = getArguments();
		category_id = extras.getString("category_id");
		event_status = extras.getStringArrayList("event_status");
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating only when no view is cached means init, its listeners and the area request run
		// once, even if the fragment's view is created again.
		if(view == null) {
			view = inflater.inflate(R.layout.fragment_area_filtrate, container, false);
			init();
		}
		return view;
	}
	
	private void init() {
		view.findViewById(R.id.tv_commit).setOnClickListener(this);
		llCountry = view.findViewById(R.id.ll_country);
		llCompetition = view.findViewById(R.id.ll_competition);
		cbArea = (CheckBox) view.findViewById(R.id.cb_area);
		cbArea.setOnClickListener(this);
		cbCountry = (CheckBox) view.findViewById(R.id.cb_country);
		cbCountry.setOnClickListener(this);
		cbCompetition = (CheckBox) view.findViewById(R.id.cb_competition);
		cbCompetition.setOnClickListener(this);
		gvArea = (GridView) view.findViewById(R.id.gv_area);
		gvCountry = (GridView) view.findViewById(R.id.gv_country);
		gvCompetition = (GridView) view.findViewById(R.id.gv_competition);
		areaAdapter = new RollSeriesAreaAdapter(getContext(), areaDatas);
		areaAdapter.setiAreaListener(new RollSeriesAreaAdapter.IAreaListener() {
			@Override
			public void cbquanxuan() {
				cbArea.setText("取消全选");
				cbArea.setChecked(true);
			}
			
			@Override
			public void cbcancelquanxuan() {
				cbArea.setText("全选");
				cbArea.setChecked(false);
			}
			
			@Override
			public void onCheckBoxChange(boolean isChecked, int position) {
				areaDatas.get(position).setChoice(isChecked);
				areaAdapter.setDatas(areaDatas);
				// Rebuilds the whole id list from the flags rather than adding or removing one id,
				// so it stays correct after a select-all. For example, with flags true, false,
				// true the list holds the first and third ids.
				areas.clear();
				for(int i = 0; i < areaDatas.size(); i++) {
					if (areaDatas.get(i).isChoice()) {
						areas.add(areaDatas.get(i).getId());
					}
				}
				// At least one area sends a country request. With none, the countries and their
				// ids are emptied without a request.
				if(areas.size() > 0) {
					getCountryList();
				}else {
					countryDatas.clear();
					countrys.clear();
					countryAdapter.setDatas(countryDatas);
				}
				// Any area change drops the league data and resets the league checkbox, because
				// leagues depend on the countries that are now being reloaded or cleared.
				cbCompetition.setChecked(false);
				cbCompetition.setText("全选");
				competitionDatas.clear();
				competitions.clear();
				competitionAdapter.setDatas(competitionDatas);
			}
		});
		gvArea.setAdapter(areaAdapter);
		
		countryAdapter = new RollSeriesCountryAdapter(getContext(),countryDatas);
		countryAdapter.setiCountryListener(new RollSeriesCountryAdapter.ICountryListener() {
			@Override
			public void cbquanxuan() {
				cbCountry.setText("取消全选");
				cbCountry.setChecked(true);
			}
			
			@Override
			public void cbcancelquanxuan() {
				cbCountry.setText("全选");
				cbCountry.setChecked(false);
			}
			
			@Override
			public void onCheckBoxChange(boolean isChecked, int position) {
				countryDatas.get(position).setChoice(isChecked);
				countryAdapter.setDatas(countryDatas);
				countrys.clear();
				for(int i = 0; i < countryDatas.size(); i++) {
					if (countryDatas.get(i).isChoice()) {
						countrys.add(countryDatas.get(i).getId());
					}
				}
				// Same rule one level down: any chosen country reloads leagues, and no chosen
				// country empties them locally.
				if(countrys.size() > 0) {
					getLeagueList();
				}else {
					competitionDatas.clear();
					competitions.clear();
					competitionAdapter.setDatas(competitionDatas);
				}
			}
		});
		gvCountry.setAdapter(countryAdapter);
	
		competitionAdapter = new RollSeriesHotFiltrateAdapter(getContext(), competitionDatas);
		competitionAdapter.setiGridListener(new RollSeriesHotFiltrateAdapter.IGridListener() {
			@Override
			public void cbquanxuan() {
				cbCompetition.setText("取消全选");
				cbCompetition.setChecked(true);
			}
			
			@Override
			public void cbcancelquanxuan() {
				cbCompetition.setText("全选");
				cbCompetition.setChecked(false);
			}
			
			@Override
			public void onCheckBoxChange(boolean isChecked, int position) {
				// Leagues are the last level, so a change here only refreshes the selected league
				// ids and sends no request.
				competitionDatas.get(position).setChoice(isChecked);
				competitionAdapter.setDatas(competitionDatas);
				competitions.clear();
				for(int i = 0; i < competitionDatas.size(); i++) {
					if (competitionDatas.get(i).isChoice()) {
						competitions.add(competitionDatas.get(i).getId());
					}
				}
			}
		});
		
		gvCompetition.setAdapter(competitionAdapter);
		// Only the area list is loaded at start. Countries and leagues load only after a choice at
		// the level above.
		getAreaList();
		
	}
	
	
	/**
	 * 描述：获取筛选地区列表
	 */
	private void getAreaList() {
		// Area request with no area or country ids. It is shown with the default dialog, unlike
		// the two lower-level requests.
		AreaFiltrateParams areaParmas = new AreaFiltrateParams(new UserReq(), category_id, event_status);
		HttpUtils.getInstance().sendJsonByPostDefaultDialog(getContext(), false, this, MoneyBallConstant.MatchAreaList,
				areaParmas, AreaListResp.class, new OkHttpCallback() {
			@Override
			public void onSuccess(BaseResp response) {
				AreaListResp resp = (AreaListResp) response;
				// A missing data block or list leaves the previous areas in place. The empty
				// onFail also leaves the lists and visibility as they were.
				if (resp.getData() == null || resp.getData().getArea_list() == null) {
					return;
				} else {
					areaDatas = resp.getData().getArea_list();
					areaAdapter.setDatas(areaDatas);
				}
			}
			
			@Override
			public void onFail(int errorCode, String errmsg) {
			
			}
		});
	}
	
	/**
	 * 描述：获取筛选国家列表
	 */
	private void getCountryList(){
		CountryParams countryParams= new CountryParams(new UserReq(), category_id, areas, event_status);
		HttpUtils.getInstance().sendJsonByPostNoDialog(this,MoneyBallConstant.MatchCountryList,
				countryParams,CountryListResp.class,new OkHttpCallback() {
			@Override
			public void onSuccess(BaseResp response) {
				CountryListResp resp = (CountryListResp) response;
				if(resp.getData()==null||resp.getData().getCountry_list()==null){
					return;
				}else{
					countryDatas = resp.getData().getCountry_list();
					// The server's choice flags decide which countries start out selected, so
					// countrys is rebuilt from the new list and may hold ids before the user
					// touches anything.
					countrys.clear();
					for(int i = 0; i < countryDatas.size(); i++) {
						if (countryDatas.get(i).isChoice()) {
							countrys.add(countryDatas.get(i).getId());
						}
					}
					// An empty country list hides both lower sections, since no league can be
					// chosen without a country.
					if (countryDatas.size() > 0) {
						llCountry.setVisibility(View.VISIBLE);
					}else {
						llCountry.setVisibility(View.GONE);
						llCompetition.setVisibility(View.GONE);
					}
					countryAdapter.setDatas(countryDatas);
				}
			}
			
			@Override
			public void onFail(int errorCode, String errmsg) {
			
			}
		});
		
	}
	
	/**
	 * 描述：获取筛选赛事列表
	 */
	private void getLeagueList(){
		// Sends the country ids selected at call time, together with the same category and status
		// as the other requests.
		LeagueListParams leagueListParams = new LeagueListParams(new UserReq(),event_status,countrys,category_id);
		HttpUtils.getInstance().sendJsonByPostNoDialog(this,MoneyBallConstant.MatchLeagueList,leagueListParams,
				LeagueListResp.class,new OkHttpCallback() {
			@Override
			public void onSuccess(BaseResp response) {
				LeagueListResp resp = (LeagueListResp) response;
				if(resp.getData()==null||resp.getData().getLeague_list()==null){
					return;
				}else{
					competitionDatas = resp.getData().getLeague_list();
					// The league section is shown only when the response holds at least one
					// league.
					if (competitionDatas.size() > 0) {
						llCompetition.setVisibility(View.VISIBLE);
					}else {
						llCompetition.setVisibility(View.GONE);
					}
					// As with countries, the preselected league ids come from the flags in the
					// response.
					competitions.clear();
					for(int i = 0; i < competitionDatas.size(); i++) {
						if (competitionDatas.get(i).isChoice()) {
							competitions.add(competitionDatas.get(i).getId());
						}
					}
					competitionAdapter.setDatas(competitionDatas);
				}
			}
			
			@Override
			public void onFail(int errorCode, String errmsg) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_commit:
				Intent data = new Intent();
				// These casts hold because the three id fields are always the ArrayList instances
				// created at their declarations.
				data.putStringArrayListExtra("areas", (ArrayList<String>)areas);
				data.putStringArrayListExtra("countrys", (ArrayList<String>)countrys);
				data.putStringArrayListExtra("competitions", (ArrayList<String>)competitions);
				// RESULT_OK is sent even when some or all of the id lists are empty.
				getActivity().setResult(Activity.RESULT_OK,data);
				getActivity().finish();
				break;
			case R.id.cb_area:
				// The checkbox has already toggled by the time the click arrives, so isChecked
				// gives the new state. The label and the choice of every item at that level follow
				// that state.
				if (cbArea.isChecked()) {
					cbArea.setText("取消全选");
					areaquanxuan();
				} else {
					cbArea.setText("全选");
					areacancelquanxuan();
				}
				break;
			case R.id.cb_country:
				if (cbCountry.isChecked()) {
					cbCountry.setText("取消全选");
					countryquanxuan();
				} else {
					cbCountry.setText("全选");
					countrycancelquanxuan();
				}
				
				break;
			case R.id.cb_competition:
				if (cbCompetition.isChecked()) {
					cbCompetition.setText("取消全选");
					competitionquanxuan();
				} else {
					cbCompetition.setText("全选");
					competitioncancelquanxuan();
				}
				break;
		}
	}
	/**
	 * Marks every loaded area chosen, collects all their ids, then reloads countries. With no
	 * areas loaded it still sends a country request, with an empty id list.
	 */
	public void areaquanxuan() {
		areas.clear();
		for(int i = 0; i < areaDatas.size(); i++) {
			areaDatas.get(i).setChoice(true);
			areas.add(areaDatas.get(i).getId());
		}
		areaAdapter.setDatas(areaDatas);
		getCountryList();
	}
	
	/**
	 * Clears every area choice, hides the country and league sections and empties their id lists.
	 * The country and league bean lists keep their flags, and no request is sent.
	 */
	public void areacancelquanxuan() {
		areas.clear();
		for(int i = 0; i < areaDatas.size(); i++) {
			areaDatas.get(i).setChoice(false);
		}
		areaAdapter.setDatas(areaDatas);
		llCountry.setVisibility(View.GONE);
		llCompetition.setVisibility(View.GONE);
		countrys.clear();
		competitions.clear();
	}
	
	/**
	 * Selects every loaded country, rebuilds the country ids from them, and then requests leagues
	 * for all of them.
	 */
	private void countryquanxuan() {
		countrys.clear();
		for(int i = 0; i < countryDatas.size(); i++) {
			countryDatas.get(i).setChoice(true);
			countrys.add(countryDatas.get(i).getId());
		}
		countryAdapter.setDatas(countryDatas);
		getLeagueList();
	}
	
	/**
	 * Clears every country choice, hides only the league section and empties the league ids
	 * without a request.
	 */
	private void countrycancelquanxuan() {
		countrys.clear();
		for(int i = 0; i < countryDatas.size(); i++) {
			countryDatas.get(i).setChoice(false);
		}
		countryAdapter.setDatas(countryDatas);
		llCompetition.setVisibility(View.GONE);
		competitions.clear();
	}
	
	/**
	 * Selects every league and collects their ids. No request follows, since leagues are the last
	 * level.
	 */
	private void competitionquanxuan() {
		competitions.clear();
		for(int i = 0; i < competitionDatas.size(); i++) {
			competitionDatas.get(i).setChoice(true);
			competitions.add(competitionDatas.get(i).getId());
		}
		competitionAdapter.setDatas(competitionDatas);
	}
	
	/**
	 * Clears every league choice and the league ids. The league section stays visible.
	 */
	private void competitioncancelquanxuan() {
		competitions.clear();
		for(int i = 0; i < competitionDatas.size(); i++) {
			competitionDatas.get(i).setChoice(false);
		}
		competitionAdapter.setDatas(competitionDatas);
	}
}
