/*
 * Supplies the two pages of a pager. Each fragment is built on first request and stored in the
 * shared BaseFragment array that getTab returns, so later getItem calls reuse the same instance.
 */
package me.zalverel.module.user.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.message.MessageInformFragment;
import me.zalverel.module.user.message.MessageNoticeFragment;

public class MessageFragmentAdapter extends FragmentPagerAdapter {

	private BaseFragment[] tab ;


	public MessageFragmentAdapter(FragmentManager fm, BaseFragment tab[]) {
		super(fm);
		this.tab = tab;
	}
	public BaseFragment[] getTab(){
		return this.tab;
	}
	@Override
	public Fragment getItem(int position) {
		if (tab == null) {
			// A null array is replaced with one of length getCount, which is 2, so slots 0 and 1
			// always index in range.
			tab = new BaseFragment[getCount()];
		}
		if (position == 0) {
			if (tab[0] == null) {
				tab[0] = new MessageInformFragment();
			}
			return tab[0];
		}
		if (position == 1) {
			if (tab[1] == null) {
				tab[1] = new MessageNoticeFragment();
			}
			return tab[1];
		}
		
		return new MessageInformFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}

}
