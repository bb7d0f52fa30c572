/*
 * Abstract base for a tabbed screen: a SlidingTabLayout over a ViewPager, with tab titles read
 * from four string resources in onCreate. onCreateView inflates the layout once, finds the tab
 * layout and pager in init, and then calls the subclass's initAdapter to fill the pager. Each time
 * a page is selected, a MyGuessEvent is posted on the default EventBus.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;

import me.zalverel.bean.event.MyGuessEvent;
import me.zalverel.hci.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Tilte 我的投注Fragment
 */
public abstract class MyGuessMainBaseFragment extends Fragment {
    protected SlidingTabLayout tabLayout;
    private View view;
    protected String[] tabTitles;

    protected ViewPager viewpager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses getContext, so the fragment must already be attached when onCreate runs; there are
        // exactly four titles.
        tabTitles = new String[]{getContext().getString(R.string.guessList_tab1),
                getContext().getString(R.string.guessList_tab2), getContext().getString(R.string.guessList_tab3),
                getContext().getString(R.string.guessList_tab4)};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the view is cached, init and initAdapter run only on the first onCreateView of
        // this instance.
        if (view == null) {
            view = inflater.inflate(R.layout.my_guess_main_fragment, container, false);
            init();
            initAdapter();
        }
        return view;
    }

    /**
     * 子类创建不同 Adapter
     */
    protected abstract void initAdapter();

    /**
     * 初始化
     */
    protected void init() {
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.title_account);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The event carries no data; subscribers only learn that the selected tab changed.
                EventBus.getDefault().post(new MyGuessEvent());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
