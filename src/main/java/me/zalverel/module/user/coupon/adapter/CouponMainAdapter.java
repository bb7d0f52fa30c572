/*
 * Pager adapter for three coupon tabs, each a CouponListFragment that gets its status (0, 1 or 2)
 * through the "status" argument. Fragments are created on first request and cached in an array.
 * getFragment exposes that array, and an entry stays null until its page is requested.
 */
package me.zalverel.module.user.coupon.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Map;

import me.zalverel.module.user.coupon.CouponListFragment;

public class CouponMainAdapter extends FragmentPagerAdapter {

  public CouponMainAdapter(Context context, FragmentManager fm, Map<String, Object> values) {
    super(fm);
  }

  private String mTitles[] = new String[]{"未使用", "使用记录", "已过期"};
  /**
   * status[i] pairs with mTitles[i], so both arrays must keep the same length as the page count.
   */
  private int[] status = new int[]{0, 1, 2};
  private Fragment[] fragment = new Fragment[3];

  @Override
  public Fragment getItem(int position) {
    if (fragment[position] == null) {
      fragment[position] = new CouponListFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("status", status[position]);
      fragment[position].setArguments(bundle);
    }
    return fragment[position];
  }

  @Override
  public int getCount() {
    return mTitles.length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mTitles[position];
  }

  public Fragment[] getFragment() {
    return fragment;
  }
}
