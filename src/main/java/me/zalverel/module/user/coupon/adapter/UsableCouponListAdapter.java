/*
 * Shows coupons from the order-confirmation response's usable list with a checkbox on each row,
 * but leaves the selection to its listener. A tap reports the row's position and the opposite of
 * its current checked state. The listener is expected to update the beans' activity values and
 * refresh, and onBindViewHolder then checks each box from those values. The adapter itself never
 * changes the beans.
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

public class UsableCouponListAdapter extends RecyclerView.Adapter<UsableCouponListAdapter.CouponHolder> {
  private List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> couponDetailList;
  private UsableListener listener;
  private Context context;

  public UsableCouponListAdapter(List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> couponDetailList,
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
  public void onBindViewHolder(final CouponHolder holder, int position) {
    OrderConfirmResp.DataBean.UserCouponBean.UsableListBean usableListBean = couponDetailList.get(position);
    // The click handler reads the row's position back from this tag.
    holder.itemView.setTag(position);
    GlideLoadUtils.getInstance().glideLoad(context, usableListBean.getCouponBgUrl(), holder.imgCouponBgUrl);
    GlideLoadUtils.getInstance().glideLoad(context, usableListBean.getCouponMarkUrl(), holder.imgCouponMarkUrl);
    holder.tvCouponTitle.setText(usableListBean.getCouponTitle());
    holder.tvCouponSubTitle.setText(usableListBean.getCouponSubTitle());
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          // Passes the inverse of what the box shows: tapping a checked row sends false, and
          // tapping an unchecked one sends true. Nothing happens when no listener is set.
          listener.onItemClick((Integer) view.getTag(), !holder.check.isChecked());
        }
      }
    });

    holder.coupon_productName.setText(usableListBean.getProductName());
    holder.coupon_time.setText(usableListBean.getCreateTime()+" - "+usableListBean.getExpireTime());
    // Any activity value other than "0", including null, shows as checked. The tap itself does not
    // toggle the checkbox; only a rebind does.
    holder.check.setChecked(!"0".equals(usableListBean.getActivity()));
  }

  public void setListener(UsableListener listener) {
    this.listener = listener;
  }

  /**
   * Implemented by UsableCouponListFragment, which uses isCheck to decide whether the tapped row
   * becomes the only selected one.
   */
  public interface UsableListener {
    void onItemClick(int position, boolean isCheck);
  }

  class CouponHolder extends RecyclerView.ViewHolder {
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
