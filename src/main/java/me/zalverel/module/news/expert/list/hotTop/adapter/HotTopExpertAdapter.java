/*
 * Backs a ListView of ranked experts. Each data row shows a rank marker, an avatar, a name and a
 * fan count, and tapping a row posts an EventBus event carrying that expert's id. getCount and
 * getView handle the same three cases: a null or empty list gives one placeholder row, a set
 * isExistMore flag adds one footer row after the data, and otherwise there is one row per item.
 * The placeholder and footer views are inflated once and kept in fields, while data rows reuse
 * convertView through a ViewHolder tag.
 */
package me.zalverel.module.news.expert.list.hotTop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.HotTopExpertResp;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

import org.greenrobot.eventbus.EventBus;

public class HotTopExpertAdapter extends BaseAdapter {

    /**
     * Held by reference, so items the caller adds to this list appear after the next
     * notifyDataSetChanged.
     */
    private List<HotTopExpertResp.DataBean> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Placeholder for an empty list, inflated on first need and returned again on every later
     * empty render.
     */
    private View viewNoData;
    /**
     * Resource ids for the placeholder text and image; -1 keeps what the layout file already
     * holds.
     */
    private int noDataStrId;
    private int noDataImgId;
    /**
     * When true, one footer row follows the data rows; it starts true, so a fresh non-empty list
     * shows the footer until told otherwise.
     */
    private boolean isExistMore = true;
    private View viewNoMoreData;
    /**
     * Makes only the first empty render return the placeholder hidden; every later empty render
     * shows it.
     */
    private boolean isFirst = true;

