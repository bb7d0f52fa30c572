/*
 * Shows a list of CountryFiltrateResp.DataBean entries as checkboxes labelled with the country
 * name. Each row's state is restored from the bean's choice flag. User toggles write that flag
 * back, set the text colour and, when checked, scan the full list so cbquanxuan fires once
 * everything is chosen. Unchecking always sends cbcancelquanxuan. A click listener then reports
 * the new checked state and the row position through onCheckBoxChange.
 */
package me.zalverel.module.competition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import me.zalverel.bean.resp.CountryFiltrateResp.DataBean;
import me.zalverel.hci.R;

/**
 * 描述：
 * 国家
 */
public class CountryAdapter extends BaseAdapter {

    private String tag = "AreaAdapter";
    private Context mContext;
    private List<DataBean> mDatas;
    private LayoutInflater mInflater;
    /**
     * A single flag shared by all rows, recomputed by the scan after each check.
     */
    private boolean quanxuan;//全选


    public CountryAdapter(Context mContext, List<DataBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Replaces the list only when both the old and the new list exist; a null on either side makes
     * the call do nothing.
     */
    public void setDatas(List<DataBean> mDatas) {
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
        // Null without a list; otherwise List.get, which throws for a position outside the list.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root layout params are not resolved
            // against the list.
            convertView = mInflater.inflate(R.layout.screen_item, null);
            holder = new ViewHolder();
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DataBean countryBean = mDatas.get(position);
        String country = countryBean.getCountry();
        // When the country is null, setText is skipped and a recycled checkbox keeps the text it
        // already had. Otherwise names over 7 characters show their first 7 plus "...".
        if (country != null) {
            if (country.length() > 7) {
                holder.checkbox.setText(country.substring(0, 7) + "...");
            } else {
                holder.checkbox.setText(country);
            }
        }

        //根据选中状态设置文字颜色
        boolean choice = countryBean.isChoice();
        if (choice) {
            holder.checkbox.setTextColor(mContext.getResources().getColor(R.color.red_dark));
        } else {
            holder.checkbox.setTextColor(mContext.getResources().getColor(R.color.colorblack));
        }
        // The old listener is cleared before restoring the checked state, so binding never writes
        // into another row's bean or fires its callbacks.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(choice);
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    holder.checkbox.setTextColor(mContext.getResources().getColor(R.color.red_dark));
                    countryBean.setChoice(true);
                    // Exits at the first bean whose choice is false. For choices [true, true,
                    // false], quanxuan ends false and no cbquanxuan is sent.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (!mDatas.get(i).isChoice()) {
                            quanxuan = false;
                            break;
                        }
                        quanxuan = true;
                    }
                    if (quanxuan) {
                        if (iCountryListener != null) {
                            iCountryListener.cbquanxuan();
                        }
                    }
                } else {
                    countryBean.setChoice(false);
                    holder.checkbox.setTextColor(mContext.getResources().getColor(R.color.colorblack));
                    // Fired on every uncheck, regardless of the selection before.
                    if (iCountryListener != null) {
                        iCountryListener.cbcancelquanxuan();
                    }
                }
            }
        });
        // The toggle and onCheckedChanged run before this click callback, so the state passed on
        // is the post-click one.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCountryListener != null) {
                    iCountryListener.onCheckBoxChange(holder.checkbox.isChecked(), position);
                }
            }
        });


        return convertView;
    }

    /**
     * Optional receiver, checked for null at each use and read when the event happens.
     */
    private ICountryListener iCountryListener;

    public interface ICountryListener {

        void cbquanxuan();

        void cbcancelquanxuan();

        void onCheckBoxChange(boolean isChecked, int position);
    }

    public void setiCountryListener(ICountryListener iCountryListener) {
        this.iCountryListener = iCountryListener;
    }

    /**
     * Holds the row's checkbox, stored as the view tag.
     */
    class ViewHolder {
        public CheckBox checkbox;
    }
}
