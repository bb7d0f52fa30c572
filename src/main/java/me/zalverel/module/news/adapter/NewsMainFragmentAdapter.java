/*
 * Supplies a fixed set of match pages to a pager, with titles taken from a hard-coded array whose
 * length is the page count.
 */
package me.zalverel.module.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import me.zalverel.module.competition.MatchAttentionFragment;
import me.zalverel.module.competition.MatchInstantFragment;
import me.zalverel.module.competition.MatchResultFragment;
import me.zalverel.module.competition.MatchScheduleFragment;

public class NewsMainFragmentAdapter extends FragmentPagerAdapter{

    /**
     * Thirteen titles, so getCount returns 13 and getPageTitle reads each title straight from this
     * array.
     */
    private String[] mTitles = new String[]{"头条", "专家", "英超","足球资讯","足球资讯","德甲","意甲","西甲","法甲","中超","国足","亚冠","欧冠"};
    List<String> mTitle;
    public NewsMainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 get instant, schedule, result and attention pages, and every later
        // position gets another instant page. FragmentPagerAdapter calls this only when it has no
        // fragment for that position yet.
        if(position == 0)//即时
            return new MatchInstantFragment();
        else if(position == 1)//赛程
            return new MatchScheduleFragment();
        else if(position == 2)//结果
            return new MatchResultFragment();
        else if(position == 3)//已关注
            return new MatchAttentionFragment();
        else
            return new MatchInstantFragment();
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
