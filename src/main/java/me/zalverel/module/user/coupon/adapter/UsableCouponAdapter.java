/*
 * Lists the order's usable coupons in store_coupon_item rows, each with a checkbox showing whether
 * the coupon is selected. The checked state comes only from each bean's activity value. Tapping a
 * row does not toggle the box; it reports the row index and the opposite of the box's current
 * state to OnCheckChangeListener. The caller must therefore update the data and rebind for the
 * change to appear. The list must be non-null, since getItemCount reads its size directly.
 */
package me.zalverel.module.user.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.hci.R;

public class UsableCouponAdapter extends RecyclerView.Adapter {

    private OnCheckChangeListener listener;
    private Context context;
    private List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> coupons;

    public UsableCouponAdapter(List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> coupons, Context context) {
        this.coupons = coupons;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoupon((UsableViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return coupons.size();
    }

    public UsableViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_coupon_item, parent, false);
        return new UsableViewHolder(itemView);
    }

    public void bindCoupon(final UsableViewHolder holder, int position) {
        OrderConfirmResp.DataBean.UserCouponBean.UsableListBean bean = coupons.get(position);
        // The tag holds the position from the latest bind, so a recycled view reports the row it
        // shows now rather than the one it was first bound to.
        holder.itemView.setTag(position);
        GlideLoadUtils.getInstance().glideLoad(context, bean.getCouponBgUrl(), holder.bgImage);
        GlideLoadUtils.getInstance().glideLoad(context, bean.getCouponMarkUrl(), holder.markImage);
        holder.titleText.setText(bean.getCouponTitle());
        holder.subTitleText.setText(bean.getCouponSubTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Example: a row at position 2 whose box is checked reports (2, false). With
                    // no listener set, the tap does nothing.
                    listener.onCheckChanged((Integer) view.getTag(), !holder.checkBox.isChecked());
                }
            }
        });
        holder.productName.setText(bean.getProductName());
        holder.timeText.setText(bean.getCreateTime() + " - " + bean.getExpireTime());
        // Checked for any value other than the string "0", including null.
        holder.checkBox.setChecked(!"0".equals(bean.getActivity()));
    }


    class UsableViewHolder extends RecyclerView.ViewHolder {

        private CheckBox   checkBox;
        private TextView   productName;
        private TextView   timeText;
        private ImageView  bgImage;
        private TextView   titleText;
        private TextView   subTitleText;
        private ImageView  markImage;

        public UsableViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.activity);
            productName = (TextView) itemView.findViewById(R.id.coupon_productName);
            timeText = (TextView) itemView.findViewById(R.id.coupon_time);
            bgImage = (ImageView) itemView.findViewById(R.id.imgCouponBgUrl);
            titleText = (TextView) itemView.findViewById(R.id.tvCouponTitle);
            subTitleText = (TextView) itemView.findViewById(R.id.tvCouponSubTitle);
            markImage = (ImageView) itemView.findViewById(R.id.imgCouponMarkUrl);
        }
    }

    /**
     * index is the row position; isChecked is the requested new state, not the one already shown.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged(int index, boolean isChecked);
    }

    public void setListener(OnCheckChangeListener l) {
        listener = l;
    }
}
