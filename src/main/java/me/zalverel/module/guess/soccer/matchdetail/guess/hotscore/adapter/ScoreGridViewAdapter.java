/*
 * Fills a grid with the cells of one score group (host, draw, guest or total) taken from a single
 * ListDataBean, showing each cell's label and labelVal. getView picks the list by the tag string
 * given to the constructor, reuses inflated rows through ViewHolder, and attaches a click listener
 * to each cell's bet area. One rule decides both how a cell looks and whether a click may open a
 * BetInputPopWindow: status is neither 1 nor 2 and isOn equals 1. All listeners share
 * itemClickTime, so a click on any cell blocks clicks on every cell of this adapter for 500 ms.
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

import me.zalverel.bean.GameDetailData;
import me.zalverel.hci.R;
import me.zalverel.module.pop.BetInputPopWindow;
import me.zalverel.utils.PageUtil;

public class ScoreGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private GameDetailData.DataBean.GamecorrectBean.ListDataBean mDatas;
    private String TAG = "ScoreGridViewAdapter";
    /**
     * Number of cells shown; getCount returns it, so it must not exceed the size of the list
     * chosen by tag, or get(position) throws IndexOutOfBoundsException.
     */
    private int index;
    /**
     * Selects which list of mDatas the cells read; a value outside the four cases leaves the cell
     * unfilled with no listener, and null makes the string switch throw NullPointerException.
     */
    private String tag;

    private FragmentManager fm;

    private String listType;

    private String listTitle;

    private String competitionId;

    private String matchTitle;
    private Activity activity;
    private Fragment fragment;
    /**
     * Time of the last accepted click, -1 before any click; one value for the whole adapter, not
     * one per cell.
     */
    private long itemClickTime = -1;
    /**
     * Together with isOn this decides if cells are active: status 1 or 2, or isOn other than 1,
     * greys the cells and disables betting.
     */
    private int status;
    private int isOn;

    public ScoreGridViewAdapter(Activity activity, Fragment fragment, GameDetailData.DataBean.GamecorrectBean.ListDataBean mDatas, int index,
                                String tag, FragmentManager fm,
                                String competitionId, String listTitle, String listType,
                                String matchTitle, int status, int isOn) {
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.mDatas = mDatas;
        this.index = index;
        this.tag = tag;
        this.fm = fm;
        this.competitionId = competitionId;
        this.listTitle = listTitle;
        this.matchTitle = matchTitle;
        this.listType = listType;
        this.status = status;
        this.isOn = isOn;
    }

    @Override
    public int getCount() {
        // The count comes from the caller (the group size), not from the data bean's lists.
        return index;
    }

    @Override
    public Object getItem(int position) {
        // Returns the cell count for every position, not the cell's data.
        return index;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gridview_item_hot, parent, false);
            holder = new ViewHolder();
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
            holder.tvLabelVal = (TextView) convertView.findViewById(R.id.tv_labelVal);
            holder.llBet = (LinearLayout) convertView.findViewById(R.id.ll_bet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Same condition the click listeners test, so a greyed cell with a white background is
        // also one whose click opens no popup.
        if (status == 1 || status == 2 || isOn != 1) {
            holder.tvLabelVal.setTextColor(activity.getResources().getColor(R.color.color_999999));
            holder.llBet.setBackgroundResource(R.color.white);
        } else {
            holder.tvLabelVal.setTextColor(activity.getResources().getColor(R.color.red_D6332E));
            holder.llBet.setBackgroundResource(R.drawable.gv_one_selector);
        }
        // Every branch reads the same position from its own list, so that position has to be valid
        // for the chosen list.
        switch (tag) {
            case "host":
                holder.tvLabel.setText(mDatas.getHostWin().get(position).getLabel());
                holder.tvLabelVal.setText(mDatas.getHostWin().get(position).getLabelVal());
                holder.llBet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore repeated clicks within 500 ms
                        if (itemClickTime > 0) {
                            // Example: a click accepted at t=1000 sets itemClickTime to 1000; a
                            // click at 1400 returns here since 1500 >= 1400, while one at 1501
                            // goes on.
                            if (itemClickTime + 500 >= System.currentTimeMillis()) {
                                return;
                            }
                        }
                        // The time is stored before the active check, so a click on a disabled
                        // cell or by a user who is not logged in still starts the 500 ms block.
                        itemClickTime = System.currentTimeMillis();
                        // Only the host group sends this count event with the cell's odds id, and
                        // it is sent whether the cell is active or not.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("guess_details_odds_id", mDatas.getHostWin().get(position).getOddsId());
                        JEventUtils.onCountEvent(activity, "details_id_play_all", map);
                        // Disabled state: the empty branch makes the click do nothing beyond the
                        // steps above.
                        if (status == 1 || status == 2 || isOn != 1) {
                        } else {
                            // The popup opens only when PageUtil.isFragmentLogin returns true;
                            // labelVal and oddsId are parsed with Double.valueOf and
                            // Integer.valueOf, which throw NumberFormatException for text that is
                            // not a number.
                            if (PageUtil.isFragmentLogin(fragment, 0))
                                new BetInputPopWindow(
                                        matchTitle,
                                        listTitle,
                                        mDatas.getHostWin().get(position).getLabel(),
                                        Double.valueOf(mDatas.getHostWin().get(position).getLabelVal()),
                                        competitionId,
                                        listType,
                                        mDatas.getHostWin().get(position).getLabelType(),
                                        Integer.valueOf(mDatas.getHostWin().get(position).getOddsId()),
                                        fm
                                ).show(fm, "score_host");
                        }
                    }
                });
                break;
            case "draw":
                holder.tvLabel.setText(mDatas.getDraw().get(position).getLabel());
                holder.tvLabelVal.setText(mDatas.getDraw().get(position).getLabelVal());
                holder.llBet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore repeated clicks within 500 ms
                        if (itemClickTime > 0) {
                            if (itemClickTime + 500 >= System.currentTimeMillis()) {
                                return;
                            }
                        }
                        itemClickTime = System.currentTimeMillis();
                        // Same debounce and active check as the host case, but no count event is
                        // sent; the popup is shown with the tag "score_draw".
                        if (status == 1 || status == 2 || isOn != 1) {
                        } else {
                            if (PageUtil.isFragmentLogin(fragment, 0))
                                new BetInputPopWindow(
                                        matchTitle,
                                        listTitle,
                                        mDatas.getDraw().get(position).getLabel(),
                                        Double.valueOf(mDatas.getDraw().get(position).getLabelVal()),
                                        competitionId,
                                        listType,
                                        mDatas.getDraw().get(position).getLabelType(),
                                        Integer.valueOf(mDatas.getDraw().get(position).getOddsId()),
                                        fm
                                ).show(fm, "score_draw");
                        }
                    }
                });
                break;
            case "guest":
                holder.tvLabel.setText(mDatas.getGuestWin().get(position).getLabel());
                holder.tvLabelVal.setText(mDatas.getGuestWin().get(position).getLabelVal());
                holder.llBet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore repeated clicks within 500 ms
                        if (itemClickTime > 0) {
                            if (itemClickTime + 500 >= System.currentTimeMillis()) {
                                return;
                            }
                        }
                        itemClickTime = System.currentTimeMillis();
                        // Same flow as the draw case, reading the guest list and showing the popup
                        // with the tag "score_guest".
                        if (status == 1 || status == 2 || isOn != 1) {
                        } else {
                            if (PageUtil.isFragmentLogin(fragment, 0))
                                new BetInputPopWindow(
                                        matchTitle,
                                        listTitle,
                                        mDatas.getGuestWin().get(position).getLabel(),
                                        Double.valueOf(mDatas.getGuestWin().get(position).getLabelVal()),
                                        competitionId,
                                        listType,
                                        mDatas.getGuestWin().get(position).getLabelType(),
                                        Integer.valueOf(mDatas.getGuestWin().get(position).getOddsId()),
                                        fm
                                ).show(fm, "score_guest");
                        }
                    }
                });
                break;
            case "total":
                holder.tvLabel.setText(mDatas.getTotalgoals().get(position).getLabel());
                holder.tvLabelVal.setText(mDatas.getTotalgoals().get(position).getLabelVal());
                holder.llBet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore repeated clicks within 500 ms
                        if (itemClickTime > 0) {
                            if (itemClickTime + 500 >= System.currentTimeMillis()) {
                                return;
                            }
                        }
                        itemClickTime = System.currentTimeMillis();
                        // Same flow, reading the total goals list; listTitle and listType here are
                        // whatever the caller passed, which for this group come from a different
                        // entry than the cells.
                        if (status == 1 || status == 2 || isOn != 1) {
                        } else {
                            if (PageUtil.isFragmentLogin(fragment, 0))
                            new BetInputPopWindow(
                                    matchTitle,
                                    listTitle ,
                                    mDatas.getTotalgoals().get(position).getLabel(),
                                    Double.valueOf(mDatas.getTotalgoals().get(position).getLabelVal()),
                                    competitionId,
                                    listType,
                                    mDatas.getTotalgoals().get(position).getLabelType(),
                                    Integer.valueOf(mDatas.getTotalgoals().get(position).getOddsId()),
                                    fm
                            ).show(fm, "score_total");
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Caches the three child views of a grid cell so rebinding a recycled view needs no lookups.
     */
    private final class ViewHolder {
        TextView tvLabel;
        TextView tvLabelVal;
        LinearLayout llBet;
    }
}
