/*
 * Shows one status of a user's coupons in a RecyclerView, with a single placeholder row when the
 * list is empty. The status is fixed when the adapter is built and decides the title color, the
 * stamp image, the background and whether the use button shows. createHolder inflates either the
 * placeholder or the coupon row from the view type that getItemViewType derives from the list.
 * bindCoupon fills the texts, styles the title through applyTitleStyle and sends taps on two
 * targets to OnActionListener with an action code.
 */
package me.zalverel.module.user.coupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.utils.ColorSizeSpan;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.hci.R;

public class CouponAdapter extends RecyclerView.Adapter {

    private OnActionListener listener;
    private Context context;
    /**
     * Fixed for the adapter's life; applyTitleStyle and bindCoupon read it, and values outside 0
     * to 2 leave the layout's default styling.
     */
    private int status; // 0 未使用；1 已使用；2 过期
    private List<CouponDetailBean.DataBean.CouponsBean> coupons;
    /**
     * Overwritten by every createHolder call with the row just inflated; each holder keeps its own
     * reference.
     */
    private View itemView;
    /**
     * When true, only the last row shows its moreLayout.
     */
    private boolean showLastItemMark = false;

    /**
     * type becomes status; the list is kept by reference, so later changes to it show only after
     * the caller notifies the adapter.
     */
    public CouponAdapter(Context context, int type, List<CouponDetailBean.DataBean.CouponsBean> coupons) {
        this.context = context;
        this.status = type;
        this.coupons = coupons;
    }

