/*
 * Shows one coupon's details from a serialized coupon bean and a status code passed in the
 * fragment arguments. onCreate reads both, and the layout is inflated and filled only once, with
 * the view cached for any later onCreateView call. Status 0, 1 or 2 picks the label text and the
 * colors of the number and code. Coupons of type 3 also show the merchants, number, code and a
 * dashed phone number that opens the dialer when tapped. The back button pops the fragment
 * manager's back stack.
 */
package me.zalverel.module.user.coupon;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.GlideLoadUtils;

public class CouponDetailFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView tv_title;
    private ImageView coupon_oval;
    private TextView coupon_type, coupon_productName, coupon_count, coupon_total_price, already_use, coupon_rules, coupon_number, coupon_code, coupon_use_user, coupon_address, coupon_time;
    private ImageView coupon_type_img;
    private LinearLayout ll_coupon_number, ll_coupon_code, ll_experience, ll_experience_bottom;
    private CouponDetailBean.DataBean.CouponsBean couponsBean;
    private LinearLayout call_phone;
    private View segmenting_line;
    /**
     * Expected to be 0, 1 or 2; any other value leaves the label and code colors as the layout
     * defines them.
     */
    private int status;
    private TextView tv_phone;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // initView reads couponsBean without a null check, so the arguments must carry a
        // "couponBean" entry.
        if (arguments != null) {
            couponsBean = (CouponDetailBean.DataBean.CouponsBean) arguments.getSerializable("couponBean");
            status = arguments.getInt("status");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the first inflated view, so initView and its bindings run once per fragment
        // instance even if onCreateView is called again.
        if (view == null) {
            view = inflater.inflate(R.layout.user_coupon_detail, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Making the root clickable lets it consume taps on empty areas instead of passing them to
        // views beneath this added fragment.
        view.setOnClickListener(this);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("优惠券详情");
        already_use = (TextView) view.findViewById(R.id.already_use);
        coupon_type = (TextView) view.findViewById(R.id.coupon_type);
        coupon_productName = (TextView) view.findViewById(R.id.coupon_productName);
        coupon_count = (TextView) view.findViewById(R.id.coupon_count);
        coupon_total_price = (TextView) view.findViewById(R.id.coupon_total_price);
        coupon_number = (TextView) view.findViewById(R.id.coupon_number);
        coupon_code = (TextView) view.findViewById(R.id.coupon_code);
        coupon_use_user = (TextView) view.findViewById(R.id.coupon_use_user);
        coupon_address = (TextView) view.findViewById(R.id.coupon_address);
        coupon_time = (TextView) view.findViewById(R.id.coupon_time);
        coupon_rules = (TextView) view.findViewById(R.id.coupon_rules);
        coupon_type_img = (ImageView) view.findViewById(R.id.coupon_type_img);
        ll_coupon_number = (LinearLayout) view.findViewById(R.id.ll_coupon_number);
        ll_coupon_code = (LinearLayout) view.findViewById(R.id.ll_coupon_code);
        ll_experience = (LinearLayout) view.findViewById(R.id.ll_experience);
        ll_experience_bottom = (LinearLayout) view.findViewById(R.id.ll_experience_bottom);
        coupon_oval = (ImageView) view.findViewById(R.id.coupon_oval);
        call_phone = (LinearLayout) view.findViewById(R.id.call_phone);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        call_phone.setOnClickListener(this);
        segmenting_line = view.findViewById(R.id.segmenting_line);

        coupon_productName.setText("" + couponsBean.getProductName());
        coupon_total_price.setText("总价: " + couponsBean.getPriceStr());
        coupon_address.setText(couponsBean.getAddress());
        coupon_time.setText(couponsBean.getCreateTime() + " - " + couponsBean.getExpireTime());
        // The rules arrive as HTML markup and are rendered as styled text.
        coupon_rules.setText(Html.fromHtml(couponsBean.getRules()));
        coupon_type.setText(couponsBean.getCouponType());
        GlideLoadUtils.getInstance().glideLoad(this, couponsBean.getImage(), coupon_oval, R.drawable.coupon_oval);
        GlideLoadUtils.getInstance().glideLoad(getContext(), couponsBean.getCouponMarkUrl(), coupon_type_img);


        if (status == 0) {
            already_use.setText("未使用(1张)");
            coupon_number.setTextColor(getContext().getResources().getColor(R.color.color_84BEFF));
            coupon_code.setTextColor(getContext().getResources().getColor(R.color.color_84BEFF));
        } else if (status == 1) {
            already_use.setText("已使用(1张)");
            coupon_number.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            coupon_code.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        } else if (status == 2) {
            already_use.setText("已过期(1张)");
            coupon_number.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            coupon_code.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        }

        // Only type 3 coupons fill in and reveal the merchant, number, code and phone sections;
        // for other types those sections keep the visibility set in the layout.
        if (couponsBean.getTypeId() == 3) {
            coupon_use_user.setText("适用商户: " + couponsBean.getMerchants());
            tv_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            // Eight digits are shown as 4-4, e.g. "12345678" becomes "1234-5678". Otherwise the
            // number is shown as 3-4-rest, with only the dashes that fit for shorter numbers:
            // "01234567890" becomes "012-34567890" after the first insert, and the second insert
            // at index 8 gives "012-3456-7890".
            if (couponsBean.getTel().length() == 8) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(couponsBean.getTel());
                stringBuffer.insert(4, "-");
                tv_phone.setText("" + stringBuffer);
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(couponsBean.getTel());
                if (stringBuffer.length() > 3) {
                    stringBuffer.insert(3, "-");
                }
                if (stringBuffer.length() >= 8) {
                    stringBuffer.insert(8, "-");
                }
                tv_phone.setText("" + stringBuffer);
            }
            coupon_number.setText(couponsBean.getCouponNumber());
            coupon_code.setText(couponsBean.getCouponCode());
            ll_experience.setVisibility(View.VISIBLE);
            ll_experience_bottom.setVisibility(View.VISIBLE);
            segmenting_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button and the call row are handled; clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.img_back:
                FragmentManager manager = getFragmentManager();
                manager.popBackStack();
                break;
            case R.id.call_phone:
                // Dials the raw number from the bean, not the dashed text shown on screen.
                diallPhone(couponsBean.getTel());
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call and no call permission is involved.
     */
    public void diallPhone(String num) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + num);
        intent.setData(data);
        startActivity(intent);
    }


}
