/*
 * Displays coupons from the order-confirmation response's invalid list as rows with no checkbox or
 * click handling. It shares the store_coupon_item layout with UsableCouponListAdapter but hides
 * that layout's checkbox and sets no listeners, so nothing here reports back to a caller. The list
 * is read on every bind, so changes to it show once the adapter is notified.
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
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

public class InvalidCouponListAdapter extends RecyclerView.Adapter<InvalidCouponListAdapter.CouponHolder> {
  /**
   * Used as given. getItemCount calls size() on it directly, so it must not be null.
   */
  private List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> couponDetailList;

  private Context context;

  public InvalidCouponListAdapter(List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> couponDetailList,
                                  Context context) {
    this.couponDetailList = couponDetailList;
    this.context = context;
  }

  @Override
  public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.store_coupon_item, parent, false);
    return new CouponHolder(view);
  }

  @Override
  public int getItemCount() {
    return couponDetailList.size();
  }

  @Override
  public void onBindViewHolder(CouponHolder holder, int position) {
    // Hidden on every bind, because the shared layout always contains the checkbox.
    holder.check.setVisibility(View.GONE);

    holder.coupon_productName.setText(couponDetailList.get(position).getProductName());
    // Shown as "createTime - expireTime", with both parts taken as the bean returns them.
    holder.coupon_time.setText(couponDetailList.get(position).getCreateTime()+" - "+couponDetailList.get(position).getExpireTime());

    // Both images load through GlideLoadUtils with the adapter's stored context rather than the
    // parent's.
    GlideLoadUtils.getInstance().glideLoad(context, couponDetailList.get(position).getCouponBgUrl(), holder.imgCouponBgUrl);
    GlideLoadUtils.getInstance().glideLoad(context, couponDetailList.get(position).getCouponMarkUrl(), holder.imgCouponMarkUrl);
    holder.tvCouponTitle.setText(couponDetailList.get(position).getCouponTitle());
    holder.tvCouponSubTitle.setText(couponDetailList.get(position).getCouponSubTitle());

  }

  class CouponHolder extends RecyclerView.ViewHolder {
    /**
     * Bound to R.id.activity, the same id UsableCouponListAdapter uses for its selection box.
     */
    private CheckBox check;
    private TextView coupon_productName;
    private TextView coupon_time;

    private ImageView imgCouponBgUrl;
    private TextView tvCouponTitle;
    private TextView tvCouponSubTitle;
    private ImageView imgCouponMarkUrl;


    public CouponHolder(View view) {
      super(view);
      check = (CheckBox) view.findViewById(R.id.activity);
      coupon_productName = (TextView) view.findViewById(R.id.coupon_productName);
      coupon_time = (TextView) view.findViewById(R.id.coupon_time);
      imgCouponBgUrl = (ImageView) view.findViewById(R.id.imgCouponBgUrl);
      tvCouponTitle = (TextView) view.findViewById(R.id.tvCouponTitle);
      tvCouponSubTitle = (TextView) view.findViewById(R.id.tvCouponSubTitle);
      imgCouponMarkUrl = (ImageView) view.findViewById(R.id.imgCouponMarkUrl);
    }
  }
}
