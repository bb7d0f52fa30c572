/*
 * Holds and fills the view for one match row in the guess list and handles its taps. The
 * constructor inflates the layout and stores the holder as the root view's tag, which is how
 * GuessListInfoAdapter finds it again on reuse. updateViewData writes the match into the widgets
 * and tags the three odds views and the detail area with the match and its bet parameters. onClick
 * throttles taps, then sends odds taps to a bet input dialog and detail taps to an EventBus
 * message, reading everything back from those tags.
 */
package me.zalverel.module.guess.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.GuessItemInfo;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.pop.BetInputPopWindow;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.LoginUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewGuessMainHolder implements View.OnClickListener {
    private View view;
    private Activity activity;
    private Fragment fragment;
    private FragmentManager fm;

    private TextView tv_match_group;
    private TextView tv_match_time;
    private TextView tv_match_t1_name;
    private ImageView tv_match_t1_logo;
    private TextView tv_match_t2_name;
    private ImageView tv_match_t2_logo;
    private TextView tv_match_vs_txt;
    private TextView tv_match_method;

    private TextView tv_match_hostwin;
    private TextView tv_match_blance;
    private TextView tv_match_guestwin;

    private LinearLayout sub_item1;

    /**
     * The time of the last accepted tap in milliseconds, or -1 until the first tap. All four
     * clickable views of this holder share it.
     */
    protected long itemClickTime = -1;

    /**
     * The view is inflated without a parent. The fragment and FragmentManager are fixed here,
     * while setActivity can later swap the activity used for image loading and the count event.
     */
    public ViewGuessMainHolder(Activity activity, Fragment fragment, FragmentManager fm) {
        this.activity = activity;
        this.fragment = fragment;
        this.fm = fm;
        view = LayoutInflater.from(activity).inflate(R.layout.guess_item_info_main, null);
        tv_match_group = (TextView) view.findViewById(R.id.guess_match_group);
        tv_match_time = (TextView) view.findViewById(R.id.guess_match_date);
        tv_match_t1_name = (TextView) view.findViewById(R.id.guess_t1);
        tv_match_t1_logo = (ImageView) view.findViewById(R.id.guess_t1_logo);
        tv_match_t2_name = (TextView) view.findViewById(R.id.guess_t2);
        tv_match_t2_logo = (ImageView) view.findViewById(R.id.guess_t2_logo);
        tv_match_vs_txt = (TextView) view.findViewById(R.id.guess_vs_text);
        tv_match_method = (TextView) view.findViewById(R.id.guess_method);

        tv_match_hostwin = (TextView) view.findViewById(R.id.guess_host_winodd);
        tv_match_blance = (TextView) view.findViewById(R.id.guess_blance_odd);
        tv_match_guestwin = (TextView) view.findViewById(R.id.guess_guest_winodd);
        sub_item1 = (LinearLayout) view.findViewById(R.id.guess_item2);

        view.setTag(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public View getView() {
        return view;
    }

    public void updateViewData(GuessItemInfo item) {
        // 比赛组别
        tv_match_group.setText(item.MatchGroup);
        // 比赛时间
        tv_match_time.setText(item.matchTime);

        tv_match_t1_name.setText(item.t1Name);

        tv_match_t2_name.setText(item.t2Name);

        // Each odds value gets its label prefixed, so a host win odd of 1.85 shows as 主胜1.85.
        tv_match_hostwin.setText("主胜" + item.hostWinOdd);
        tv_match_blance.setText("平" + item.blanceWinOdd);
        tv_match_guestwin.setText("客胜" + item.guestWinOdd);

        tv_match_method.setText("共" + item.itemCount + "种玩法");

        GlideLoadUtils.getInstance().glideLoad(activity, item.t1Logo, tv_match_t1_logo);
        GlideLoadUtils.getInstance().glideLoad(activity, item.t2Logo, tv_match_t2_logo);

        //主
        tv_match_hostwin.setTag(item);
        // Besides the plain match tag set just above, each odds view carries two keyed tags. One
        // is the bet type code that is matched against itemCode; the other is the side name shown
        // in the bet dialog.
        tv_match_hostwin.setTag(R.id.beInputType, "wd_ho");
        tv_match_hostwin.setTag(R.id.beInputGuessName, item.t1Name);
        tv_match_hostwin.setOnClickListener(this);
        //平
        tv_match_blance.setTag(item);
        tv_match_blance.setTag(R.id.beInputType, "wd_do");
        // The draw side has no team, so its displayed name comes from a string resource.
        tv_match_blance.setTag(R.id.beInputGuessName, HciApplication.getContext().getResources().getString(R.string.betInputWinBlanceName));
        tv_match_blance.setOnClickListener(this);
        //客
        tv_match_guestwin.setTag(item);
        tv_match_guestwin.setTag(R.id.beInputType, "wd_ao");
        tv_match_guestwin.setTag(R.id.beInputGuessName, item.t2Name);
        tv_match_guestwin.setOnClickListener(this);

        sub_item1.setTag(item);
        sub_item1.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Taps within one second of the last accepted tap are ignored. For example, after a tap
        // accepted at 5000 ms, a tap at 5600 fails 6000 < 5600 and is dropped, while a tap at 6200
        // passes and becomes the new reference.
        if (itemClickTime > 0) {
            if (itemClickTime + 1000 < System.currentTimeMillis()) {
                itemClickTime = System.currentTimeMillis();
            } else {
                return;
            }
        } else {
            itemClickTime = System.currentTimeMillis();
        }
        switch (v.getId()) {
            case R.id.guess_host_winodd:
            case R.id.guess_blance_odd:
            // All three odds views open the same dialog; they differ only in the tags that
            // updateViewData set.
            case R.id.guess_guest_winodd: {
                    showBetInputPopWindow(v);
            }

            break;
          case R.id.guess_item2:
                showMatchDetails(v);
                break;

            default:
                break;
        }

    }

    /**
     * 底部popview输入信息
     */
    private void showBetInputPopWindow(View v) {
        if (v.getTag() == null) {
            return;
        }

        GuessItemInfo guessItemInfo = (GuessItemInfo) v.getTag();

        HashMap<String, String> hashMap = new HashMap<>();
        List<GuessItemInfo.ItemDataInfo> list = guessItemInfo.itemData;
        // The first itemData entry's id is recorded before the login check, so itemData must hold
        // at least one entry. The count is sent even if login then stops the tap.
        hashMap.put("guess_details_odds_id", "" + list.get(0).itemId);
        JEventUtils.onCountEvent(activity, "details_id_play_all", hashMap);

        // If LoginUtil.showLoginWindowFragment returns true, the tap ends without opening the
        // dialog.
        if (LoginUtil.showLoginWindowFragment(fragment, 0)) {
            return;
        }

        if (v.getTag(R.id.beInputType) == null) {
            return;
        }
        String beInputType = (String) v.getTag(R.id.beInputType);
        String beInputGuessName = (String) v.getTag(R.id.beInputGuessName);
        // The first entry is the fallback. The loop picks the entry whose itemCode equals the
        // tapped type, or the last one if several match. For example, with codes wd_ho, wd_do and
        // wd_ao, a tap on the draw selects the second entry.
        GuessItemInfo.ItemDataInfo itemMO = guessItemInfo.itemData.get(0);
        for (int i = 0; i < guessItemInfo.itemData.size(); i++) {
            if (guessItemInfo.itemData.get(i) != null && guessItemInfo.itemData.get(i).itemCode != null
                    && guessItemInfo.itemData.get(i).itemCode.equals(beInputType)) {
                itemMO = guessItemInfo.itemData.get(i);
            }
        }
        // The dialog receives the match title, the bet type label, the chosen side's name, the
        // selected entry's odds and id, and the match's competitionId and code.
        BetInputPopWindow betInputPopWindow =
                new BetInputPopWindow(guessItemInfo.t1Name + " VS " + guessItemInfo.t2Name,
                        HciApplication.getContext().getResources().getString(R.string.betInputTypeWinName), beInputGuessName,
                        itemMO.odds, guessItemInfo.competitionId, guessItemInfo.code, beInputType, itemMO.itemId, fm);

        betInputPopWindow.show(fm, "");

    }

    /**
     * 显示比赛信息
     */
    private void showMatchDetails(View v) {
        if (v.getTag() == null) {
            return;
        }
        GuessItemInfo guessItemInfo = (GuessItemInfo) v.getTag();
        try {
            // Status is sent as a string. The JSONObject itself, not its text, travels in a
            // MessageFragmentEvent with code 7, and a JSONException is only printed.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("leagueName", guessItemInfo.MatchGroup);
            jsonObj.put("openTime", guessItemInfo.matchTime);
            jsonObj.put("status", guessItemInfo.status + "");
            jsonObj.put("homeName", guessItemInfo.t1Name);
            jsonObj.put("homeLogo", guessItemInfo.t1Logo);
            jsonObj.put("awayName", guessItemInfo.t2Name);
            jsonObj.put("awayLogo", guessItemInfo.t2Logo);
            jsonObj.put("competitionId", guessItemInfo.competitionId);
            jsonObj.put("homeScore", guessItemInfo.homeScore);
            jsonObj.put("awayScore", guessItemInfo.awayScore);
            EventBus.getDefault().post(
                    new MessageFragmentEvent(7, jsonObj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
