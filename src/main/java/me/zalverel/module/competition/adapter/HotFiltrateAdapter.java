/*
 * Shows one checkbox per league filter entry, labelled with the league name and its total, and
 * keeps each box's checked state in that entry's choice flag. getView binds a new or recycled row
 * and then installs two listeners. The checked-change listener updates the flag and text colour
 * and tells the IGridListener when every entry is chosen or when one is unchosen. The click
 * listener reports the new state and the position. Callbacks go only to a listener set through
 * setiGridListener.
 */
package me.zalverel.module.competition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import me.zalverel.bean.resp.LeagueFilterResp;
import me.zalverel.hci.R;

public class HotFiltrateAdapter extends BaseAdapter {
	private List<LeagueFilterResp.DataBean.LeagueListBean> mDatas;
	private Context mContext;
	private IGridListener iGridListener;
	private LayoutInflater inflatert;
	private boolean quanxuan;//判断是否全选,true全选，false非全选


	public HotFiltrateAdapter(Context context, List<LeagueFilterResp.DataBean.LeagueListBean> datas) {
		super();
		mContext = context;
		mDatas = datas;
		inflatert = LayoutInflater.from(context);
	}

	/**
	 * The list is replaced and the view refreshed only when both the current and the new list are
	 * non-null; otherwise the call does nothing.
	 */
	public void setDatas(List<LeagueFilterResp.DataBean.LeagueListBean> datas){
		if (mDatas != null && datas != null) {
			mDatas = datas;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		GridHolder holder;
		if(null == contentView){
			contentView = inflatert.inflate(R.layout.item_all_filtrate, parent, false);
			holder = new GridHolder();
			holder.checkbox = (CheckBox) contentView.findViewById(R.id.checkbox);

			contentView.setTag(holder);
		}else{
			holder = (GridHolder) contentView.getTag();
		}
		final GridHolder finalHolder = holder;
		
		LeagueFilterResp.DataBean.LeagueListBean item = mDatas.get(position);
		String leaguename = item.getLeagueName();
		// Names longer than four characters are cut, so "ABCDEF" with total 12 gives "ABCD...
		// (12)", while "ABC" gives "ABC  (12)".
		if (leaguename.length()>4) {
             holder.checkbox.setText(leaguename.substring(0,4)+"... ("+item.getTotal()+")");
		}else{
			holder.checkbox.setText(item.getLeagueName()+"  ("+item.getTotal()+")");
		}
		boolean flag = item.isChoice();
		// The listener is detached first so that setChecked on a recycled checkbox does not run
		// the previous row's listener and change another entry's flag.
		holder.checkbox.setOnCheckedChangeListener(null);
		if (holder.checkbox.isChecked() != flag) {
			holder.checkbox.setTextColor(mContext.getResources().getColor(flag ? R.color.red_dark : R.color.colorblack));
		}
		holder.checkbox.setChecked(flag);
		
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					finalHolder.checkbox.setTextColor(mContext.getResources().getColor(R.color.red_dark));
					mDatas.get(position).setChoice(true);
					// The first unchosen entry sets quanxuan false and ends the scan, so quanxuan
					// stays true only when every entry is chosen; with three chosen entries
					// cbquanxuan fires.
					for (int i = 0; i <mDatas.size() ; i++) {
						if (!mDatas.get(i).isChoice()) {
							quanxuan=false;
							break;
						}else{
							quanxuan=true;
						}
					}
					if (quanxuan) {
						if (iGridListener != null) {
							iGridListener.cbquanxuan();
						}
					}
				}else{
					mDatas.get(position).setChoice(false);
					finalHolder.checkbox.setTextColor(mContext.getResources().getColor(R.color.colorblack));
					if (iGridListener != null) {
						iGridListener.cbcancelquanxuan();
					}
				}
			}
		});
		
		// A CompoundButton toggles before it dispatches the click, so this runs after the
		// checked-change listener and isChecked() here is already the new state.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (iGridListener != null) {
					iGridListener.onCheckBoxChange(finalHolder.checkbox.isChecked(), position);
				}				
			}
		});

		return contentView;
	}
	
	
	public class GridHolder{
		private CheckBox checkbox;
	}
	
	
	public interface IGridListener{
		void onCheckBoxChange(boolean checked,int position);
		void cbquanxuan();
		void cbcancelquanxuan();
	}
	
	public void setiGridListener(IGridListener iGridListener) {
		this.iGridListener = iGridListener;
	}



}
