/*
 * Shows a bet popup for one match. The arguments supply the user's bean balance, win statistics
 * and a JSON HotMatchTaskData whose first three item entries are the home, flat and guest options.
 * Picking an option runs updateMulti, which highlights it and records it in betInputMulti, and
 * updateGold applies a new stake; each change recomputes the potential win as odds times stake.
 * textSubmit then either opens the page for MessageFragmentEvent(18) when the stake exceeds the
 * balance, or runs the addGuestOrder task, whose success pops the popup and broadcasts the new
 * order id.
 */
package me.zalverel.module.pop.newGuessAward;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;

import me.zalverel.api.GuessOrder;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.HotMatchTaskData;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.pop.BasePopFragment;
import me.zalverel.module.pop.GoldListPopupWindow;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.NumberUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewGuessAwardFragment extends BasePopFragment implements View.OnClickListener{

    private View view;

    private View viewRoot;

    ImageView imgHomeTeam, imgGuestTeam;

    TextView textGuessCount, textGold, textCount, textHomeTeam, textGuestTeam, textHomeStatus, textHomeMulti;

    TextView textFlatStatus, textFlatMulti;
    TextView textGuestStatus, textGuestMulti;
    TextView textGoldValue, textWinGold, textSubmit;

    View viewHome, viewFlat, viewGuest, viewGold;

    private long itemClickTime = -1;

    /**
     * Views of the currently highlighted option, kept so updateMulti can restore their normal
     * colors when another option is picked; null until the first selection.
     */
    View curView;
    TextView curStatus;
    TextView curMulti;

    /**
     * Balance read from the arguments; a stake above it switches the submit button to its get-gold
     * label.
     */
    int totalBeans;
    /**
     * Stake used for the win estimate and for orders; it stays 100 until updateGold changes it.
     */
    int goldValue = 100;

    HotMatchTaskData hotMatchTaskData;
    /**
     * Option chosen last. updateMulti sets it during initData, so updateGold and the order task
     * can read its odds and item code.
     */
    HotMatchTaskData.betInputMulti betInputMulti;

    GoldListPopupWindow goldListPopupWindow;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        view = inflater.inflate(R.layout.guess_award_pop, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        viewRoot = view.findViewById(R.id.viewRoot);
        textGuessCount = view.findViewById(R.id.textGuessCount);
        textGold = view.findViewById(R.id.textGold);
        textCount = view.findViewById(R.id.textCount);
        imgHomeTeam = view.findViewById(R.id.imgHomeTeam);
        textHomeTeam = view.findViewById(R.id.textHomeTeam);
        textHomeTeam.setSelected(true);
        textGuestTeam = view.findViewById(R.id.textGuestTeam);
        imgGuestTeam = view.findViewById(R.id.imgGuestTeam);
        textGuestTeam.setSelected(true);
        viewHome = view.findViewById(R.id.viewHome);
        textHomeStatus = view.findViewById(R.id.textHomeStatus);
        textHomeMulti = view.findViewById(R.id.textHomeMulti);
        viewFlat = view.findViewById(R.id.viewFlat);
        textFlatStatus = view.findViewById(R.id.textFlatStatus);
        textFlatMulti = view.findViewById(R.id.textFlatMulti);
        viewGuest = view.findViewById(R.id.viewGuest);
        textGuestStatus = view.findViewById(R.id.textGuestStatus);
        textGuestMulti = view.findViewById(R.id.textGuestMulti);
        viewGold = view.findViewById(R.id.viewGold);
        textGoldValue = view.findViewById(R.id.textGoldValue);
        textWinGold = view.findViewById(R.id.textWinGold);
        textSubmit = view.findViewById(R.id.textSubmit);

        viewHome.setOnClickListener(this);
        viewFlat.setOnClickListener(this);
        viewGuest.setOnClickListener(this);
        viewGold.setOnClickListener(this);
        view.findViewById(R.id.viewGuess).setOnClickListener(this);
        view.findViewById(R.id.textSubmit).setOnClickListener(this);
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        view.findViewById(R.id.viewMain).setOnClickListener(this);
        view.findViewById(R.id.imgClose).setOnClickListener(this);
    }

    public void initData(){
        Bundle bundle = getArguments();
        totalBeans = bundle.getInt("totalBeans");
        textGuessCount.setText(bundle.getInt("totalWinGuess") + "");
        textGold.setText(bundle.getInt("totalWinBeans") + "");

        hotMatchTaskData = GsonImpl.get().toObject(bundle.getString("hotMatchData"), HotMatchTaskData.class);
        // Fewer than three item entries would leave an option without data, so the popup closes
        // instead.
        if(hotMatchTaskData == null || hotMatchTaskData.getItemData() == null || hotMatchTaskData.getItemData().size() < 3){
            getFragmentManager().popBackStack();
            return;
        }
        GlideLoadUtils.getInstance().glideLoad(this, hotMatchTaskData.getHomeTeamIcon(), imgHomeTeam, R.drawable.guess_s);
        GlideLoadUtils.getInstance().glideLoad(this, hotMatchTaskData.getAwayTeamIcon(), imgGuestTeam, R.drawable.guess_s);
        textCount.setText(hotMatchTaskData.getItemNum() + "");
        textHomeTeam.setText(hotMatchTaskData.getHomeTeam());
        textGuestTeam.setText(hotMatchTaskData.getAwayTeam());
        // The default stake is shown before updateMulti computes the first win from it.
        textGoldValue.setText(goldValue + "");

        setText(textHomeMulti, hotMatchTaskData.getItemData().get(0).getOdds());
        setText(textFlatMulti, hotMatchTaskData.getItemData().get(1).getOdds());
        setText(textGuestMulti, hotMatchTaskData.getItemData().get(2).getOdds());

        // Home is preselected, which also fills betInputMulti and textWinGold before any click.
        updateMulti(viewHome, textHomeStatus, textHomeMulti, hotMatchTaskData.getItemData().get(0));
    }

    @Override
    public void onClick(View view) {
        // Only viewGuess uses the 500 ms click guard; viewRoot and viewMain have no case, so taps
        // on them do nothing.
        switch (view.getId()){
            case R.id.viewHome:
                updateMulti(viewHome, textHomeStatus, textHomeMulti, hotMatchTaskData.getItemData().get(0));
                break;
            case R.id.viewFlat:
                updateMulti(viewFlat, textFlatStatus, textFlatMulti, hotMatchTaskData.getItemData().get(1));
                break;
            case R.id.viewGuest:
                updateMulti(viewGuest, textGuestStatus, textGuestMulti, hotMatchTaskData.getItemData().get(2));
                break;
            case R.id.viewGuess:
                if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) {
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                getFragmentManager().popBackStack();
                // Pops first, then posts CurrentFragmentEvent(2) on the default EventBus.
                EventBus.getDefault().post(new CurrentFragmentEvent(2));
                break;
            case R.id.textSubmit:
                confirm();
                break;
            case R.id.imgClose:
                getFragmentManager().popBackStack();
                break;
            case R.id.viewGold:
                showGoldList();
                break;
        }
    }

    /**
     * Moves the highlight: the previous option gets the plain background with dark status and red
     * odds text, and the new one gets the clicked background with white text. The win is odds
     * times stake; for example, odds 1.5 with a stake of 100 give 150.0, shown as "150".
     */
    private void updateMulti(View view, TextView textView, TextView textMulti, HotMatchTaskData.betInputMulti betInputMulti){
        if(curView != null){
            curView.setBackgroundResource(R.drawable.bg_bet_pop_button);
            curStatus.setTextColor(Color.parseColor("#1A1A1A"));
            curMulti.setTextColor(Color.parseColor("#E3302D"));
        }
        view.setBackgroundResource(R.drawable.bg_bet_pop_button_clicked);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textMulti.setTextColor(Color.parseColor("#FFFFFF"));
        curView = view;
        curStatus = textView;
        curMulti = textMulti;
        this.betInputMulti = betInputMulti;

        double winGold = betInputMulti.getOdds() * goldValue;
        setText(textWinGold, winGold);
        updateEvent();
    }

    @Override
    public void updateGold(int gold) {
        goldValue = gold;
        double winGold = betInputMulti.getOdds() * goldValue;
        setText(textWinGold, winGold);
        textGoldValue.setText(goldValue + "");
        updateEvent();
    }

    private void updateEvent(){
        // A stake equal to the balance still counts as affordable: with 100 beans, a stake of 100
        // keeps the registerGuess label and a stake of 200 shows registerGetGold.
        if(goldValue > totalBeans){
            textSubmit.setText(R.string.registerGetGold);
        }else{
            textSubmit.setText(R.string.registerGuess);
        }
    }

    /**
     * Whole values print without decimals, so 150.0 shows as "150"; others, such as 12.5, go
     * through NumberUtil.getNumDecimal twice with 2 as the digit argument.
     */
    private void setText(TextView textView, double d){
        int num = (int) d;
        textView.setText(d == num ? num + "" : NumberUtil.getNumDecimal(NumberUtil.getNumDecimal(d, 2), 2));
    }

    private void showGoldList(){
        if (getContext() == null) return;
        // The popup is built once and reused; its dismiss listener restores the viewGold
        // background that is swapped below when the popup is shown.
        if(goldListPopupWindow == null){
            goldListPopupWindow = new GoldListPopupWindow(this);
            goldListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    viewGold.setBackgroundResource(R.drawable.bg_pop_multi_button);
                }
            });
        }
        if (!goldListPopupWindow.isShowing()) {
            int[] location = new int[2];
            viewGold.getLocationInWindow(location);
            // The popup is anchored at viewGold's window x and raised by four viewGold heights
            // plus 4dp: with viewGold at y=1200, 100px high, and 4dp as 8px, the popup top lands
            // at 792.
            goldListPopupWindow.showAtLocation(viewRoot, Gravity.START | Gravity.TOP, location[0], location[1] - viewGold.getHeight() * 4 - DisplayUtil.dp2Px(getContext(), 4));
            viewGold.setBackgroundResource(R.drawable.bg_pop_multi_button_bottom);
        }
    }

    private void confirm(){
        // A true return from the login check ends here, before any balance check or order.
        if(LoginUtil.showLoginWindowFragment(this, 0)){
            return;
        }
        // Uses the same test as updateEvent: a stake above the balance opens the page for
        // MessageFragmentEvent(18) instead of placing the order.
        if(goldValue > totalBeans){
            PageUtil.openFragment(this, 0 , new MessageFragmentEvent(18), true);
        }else{
            new addGuestOrder(getContext(), goldValue).execute();
        }
    }

    private void showAlertDialog(String msg) {
        // The task result can arrive after the fragment has lost its context; in that case no
        // dialog is shown.
        if (getContext() == null) {
            return;
        }
        DialogUtil.newAlertDialog(getContext(), Gravity.CENTER, -1, msg).show();
    }

    /**
     * Sends the order for the stake given at construction and handles the returned map in
     * onPostExecute.
     */
    class addGuestOrder extends ApiBaseAsyncTask{
        private int betTotalValue;
        public addGuestOrder(Context context, int betTotalValue){
            super(context, R.string.betInputUploadStr, true,false);
            this.betTotalValue = betTotalValue;
        }
        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            // Numeric ids are turned into strings and parsed back to long. betInputMulti is read
            // when this runs, so the order uses the option selected at that moment.
            GuessOrderAddReq guessOrderAddReq = new GuessOrderAddReq(
                    SharedPreferencesHelper.getInstance().getData("uid", "") + "",
                    SharedPreferencesHelper.getInstance().getData("token", "") +"",
                    Long.parseLong(hotMatchTaskData.getCompetitionId()+""),
                    hotMatchTaskData.getGuessRoundcolor(),
                    betInputMulti.getItemCode(),
                    Long.parseLong(hotMatchTaskData.getItemId()+""), Long.parseLong(betTotalValue+""));
            return GuessOrder.getInstance().addGuessOrder(guessOrderAddReq);
        }

        @Override
        protected void onPostExecute(final HashMap<String, Object> map) {
            super.onPostExecute(map);
            // Exceptions in this block, such as a status value that is not a Boolean, are caught
            // with no further action.
            try {
                // Missing response data is reported as a network failure rather than as a
                // rejection.
                if (map == null || map.size() == 0) {
                    showAlertDialog(HciApplication.getContext().getString(R.string.networkErrorPrompt));
                    return;
                }
                // status must be present and true. On success the popup is popped, the order id
                // from "data" goes out in a MessageFragmentEvent(8) flagged isBetInput, and
                // MessageUserEvent(2) follows; any other status shows the server's "msg".
                if (map.containsKey("status") && (boolean) map.get("status")) {
                    getFragmentManager().popBackStack();
                    JSONObject object = new JSONObject();
                    object.put("id", map.get("data"));
                    object.put("isBetInput", true);
                    EventBus.getDefault().post(new MessageFragmentEvent(8, object));
                    EventBus.getDefault().post(new MessageUserEvent(2));
                } else {
                    showAlertDialog((String)map.get("msg"));
                }
            }catch (Exception e){

            }
        }
    }
}
