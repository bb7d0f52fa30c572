package me.zalverel.module.guess.soccer.rollball_series.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import me.zalverel.bean.resp.CountryListResp.DataBean.CountryListBean;
import me.zalverel.hci.R;

/**
 * 滚球、串关按地区筛选：国家格子，每项一个勾选框，选中状态记在数据的 choice 上
 */
public class RollSeriesCountryAdapter extends BaseAdapter {

    private Context mContext;
    private List<CountryListBean> mDatas;
    private LayoutInflater mInflater;
    private boolean quanxuan;//全选

    public RollSeriesCountryAdapter(Context mContext, List<CountryListBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(this.mContext);
    }

    public void setDatas(List<CountryListBean> mDatas) {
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
        final CountryListBean countryBean = mDatas.get(position);
        String name = countryBean.getName();
        // 名字超过 7 个字只显示前 7 个加 "..."
        checkbox.setText(name != null && name.length() > 7 ? name.substring(0, 7) + "..." : name);
        // 先去掉旧的监听，复用的格子设勾选状态时不会报给上一项
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(countryBean.isChoice());
        checkbox.setTextColor(mContext.getResources().getColor(countryBean.isChoice() ? R.color.red_dark : R.color.colorblack));
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                countryBean.setChoice(b);
                checkbox.setTextColor(mContext.getResources().getColor(b ? R.color.red_dark : R.color.colorblack));
                if (iCountryListener == null) {
                    return;
                }
                if (!b) {
                    iCountryListener.cbcancelquanxuan();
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
                    iCountryListener.cbquanxuan();
                }
            }
        });
        // 点击时勾选框已经切换，isChecked() 就是新的状态
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCountryListener != null) {
                    iCountryListener.onCheckBoxChange(checkbox.isChecked(), position);
                }
            }
        });
        return convertView;
    }

    private ICountryListener iCountryListener;

    public interface ICountryListener {

        void cbquanxuan();

        void cbcancelquanxuan();

        void onCheckBoxChange(boolean isChecked, int position);
    }

    public void setiCountryListener(ICountryListener iCountryListener) {
        this.iCountryListener = iCountryListener;
    }
}
