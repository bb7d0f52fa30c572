/*
 * Account detail host: createFragment passes the "position" extra, defaulting to 0, to
 * AccountDetailFragment. The @Subscribe handler turns each AccountDetailEvent into a detail page:
 * the diamond type gets the diamond page and any other type the gold bean page. The event's JSON
 * data is deserialized and passed as the "accountInfo" argument.
 */
package me.zalverel.module.user.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.zalverel.bean.AccountDetailsBean;
import me.zalverel.hci.R;
import me.zalverel.module.user.FragmentHostActivity;
import me.zalverel.utils.GsonImpl;

import org.greenrobot.eventbus.Subscribe;

/**
 * 账户明细页：放 AccountDetailFragment，"position" 选开始的标签（0 钻石，1 金豆）；点明细行发出的
 * AccountDetailEvent 在本页打开那条记录的详情
 */
public class AccountDetailActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        AccountDetailFragment fragment = AccountDetailFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("position", getIntent().getIntExtra("position", 0));
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void onAccountDetailEvent(AccountDetailEvent event) {
        Fragment detail;
        // Every non-diamond type falls through to the gold bean page.
        if (event.getType() == AccountDetailEvent.EAccount.ACCOUNT_DETAIL_ITEM_DIAMOND) {
            detail = DiamondDetailItemFragment.newInstance();
        } else {
            detail = GoldbeansDetailItemFragment.newInstance();
        }
        Bundle args = new Bundle();
        // event.getData() is parsed with Gson into AccountDetailsBean.accountInfo and passed on as
        // a Serializable.
        args.putSerializable("accountInfo", GsonImpl.get().toObject(event.getData(), AccountDetailsBean.accountInfo.class));
        detail.setArguments(args);
        // Added above the list with a back stack entry, so Back pops to the list. The host closes
        // only after the list's own entry is popped.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                        R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit)
                .add(R.id.main_container, detail)
                .addToBackStack(null)
                .commit();
    }
}