    public void setShowLastItemMark(boolean val) {
        showLastItemMark = val;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks the single placeholder row shown for an empty list
        if (coupons == null || coupons.size() == 0) {
            return -1;
        }
        // A non-empty list gets the base class's default type, which is not -1, so createHolder
        // inflates the normal coupon row.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoupon((CouponViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (coupons == null) {
            return 0;
        }
        // A null list shows nothing, an empty list shows one placeholder row, and otherwise there
        // is one row per coupon.
        return coupons.size() == 0 ? 1 : coupons.size();
    }

    public CouponViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_coupon_empty, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_coupon_item, parent, false);
        }

        return new CouponViewHolder(itemView);
    }

    /**
     * Type 1 enlarges the first character to 16dp, type 2 enlarges the last character to 23dp, and
     * any other type sizes the whole title at 23dp. For a four-character title, type 1 spans index
     * 0 to 1 and type 2 spans 3 to 4. Types 1 and 2 need a title at least one character long.
     */
    private void applyTitleStyle(int couponType, String titleString, CouponViewHolder holder) {
        SpannableString span = new SpannableString(titleString);

        if (couponType == 1) {
            ColorSizeSpan sizeSpan = new ColorSizeSpan(DisplayUtil.dp2Px(context, 16), Color.parseColor(status == 0 ? "#067EE7" : "#ABABAB"));
            span.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (couponType == 2) {
            ColorSizeSpan sizeSpan = new ColorSizeSpan(DisplayUtil.dp2Px(context, 23), Color.parseColor(status == 0 ? "#067EE7" : "#ABABAB"));
            span.setSpan(sizeSpan, titleString.length() - 1, titleString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // The true flag makes 23 a dp value, whereas ColorSizeSpan takes pixels, hence
            // DisplayUtil.dp2Px above.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(23, true);
            span.setSpan(sizeSpan, 0, titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Covers the whole text after the size span: blue for status 0 and gray otherwise, the
        // same rule the ColorSizeSpan colors follow.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(status == 0 ? "#067EE7" : "#ABABAB"));
        span.setSpan(colorSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.titleText.setText(span);
    }

    public void bindCoupon(CouponViewHolder holder, final int position) {
        // The placeholder row has nothing to bind.
        if (coupons == null || coupons.size() == 0) {
            return;
        }

        // Example: with five coupons and the flag set, only position 4 shows the marker.
        holder.moreLayout.setVisibility(showLastItemMark && position == getItemCount() -1 ? View.VISIBLE : View.GONE);

        holder.productName.setText(coupons.get(position).getProductName());
        holder.timeText.setText(coupons.get(position).getCreateTime() + " - " + coupons.get(position).getExpireTime());

        applyTitleStyle(coupons.get(position).getTypeId(), coupons.get(position).getCouponTitle(), holder);

        holder.subTitleText.setText(coupons.get(position).getCouponSubTitle());
        holder.ruleText.setText(Html.fromHtml(coupons.get(position).getRules()));

        // The position is captured at bind time. This tap reports action 0 and the use button
        // reports 1, so setListener must be called before a row can be tapped.
        holder.itemView.findViewById(R.id.ll_coupon_detail).setOnClickListener(new View.OnClickListener() { // 优惠券详情
            @Override
            public void onClick(View view) {
                listener.onAction(0, position);
            }
        });

        holder.itemView.findViewById(R.id.coupon_use).setOnClickListener(new View.OnClickListener() { // 立即使用
            @Override
            public void onClick(View view) {
                listener.onAction(1, position);
            }
        });


        // Status 0 shows the use button. Statuses 1 and 2 hide it, show a stamp image and gray the
        // texts and background. Any other value skips all three blocks.
        if (status == 0) {
            holder.useButton.setVisibility(View.VISIBLE);
            holder.statusImage.setVisibility(View.GONE);
            holder.bgImage.setImageResource(R.drawable.own_coupon_bg);
        }

        if (1 == status) {
            holder.useButton.setVisibility(View.GONE);
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageResource(R.drawable.coupon_already_used);
            holder.productName.setTextColor(Color.parseColor("#ABABAB"));
            holder.subTitleText.setTextColor(Color.parseColor("#C6C6C6"));
            holder.timeText.setTextColor(Color.parseColor("#C6C6C6"));
            holder.ruleText.setTextColor(Color.parseColor("#C6C6C6"));
            holder.bgImage.setImageResource(R.drawable.gray_coupon_bg);
        }

        if (2 == status) {
            holder.useButton.setVisibility(View.GONE);
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageResource(R.drawable.coupon_invalid);
            holder.productName.setTextColor(Color.parseColor("#ABABAB"));
            holder.subTitleText.setTextColor(Color.parseColor("#C6C6C6"));
            holder.timeText.setTextColor(Color.parseColor("#C6C6C6"));
            holder.ruleText.setTextColor(Color.parseColor("#C6C6C6"));
            holder.bgImage.setImageResource(R.drawable.gray_coupon_bg);
        }
    }

    /**
     * Looks up the row's views once by id; the placeholder row is wrapped in the same holder
     * class.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        private TextView   productName;
        private TextView   timeText;
        private ImageView  bgImage;
        private TextView   titleText;
        private TextView   subTitleText;
        private ImageView  markImage;
        private TextView   useButton;
        private ImageView  statusImage;
        private View       moreLayout;
        private TextView   ruleText;

        public CouponViewHolder(View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.coupon_productName);
            timeText = (TextView) itemView.findViewById(R.id.coupon_time);
            bgImage = (ImageView) itemView.findViewById(R.id.imgCouponBgUrl);
            titleText = (TextView) itemView.findViewById(R.id.tvCouponTitle);
            subTitleText = (TextView) itemView.findViewById(R.id.tvCouponSubTitle);
            markImage = (ImageView) itemView.findViewById(R.id.imgCouponMarkUrl);
            useButton = (TextView) itemView.findViewById(R.id.coupon_use);
            statusImage = (ImageView) itemView.findViewById(R.id.coupon_status);
            moreLayout = itemView.findViewById(R.id.llMore);
            ruleText = (TextView)itemView.findViewById(R.id.tvRule);
        }
    }

    /**
     * type is 0 for a tap on the detail area and 1 for one on the use button; position is the
     * index of the bound row.
     */
    public interface OnActionListener {
        void onAction(int type, int position);
    }

    public void setListener(OnActionListener l) {
        listener = l;
    }
}
