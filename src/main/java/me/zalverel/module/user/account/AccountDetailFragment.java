/*
 * Builds the account-detail screen: a title bar with a back button and a tab strip bound to a
 * ViewPager whose pages come from AccountDetailFragmentAdapter. onCreate reads the starting tab
 * from the "position" argument before any view exists, so initView can select that tab once the
 * adapter is attached. The inflated view is cached, so setup runs only on the first onCreateView.
 */
package me.zalverel.module.user.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.account.adapter.AccountDetailFragmentAdapter;

public class AccountDetailFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TabLayout title_account;
    private ViewPager viewpager;
    /**
     * Index of the tab to open on; it stays 0 unless the arguments carry "position".
     */
    private int position = 0;


    public static AccountDetailFragment newInstance() {
        AccountDetailFragment fragment = new AccountDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBundleData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view skips initView on later calls, so the pager and its adapter are
        // not rebuilt when the fragment comes back from the back stack.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_account_detail_main, container, false);
            initView();
        }
        return view;
    }

    private void initBundleData() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("position")) {
            position = bundle.getInt("position");
        }
    }

    private void initView() {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvHeadTitle);
        tvTitle.setText(R.string.title_accountDetail);

        title_account = (TabLayout) view.findViewById(R.id.title_account);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        AccountDetailFragmentAdapter adapter = new AccountDetailFragmentAdapter(HciApplication.getContext(), getChildFragmentManager());
        viewpager.setAdapter(adapter);
        title_account.setupWithViewPager(viewpager);
        // Selecting the page comes after setAdapter and setupWithViewPager, so both the pager and
        // the tab strip show the chosen page.
        viewpager.setCurrentItem(position);

        view.findViewById(R.id.back).setOnClickListener(this);
        // The root gets a listener as well; onClick ignores it, but a clickable root keeps taps
        // from reaching views behind this screen.
        view.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                getFragmentManager().popBackStack();
                break;

            default:
                break;
        }
    }
}
