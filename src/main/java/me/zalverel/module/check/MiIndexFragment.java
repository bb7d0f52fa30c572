/*
 * Home shell with a four-tab bottom bar. Selecting a tab replaces the content container with that
 * tab's page, which is created the first time and reused afterwards, and records an analytics
 * count. The fragment also listens on the default EventBus, so other screens can switch tabs with
 * a CurrentFragmentEvent. For the home tab such an event can also pass a news index to the news
 * page after a delay. It registers in onCreate, registers again in onCreateView if needed, and
 * unregisters in onDestroyView, so events stop while there is no view.
 */
package me.zalverel.module.check;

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
import me.zalverel.module.store.StoreMainFragment;
import me.zalverel.module.user.UserFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MiIndexFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private String TAG = "IndexFragment";

    public static MiIndexFragment newInstance() {
        return new MiIndexFragment();
    }

    public MiIndexFragment() {

    }

    private CommonTabLayout navigation;
    private ArrayList<CustomTabEntity> navList = new ArrayList<>();
    /**
     * title, selectedIcon and unSelectedIcon are parallel arrays read at the same index. They must
     * keep the same length and order, and that order matches the HOME to USER positions below.
     */
    private String[] title = {"首页", "赛事", "商城", "我的"};
    private int[] selectedIcon = {R.drawable.home_checked_true, R.drawable.match_checked_true, R.drawable.store_checked_true, R.drawable.person_checked_true};
    private int[] unSelectedIcon = {R.drawable.home_checked_false, R.drawable.match_checked_false, R.drawable.store_checked_false, R.drawable.person_checked_false};

    private MiNewsMainFragment newsMainFragment;

    private InstantScoreMainFragment instantScoreMainFragment;

    private StoreMainFragment storeMainFragment;

    private GuessMainFragment guessMainFragment;

    private UserFragment userFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initNav();

    }

    /**
     * Runs once per instance from onCreate, and onCreateView hands the list to the tab bar. A
     * second call would append duplicate tabs.
     */
    private void initNav() {
        for (int i = 0; i < title.length; i++) {
            navList.add(new NavigationEntity(title[i], selectedIcon[i], unSelectedIcon[i]));
        }
    }

    /**
     * Tab positions match the title order, so position 1 is "赛事".
     */
    private static final int HOME = 0;
    private static final int MATCH = 1;
    private static final int STORE = 2;
    private static final int USER = 3;
    private int index = HOME;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_x5index, container, false);
        // Every new view starts on the home tab with a fresh news page. This replaces whatever the
        // container held and drops the reference to any earlier news page.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();//开启事务


        transaction.replace(R.id.x5view_index, newsMainFragment = MiNewsMainFragment.newInstance(), "0");
        transaction.commitAllowingStateLoss();


        navigation = (CommonTabLayout) view.findViewById(R.id.navigation);

        navigation.setTabData(navList);

        // Reselecting the current tab does nothing; only a change of tab calls setFragment.
        navigation.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setFragment(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Needed when the view is recreated after onDestroyView has unregistered, because onCreate
        // does not run again in that case.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        return view;
    }

    /**
     * Creates the page for a position the first time and reuses it later, so a page keeps its
     * fields across tab switches. replace removes the previous page from the container. A position
     * outside 0 to 3 matches no case and shows nothing new.
     */
    private void setFragment(int position) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (position) {
            case HOME:
                if (newsMainFragment == null) {
                    newsMainFragment = MiNewsMainFragment.newInstance();
                }
                transaction.replace(R.id.x5view_index, newsMainFragment, "0");
                transaction.commitAllowingStateLoss();
                index = HOME;
                // Each tab switch counts one analytics event named after the tab.
                JEventUtils.onCountEvent(getContext(), "home");
                break;
            case MATCH:
                if (instantScoreMainFragment == null) {
                    instantScoreMainFragment = InstantScoreMainFragment.newInstance();
                }
                transaction.replace(R.id.x5view_index, instantScoreMainFragment, "1");
                transaction.commitAllowingStateLoss();
                index = MATCH;
                JEventUtils.onCountEvent(getContext(), "competition");
                break;

            case STORE:


                if (storeMainFragment == null) {
                    storeMainFragment = new StoreMainFragment();
                }
                transaction.replace(R.id.x5view_index, storeMainFragment, "3");
                transaction.commitAllowingStateLoss();
                index = 3;
                JEventUtils.onCountEvent(getContext(), "store");

                break;

            case USER:
                if (userFragment == null) {
                    userFragment = UserFragment.newInstance();
                }
                transaction.replace(R.id.x5view_index, userFragment, "4");
                transaction.commitAllowingStateLoss();
                index = 4;
                JEventUtils.onCountEvent(getContext(), "mine");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:

                break;

            case R.id.img_screen:

                // The bean is serialised to a JSON string with Gson and posted together with the
                // code 3. Subscribers parse the string back.
                MessageBean messageBean = new MessageBean("default", "筛选", "/score/filtrate?status=0");
                String s = new Gson().toJson(messageBean);
                EventBus.getDefault().post(new MessageEvent(3, s));
                break;

            case R.id.img_server:
                Intent intent = new Intent(getContext(), ServerActivity.class);
                // The target screen receives baseUrl as its "url" extra.
                intent.putExtra("url", baseUrl);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Unregistering here rather than in onDestroy stops events from reaching setCurrentItem while
     * there is no navigation bar to update.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Switches to the tab given by the event; on the home tab, forwards the
     * event's news index to the news page after a short delay.
     *
     * @param event
     */
    @Subscribe
    public void setCurrentItem(final CurrentFragmentEvent event) {

        // Does nothing while more than one entry is on the back stack, so tabs are not switched
        // beneath screens pushed on top.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            return;
        }
        // Rejects an index at or past the tab count, for example 4 with four tabs.
        if (navigation.getTabCount() <= event.getIndex()) {
            return;
        }
        index = event.getIndex();
        // Moves the bar's highlight; setFragment then swaps the page.
        navigation.setCurrentTab(event.getIndex());

        setFragment(event.getIndex());


        // A news index of -1 means no news page is requested. Otherwise the event is posted 500 ms
        // later, because the transaction committed just before runs asynchronously and the news
        // page needs time to attach.
        if (event.getIndex() == HOME && event.getNewsIndex() != -1) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new NewsFragmentEvent(event.getNewsIndex()));
                }
            }, 500);


        }




    }


}