    public HotTopExpertAdapter(List<HotTopExpertResp.DataBean> mDatas, Context mContext, int noDataStrId, int noDataImgId) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.noDataStrId = noDataStrId;
        this.noDataImgId = noDataImgId;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Redraws at once because getCount depends on this flag.
     */
    public void setExistMore(boolean isExistMore) {
        this.isExistMore = isExistMore;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still counts one row, the placeholder. With 10 items and the flag set the
        // count is 11, and position 10 is the footer.
        if (mDatas == null || mDatas.size() == 0) {
            return 1;
        } else if (isExistMore) {
            return mDatas.size() + 1;
        } else {
            return mDatas.size();
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // These checks must match getCount case for case, or a position would map to a view the
        // count did not include.
        if (mDatas == null || mDatas.size() == 0) {
            return initViewNoData();
        } else if (isExistMore && position == getCount() - 1) {
            return initViewNoMoreData();
        } else {
            ViewHolder holder;
            // A recycled view may be the placeholder or the footer, whose tags are other holder
            // types, so a fresh row is inflated instead of reusing them.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                // Passing the parent with attach false resolves the row's layout params against
                // the list and leaves adding the row to the ListView.
                convertView = inflater.inflate(R.layout.hot_top_expert_item, parent, false);
                holder = new ViewHolder();
                initViewHolder(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //更新显示数据
            updateViewData(position, holder);
            // The listener is bound again on every call because a recycled row may still hold
            // another position's expert.
            setOnClick(position, holder);
            return convertView;
        }
    }

    private void setOnClick(int position, ViewHolder holder) {
        // Captured here so the click reports the expert shown when the row was bound.
        final HotTopExpertResp.DataBean dataBean = mDatas.get(position);
        holder.hotTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts event code 56 with the expert id to the default EventBus for any
                // subscriber to handle.
                EventBus.getDefault().post(new MessageFragmentEvent(56, dataBean.getExpertId()));
            }
        });
    }

    /**
     * 更新显示数据的位置。
     *
     * @param position 对应的position
     * @param holder   viewHolder  用于缓存视图
     */
    private void updateViewData(int position, ViewHolder holder) {
        // Positions 0 to 2 get image markers, and later ones get a one-based number, so position 3
        // shows 4. Every branch sets both visibilities because a recycled row may carry the
        // opposite state.
        if (position == 0) {
            holder.imgTop.setImageResource(R.drawable.ico_main_one);
            holder.imgTop.setVisibility(View.VISIBLE);
            holder.tvTop.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.imgTop.setImageResource(R.drawable.ico_main_two);
            holder.imgTop.setVisibility(View.VISIBLE);
            holder.tvTop.setVisibility(View.GONE);
        } else if (position == 2) {
            holder.imgTop.setImageResource(R.drawable.ico_main_three);
            holder.imgTop.setVisibility(View.VISIBLE);
            holder.tvTop.setVisibility(View.GONE);
        } else {
            // 第四名起显示数字名次
            holder.tvTop.setText((position + 1) + "");
            holder.tvTop.setVisibility(View.VISIBLE);
            holder.imgTop.setVisibility(View.GONE);
        }
        HotTopExpertResp.DataBean bean = mDatas.get(position);
        //GlideLoadUtils工具类加载圆形图片
        GlideLoadUtils.getInstance().glideLoad(mContext, bean.getThumbnail(), holder.imgThumbnail);
        holder.tvName.setText(bean.getName());
        // Concatenating with an empty string makes the int a string; a bare int would be read by
        // setText as a string resource id.
        holder.tvFans.setText(bean.getFans() + "");
    }

    /**
     * Caches a data row's child views so findViewById runs only when the row is inflated.
     */
    class ViewHolder {
        private ImageView imgTop;
        private CircleImageView imgThumbnail;
        private TextView tvName;
        private TextView tvFans;
        private TextView tvTop;
        private View hotTop;
    }

    class ViewNoDataHolder {
        private ImageView imgNoData;
        private TextView textNoData;
    }

    class ViewNoMoreHolder {
        private TextView textDataMore;
    }

    /**
     * 关联视图  缓存ViewHolder
     *
     * @param view   视图
     * @param holder ViewHolder
     */
    private void initViewHolder(View view, ViewHolder holder) {
        holder.imgTop = (ImageView) view.findViewById(R.id.img_top);
        holder.tvTop = (TextView) view.findViewById(R.id.tv_top);
        holder.imgThumbnail = (CircleImageView) view.findViewById(R.id.img_thumbnail);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvFans = (TextView) view.findViewById(R.id.tv_fans);
        // The clickable area that setOnClick wires to the event.
        holder.hotTop = view.findViewById(R.id.hotTop);
    }

    /**
     * Builds the placeholder once, applying custom text and image only when their ids are not -1.
     */
    private View initViewNoData() {
        if (viewNoData == null) {
            viewNoData = inflater.inflate(R.layout.list_no_data_item, null);
            ViewNoDataHolder holder = new ViewNoDataHolder();
            holder.imgNoData = (ImageView) viewNoData.findViewById(R.id.imgNoData);
            holder.textNoData = (TextView) viewNoData.findViewById(R.id.textNoData);

            if (noDataStrId != -1) {
                holder.textNoData.setText(noDataStrId);
            }
            if (noDataImgId != -1) {
                holder.imgNoData.setImageResource(noDataImgId);
            }
            viewNoData.setTag(holder);
        }
        // The first call hides the view; later calls make it visible if it is not already.
        if (isFirst) {
            isFirst = false;
            viewNoData.setVisibility(View.GONE);
        } else {
            if (viewNoData.getVisibility() != View.VISIBLE) {
                viewNoData.setVisibility(View.VISIBLE);
            }
        }
        return viewNoData;
    }

    /**
     * Footer row, built once and returned for the last position whenever isExistMore is set.
     */
    private View initViewNoMoreData() {
        if (viewNoMoreData == null) {
            viewNoMoreData = inflater.inflate(R.layout.list_no_more_data_item, null);
            ViewNoMoreHolder holder = new ViewNoMoreHolder();
            holder.textDataMore = (TextView) viewNoMoreData.findViewById(R.id.textDataMore);
            viewNoMoreData.setTag(holder);
        }
        return viewNoMoreData;
    }
}
