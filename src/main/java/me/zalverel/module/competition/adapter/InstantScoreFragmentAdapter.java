/*
 * Supplies the four pages of a pager, with titles from mTitles, backed by an array of
 * BaseInstantScoreFragment that the caller may pass in or leave null. getItem creates each page's
 * fragment lazily in that array and then reuses it. The refresh methods call refreshData only on
 * fragments that already exist.
 */
package me.zalverel.module.competition.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.zalverel.module.competition.BaseInstantScoreFragment;
import me.zalverel.module.competition.MatchAttentionFragment;
import me.zalverel.module.competition.MatchInstantFragment;
import me.zalverel.module.competition.MatchResultFragment;
import me.zalverel.module.competition.MatchScheduleFragment;

public class InstantScoreFragmentAdapter extends FragmentPagerAdapter {
	private String[] mTitles = new String[] { "即时", "赛程", "赛果",
			"关注" };
	private BaseInstantScoreFragment[] tab;

	public InstantScoreFragmentAdapter(FragmentManager fm,
			BaseInstantScoreFragment[] tab) {
		super(fm);
		this.tab = tab;
	}

	public BaseInstantScoreFragment[] getTab() {
		return tab;
	}

	@Override
	public Fragment getItem(int position) {
		// A null array is replaced by a new four-slot one, so getTab returns null until getItem
		// has run. Positions outside 0 to 3 get a new MatchInstantFragment that is not cached.
		if (tab == null) {
			tab = new BaseInstantScoreFragment[4];
		}
		if (position == 0) {
			if (tab[0] == null) {
				tab[0] = new MatchInstantFragment();
			}
			return tab[0];
		} else if (position == 1) {
			if (tab[1] == null) {
				tab[1] = new MatchScheduleFragment();
			}
			return tab[1];
		} else if (position == 2) {
			if (tab[2] == null) {
				tab[2] = new MatchResultFragment();
			}
			return tab[2];
		} else if (position == 3) {
			if (tab[3] == null) {
				tab[3] = new MatchAttentionFragment();
			}
			return tab[3];
		}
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

	public void refreshData(int position) {
		if (tab[position] != null) {
			tab[position].refreshData();
		}
	}
	
	public void refreshAllData() {
		for (int i=0; i<tab.length; i++) {
			if (tab[i] != null) {
				tab[i].refreshData();
			}
		}
	}

}
