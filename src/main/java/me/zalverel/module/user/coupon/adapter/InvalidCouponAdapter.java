/*
 * Lists the invalid-list entries of the order-confirm response, one row per item. It uses the same
 * store_coupon_item layout as UsableCouponAdapter, but hides the checkbox and handles no taps.
 * createHolder inflates the row and InvalidViewHolder finds its views; bindCoupon then fills in
 * the product, the validity period, the two images and the titles. The list must be non-null
 * because getItemCount reads its size directly, and an empty list gets no placeholder row.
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

public class InvalidCouponAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> coupons;

    /**
     * Keeps the list by reference; the context is used only for image loading.
     */
    public InvalidCouponAdapter(List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> coupons, Context context) {
        this.coupons = coupons;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoupon((InvalidViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return coupons.size();
    }

    public InvalidViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_coupon_item, parent, false);
        return new InvalidViewHolder(itemView);
    }

    public void bindCoupon(InvalidViewHolder holder, int position) {
        // The shared layout carries the checkbox that the usable list needs, so it is hidden again
        // on every bind.
        holder.checkBox.setVisibility(View.GONE);

        holder.productName.setText(coupons.get(position).getProductName());
        // Joins the two times with " - "; string concatenation turns a null time into the text
        // null.
        holder.timeText.setText(coupons.get(position).getCreateTime() + " - " + coupons.get(position).getExpireTime());
        // Background and mark images load from URLs through GlideLoadUtils, unlike CouponAdapter,
        // which uses local drawables.
        GlideLoadUtils.getInstance().glideLoad(context, coupons.get(position).getCouponBgUrl(), holder.bgImage);
        GlideLoadUtils.getInstance().glideLoad(context, coupons.get(position).getCouponMarkUrl(), holder.markImage);
        holder.titleText.setText(coupons.get(position).getCouponTitle());
        holder.subTitleText.setText(coupons.get(position).getCouponSubTitle());
    }


    /**
     * Makes the same id lookups as UsableViewHolder, kept separate for each adapter.
     */
    class InvalidViewHolder extends RecyclerView.ViewHolder {

        private CheckBox   checkBox;
        private TextView   productName;
        private TextView   timeText;
        private ImageView  bgImage;
        private TextView   titleText;
        private TextView   subTitleText;
        private ImageView  markImage;

        public InvalidViewHolder(View itemView) {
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
}
