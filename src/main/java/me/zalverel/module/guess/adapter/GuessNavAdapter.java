/*
 * Lists the guessing entry buttons and routes a tap either to a native screen or to a web page.
 * Entries with type 0 hold a keyword in their URL field, and that keyword selects a native action.
 * Entries of any other type hold a URL template. The template is filled with the stored uid, the
 * stored token and a timestamp, then posted on the default EventBus as a MessageFragmentEvent with
 * code 112. A tap that the login check does not stop ends by sending a "soccer_guess_nav" count
 * event that records which entry was used.
 */
package me.zalverel.module.guess.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.NavResp;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞猜入口
 */
public class GuessNavAdapter extends CommonRecyclerAdapter<NavResp.DataBean.NavlistBean> {
    private Fragment fragment;

    public GuessNavAdapter(Context mContext, Fragment fragment, List<NavResp.DataBean.NavlistBean> mData, int layoutId) {
        super(mContext, mData, layoutId);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolderRv holder, final NavResp.DataBean.NavlistBean item) {
        holder.setText(R.id.tvName, item.getName());
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getIcon(), (ImageView) holder.getView(R.id.imgIcon));
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> hashMap = new HashMap<>();
                // Spaces are removed before matching, so " my_lottery " still selects the lottery
                // tracking case. An unknown keyword does nothing except send the count event with
                // an empty map.
                if (item.getType() == 0) {// 原生页面
                    String url = item.getUrl().replaceAll(" ", "");
                    switch (url) {
                        case "my_lottery"://我的彩票跟踪
                            PageUtil.openFragment(fragment, 0, new MessageFragmentEvent(15), true);
                            hashMap.put("soccer_nav", "my_lottery");
                            break;
                        case "beans_lucky_dip"://金豆摇一摇
                            EventBus.getDefault().post(new MessageFragmentEvent(59));
                            hashMap.put("soccer_nav", "beans_lucky_dip");
                            break;
                        case "get_gold_beans"://赚金豆
                            // get_gold_beans puts no entry in the map, so its count event carries
                            // no soccer_nav value.
                            EventBus.getDefault().post(new CurrentFragmentEvent(3));
                            break;
                        case "soccer_lottery"://足球竞猜
                            Intent soccerIntent = new Intent(mContext, SoccerMainActivity.class);
                            soccerIntent.putExtra("index", 0);
                            mContext.startActivity(soccerIntent);
                            hashMap.put("soccer_nav", "soccer_lottery");
                            break;
                    }
                } else {
                    SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                    String uid = (String) helper.getData("uid", "");
                    String token = (String) helper.getData("token", "");
                    String url = item.getUrl();
                    // An entry counts as the casino when its name is 娱乐场 or its id is "1". Every
                    // other web entry is tagged as ranking.
                    if ("娱乐场".equals(item.getName()) || "1".equals(item.getId())) {
                        hashMap.put("soccer_nav", "casino");
                    } else {
                        hashMap.put("soccer_nav", "ranking");
                    }
                    // Only the casino entry requires login. When PageUtil.isFragmentLogin returns
                    // false, the method returns before the page request or the count event is
                    // sent.
                    if (("娱乐场".equals(item.getName()) || "1".equals(item.getId())) && !PageUtil.isFragmentLogin(fragment, 0)) {
                        return;
                    }
                    // Placeholders are replaced after spaces are stripped. For example,
                    // "rank?u={uid}" with uid 42 becomes "rank?u=42", and {nonceStr} becomes the
                    // current time in milliseconds.
                    url = url.replaceAll(" ", "");
                    if (url.contains("{uid}")) {
                        url = url.replace("{uid}", uid);
                    }
                    if (url.contains("{token}")) {
                        url = url.replace("{token}", token);
                    }
                    if (url.contains("{nonceStr}")) {
                        url = url.replace("{nonceStr}", System.currentTimeMillis() + "");
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("location", url);
                        jsonObject.put("title", item.getName());
                        jsonObject.put("style", "no_default");
                        EventBus.getDefault().post(new MessageFragmentEvent(112, jsonObject.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JEventUtils.onCountEvent(mContext, "soccer_guess_nav", hashMap);
            }
        });
    }
}
