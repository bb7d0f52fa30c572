/*
 * Renders a list of matches, each with league, a relative start time, team names and a collapsible
 * nested CustomListView of selections backed by a SeriesItemAdapter. Expanding, collapsing and
 * selecting are not handled here. Taps on llOpen ask SeriesListener to flip isOpen, and nested
 * selections are forwarded with the outer position and event id added. The caller must change the
 * data and refresh for either to show.
 */
package me.zalverel.module.guess.soccer.rollball_series.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.hci.R;
import me.zalverel.utils.TimeUtils;
import me.zalverel.views.CustomListView;

public class SeriesAdapter extends CommonListAdapter<EventListBean> {

    private SeriesListener seriesListener;

    public SeriesAdapter(Context mContext, List<EventListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId, -1, -1);
    }

    @Override
    public void convert(final int position, final EventListBean eventListBean, ListViewHolder holder) {
        updateHolder(position, eventListBean, holder);
        setOnclick(position, eventListBean, holder);
    }

    /**
     * 监听
     *
     * @param position
     * @param eventListBean
     * @param holder
     */
    private void setOnclick(final int position, final EventListBean eventListBean, ListViewHolder holder) {
        holder.setOnClickListener(R.id.llOpen, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seriesListener != null) {
                    // Sends the wanted state, the inverse of isOpen; the adapter does not flip it
                    // itself.
                    seriesListener.openStatus(position, !eventListBean.isOpen());
                }
            }
        });
    }

    private void updateHolder(final int position, final EventListBean eventListBean, ListViewHolder holder) {
        holder.setText(R.id.tvLeague_name, eventListBean.getLeague_name());
        // 秒转毫秒
        String time = Long.valueOf(eventListBean.getEvent_start_time()) * 1000L + "";
        long now = TimeUtils.getTodayZero();
        // The offset from getTodayZero() picks the label. Above 0 and under 24 h gives 今天, and 24
        // h up to under 48 h gives 明天. Anything else, including exactly 0 or a negative offset,
        // gets a month-day date; for example, a start 30 hours after that point reads 明天 plus the
        // time.
        if (Long.valueOf(time) - now > 0 && Long.valueOf(time) - now < 24 * 60 * 60 * 1000) {
            holder.setText(R.id.tvEvent_start_time, "今天 " + TimeUtils.getStrTime(time, false));
        } else if (Long.valueOf(time) - now >= 24 * 60 * 60 * 1000 && Long.valueOf(time) - now < 2 * 24 * 60 * 60 * 1000) {
            holder.setText(R.id.tvEvent_start_time, "明天 " + TimeUtils.getStrTime(time, false));
        } else {
            holder.setText(R.id.tvEvent_start_time, TimeUtils.getStrTimeMDHM(time));
        }
        holder.setText(R.id.tvHome_team, eventListBean.getHome_team());
        holder.setText(R.id.tvAway_team, eventListBean.getAway_team());

        CustomListView lv = (CustomListView) holder.getView(R.id.lv);
        if (eventListBean.isOpen()) {
            holder.setImageResource(R.id.imgOpen, R.drawable.ico_up);
            lv.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.GONE);
            holder.setImageResource(R.id.imgOpen, R.drawable.ico_down);
        }
        // A new SeriesItemAdapter is built from sp_list on every bind. Its callback captures this
        // row's position and event id, so selections reach SeriesListener with both levels of
        // position.
        if (eventListBean.getSp_list() != null && eventListBean.getSp_list().size() > 0) {
            SeriesItemAdapter adapter = new SeriesItemAdapter(mContext, eventListBean.getSp_list(), R.layout.series_item_ii, -1, -1);
            adapter.setSeriesItemListener(new SeriesItemAdapter.SeriesItemListener() {
                @Override
                public void onSelected(int itemPosition, int childPosition, String event_selection_id_back, boolean Selected, String odds) {
                    if (seriesListener != null) {
                        seriesListener.onSelected(position, itemPosition, childPosition, event_selection_id_back, eventListBean.getEvent_id(), Selected, odds);
                    }
                }
            });
            lv.setAdapter(adapter);
        } else {
            // With no selections the nested list stays hidden even when isOpen is true, while
            // imgOpen still shows the up arrow set above.
            lv.setVisibility(View.GONE);
        }
    }

    private void animDown(View view,Context context) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_icon_down));
    }

    private void animUp(View view,Context context) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_icon_up));
    }

    private void animAlphaOut(View view,Context context){
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_out));
    }

    private void animAlphaIn(View view,Context context){
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_in));
    }

    public void setSeriesListener(SeriesListener seriesListener) {
        this.seriesListener = seriesListener;
    }

    public interface SeriesListener {
        void openStatus(int position, boolean open);

        void onSelected(int position, int itemPosition, int childPosition, String event_selection_id_back, String event_id, boolean Select, String odds);
    }
}
