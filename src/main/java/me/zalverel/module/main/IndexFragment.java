/*
 * Hosts the app's bottom tab bar with five tabs and shows one page at a time in the x5view_index
 * container. Each page fragment is created the first time its tab is chosen and then kept in a
 * field, so later switches reuse the same instance. A tab can be chosen by a tap or by a
 * CurrentFragmentEvent arriving over EventBus; both paths end in setFragment, which swaps the
 * container and records the position in index. The fragment subscribes to EventBus while its view
 * exists and also handles clicks for the server page and the filter message.
 */
package me.zalverel.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.obsalor.JEventUtils;

import java.util.ArrayList;

import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageBean;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.NavigationEntity;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.hci.server.ServerActivity;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.competition.InstantScoreMainFragment;
import me.zalverel.module.guess.main.GuessMainFragment;
import me.zalverel.module.news.NewsMainFragment;
import me.zalverel.module.store.StoreMainFragment;
import me.zalverel.module.user.UserFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IndexFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = "IndexFragment";
    /**
     * Filled once per instance in onCreate from the three parallel arrays below, then handed to
     * the tab layout each time the view is built.
     */
    private ArrayList<CustomTabEntity> navList = new ArrayList<>();
    private CommonTabLayout navigation;
    private View view;
    private NewsMainFragment newsMainFragment;
    private InstantScoreMainFragment instantScoreMainFragment;
    private GuessMainFragment guessMainFragment;

    private StoreMainFragment storeMainFragment;
    UserFragment userFragment;

    /**
     * title, selectedIcon and unSelectedIcon are read by the same position, so they must stay the
     * same length and in the order of the HOME to USER constants; initNav loops over title.length
     * and would index past a shorter icon array.
     */
    private String[] title = {"首页", "赛事", "竞猜", "商城", "我的"};
    private int[] selectedIcon = {R.drawable.home_checked_true, R.drawable.match_checked_true, R.drawable.guess_checked_true,
            R.drawable.store_checked_true, R.drawable.person_checked_true};
    private int[] unSelectedIcon = {R.drawable.home_checked_false, R.drawable.match_checked_false, R.drawable.guess_checked_false,
            R.drawable.store_checked_false, R.drawable.person_checked_false};

    /**
     * Tab positions, also used as fragment tags through "" + position, so HOME's page is tagged
     * "0" and USER's "4".
     */
    private static final int HOME = 0;
    private static final int MATCH = 1;
    private static final int GUESS = 2;
    private static final int STORE = 3;
    private static final int USER = 4;

    public static IndexFragment newInstance() {
        return new IndexFragment();
    }

    /**
     * Last tab shown; updated by setFragment and setCurrentItem.
     */
    private int index = HOME;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because onCreateView registers too, and EventBus throws if the same subscriber
        // is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initNav();
    }

    private void initNav() {
        for (int i = 0; i < title.length; i++) {
            navList.add(new NavigationEntity(title[i], selectedIcon[i], unSelectedIcon[i]));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here as well matters because onDestroyView unregisters; when the view is
        // rebuilt, the fragment would otherwise stop receiving CurrentFragmentEvent.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_x5index, container, false);
        // Every new view starts on the home page, whatever index held before;
        // commitAllowingStateLoss lets the commit go through even after the host has saved its
        // state.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        newsMainFragment = NewsMainFragment.newInstance();
        transaction.replace(R.id.x5view_index, newsMainFragment, "" + HOME);
        transaction.commitAllowingStateLoss();
        navigation = (CommonTabLayout) view.findViewById(R.id.navigation);
        navigation.setTabData(navList);

        navigation.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setFragment(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        return view;
    }

    /**
     * Each case lazily creates its page, replaces the container with it under its position tag,
     * commits, stores the position and reports a named count event. Example: the first call with 2
     * creates guessMainFragment, tags it "2" and reports "guess"; a second call reuses it. A
     * position outside 0..4 hits no case, so the begun transaction is never committed and nothing
     * changes.
     */
    private void setFragment(int position) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (position) {
            case HOME:
                if (newsMainFragment == null) {
                    newsMainFragment = NewsMainFragment.newInstance();
                }
                transaction.replace(R.id.x5view_index, newsMainFragment, "" + HOME);
                transaction.commitAllowingStateLoss();
                index = HOME;
                JEventUtils.onCountEvent(getContext(), "home");
                break;
            case MATCH:
                if (instantScoreMainFragment == null) {
                    instantScoreMainFragment = InstantScoreMainFragment.newInstance();
                }
                transaction.replace(R.id.x5view_index, instantScoreMainFragment, "" + MATCH);
                transaction.commitAllowingStateLoss();
                index = MATCH;
                JEventUtils.onCountEvent(getContext(), "competition");
                break;
            case GUESS:
                if (guessMainFragment == null) {
                    guessMainFragment = new GuessMainFragment();
                }
                transaction.replace(R.id.x5view_index, guessMainFragment, "" + GUESS);
                transaction.commitAllowingStateLoss();
                index = GUESS;
                JEventUtils.onCountEvent(getContext(), "guess");
                break;
            case STORE:
                if (storeMainFragment == null) {
                    storeMainFragment = new StoreMainFragment();
                }
                transaction.replace(R.id.x5view_index, storeMainFragment, "" + STORE);
                transaction.commitAllowingStateLoss();
                index = STORE;
                JEventUtils.onCountEvent(getContext(), "store");
                break;
            case USER:
                if (userFragment == null)
                    userFragment = UserFragment.newInstance();
                transaction.replace(R.id.x5view_index, userFragment, "" + USER);
                transaction.commitAllowingStateLoss();
                index = USER;
                JEventUtils.onCountEvent(getContext(), "mine");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // img_server opens ServerActivity with the inherited baseUrl as its "url" extra;
        // img_screen serializes a MessageBean to JSON and posts it inside a MessageEvent with code
        // 3; btn_refresh has no action.
        switch (v.getId()) {
            case R.id.btn_refresh:
                break;
            case R.id.img_server:
                Intent server = new Intent(getContext(), ServerActivity.class);
                server.putExtra("url", baseUrl);
                startActivity(server);
                break;
            case R.id.img_screen:
                MessageBean homeScreen = new MessageBean("default", "筛选", "/score/filtrate?status=0");
                String mStr = new Gson().toJson(homeScreen);
                EventBus.getDefault().post(new MessageEvent(3, mStr));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the subscription lasts exactly as long
        // as the view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Ignored while more than one back-stack entry exists, and when the index is at or past the
     * tab count. Otherwise it highlights the tab and swaps in its page. Example: index 0 with
     * newsIndex 2 shows the home page, then 500 ms later posts NewsFragmentEvent(2); the delay
     * gives the asynchronously committed news page time to come up before the event reaches it. A
     * newsIndex of -1 means no sub-page is requested.
     */
    @Subscribe
    public void setCurrentItem(CurrentFragmentEvent event) {
        int stackCount = getFragmentManager().getBackStackEntryCount();

        if (stackCount > 1) {
            return;
        }
        if (navigation.getTabCount() <= event.getIndex()) {
            return;
        }
        index = event.getIndex();
        navigation.setCurrentTab(event.getIndex());
        setFragment(event.getIndex());
        if (event.getIndex() == HOME && event.getNewsIndex() != -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new NewsFragmentEvent(event.getNewsIndex()));
                }
            }, 500);
        }
    }


}
