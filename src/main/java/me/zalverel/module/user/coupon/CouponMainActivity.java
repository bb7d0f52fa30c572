/*
 * Shows coupons in one of two modes chosen from the intent extras. In selection mode, both lists
 * are given and each page fragment receives its list under the same key it came in with. Otherwise
 * CouponMainAdapter supplies the pages. usableList also serves as the mode flag: it is non-null
 * only in selection mode, and that makes onCouponEvent ignore counts and makes finish return a
 * result. setupWithViewPager takes the tab titles from whichever adapter was installed.
 */
package me.zalverel.module.user.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.user.coupon.adapter.CouponMainAdapter;

import org.greenrobot.eventbus.Subscribe;

/**
 * 优惠券页。不带 extra：我的优惠券，未使用、使用记录、已过期三个标签，各标签的张数由 CouponEvent 带来；
 * 详情页加在 main_container 上。下单页带 "usable"、"invalid" 两个列表打开：可用、不可用两个标签，
 * 离开时以 RESULT_OK 回选中的 "couponId"（没选为 -1）。
 */
public class CouponMainActivity extends HciActivity implements View.OnClickListener {
    private TabLayout tabCoupon;
    private List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_main);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_coupon);
        findViewById(R.id.img_back).setOnClickListener(this);
        tabCoupon = findViewById(R.id.tab_coupon);
        ViewPager vpCoupon = findViewById(R.id.vp_coupon);
        // Selection mode needs both extras; if only one is present the activity falls back to the
        // plain coupon pages.
        Serializable usable = getIntent().getSerializableExtra("usable");
        Serializable invalid = getIntent().getSerializableExtra("invalid");
        if (usable != null && invalid != null) {
            //noinspection unchecked
            usableList = (List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean>) usable;
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(page(new UsableCouponListFragment(), "usable", usable));
            fragments.add(page(new InvalidCouponListFragment(), "invalid", invalid));
            List<String> tabs = new ArrayList<>();
            tabs.add(getString(R.string.coupon_tab_usable));
            tabs.add(getString(R.string.coupon_tab_invalid));
            vpCoupon.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, tabs));
        } else {
            vpCoupon.setAdapter(new CouponMainAdapter(this, getSupportFragmentManager(), new HashMap<String, Object>()));
        }
        tabCoupon.setupWithViewPager(vpCoupon);
    }

    /**
     * The list goes into the fragment's arguments under key, so the fragment must read it back
     * with the same name.
     */
    private static Fragment page(Fragment fragment, String key, Serializable list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    /**
     * 各状态的张数写到标签上
     */
    @Subscribe
    public void onCouponEvent(CouponEvent event) {
        // Ignored in selection mode, and while fewer than three tabs exist, because the loop reads
        // tabs 0 to 2.
        if (usableList != null || tabCoupon.getTabCount() < 3) {
            return;
        }
        int[] totals = new int[]{event.getUseableTotal(), event.getUsedTotal(), event.getExpireTotal()};
        for (int i = 0; i < totals.length; i++) {
            // Any trailing count such as "(2)" is stripped before the new one is appended, so
            // repeated events replace the number instead of stacking: "X(2)" with a total of 5
            // becomes "X(5)".
            CharSequence title = tabCoupon.getTabAt(i).getText().toString().replaceAll("\\(\\d+\\)$", "");
            tabCoupon.getTabAt(i).setText(title + "(" + totals[i] + ")");
        }
    }

    @Override
    public void finish() {
        if (usableList != null) {
            // Every usable coupon is scanned and the id of the last one whose activity is "1" is
            // kept; if none is marked, -1 goes back to the caller.
            int couponId = -1;
            for (OrderConfirmResp.DataBean.UserCouponBean.UsableListBean bean : usableList) {
                if ("1".equals(bean.getActivity())) {
                    couponId = bean.getCouponId();
                }
            }
            Intent data = new Intent();
            data.putExtra("couponId", couponId);
            // Setting the result inside finish, before super.finish, means every path that closes
            // the activity returns it, not only the back button.
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }
}
