/*
 * Binds one row per guess group, setting its title, scrolling notes and a type icon, and filling
 * the row's grid with a new HotGridViewAdapter for that group's options. The constructor only
 * stores the context objects. setDatas supplies the rows together with the match title,
 * competition id, FragmentManager, status and isOn that every child grid receives. Until setDatas
 * runs, isOn is 0, so every cell built from these fields renders as closed.
 */
package me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;

import java.util.List;

import me.zalverel.adapter.CommonAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.GameDetailData;
import me.zalverel.hci.R;

public class HotListViewAdapter extends CommonAdapter<GameDetailData.DataBean.GameguessBean> {
    private Activity activity;
    private Fragment fragment;
    private FragmentManager fm;//Popup 管理器
    private String matchTitle;
    private String competitionId;
    private int status;
    private int isOn;

    public HotListViewAdapter(Context context, Fragment fragment, List<GameDetailData.DataBean.GameguessBean> mDatas, int layoutId, Activity activity) {
        super(context, mDatas, layoutId);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Replaces the rows and the shared match state together, so that grids built afterwards see
     * consistent values.
     */
    public void setDatas(List<GameDetailData.DataBean.GameguessBean> datas, String matchTitle, String competitionId, FragmentManager fm, int status, int isOn) {
        super.setDatas(datas);
        this.matchTitle = matchTitle;
        this.competitionId = competitionId;
        this.fm = fm;
        this.status = status;
        this.isOn = isOn;
    }

    @Override
    public void convert(ViewHolder holder, GameDetailData.DataBean.GameguessBean item, final int position, View convertView) {
        GridView gvHot = (GridView) holder.getView(R.id.gv_hot);
        // Exactly 3 options give one row of 3 columns. Any other count uses 2 columns, so 5
        // options fill 3 rows.
        if (item.getListData().size() == 3) {
            gvHot.setNumColumns(3);
        } else {
            gvHot.setNumColumns(2);
        }
        // A fresh child adapter is created on every bind, which also gives it a fresh tap debounce
        // timer.
        gvHot.setAdapter(new HotGridViewAdapter(activity, fragment, item.getListData(), fm, competitionId, item.getListTitle(), item.getListType(), matchTitle, status, isOn));
        holder.setText(R.id.tv_listTitle, item.getListTitle());
        holder.setText(R.id.tv_listNotes, item.getListNotes());
        // A TextView must be selected for marquee scrolling to run.
        holder.getView(R.id.tv_listNotes).setSelected(true);
        // getListType must not be null, because a switch on a null String throws. Types not listed
        // here get no image set.
        switch (item.getListType()) {
            case "Oddeven":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_oddeven);
                break;
            case "Overunder":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_overunder);
                break;
            case "Totalgoals":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_totalgoals);
                break;
            case "Numbg":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_numbg);
                break;
            case "Win":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_win);
                break;
            // These three match types share the versus icon.
            case "WindrawwinF":
            case "Halffull":
            case "Windrawwin":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_vs);
                break;
            case "Correctscore":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_correctscore);
                break;
            case "Firstgoalteam":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_firstgoalteam);
                break;
            case "HFtotal":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_hftotal);
                break;
        }
    }
}
