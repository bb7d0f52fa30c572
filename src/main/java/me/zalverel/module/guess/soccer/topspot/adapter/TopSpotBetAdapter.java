/*
 * Feeds a ranking ListView in which each ranklist entry becomes a striped row. The first three
 * ranks show a medal image, later ranks show a number, and every row shows nickname, guess count
 * and total gold beans. getCount and getView use the same emptiness test, so a null or empty list
 * produces one shared placeholder view instead of rows. Rows and the placeholder carry different
 * tag types, and getView checks the tag type before it reuses a recycled view.
 */
package me.zalverel.module.guess.soccer.topspot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.TopSpotBetResp;
import me.zalverel.hci.R;

/**
 * Ranking list adapter showing nickname, guess count and total gold beans. A null or empty list
 * still yields one placeholder row.
 */
public class TopSpotBetAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, not copied, so changes the caller makes show after
     * notifyDataSetChanged. It may be null: getCount, getItem and getView all test for null before
     * they index it.
     */
    private List<TopSpotBetResp.DataBean.RanklistBean> mDatas;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * These values are applied on every initNoDataView call, not only when the placeholder is
     * first inflated.
     */
    private int noDataStr;
    private int noDataImg;
    /**
     * Created lazily by initNoDataView and kept for the adapter's lifetime. Its tag is a
     * NoDataHolder, never a ViewHolder.
     */
    private View noDataView;

    /**
     * noDataStr and noDataImg are resource ids. -1 leaves the placeholder layout's defaults in
     * place.
     */
    public TopSpotBetAdapter(Context context, List<TopSpotBetResp.DataBean.RanklistBean> datas, int noDataStr, int noDataImg) {
        this.mContext = context;
        this.mDatas = datas;
        this.noDataStr = noDataStr;
        this.noDataImg = noDataImg;
        // The inflater is taken once from the given context and reused for both the row layout and
        // the placeholder layout.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list reports one row when empty so the placeholder shows. getView relies on the same
        // test.
        if (mDatas == null || mDatas.size() == 0) {
            return 1;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (mDatas == null) {
            return null;
        } else {
            return mDatas.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, so an entry's id changes whenever the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
        // Same empty condition as getCount, so position 0 becomes the placeholder rather than a
        // list read.
        if (mDatas == null || mDatas.size() == 0) {
            return initNoDataView(viewGroup);
        }

        ViewHolder holder;
        // Recycled views can be the placeholder, whose tag is a NoDataHolder. Such a view is
        // nulled so it is not cast to ViewHolder.
        if (convertView != null && !(convertView.getTag() instanceof ViewHolder)) {
            convertView = null;
        }
        if (convertView == null) {
            // The parent is passed so layout params resolve, but the row is not attached, because
            // the ListView adds returned rows itself.
            convertView = inflater.inflate(R.layout.top_spot_two_item, viewGroup, false);
            holder = new ViewHolder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for fresh and recycled rows alike, so every field on the row is set on
        // every call.
        updateHolder(holder, index);
        return convertView;
    }

    private void updateHolder(ViewHolder holder, int index) {
        // index is in range here because getView calls this only for a non-empty list, and
        // getCount returned that list's size.
        TopSpotBetResp.DataBean.RanklistBean bean = mDatas.get(index);
        // Alternating stripes: index 0, 2, 4 are tinted and odd indexes are white.
        if (index % 2 == 0) {
            holder.llTop.setBackgroundColor(mContext.getResources().getColor(R.color.color_F1F6F9));
        } else {
            holder.llTop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // Recycled rows keep their old state, so each branch sets the visibility of both the image
        // and the text.
        if (index == 0) {
            holder.imgTop.setImageResource(R.drawable.ico_main_one);
            holder.imgTop.setVisibility(View.VISIBLE);
            holder.tvTop.setVisibility(View.GONE);
        } else if (index == 1) {
            holder.tvTop.setVisibility(View.GONE);
            holder.imgTop.setImageResource(R.drawable.ico_main_two);
            holder.imgTop.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            holder.tvTop.setVisibility(View.GONE);
            holder.imgTop.setImageResource(R.drawable.ico_main_three);
            holder.imgTop.setVisibility(View.VISIBLE);
        } else {
            // Ranks after the top three show as one-based numbers: index 9 shows "10".
            holder.tvTop.setVisibility(View.VISIBLE);
            holder.tvTop.setText(index + 1 + "");
            holder.imgTop.setVisibility(View.GONE);
        }

        // All three texts are overwritten on every bind, so a recycled row never keeps the
        // previous entry's values.
        holder.tvNickname.setText(bean.getNickname());
        holder.tvGuessNum.setText(bean.getGuess_num());
        holder.tvTotalGoldBeans.setText(bean.getTotal_gold_beans());
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.imgTop = (ImageView) view.findViewById(R.id.img_top);
        holder.tvTop = (TextView) view.findViewById(R.id.tv_top);
        holder.tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        holder.tvGuessNum = (TextView) view.findViewById(R.id.tv_guess_num);
        holder.tvTotalGoldBeans = (TextView) view.findViewById(R.id.tv_total_gold_beans);
        // There is no cast because the row container only has its background colour set, which any
        // View supports.
        holder.llTop =  view.findViewById(R.id.ll_top);
    }

    /**
     * Caches a row's child views, found once in initHolder, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        private ImageView imgTop;
        private TextView tvTop;
        private TextView tvNickname;
        private TextView tvGuessNum;
        private TextView tvTotalGoldBeans;
        private View llTop;
    }

    private View initNoDataView(ViewGroup viewGroup) {
        NoDataHolder holder;
        // Only one placeholder view exists per adapter. It is inflated once and its holder is read
        // back from the tag.
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, viewGroup, false);
            holder = new NoDataHolder();
            holder.textNoData = (TextView) noDataView.findViewById(R.id.textNoData);
            holder.imgNoData = (ImageView) noDataView.findViewById(R.id.imgNoData);
            noDataView.setTag(holder);
        } else {
            holder = (NoDataHolder) noDataView.getTag();
        }
        // -1 means keep the layout's default text or image.
        if (noDataStr != -1) {
            holder.textNoData.setText(noDataStr);
        }
        if (noDataImg != -1) {
            holder.imgNoData.setImageResource(noDataImg);
        }
        return noDataView;
    }

    /**
     * The placeholder's tag type. Because it is a different class, getView can tell a placeholder
     * apart from a ranked row.
     */
    class NoDataHolder {
        private TextView textNoData;
        private ImageView imgNoData;
    }
}
