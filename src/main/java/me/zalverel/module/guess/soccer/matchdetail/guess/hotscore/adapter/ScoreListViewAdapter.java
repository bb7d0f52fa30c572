/*
 * Builds a list where each row is one score group, keyed by a string ("host", "draw", "guest" or
 * "total") kept in the CommonAdapter's data list. convert reads the key for the row, sizes the
 * row's CustomGridView to at most three columns, and gives it a new ScoreGridViewAdapter over the
 * matching part of the first GamecorrectBean. The row's title, notes and group label are set at
 * the same time. setData must be called before rows with these keys are bound, because convert
 * reads datas, matchTitle, fm, status and isOn, which only setData sets.
 */
package me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.List;

import me.zalverel.adapter.CommonAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.GameDetailData;
import me.zalverel.hci.R;
import me.zalverel.views.CustomGridView;

public class ScoreListViewAdapter extends CommonAdapter<String> {
    /**
     * Entry 0 supplies the score lists for every group and the host row's title and notes; entry 1
     * supplies the title, type and notes of the total row, so a total key needs at least two
     * entries.
     */
    private List<GameDetailData.DataBean.GamecorrectBean> datas;
    private String matchTitle;
    private FragmentManager fm;
    private Fragment fragment;
    private String competitionId;
    private Activity activity;
    private int status;
    private int	isOn;


    /**
     * status and isOn stay 0 until setData runs, and isOn 0 makes every grid cell inactive.
     */
    public ScoreListViewAdapter(Context context, Fragment fragment, int layoutId, List<String> list, Activity activity) {
        super(context, list, layoutId);
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setData(List<String> list, List<GameDetailData.DataBean.GamecorrectBean> datas,String matchTitle,
                        String competitionId,FragmentManager fm,int status,
                        int isOn){
        // Replaces the row keys held by the base adapter; the group data and flags are stored next
        // to them for use by convert.
        setDatas(list);
        this.datas=datas;
        this.matchTitle=matchTitle;
        this.competitionId=competitionId;
        this.fm=fm;
        this.status = status;
        this.isOn = isOn;
    }

@Override
    public void convert(ViewHolder holder, String item, int position, View convertView) {
    CustomGridView gv_score=holder.getView(R.id.gv_score);
    // No key list, or a position past its end, hides the grid instead of binding it.
    if(getDatas() != null){
        if(getDatas().size() > position){
            gv_score.setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.imgHotType,R.drawable.hot_correctscore);
            switch (getDatas().get(position)){
                case "host":
                        // Columns follow the group size up to three: 2 host scores give 2 columns,
                        // 7 give 3 columns over 3 rows.
                        if(datas.get(0).getListData().getHostWinCount()<3){
                            gv_score.setNumColumns(datas.get(0).getListData().getHostWinCount());
                        }else{
                            gv_score.setNumColumns(3);
                        }
                    // A new grid adapter is made on each bind, so its click debounce time starts
                    // fresh whenever the row is rebound; the group size is passed as the cell
                    // count.
                    gv_score.setAdapter(new ScoreGridViewAdapter(activity,fragment,datas.get(0).getListData(),
                            datas.get(0).getListData().getHostWinCount(),"host",fm,
                            competitionId,datas.get(0).getListTitle(),datas.get(0).getListType(),matchTitle,
                            this.status, this.isOn
                    ));
                    // Only the host and total rows set title and notes and show ll_bodan, so these
                    // rows act as section headers while the draw and guest rows hide that block.
                    holder.setText(R.id.tv_listTitle,datas.get(0).getListTitle());
                    holder.setText(R.id.tv_listNotes,datas.get(0).getListNotes());
                    holder.getView(R.id.ll_bodan).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_win).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_win,"主胜");
                    break;
                case "draw":
                    if(datas.get(0).getListData().getDrawCount()<3){
                        gv_score.setNumColumns(datas.get(0).getListData().getDrawCount());
                    }else{
                        gv_score.setNumColumns(3);
                    }
                    gv_score.setAdapter(new ScoreGridViewAdapter(activity,fragment,datas.get(0).getListData(),
                            datas.get(0).getListData().getDrawCount(),"draw",fm,
                            competitionId,datas.get(0).getListTitle(),datas.get(0).getListType(),matchTitle,
                            this.status, this.isOn
                    ));
                    holder.getView(R.id.ll_bodan).setVisibility(View.GONE);
                    holder.getView(R.id.tv_win).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_win,"平局");
                    break;
                case "guest":
                    if(datas.get(0).getListData().getGuestWinCount()<3){
                        gv_score.setNumColumns(datas.get(0).getListData().getGuestWinCount());
                    }else{
                        gv_score.setNumColumns(3);
                    }
                    gv_score.setAdapter(new ScoreGridViewAdapter(activity,fragment,datas.get(0).getListData(),
                            datas.get(0).getListData().getGuestWinCount(),"guest",fm,
                            competitionId,datas.get(0).getListTitle(),datas.get(0).getListType(),matchTitle,
                            this.status, this.isOn
                    ));
                    holder.getView(R.id.ll_bodan).setVisibility(View.GONE);
                    holder.getView(R.id.tv_win).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_win,"客胜");
                    break;
                case "total":
                    if(datas.get(0).getListData().getTotalgoalsCount()<3){
                        gv_score.setNumColumns(datas.get(0).getListData().getTotalgoalsCount());
                    }else{
                        gv_score.setNumColumns(3);
                    }
                    // The cells come from entry 0's total goals list, but the title and type
                    // handed to the popup come from entry 1.
                    gv_score.setAdapter(new ScoreGridViewAdapter(activity,fragment,datas.get(0).getListData(),
                            datas.get(0).getListData().getTotalgoalsCount(),"total",fm,
                            competitionId,datas.get(1).getListTitle(),datas.get(1).getListType(),matchTitle,
                            this.status, this.isOn
                    ));
                    holder.setText(R.id.tv_listTitle,datas.get(1).getListTitle());
                    holder.setText(R.id.tv_listNotes,datas.get(1).getListNotes());
                    holder.getView(R.id.ll_bodan).setVisibility(View.VISIBLE);
                    // The total row hides the group label that the other three rows show.
                    holder.getView(R.id.tv_win).setVisibility(View.GONE);
                    break;
            }
        }else{
            gv_score.setVisibility(View.GONE);
        }
    }else{
        gv_score.setVisibility(View.GONE);
    }
    }
}
