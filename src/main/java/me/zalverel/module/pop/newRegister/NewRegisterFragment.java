/*
 * Shows a popup for staking gold on one of three outcomes of a match, with the match data and the
 * user's balance passed in as fragment arguments. onCreateView binds the views, then initData
 * parses the match, preselects the first outcome and shows its odds. Tapping an outcome moves the
 * highlight and recomputes the possible win as odds times stake. The gold list popup is handed
 * this fragment, and updateGold takes a new stake. Submitting either posts an event when the stake
 * exceeds the balance or runs addGuestOrder, which sends the order and posts result events on
 * success.
 */
package me.zalverel.module.pop.newRegister;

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
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewRegisterFragment extends BasePopFragment implements View.OnClickListener{

    private View view;
    private View viewRoot;

    TextView textGold;
    TextView textCount;

    ImageView imgHomeTeam;
    ImageView imgGuestTeam;
    TextView textHomeTeam;
    TextView textGuestTeam;

    View viewHome;
    TextView textHomeStatus;
    TextView textHomeMulti;
    View viewFlat;
    TextView textFlatStatus;
    TextView textFlatMulti;
    View viewGuest;
    TextView textGuestStatus;
    TextView textGuestMulti;
    View viewGold;
    TextView textGoldValue;
    TextView textWinGold;
    TextView textSubmit;

    GoldListPopupWindow goldListPopupWindow;

    HotMatchTaskData hotMatchTaskData;
    /**
     * Stake in gold, starting at 100. It is multiplied by the selected odds for textWinGold and
     * compared with totalBeans to choose the submit label and action.
     */
    int goldValue = 100;

    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        view = inflater.inflate(R.layout.register_pop_new, container, false);
        // initView must run first, because initData writes into the views it binds.
        initView();
        initData();
        return view;
    }

    private void initView(){
        viewRoot = view.findViewById(R.id.viewRoot);
        textGold = (TextView) view.findViewById(R.id.textGold);
        textCount = (TextView) view.findViewById(R.id.textCount);
        imgHomeTeam = (ImageView) view.findViewById(R.id.imgHomeTeam);
        textHomeTeam = (TextView) view.findViewById(R.id.textHomeTeam);
        textHomeTeam.setSelected(true);
        textGuestTeam = (TextView) view.findViewById(R.id.textGuestTeam);
        imgGuestTeam = (ImageView) view.findViewById(R.id.imgGuestTeam);
        textGuestTeam.setSelected(true);
        viewHome = view.findViewById(R.id.viewHome);
        textHomeStatus = (TextView) view.findViewById(R.id.textHomeStatus);
        textHomeMulti = (TextView) view.findViewById(R.id.textHomeMulti);
        viewFlat = view.findViewById(R.id.viewFlat);
        textFlatStatus = (TextView) view.findViewById(R.id.textFlatStatus);
        textFlatMulti = (TextView) view.findViewById(R.id.textFlatMulti);
        viewGuest = view.findViewById(R.id.viewGuest);
        textGuestStatus = (TextView) view.findViewById(R.id.textGuestStatus);
        textGuestMulti = (TextView) view.findViewById(R.id.textGuestMulti);
        viewGold = view.findViewById(R.id.viewGold);
        textGoldValue = (TextView) view.findViewById(R.id.textGoldValue);
        textWinGold = (TextView) view.findViewById(R.id.textWinGold);
        textSubmit = (TextView) view.findViewById(R.id.textSubmit);

        viewHome.setOnClickListener(this);
        viewFlat.setOnClickListener(this);
        viewGuest.setOnClickListener(this);
        viewGold.setOnClickListener(this);
        view.findViewById(R.id.viewGuess).setOnClickListener(this);
        view.findViewById(R.id.textSubmit).setOnClickListener(this);
        // viewRoot and viewMain have no case in onClick, so taps on them fall to the default
        // branch and do nothing.
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        view.findViewById(R.id.viewMain).setOnClickListener(this);
        view.findViewById(R.id.imgClose).setOnClickListener(this);
    }

    /**
     * User's balance from the arguments; getInt yields 0 when the key is absent, so any positive
     * stake then counts as exceeding it.
     */
    int totalBeans;

    public void initData(){
        Bundle data = getArguments();
        // getArguments must be non-null here; the keys read are "totalBeans", "giveGold" and
        // "hotMatchData".
        totalBeans = data.getInt("totalBeans");
        textGold.setText("" + data.getInt("giveGold"));
        hotMatchTaskData = GsonImpl.get().toObject(data.getString("hotMatchData"), HotMatchTaskData.class);
        // Indices 0, 1 and 2 are read below for home, flat and guest, so fewer than three items
        // closes the popup before any option is selected.
        if(hotMatchTaskData == null
                || hotMatchTaskData.getItemData() == null
                || hotMatchTaskData.getItemData().size() < 3){
            getFragmentManager().popBackStack();
            return;
        }
        GlideLoadUtils.getInstance().glideLoad(this, hotMatchTaskData.getHomeTeamIcon(), imgHomeTeam, R.drawable.guess_s);
        GlideLoadUtils.getInstance().glideLoad(this, hotMatchTaskData.getAwayTeamIcon(), imgGuestTeam, R.drawable.guess_s);
        textCount.setText("" + hotMatchTaskData.getItemNum());
        textHomeTeam.setText(hotMatchTaskData.getHomeTeam());
        textGuestTeam.setText(hotMatchTaskData.getAwayTeam());

        textGoldValue.setText("" + goldValue);

        setText(textHomeMulti, hotMatchTaskData.getItemData().get(0).getOdds());
        setText(textFlatMulti, hotMatchTaskData.getItemData().get(1).getOdds());
        setText(textGuestMulti, hotMatchTaskData.getItemData().get(2).getOdds());
        // Preselects the home option so that betInputMulti is set before updateGold or submit
        // dereference it.
        updateMulti(viewHome, textHomeStatus, textHomeMulti, hotMatchTaskData.getItemData().get(0));
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.viewHome:
                updateMulti(viewHome, textHomeStatus, textHomeMulti, hotMatchTaskData.getItemData().get(0));
                break;
            case R.id.viewFlat:
                updateMulti(viewFlat, textFlatStatus, textFlatMulti, hotMatchTaskData.getItemData().get(1));
                break;
            case R.id.viewGuest:
                updateMulti(viewGuest, textGuestStatus, textGuestMulti, hotMatchTaskData.getItemData().get(2));
                break;
            case R.id.viewGold:
                showGoldList();
                break;
            case R.id.textSubmit:
                confirm();
                break;
            case R.id.viewGuess:
                // ignore repeated taps within 500 ms
                if(itemClickTime > 0 && itemClickTime + 500L >= System.currentTimeMillis()){
                    return;
                }
                // Records the accepted tap: after a tap at 1000 ms, one at 1400 ms is dropped
                // because 1000 + 500 >= 1400, while one at 1600 ms passes.
                itemClickTime = System.currentTimeMillis();
                getFragmentManager().popBackStack();
                // Posted after the popup is popped, for listeners outside this class.
                EventBus.getDefault().post(new CurrentFragmentEvent(2));
                break;
            case R.id.imgClose:
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    /**
     * -1 means no tap yet, so the first tap always passes the check.
     */
    private long itemClickTime = -1;

    /**
     * Current selection, null until the first updateMulti; the three views are restyled when the
     * selection moves.
     */
    View curView;
    TextView curStatus;
    TextView curMulti;
    HotMatchTaskData.betInputMulti betInputMulti;

    private void updateMulti(View view, TextView tvStatus, TextView tvMulti, HotMatchTaskData.betInputMulti betInputMulti){
        // Restores the previous option's unselected colours; reselecting the same option resets it
        // and then highlights it again.
        if(curView != null){
            curView.setBackgroundResource(R.drawable.bg_bet_pop_button);
            curStatus.setTextColor(Color.parseColor("#1A1A1A"));
            curMulti.setTextColor(Color.parseColor("#E3302D"));
        }

        view.setBackgroundResource(R.drawable.bg_bet_pop_button_clicked);
        tvStatus.setTextColor(Color.parseColor("#FFFFFF"));
        tvMulti.setTextColor(Color.parseColor("#FFFFFF"));

        curView = view;
        curStatus = tvStatus;
        curMulti = tvMulti;
        this.betInputMulti = betInputMulti;

        // For example, odds of 1.85 with a stake of 100 give 185.0, which setText shows as "185".
        double multi = betInputMulti.getOdds() * goldValue;
        setText(textWinGold, multi);
        updateEvent();
    }

    @Override
    public void updateGold(int goldValue){
        this.goldValue = goldValue;
        // Relies on betInputMulti having been set by the preselection in initData.
        double multi = betInputMulti.getOdds() * goldValue;
        setText(textWinGold, multi);
        textGoldValue.setText("" + goldValue);
        updateEvent();
    }

    private void updateEvent(){
        // Mirrors the check in confirm: a stake above the balance switches the label, and confirm
        // then posts an event instead of placing the order.
        if(goldValue > totalBeans){
            textSubmit.setText(R.string.registerGetGold);
        }else{
            textSubmit.setText(R.string.registerGuess);
        }
    }

    private void setText(TextView tv, double value){
        // The cast truncates, so a whole value such as 185.0 equals its int and is shown as "185"
        // without a decimal part; any other value goes through NumberUtil.getNumDecimal with 2
        // decimals.
        int intValue = (int) value;
        tv.setText(value == intValue ? intValue + "" : NumberUtil.getNumDecimal(NumberUtil.getNumDecimal(value, 2), 2));
    }

    private void showGoldList(){
        if(getContext() == null) return;
        // Created once and reused; its dismiss listener restores viewGold's normal background.
        if(goldListPopupWindow == null){
            goldListPopupWindow = new GoldListPopupWindow(this);
            goldListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
                @Override
                public void onDismiss(){
                    viewGold.setBackgroundResource(R.drawable.bg_pop_multi_button);
                }
            });
        }
        if(!goldListPopupWindow.isShowing()){
            int[] location = new int[2];
            viewGold.getLocationInWindow(location);
            // The x position matches viewGold's left edge, and y is moved up by four times its
            // height plus 4 dp. For example, a top at 1200 px with a height of 100 px and a 4 dp
            // gap of 12 px gives 788.
            goldListPopupWindow.showAtLocation(viewRoot, Gravity.START | Gravity.TOP, location[0], location[1] - viewGold
                    .getHeight() * 4 - DisplayUtil.dp2Px(getContext(), 4));
            viewGold.setBackgroundResource(R.drawable.bg_pop_multi_button_bottom);
        }
    }

    private void confirm(){
        // When this returns true the submit stops here and no order is sent.
        if(LoginUtil.showLoginWindowFragment(this, 0)){
            return;
        }
        if(goldValue > totalBeans){
            EventBus.getDefault().post(new CurrentFragmentEvent(3));
        }else{
            // The stake is captured now, but the task reads hotMatchTaskData and betInputMulti
            // from the fragment when doInBackground runs, so a selection change made before then
            // is what gets sent.
            new addGuestOrder(getContext(), goldValue).execute();
        }
    }

    private void showAlertDialog(String message){
        // A detached fragment has no context, so no dialog is built.
        if(getContext() == null) return;
        DialogUtil.newAlertDialog(getContext(), Gravity.CENTER, -1, message).show();
    }

    /**
     * Builds and sends the order request on a background thread, then handles the returned map on
     * the UI thread.
     */
    class addGuestOrder extends ApiBaseAsyncTask{

        private int betTotalValue;

        public addGuestOrder(Context context, int betTotalValue){
            super(context, R.string.betInputUploadStr, true, false);
            this.betTotalValue = betTotalValue;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params){
            // uid and token fall back to an empty string. The ids go through Long.parseLong of
            // their string form, which throws NumberFormatException when that form is not numeric.
            GuessOrderAddReq guessOrderAddReq = new GuessOrderAddReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""),
                    "" + SharedPreferencesHelper.getInstance().getData("token", ""),
                    Long.parseLong(hotMatchTaskData.getCompetitionId() + ""),
                    hotMatchTaskData.getGuessRoundcolor(),
                    betInputMulti.getItemCode(),
                    Long.parseLong(hotMatchTaskData.getItemId() + ""),
                    Long.parseLong(betTotalValue + ""));
            return GuessOrder.getInstance().addGuessOrder(guessOrderAddReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result){
            super.onPostExecute(result);
            try{
                // A null or empty map is treated as a network failure and shows the generic
                // prompt.
                if(result == null || result.size() == 0){
                    showAlertDialog(HciApplication.getContext().getString(R.string.networkErrorPrompt));
                    return;
                }
                // status must hold a Boolean true; a value of another type makes the cast throw,
                // and the catch below then swallows it without any dialog.
                if(result.containsKey("status") && (boolean) result.get("status")){
                    getFragmentManager().popBackStack();
                    // Wraps the returned "data" value as "id" with the isBetInput flag, and posts
                    // it in MessageFragmentEvent(8), followed by MessageUserEvent(2).
                    JSONObject status = new JSONObject();
                    status.put("id", result.get("data"));
                    status.put("isBetInput", true);
                    EventBus.getDefault().post(new MessageFragmentEvent(8, status));
                    EventBus.getDefault().post(new MessageUserEvent(2));
                }else{
                    // Otherwise shows the server's "msg" text in an alert.
                    showAlertDialog((String) result.get("msg"));
                }
            }catch(Exception e){
            }
        }
    }
}
