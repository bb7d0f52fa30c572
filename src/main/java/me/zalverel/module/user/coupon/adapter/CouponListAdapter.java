/*
 * Binds a user's coupons for one status tab into a RecyclerView, with a placeholder row when the
 * list is empty. getItemCount and getItemViewType agree on that case: an empty list yields one row
 * of type -1, which inflates the empty layout and is skipped in onBindViewHolder. Taps on a row's
 * detail area or its use button go to the OnItemClick listener with the Coupon kind and the
 * position. setOnItemClickListener must be called before rows can be tapped.
 */
package me.zalverel.module.user.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponHolder> {
  private Context context;

  private List<CouponDetailBean.DataBean.CouponsBean> couponDetailList;

  private OnItemClick onItemClick;
  /**
   * Fixed for the adapter's life. 0 shows the use button; 1 and 2 hide it and show the
   * coupon_already_use or coupon_expired image instead.
   */
  private int status;
  private View view;
  /**
   * When true, the llMore footer appears under the last row only. It is read during binding, so
   * rows must be rebound after setNoMore for a change to show.
   */
  private boolean noMore = false;

  public CouponListAdapter(Context context, int status, List<CouponDetailBean.DataBean.CouponsBean> couponDetailList) {
    this.context = context;
    this.status = status;
    this.couponDetailList = couponDetailList;
  }

  public void setNoMore(boolean noMore) {
    this.noMore = noMore;
  }

  @Override
  public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // -1 comes from getItemViewType for a null or empty list. Any other type uses the normal
    // coupon item layout.
    if (viewType == -1) {
      view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.user_coupon_empty, parent, false);
    } else {
      view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.user_coupon_item, parent, false);
    }
    return new CouponHolder(view);
  }

  @Override
  public int getItemCount() {
    if (couponDetailList == null) return 0;
    if (couponDetailList.size() == 0) return 1;
    return couponDetailList.size();
  }

  public int getItemViewType(int position) {
    if (couponDetailList == null || couponDetailList.size() == 0) {
      return -1;
    }
    return super.getItemViewType(position);
  }

  @Override
  public void onBindViewHolder(CouponHolder holder, int position) {
    // The placeholder row has no coupon to show, so binding stops here.
    if (couponDetailList == null || couponDetailList.size() == 0) {
      return;
    }
    // With 5 coupons and noMore true, only position 4 shows llMore. Every other row hides it,
    // which also resets recycled rows.
    holder.llMore.setVisibility(noMore && position == getItemCount() - 1 ? View.VISIBLE : View.GONE);

    holder.coupon_productName.setText(couponDetailList.get(position).getProductName());
    holder.coupon_time.setText(couponDetailList.get(position).getCreateTime()+" - "+couponDetailList.get(position).getExpireTime());

    GlideLoadUtils.getInstance().glideLoad(context, couponDetailList.get(position).getCouponBgUrl(), holder.imgCouponBgUrl);
    GlideLoadUtils.getInstance().glideLoad(context, couponDetailList.get(position).getCouponMarkUrl(), holder.imgCouponMarkUrl);
    holder.tvCouponTitle.setText(couponDetailList.get(position).getCouponTitle());
    holder.tvCouponSubTitle.setText(couponDetailList.get(position).getCouponSubTitle());

    // Both listeners are set again on each bind, so they capture the position of the current bind.
    holder.itemView.findViewById(R.id.ll_coupon_detail).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onItemClick.onItemClick(Coupon.DETAIL, position);
      }
    });

    holder.itemView.findViewById(R.id.coupon_use).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onItemClick.onItemClick(Coupon.USE, position);
      }
    });

    // For status 0, 1 or 2, the matching branch sets the visibility of both the button and the
    // image, so a recycled row does not keep the other state.
    if (status == 0){
      holder.coupon_use.setVisibility(View.VISIBLE);
      holder.coupon_status.setVisibility(View.GONE);
    }
    if (1 == status){
      holder.coupon_use.setVisibility(View.GONE);
      holder.coupon_status.setVisibility(View.VISIBLE);
      holder.coupon_status.setImageResource(R.drawable.coupon_already_use);
    }
    if (2 == status){
      holder.coupon_use.setVisibility(View.GONE);
      holder.coupon_status.setVisibility(View.VISIBLE);
      holder.coupon_status.setImageResource(R.drawable.coupon_expired);
    }
  }

  public void setOnItemClickListener(OnItemClick onItemClick) {
    this.onItemClick = onItemClick;
  }

  class CouponHolder extends RecyclerView.ViewHolder {
    private TextView coupon_productName;
    private TextView coupon_time;

    private ImageView imgCouponBgUrl;
    private TextView tvCouponTitle;
    private TextView tvCouponSubTitle;
    private ImageView imgCouponMarkUrl;
    private TextView coupon_use;
    private ImageView coupon_status;

    private View llMore;

    public CouponHolder(View view) {
      super(view);
      coupon_productName = (TextView) view.findViewById(R.id.coupon_productName);
      coupon_time = (TextView) view.findViewById(R.id.coupon_time);
      imgCouponBgUrl = (ImageView) view.findViewById(R.id.imgCouponBgUrl);
      tvCouponTitle = (TextView) view.findViewById(R.id.tvCouponTitle);
      tvCouponSubTitle = (TextView) view.findViewById(R.id.tvCouponSubTitle);
      imgCouponMarkUrl = (ImageView) view.findViewById(R.id.imgCouponMarkUrl);

      coupon_use = (TextView) view.findViewById(R.id.coupon_use);
      coupon_status = (ImageView) view.findViewById(R.id.coupon_status);

      llMore = view.findViewById(R.id.llMore);
    }
  }

  /**
   * Callback for row taps. The type says whether the detail area or the use button was pressed.
   */
  public interface OnItemClick {
    void onItemClick(Coupon type, int position);
  }

  public enum Coupon {
    DETAIL, USE
  }
}
