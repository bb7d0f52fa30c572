/*
 * Renders a list of AllFiltrateResp items as two kinds of rows. Items whose getType() is 0 become
 * a single text row showing getLetter(). Every other item becomes a row holding a GridView, filled
 * by a new FiltrateGridAdapter built from that item's getDataBean(). Each row's holder is stored
 * as the view's tag, so recycled rows skip findViewById. Grid callbacks go to one
 * IAllFiltrateListener, and onCheckBoxChange gains the outer row position so the receiver knows
 * both the row and the grid cell.
 */
package me.zalverel.module.competition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.AllFiltrateResp;
import me.zalverel.hci.R;

/**
 * 描述：
 * 筛选结果
 */
public class AllFiltrateAdapter extends BaseAdapter {

    private Context mContext;
    private List<AllFiltrateResp> mDatas;
    /**
     * Created once from the constructor's context and reused for both row layouts.
     */
    private LayoutInflater inflater;
    //第一种类型
    final int TYPE_1 = 0;
    //第二种类型
    final int TYPE_2 = 1;

    public AllFiltrateAdapter(Context mContext, List<AllFiltrateResp> dataBeen) {
        this.mContext = mContext;
        this.mDatas = dataBeen;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list only when both the current list and the new one are non-null. If the
     * adapter was built with a null list, every later call is ignored and no refresh happens.
     */
    public void setDatas(List<AllFiltrateResp> mDatas) {
        if (this.mDatas != null && mDatas != null) {
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null while there is no list; otherwise List.get, which throws for a position
        // outside the list.
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here TYPE_1 and
        // TYPE_2.
        return 2;//有几个不同的布局就写几，
    }

    @Override
    public int getItemViewType(int position) {
        // With no data there is no item to inspect, so the header type is returned instead of
        // calling get on an absent or empty list.
        if (mDatas == null || mDatas.size() == 0) {
            return TYPE_1;
        }
        // Only a type of exactly 0 picks the letter row; any other value, such as 1 or 7, picks
        // the grid row.
        if (mDatas.get(position).getType() == 0) {
            return TYPE_1;
        } else {
            return TYPE_2;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        int type = getItemViewType(position);
        LetterHolder letterHolder = null;
        MatchHolder matchHolder = null;

        // A fresh row is inflated without attaching it, because the ListView adds the returned
        // view itself.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.filtrate_letter, viewGroup, false);
                    letterHolder = new LetterHolder();
                    letterHolder.tvLetter = convertView.findViewById(R.id.tv_letter);
                    convertView.setTag(letterHolder);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.filtrate_match, viewGroup, false);
                    matchHolder = new MatchHolder();
                    matchHolder.gv = convertView.findViewById(R.id.gv);
                    convertView.setTag(matchHolder);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    letterHolder = (LetterHolder) convertView.getTag();
                    break;
                case TYPE_2:
                    matchHolder = (MatchHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        switch (type) {
            case TYPE_1:
                letterHolder.tvLetter.setText(mDatas.get(position).getLetter());
                break;
            case TYPE_2:
                // A new grid adapter is built on every bind, so the grid's checked state comes
                // only from the choice flags stored in the item's beans.
                FiltrateGridAdapter gridAdapter = new FiltrateGridAdapter(mContext, mDatas.get(position).getDataBean());
                matchHolder.gv.setAdapter(gridAdapter);
                gridAdapter.setiGridListener(new FiltrateGridAdapter.IGridListener() {
                    @Override
                    public void cbquanxuan() {
                        if (iAllFiltrateListener != null) {
                            iAllFiltrateListener.cbquanxuan();
                        }
                    }

                    @Override
                    public void cbcancelquanxuan() {
                        if (iAllFiltrateListener != null) {
                            iAllFiltrateListener.cbcancelquanxuan();
                        }
                    }

                    @Override
                    public void onCheckBoxChange(boolean isChecked, int cpostion) {
                        if (iAllFiltrateListener != null) {
                            // The outer position is captured from this getView call. For example,
                            // ticking the third cell in the row at position 4 reports
                            // onCheckBoxChange(isChecked, 4, 2).
                            iAllFiltrateListener.onCheckBoxChange(isChecked, position, cpostion);
                        }
                    }

                });
                break;
            default:
                break;
        }


        return convertView;
    }

    /**
     * May be null, and each forwarding callback checks it first. The field is read when a callback
     * fires, so a listener set after rows were bound still receives events.
     */
    private IAllFiltrateListener iAllFiltrateListener;

    public interface IAllFiltrateListener {

        void cbquanxuan();

        void cbcancelquanxuan();

        /**
         * gposition is the outer list row and cposition is the cell index inside that row's grid.
         */
        void onCheckBoxChange(boolean isChecked, int gposition, int cposition);
    }

    public void setiAllFiltrateListener(IAllFiltrateListener iAllFiltrateListener) {
        this.iAllFiltrateListener = iAllFiltrateListener;
    }


    /**
     * Holds the text view of a letter row, kept as the row view's tag.
     */
    public class LetterHolder {
        private TextView tvLetter;

    }

    /**
     * Holds the GridView of a grid row; it gets a new adapter on each bind.
     */
    public class MatchHolder {
        private GridView gv;
    }


}
