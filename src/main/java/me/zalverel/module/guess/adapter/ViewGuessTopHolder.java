/*
 * Builds the header view at the top of the guess screen, with an image banner and four shortcut
 * buttons: recharge, award, my guesses and ranking list. The constructor inflates the layout,
 * finds the views and wires the button clicks, and it tags the view with this holder so a caller
 * holding only the view can get the holder back. refresh must be called to fill and start the
 * banner, and it also decides from a stored flag whether the award area shows. Clicks are turned
 * into EventBus posts or PageUtil page openings, and a shared timestamp drops taps that come too
 * close together.
 */
package me.zalverel.module.guess.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.event.MatchMainEvent;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideImageLoader;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewGuessTopHolder implements View.OnClickListener, OnBannerListener {

    private Fragment fragment;
    private Activity activity;
    private View view;
    private Banner banner;
    private ImageView imgRecharge, imgAward, imgMyGuess, imgRankingList;
    private View viewAward;
    /**
     * Time of the last accepted tap in milliseconds; -1 means no tap has been accepted yet, so the
     * first tap always goes through.
     */
    protected long itemClickTime = -1;
    //广告数据
    private List<BannerInfoDB> bannerData = new ArrayList<>();

    public ViewGuessTopHolder(Activity pActivity, Fragment pFragment) {
        activity = pActivity;
        fragment = pFragment;
        // Inflated with a null root because the caller attaches the view itself through getView.
        view = LayoutInflater.from(pActivity).inflate(R.layout.guess_item_info_top, null);
        banner = (Banner) view.findViewById(R.id.banner);
        imgRecharge = (ImageView) view.findViewById(R.id.imgRecharge);
        viewAward = view.findViewById(R.id.viewAward);
        imgAward = (ImageView) view.findViewById(R.id.imgAward);
        imgMyGuess = (ImageView) view.findViewById(R.id.imgMyGuess);
        imgRankingList = (ImageView) view.findViewById(R.id.imgRankingList);
        initData();
        view.setTag(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public View getView() {
        return view;
    }

    /**
     * 绑定数据
     */
    public void initData() {
        imgRecharge.setOnClickListener(this);
        imgAward.setOnClickListener(this);
        imgMyGuess.setOnClickListener(this);
        imgRankingList.setOnClickListener(this);
    }

    /**
     * pImages and pBannerData must be in the same order and of the same length, because
     * OnBannerClick uses the banner position as an index into bannerData.
     */
    public void refresh(List<String> pImages, List<BannerInfoDB> pBannerData) {
        bannerData = pBannerData;

        //设置banner点击监听
        banner.setOnBannerListener(this);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(pImages);
        //设置是否自动轮播（不设置则默认自动）
        banner.isAutoPlay(true);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        //红包奖励
        Boolean isPass = (Boolean) SharedPreferencesHelper.getInstance().getData("isPass", false);
        // The stored flag defaults to false, so the award area stays hidden until "isPass" has
        // been saved as true.
        viewAward.setVisibility(isPass ? View.VISIBLE : View.GONE);
    }

    public void onClick(View v) {
        // A tap is dropped if it comes within 500 ms of the last accepted one; e.g. accepted at
        // 1000, a tap at 1400 is ignored (1500 >= 1400) and one at 1501 runs; ignored taps do not
        // move the timestamp.
        if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) {
            return;
        } else {
            itemClickTime = System.currentTimeMillis();
        }
        switch (v.getId()) {
            case R.id.imgRecharge:
                EventBus.getDefault().post(new MatchMainEvent(3));
                break;
            case R.id.imgAward:
                MessageFragmentEvent award = new MessageFragmentEvent(59);
                PageUtil.openFragment(fragment, 0, award, false);
                break;
            case R.id.imgMyGuess:
                openMyGuessList();
                break;
            case R.id.imgRankingList:
                //打开排行榜面板
                PageUtil.openXPop(activity, 0, "/match/billboard", R.string.title_matchBillboard, false);
                break;
        }
    }

    /**
     * 我的竞猜列表
     */
    public void openMyGuessList() {
        //open the list of my match
        if (LoginUtil.showLoginWindowFragment(fragment, 0)) {
            return;
        }
        MessageFragmentEvent log = new MessageFragmentEvent(15);
        EventBus.getDefault().post(log);
    }

    /**
     * banner点击监听
     */
    @Override
    public void OnBannerClick(int position) {
        // The banner opens nothing when there is no data or when the link is an empty string or
        // "#".
        if (bannerData.size() == 0 || bannerData.get(position).getAdLink().equals("") || bannerData.get(position).getAdLink().equals("#"))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("location", bannerData.get(position).getAdLink());
            json.put("title", bannerData.get(position).getAdTitle());
            json.put("style", "default");
            // The page details go out as a JSON string with location, title and style keys, posted
            // with code 77 for whoever handles MessageFragmentEvent.
            EventBus.getDefault().post(new MessageFragmentEvent(77, json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
