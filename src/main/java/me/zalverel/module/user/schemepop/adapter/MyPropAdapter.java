/*
 * Adapts a list of owned props for a ListView, with each item row showing an image, a name and a
 * count. getCount and getView follow the same three cases: no data, a footer row when hasMore is
 * false, and ordinary item rows. The placeholder and footer are each inflated once, cached in a
 * field and returned again on later calls. Item rows reuse recycled views through a ViewHolder
 * kept in the view's tag.
 */
package me.zalverel.module.user.schemepop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.MyPropResp;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * Lists owned props. It always shows at least one row: a placeholder when the list is null or
 * empty, and a trailing "no more" row once hasMore is false.
 */
public class MyPropAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyPropResp.DataBean> mData;
    private boolean hasMore = true;
    /**
     * If this is -1 the layout's own text is kept, and any other value is used as a string
     * resource id; noDataImg follows the same rule for the image.
     */
    private int noDataStr; //没数据提示显示文字
    private int noDataImg; //没数据提示显示图标
    private LayoutInflater inflater;
    /**
     * Inflated on first need and cached, so every later call gets back this same placeholder view,
     * and noMoreView works the same way for the footer.
     */
    private View noDataView;
    private View noMoreView;

    public MyPropAdapter(Context context, List<MyPropResp.DataBean> datas, int noDataStrId, int noDataImgId) {
        mContext = context;
        mData = datas;
        noDataStr = noDataStrId;
        noDataImg = noDataImgId;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the flag. getCount and getView read it the next time the list asks for rows, so
     * the footer appears or disappears on the next refresh.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getCount() {
        // Null or empty data still counts one row, the no-data placeholder. For example, 0 items
        // gives 1 row, and 5 items with hasMore false gives 6, where row 5 is the footer.
        if (mData == null || mData.size() == 0) {
            return 1;
        }
        if (hasMore) {
            return mData.size();
        }
        return mData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mData == null || mData.size() == 0) {
            return initNoDataView(parent);
        }
        if (!hasMore && position == mData.size()) {
            return initNoMoreView(parent);
        }
        // A recycled view may be the placeholder, whose tag is a NoDataViewHolder, or the footer,
        // which has no tag. Either one is dropped so that a fresh item row is inflated and the
        // cast below cannot fail.
        if (convertView != null && !(convertView.getTag() instanceof ViewHolder)) {
            convertView = null;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_prop_item, parent, false);
            holder = new ViewHolder();
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding happens on every call because a reused row still shows the last item it was
        // bound to.
        updateHolder(holder, position);
        return convertView;
    }

    class ViewHolder {
        private ImageView images;
        private TextView tvName; //道具名称
        private TextView tvCount; //拥有数量
    }

    private void updateHolder(ViewHolder holder, int position) {
        MyPropResp.DataBean bean = mData.get(position);
        // The image is loaded asynchronously through the shared GlideLoadUtils instance into this
        // row's ImageView.
        GlideLoadUtils.getInstance().glideLoad(mContext, bean.getImages(), holder.images);
        holder.tvName.setText(bean.getName());
        // The number is shown with a unit suffix appended, so a count of 3 displays as "3个".
        holder.tvCount.setText(bean.getCount() + "个");
    }

    private void initViewHolder(ViewHolder holder, View view) {
        holder.images = (ImageView) view.findViewById(R.id.images);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvCount = (TextView) view.findViewById(R.id.tv_count);
    }

    private View initNoMoreView(ViewGroup parent) {
        // The footer has no changing content, so it is inflated once and returned unchanged after
        // that.
        if (noMoreView == null) {
            noMoreView = inflater.inflate(R.layout.list_no_more_data_item, parent, false);
        }
        return noMoreView;
    }


    class NoDataViewHolder {
        private TextView tvNoData;
        private ImageView imgNoData;
    }

    /**
     * 没数据提示
     */
    private View initNoDataView(ViewGroup parent) {
        NoDataViewHolder holder;
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, parent, false);
            holder = new NoDataViewHolder();
            holder.tvNoData = (TextView) noDataView.findViewById(R.id.textNoData);
            holder.imgNoData = (ImageView) noDataView.findViewById(R.id.imgNoData);
            noDataView.setTag(holder);
        } else {
            holder = (NoDataViewHolder) noDataView.getTag();
        }
        updateNoDataHolder(holder);
        return noDataView;
    }

    private void updateNoDataHolder(NoDataViewHolder holder) {
        // Each field is set only when its id is not -1, so a -1 passed to the constructor keeps
        // whatever the list_no_data_item layout defines.
        if (noDataStr != -1) {
            holder.tvNoData.setText(noDataStr);
        }
        if (noDataImg != -1) {
            holder.imgNoData.setImageResource(noDataImg);
        }
    }

}
