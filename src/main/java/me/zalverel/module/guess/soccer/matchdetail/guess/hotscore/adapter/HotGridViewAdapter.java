/*
 * Shows the options of one guess group as tappable grid cells, each with a label and its odds
 * value. Every cell's look and tap handling depend on the shared status and isOn values, which are
 * fixed at construction. A tap is debounced, counted as an analytics event, and then, only when
 * the match is open and the login check passes, opens a BetInputPopWindow for that option through
 * the given FragmentManager.
 */
package me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.GameDetailData;
import me.zalverel.hci.R;
import me.zalverel.module.pop.BetInputPopWindow;
import me.zalverel.utils.PageUtil;

public class HotGridViewAdapter extends BaseAdapter {
    private String tag = "HotGridViewAdapter";
    private Activity activity;
    private Fragment fragment;
    private LayoutInflater mInflater;
    private List<GameDetailData.DataBean.GameguessBean.ListDataBeanX> mDatas;
    private FragmentManager fm;//Popup 管理器
    private String competitionId;
    private String listTitle;
    private String listType;
    private String matchTitle;
    /**
     * Time in milliseconds of the last accepted tap. It starts at -1 so the first tap is never
     * debounced, and it is shared by every cell, so the debounce applies across the whole grid.
     */
    private long itemClickTime = -1;
    /**
     * The value 1 or 2 marks the grid as closed for betting, as does any isOn other than 1.
     */
    private int status;
    private int isOn;

    public HotGridViewAdapter(Activity activity, Fragment fragment, List<GameDetailData.DataBean.GameguessBean.ListDataBeanX> mDatas, FragmentManager mFm, String competitionId, String listTitle, String listType, String matchTitle, int status, int isOn) {
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.mDatas = mDatas;
        this.fm = mFm;
        this.competitionId = competitionId;
        this.listTitle = listTitle;
        this.matchTitle = matchTitle;
        this.listType = listType;
        this.status = status;
        this.isOn = isOn;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.gridview_item_hot, parent, false);
            holder = new ViewHolder();
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
            holder.tvLabelVal = (TextView) convertView.findViewById(R.id.tv_labelVal);
            holder.llBet = (LinearLayout) convertView.findViewById(R.id.ll_bet);
            convertView.setTag(holder);
        }
        holder.tvLabel.setText(mDatas.get(position).getLabel());
        holder.tvLabelVal.setText(mDatas.get(position).getLabelVal());
        // Closed state: grey odds on a plain white background. Otherwise the odds are red and the
        // cell uses a selector background.
        if (status == 1 || status == 2 || isOn != 1) {
            holder.tvLabelVal.setTextColor(activity.getResources().getColor(R.color.color_999999));
            holder.llBet.setBackgroundResource(R.color.white);
        } else {
            holder.tvLabelVal.setTextColor(activity.getResources().getColor(R.color.red_D6332E));
            holder.llBet.setBackgroundResource(R.drawable.gv_one_selector);

        }
        holder.llBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores a tap within 500 ms of the last accepted one: a tap at 10 000 ms blocks
                // taps up to and including 10 500 ms.
                if (itemClickTime > 0) {
                    if ((itemClickTime + 500) >= System.currentTimeMillis()) {
                        return;
                    }
                }
                itemClickTime = System.currentTimeMillis();

                // The count event is sent before the closed check, so taps on closed cells are
                // still counted.
                HashMap<String, String> map = new HashMap<>();
                map.put("guess_details_odds_id", mDatas.get(position).getOddId());
                JEventUtils.onCountEvent(activity, "details_id_play_all", map);

                if (status == 1 || status == 2 || isOn != 1) {
                    return;
                }
                if (PageUtil.isFragmentLogin(fragment, 0)) {
                    // labelVal is parsed as a double and oddId as an integer, so both must be
                    // numeric text. The popup is shown with the tag "hot_bat".
                    new BetInputPopWindow(matchTitle, listTitle, mDatas.get(position).getLabel(), Double.valueOf(mDatas.get(position).getLabelVal()), competitionId, listType, mDatas.get(position).getLabelType(), Integer.valueOf(mDatas.get(position).getOddId()), fm).show(fm, "hot_bat");
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        TextView tvLabel;
        TextView tvLabelVal;
        LinearLayout llBet;
    }
}
