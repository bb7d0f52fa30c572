/*
 * Lists game entries in a recycler view and turns a tap into a request to open a web page. Each
 * row shows a name, a description and an icon. On a tap the adapter records a count event and
 * checks login through the owning fragment. It then fills the entry's URL template with the stored
 * uid, the stored token and a timestamp, and posts the result on the default EventBus as a
 * MessageFragmentEvent with code 112 for a receiver to handle.
 */
package me.zalverel.module.guess.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.NavResp;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞猜游戏入口
 */
public class GuessGameAdapter extends CommonRecyclerAdapter<NavResp.DataBean.NavlistBean> {
    private Fragment fragment;
    private Activity activity;

    public GuessGameAdapter(Context mContext,Fragment fragment, List<NavResp.DataBean.NavlistBean> mData, int layoutId, Activity activity) {
        super(mContext, mData, layoutId);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolderRv holder, final NavResp.DataBean.NavlistBean item) {
        holder.setText(R.id.tvName,item.getName());
        holder.setText(R.id.tvDescribe,item.getDescribe());
        GlideLoadUtils.getInstance().glideLoad(mContext,item.getIcon(),(ImageView) holder.getView(R.id.imgIcon));
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count event is sent before the login check, so a tap is counted even when
                // the login check stops it and no page opens.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("arena_id", item.getId());
                JEventUtils.onCountEvent(mContext, "casino_arena", hashMap);
                SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                String uid = (String) helper.getData("uid", "");
                String token = (String) helper.getData("token", "");
                // When PageUtil.isFragmentLogin returns false the click ends here, and nothing is
                // posted.
                if (!PageUtil.isFragmentLogin(fragment, 0)) {
                    return;
                }
                // Spaces are stripped first, and then each placeholder is replaced wherever it
                // occurs. For example, "play?u={uid}&t={token}" with uid 42 and token ab becomes
                // "play?u=42&t=ab", and {nonceStr} becomes the current time in milliseconds.
                String url = item.getUrl().replaceAll(" ", "");
                if (url.contains("{uid}")) {
                    url = url.replace("{uid}", uid);
                }
                if (url.contains("{token}")) {
                    url = url.replace("{token}", token);
                }
                if (url.contains("{nonceStr}")) {
                    url = url.replace("{nonceStr}", System.currentTimeMillis() + "");
                }
                // The location, title and style keys form the payload carried by event 112. A
                // JSONException is only printed, and then nothing is posted.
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
        });
    }
}
