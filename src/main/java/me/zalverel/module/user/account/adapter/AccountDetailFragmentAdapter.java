/*
 * Supplies a two-page pager: position 0 shows a DiamondDetailFragment and position 1 a
 * GoldbeansDetailFragment, with page titles read from string resources once in the constructor.
 * The page count comes from the title array, so titles and fragments have to stay in step.
 */
package me.zalverel.module.user.account.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.zalverel.hci.R;
import me.zalverel.module.user.account.DiamondDetailFragment;
import me.zalverel.module.user.account.GoldbeansDetailFragment;

public class AccountDetailFragmentAdapter extends FragmentPagerAdapter{
    private String[] mTitles;
    public AccountDetailFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        mTitles = new String[]{
                context.getString(R.string.accountDetail_tab1),
                context.getString(R.string.accountDetail_tab2)
        };
    }

    @Override
    public Fragment getItem(int position) {
        if(position==0){
            return new DiamondDetailFragment();
        }else if(position==1){
            return new GoldbeansDetailFragment();
        }
        // Positions other than 0 and 1 fall back to a diamond page; with a count of two the pager
        // only asks for those two positions.
        return  new DiamondDetailFragment();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

}
