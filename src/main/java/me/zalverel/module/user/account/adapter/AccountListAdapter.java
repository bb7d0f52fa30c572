/*
 * Feeds a ListView of account records, each row showing a name, a date and an amount followed by a
 * unit suffix. A null or empty list yields a single placeholder row. Otherwise, while isExistMore
 * is true, one footer row is appended after the records. The placeholder and footer views are each
 * inflated once and cached in fields, while record rows are recycled through a ViewHolder tag. The
 * placeholder is hidden the first time it is built and shown on every later empty display.
 */
package me.zalverel.module.user.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.AccountDetailsBean;
import me.zalverel.hci.R;

public class AccountListAdapter extends BaseAdapter {
    private View viewNoData;
    private View viewNoMoreData;

    /**
     * Makes the placeholder start hidden: the first initViewNoData call sets it to GONE and clears
     * this flag, so only later empty displays show it.
     */
    private boolean isFirst = true;
    private boolean isExistMore = true; // 获取更多
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<AccountDetailsBean.accountInfo> mData;
    private String unitStr;

    public AccountListAdapter(Context mContext, List<AccountDetailsBean.accountInfo> data, String unitStr) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mData = data;
        this.unitStr = unitStr;
    }


    /**
     * 是否在列表末尾显示"无更多数据"项
     *
     * @param isExistMore -
     */
    public void setExistMore(boolean isExistMore) {
        this.isExistMore = isExistMore;
    }

    /**
     * Example: 5 records with isExistMore true give 6 rows, the sixth being the footer; with false
     * they give 5. Null or empty data gives 1 row, for the placeholder.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (mData == null || mData.size() == 0) {
            count = 1;
        } else {
            count = isExistMore ? mData.size() + 1 : mData.size();
        }
        return count;
    }

    /**
     * Valid only for record positions; the placeholder and footer rows have no backing record, and
     * getView returns before calling this for them.
     */
    @Override
    public AccountDetailsBean.accountInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;
        // With no data the only row is the cached placeholder, and convertView is ignored.
        if (mData == null || mData.size() == 0) {
            view = initViewNoData();
            return view;
        }

        // The footer sits at the last position only while isExistMore is true, e.g. position 5
        // with 5 records.
        if (isExistMore && position == getCount() - 1) {

            view = initViewNoMoreData();
        } else {
            // A recycled view may be the placeholder or footer, whose tags are other holder types;
            // dropping it forces a fresh inflate instead of a cast to the wrong holder.
            if (convertView != null && !(convertView.getTag() instanceof ViewHolder)) {
                convertView = null;
            }

            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.account_list_item, null);

                viewHolder.textName = (TextView) view.findViewById(R.id.textName);
                viewHolder.textTime = (TextView) view.findViewById(R.id.textTime);
                viewHolder.textValue = (TextView) view.findViewById(R.id.textValue);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }



            AccountDetailsBean.accountInfo data = getItem(position);
            viewHolder.textName.setText(data.getName());
            viewHolder.textTime.setText(data.getDate());
            viewHolder.textValue.setText(data.getBeanNumStr()+unitStr);

            //change color
            if(data.getBeanNumStr().indexOf("+")==0){
                viewHolder.textValue.setTextColor(mContext.getResources().getColor(R.color.red_dark));
            }else{
                viewHolder.textValue.setTextColor(mContext.getResources().getColor(R.color.defaultBlackText));
            }

        }
        return view;
    }

    /**
     * 处理显示无数据（首次调用时隐藏）
     */
    private View initViewNoData() {
        ViewNoDataHolder viewNoDataHolder;
        if (viewNoData == null) {
            viewNoData = mLayoutInflater.inflate(R.layout.list_no_data_item, null);
            viewNoDataHolder = new ViewNoDataHolder();
            viewNoDataHolder.imgNoData = (ImageView) viewNoData.findViewById(R.id.imgNoData);
            viewNoDataHolder.textNoData = (TextView) viewNoData.findViewById(R.id.textNoData);
            viewNoData.setTag(viewNoDataHolder);

        }
        // The first call hides the placeholder, even when the list really is empty, and later
        // calls make it visible.
        if (isFirst) {
            viewNoData.setVisibility(View.GONE);
            isFirst = false;
        } else {
            if (viewNoData.getVisibility() != View.VISIBLE) {
                viewNoData.setVisibility(View.VISIBLE);
            }

        }
        return viewNoData;
    }

    /**
     * 处理显示无更多数据
     */
    private View initViewNoMoreData() {
        ViewNoMoreHolder noMoreHolder;
        // The footer is inflated once and the same view is returned for every footer row.
        if (viewNoMoreData == null) {
            viewNoMoreData = mLayoutInflater.inflate(R.layout.list_no_more_data_item, null);
            noMoreHolder = new ViewNoMoreHolder();
            noMoreHolder.textDataMore = (TextView) viewNoMoreData.findViewById(R.id.textDataMore);
            viewNoMoreData.setTag(noMoreHolder);
        }
        return viewNoMoreData;
    }

    class ViewHolder {
        private TextView textName;
        private TextView textTime;
        private TextView textValue;
    }

    class ViewNoDataHolder {
        private ImageView imgNoData;
        private TextView textNoData;
    }

    class ViewNoMoreHolder {
        private TextView textDataMore;
    }
}
