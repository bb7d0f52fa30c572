/*
 * List adapter for choosing a province, city, district or street from a list of
 * RegionResp.DataBean items. Each row shows the region name and takes its selected look from the
 * bean's choice flag. A tap reports name, id and row position to whatever listener is set at that
 * moment. Selection state lives in the beans, so the caller must update isChoice and refresh to
 * move the highlight.
 */
package me.zalverel.module.user.personalSetting.addressmanage.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import me.zalverel.adapter.CommonAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.RegionResp;
import me.zalverel.hci.R;

/**
 * 省、市、区县、街道的选择列表：显示地区名，已选的一项标为选中；点一项把名称、id 和位置交给
 * OnRegionSelectListener。
 */
public class AddressRegionAdapter extends CommonAdapter<RegionResp.DataBean> {

    /**
     * Optional. It stays null until setOnRegionSelectListener is called, and taps are ignored
     * while it is null.
     */
    private OnRegionSelectListener onRegionSelectListener;

    public AddressRegionAdapter(Context context, List<RegionResp.DataBean> mData) {
        super(context, mData, R.layout.address_region_item);
    }

    /**
     * 设置数据并刷新
     */
    public void setData(List<RegionResp.DataBean> mData) {
        // Replaces the whole list through CommonAdapter. The caller passes the next level's
        // regions here after each pick.
        setDatas(mData);
    }

    @Override
    public void convert(ViewHolder holder, final RegionResp.DataBean dataBean, final int position, View convertView) {
        holder.setText(R.id.tv_region, dataBean.getName());
        // Selected state is re-applied on every bind, because rows are recycled and would
        // otherwise keep another region's highlight.
        holder.getView(R.id.tv_region).setSelected(dataBean.isChoice());
        // The click listener is replaced on each bind, so the captured dataBean and position
        // always belong to the row now shown.
        holder.setOnClickListener(R.id.tv_region, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRegionSelectListener != null) {
                    // Position is the index in the current data list. It becomes meaningless after
                    // setData swaps in the next level.
                    onRegionSelectListener.onRegionSelect(dataBean.getName(), dataBean.getId(), position);
                }
            }
        });
    }

    /**
     * The listener is read at click time, not at bind time, so it can be set or changed after rows
     * are already shown.
     */
    public void setOnRegionSelectListener(OnRegionSelectListener onRegionSelectListener) {
        this.onRegionSelectListener = onRegionSelectListener;
    }

    /**
     * 选中地区
     */
    public interface OnRegionSelectListener {
        void onRegionSelect(String name, int id, int position);
    }
}
