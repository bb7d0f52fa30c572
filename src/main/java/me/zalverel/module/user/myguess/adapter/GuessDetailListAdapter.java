/*
 * Feeds a ListView with exactly one guess detail row, inflated from guess_detail_item. The row's
 * text views are found once and kept in a ViewHolder set as the view's tag, so a recycled view is
 * reused without repeating the lookups. The list, height and context passed to the constructor are
 * stored in fields.
 */
package me.zalverel.module.user.myguess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.DataBean;
import me.zalverel.hci.R;

public class GuessDetailListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DataBean> mData;
    private LayoutInflater mLayoutInflater;
    private int viewHeight;

    /**
     * Takes the context for inflation, the data list and a height, and keeps each of them in its
     * own field.
     */
    public GuessDetailListAdapter(Context context, List<DataBean> dateBeen,int height){
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mData = dateBeen;
        viewHeight = height;
    }

    @Override
    public int getCount() {
        // The row count is fixed at one whatever the size of mData, so getView is only ever asked
        // for position 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed, so callers of getItem or getItemId get null and 0 for
        // any position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means a fresh row: it is inflated and its holder filled and tagged,
        // while a recycled row only has its existing holder read back.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView =  mLayoutInflater.inflate(R.layout.guess_detail_item, null);
            viewHolder.match_ranks = (TextView)convertView.findViewById(R.id.textMatchRanks);
            viewHolder.current_score = (TextView)convertView.findViewById(R.id.textCurrentScore);
            viewHolder.result_status = (TextView)convertView.findViewById(R.id.textResultStatus);
            viewHolder.guess_round_name = (TextView)convertView.findViewById(R.id.tvGuessRoundName);
            viewHolder.result_forecast = (TextView)convertView.findViewById(R.id.textResultForecast);
            viewHolder.the_odds = (TextView)convertView.findViewById(R.id.textTheOdds);
            viewHolder.result = (TextView)convertView.findViewById(R.id.textResult);
            viewHolder.bet_beans = (TextView)convertView.findViewById(R.id.textBetBeans);
            viewHolder.max_rebate = (TextView)convertView.findViewById(R.id.textMaxRebate);
            viewHolder.order_sn = (TextView)convertView.findViewById(R.id.tvOrderSn);
            viewHolder.guess_time = (TextView)convertView.findViewById(R.id.tvGuessTime);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The view is returned as inflated, so its text views show whatever the layout defines.
        return convertView;
    }

    /**
     * Caches the row's eleven TextViews so a reused row does not need findViewById again.
     */
    class ViewHolder{
         private TextView match_ranks;
         private TextView current_score;
         private TextView result_status;
         private TextView guess_round_name;
         private TextView result_forecast;
         private TextView the_odds;
         private TextView result;
         private TextView bet_beans;
         private TextView max_rebate;
         private TextView order_sn;
         private TextView guess_time;
    }
}
