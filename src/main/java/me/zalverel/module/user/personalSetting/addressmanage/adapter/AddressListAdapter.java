/*
 * Shows the user's addresses as list rows and forwards taps on a row's default checkbox, body,
 * edit area and delete area to one registered IAddressListener, each passing that row's address
 * id. The adapter never changes its own data; the listener decides what each action does, and taps
 * are ignored while no listener is set.
 */
package me.zalverel.module.user.personalSetting.addressmanage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import java.util.List;

import me.zalverel.adapter.CommonAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.hci.R;

public class AddressListAdapter extends CommonAdapter<AddressListResp.DataBean> {

    public AddressListAdapter(Context context, List<AddressListResp.DataBean> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final AddressListResp.DataBean dataBean, int position, View convertView) {
        holder.setText(R.id.tv_consignee, dataBean.getConsignee());
        holder.setText(R.id.tv_mobile, dataBean.getMobile());
        holder.setText(R.id.tv_address, dataBean.getAddress());
        CheckBox checkBox = holder.getView(R.id.cb_isDefault);
        // Only an isDefault value of exactly 1 ticks the box, and any other value such as 0 clears
        // it; setting both states keeps a reused row view from showing a previous row's tick.
        if (dataBean.getIsDefault() == 1) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // A CheckBox toggles its own checked state when clicked, before this listener runs, so the
        // shown tick stays as toggled until the row is bound again from data.
        holder.setOnClickListener(R.id.cb_isDefault, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iAddressListener != null) {
                    iAddressListener.setDefaultAddress(dataBean.getId());
                }
            }
        });
        holder.setOnClickListener(R.id.ll_address, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iAddressListener != null) {
                    iAddressListener.itemClick(dataBean.getId());
                }
            }
        });
        holder.setOnClickListener(R.id.ll_edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iAddressListener != null) {
                    iAddressListener.edit(dataBean.getId());
                }
            }
        });
        holder.setOnClickListener(R.id.ll_del, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iAddressListener != null) {
                    iAddressListener.delete(dataBean.getId());
                }
            }
        });
    }

    /**
     * Read when a tap happens rather than when the row is bound, so a listener set after rows are
     * shown still receives their taps.
     */
    private IAddressListener iAddressListener;

    public void setiAddressListener(IAddressListener iAddressListener) {
        this.iAddressListener = iAddressListener;
    }

    /**
     * 地址操作接口
     */
    public interface IAddressListener {
        void itemClick(int aid);

        void edit(int aid);

        void delete(int aid);

        void setDefaultAddress(int aid);
    }
}
