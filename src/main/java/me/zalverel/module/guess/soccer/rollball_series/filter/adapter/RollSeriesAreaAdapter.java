package me.zalverel.module.guess.soccer.rollball_series.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import me.zalverel.bean.resp.AreaListResp.DataBean.AreaListBean;
import me.zalverel.hci.R;

/**
 * 滚球、串关按地区筛选：地区格子，每项一个勾选框，选中状态记在数据的 choice 上
 */
public class RollSeriesAreaAdapter extends BaseAdapter {

    private Context mContext;
    private List<AreaListBean> mDatas;
    private LayoutInflater mInflater;
    private boolean quanxuan;//全选

    public RollSeriesAreaAdapter(Context mContext, List<AreaListBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(this.mContext);
    }

    public void setDatas(List<AreaListBean> mDatas) {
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
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CheckBox checkbox;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.screen_item, parent, false);
        }
        checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        final AreaListBean areaBean = mDatas.get(position);
        String name = areaBean.getName();
        // 名字超过 7 个字只显示前 7 个加 "..."
        checkbox.setText(name != null && name.length() > 7 ? name.substring(0, 7) + "..." : name);
        // 先去掉旧的监听，复用的格子设勾选状态时不会报给上一项
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(areaBean.isChoice());
        checkbox.setTextColor(mContext.getResources().getColor(areaBean.isChoice() ? R.color.red_dark : R.color.colorblack));
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                areaBean.setChoice(b);
                checkbox.setTextColor(mContext.getResources().getColor(b ? R.color.red_dark : R.color.colorblack));
                if (iAreaListener == null) {
                    return;
                }
                if (!b) {
                    iAreaListener.cbcancelquanxuan();
                    return;
                }
                // 每一项都选上了才算全选
                quanxuan = true;
                for (int i = 0; i < mDatas.size(); i++) {
                    if (!mDatas.get(i).isChoice()) {
                        quanxuan = false;
                        break;
                    }
                }
                if (quanxuan) {
                    iAreaListener.cbquanxuan();
                }
            }
        });
        // 点击时勾选框已经切换，isChecked() 就是新的状态
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iAreaListener != null) {
                    iAreaListener.onCheckBoxChange(checkbox.isChecked(), position);
                }
            }
        });
        return convertView;
    }

    private IAreaListener iAreaListener;

    public interface IAreaListener {

        void cbquanxuan();

        void cbcancelquanxuan();

        void onCheckBoxChange(boolean isChecked, int position);
    }

    public void setiAreaListener(IAreaListener iAreaListener) {
        this.iAreaListener = iAreaListener;
    }
}
