/*
 * Feeds a ListView from a shared list of ProfitTopResp.DataBean rows, drawing one of three row
 * kinds: a single empty-state view when the list is null or empty, a trailing no-more-data footer
 * while isExistMore is true, and otherwise a ranked expert row. Expert rows reuse convertView
 * through a ViewHolder kept in the view's tag, while the empty and footer views are each inflated
 * once and cached in fields. The owner changes the list and calls setExistMore, then must call
 * notifyDataSetChanged for the count and rows to follow. Tapping a row posts a
 * MessageFragmentEvent carrying the value 56 and that expert's id on the default EventBus.
 */
package me.zalverel.module.news.expert.list.hitRate.adapter;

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
import me.zalverel.bean.resp.ProfitTopResp;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

import org.greenrobot.eventbus.EventBus;

public class HitRateTopAdapter extends BaseAdapter {
    /**
     * 是否在列表末尾显示“没有更多数据”项，true：显示。
     */
    private boolean isExistMore = true;

    private List<ProfitTopResp.DataBean> mDatas;
    private Context mContext;

    /**
     * 数据为空时，提示的语句
     */
    private int noDataStrId = 0;
    /**
     * 数据为空时，提示的图片
     */
    private int noDataImgId = 0;
    private LayoutInflater inflater;
    private View viewNoData;
    private View viewNoMoreData;
    /**
     * Makes the first empty-state view hidden and every later one visible, so the first draw of an
     * empty list, such as before any data has arrived, shows no empty message.
     */
    private boolean isFirst = true;

    public HitRateTopAdapter(List<ProfitTopResp.DataBean> mDatas, Context mContext, int noDataStrId, int noDataImgId) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.noDataStrId = noDataStrId;
        this.noDataImgId = noDataImgId;

        inflater = LayoutInflater.from(mContext);
    }

    public void setExistMore(boolean isExistMore) {
        this.isExistMore = isExistMore;
    }

    @Override
    public int getCount() {
        // An empty or null list still counts one row so getView can return the empty-state view at
        // position 0.
        if (null == mDatas || 0 == mDatas.size()) {
            return 1;
        } else {
            //显示“没有更多数据”项时，就多显示一个
            if (isExistMore) {
                return mDatas.size() + 1;
            } else {
                return mDatas.size();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return (null == mDatas ? null : mDatas.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnView;
        if (mDatas == null || 0 == mDatas.size()) {
            returnView = initViewNoData();
        } else if (isExistMore && position == getCount() - 1) {
            returnView = initViewNoMoreData();
        } else {

            ViewHolder viewHolder;
            // With a single view type the ListView may hand back the cached empty or footer view
            // as convertView; their tags hold other holder types, so they are not reused and a
            // fresh row is inflated instead.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.profit_top_item, null);
                initViewHolder(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            updateViewData(position, viewHolder);
            // The listener is set on every bind, replacing the one a recycled row had, so a tap
            // reports the expert now shown.
            setOnclick(position, viewHolder);
            returnView = convertView;
        }

        return returnView;
    }

    private void setOnclick(int position, ViewHolder viewHolder) {
        ProfitTopResp.DataBean dataBean = mDatas.get(position);
        viewHolder.profitTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageFragmentEvent(56, dataBean.getExpertId()));
            }
        });

    }


    private void updateViewData(int position, ViewHolder viewHolder) {
        // Positions 0 to 2 show medal images and the rest show a number one above the position,
        // e.g. position 3 shows 4; both views' visibility is set each time because a recycled row
        // may have been in the other state.
        if (position == 0) {
            viewHolder.imgTop.setImageResource(R.drawable.ico_main_one);
            viewHolder.imgTop.setVisibility(View.VISIBLE);
            viewHolder.tvTop.setVisibility(View.GONE);
        } else if (position == 1) {
            viewHolder.imgTop.setImageResource(R.drawable.ico_main_two);
            viewHolder.imgTop.setVisibility(View.VISIBLE);
            viewHolder.tvTop.setVisibility(View.GONE);
        } else if (position == 2) {
            viewHolder.imgTop.setImageResource(R.drawable.ico_main_three);
            viewHolder.imgTop.setVisibility(View.VISIBLE);
            viewHolder.tvTop.setVisibility(View.GONE);
        } else {
            viewHolder.tvTop.setText(position + 1 + "");
            viewHolder.tvTop.setVisibility(View.VISIBLE);
            viewHolder.imgTop.setVisibility(View.GONE);
        }

        ProfitTopResp.DataBean dataBean = mDatas.get(position);
        // The thumbnail is loaded through the GlideLoadUtils singleton into the circular image
        // view.
        GlideLoadUtils.getInstance().glideLoad(mContext, dataBean.getThumbnail(), viewHolder.imgThumbnail);
        viewHolder.tvName.setText(dataBean.getName());
        viewHolder.tvEarningsRate.setText(dataBean.getEarningsRate());
    }

    private void initViewHolder(ViewHolder viewHolder, View convertView) {
        viewHolder.imgTop = convertView.findViewById(R.id.img_top);
        viewHolder.imgThumbnail = convertView.findViewById(R.id.img_thumbnail);
        viewHolder.tvName = convertView.findViewById(R.id.tv_name);
        viewHolder.tvEarningsRate = convertView.findViewById(R.id.tv_earningsRate);
        viewHolder.tvTop = convertView.findViewById(R.id.tv_top);

        viewHolder.profitTop = convertView.findViewById(R.id.profitTop);
    }

    /**
     * Cached child views of one expert row, stored as the row view's tag so findViewById runs only
     * when a row is inflated.
     */
    class ViewHolder {
        private CircleImageView imgThumbnail;
        private ImageView imgTop;
        private TextView tvName;
        private TextView tvEarningsRate;
        private TextView tvTop;
        private View profitTop;
    }

    class ViewNoDataHolder {
        private ImageView imgNoData;
        private TextView textNoData;
    }

    class ViewNoMoreHolder {
        private TextView textDataMore;
    }

    /**
     * 初始化数据为空时的ListView的每个Item视图
     */
    private View initViewNoData() {
        ViewNoDataHolder viewHolder;
        // Inflated once; the text and image are set only at creation, so noDataStrId and
        // noDataImgId are read a single time.
        if (viewNoData == null) {
            viewNoData = inflater.inflate(R.layout.list_no_data_item, null);
            viewHolder = new ViewNoDataHolder();
            viewHolder.imgNoData = (ImageView) viewNoData.findViewById(R.id.imgNoData);
            viewHolder.textNoData = (TextView) viewNoData.findViewById(R.id.textNoData);
            // -1 keeps the layout's own text or image; HitRateExpertFragment passes -1 for both.
            if (this.noDataStrId != -1) {
                viewHolder.textNoData.setText(this.noDataStrId);
            }
            if (this.noDataImgId != -1) {
                viewHolder.imgNoData.setImageResource(this.noDataImgId);
            }
            viewNoData.setTag(viewHolder);
        }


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
     * 初始化没有更多数据时，ListView的每个Item视图。
     *
     * @return 每个item的显示的视图
     */
    private View initViewNoMoreData() {
        ViewNoMoreHolder viewHolder = null;
        // Inflated only on first use; the same view is returned for the footer every time.
        if (null == viewNoMoreData) {
            viewNoMoreData = inflater.inflate(R.layout.list_no_more_data_item, null);
            viewHolder = new ViewNoMoreHolder();
            viewHolder.textDataMore = (TextView) viewNoMoreData.findViewById(R.id.textDataMore);
            viewNoMoreData.setTag(viewHolder);
        }

        return viewNoMoreData;
    }
}
