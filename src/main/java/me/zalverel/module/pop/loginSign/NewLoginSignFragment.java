/*
 * Shows a guessing pop-up for one match, filled from the arguments: the user's gold balance, a
 * match with at least three options and a sign-in list for the circle view. Tapping the home, flat
 * or guest row highlights that option and stores it. updateGold sets a new stake. Each of these
 * recomputes the possible win as odds times stake and relabels the submit button by comparing the
 * stake with the balance. Submit first defers to a LoginUtil check, then either opens another page
 * when the stake exceeds the balance or sends an order in the background. A successful result
 * closes the pop-up and posts events on EventBus.
 */
package me.zalverel.module.pop.loginSign;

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
import java.util.List;

import me.zalverel.api.GuessOrder;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.HotMatchTaskData;
import me.zalverel.bean.LoginTaskStatus;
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
import me.zalverel.views.TaskLoginCircleView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewLoginSignFragment extends BasePopFragment implements View.OnClickListener {

    private View view;
    TextView textSubmit;
    ImageView imgGuestTeam, imgHomeTeam;
    TextView textFlatMulti, textHomeMulti, textGuestMulti;
    TextView textFlatStatus, textHomeStatus, textGuestStatus;
    View viewFlat, viewHome, viewGuest, viewGold;
    TextView textCount, textHomeTeam, textGuestTeam, textGoldValue, textWinGold;
    GoldListPopupWindow goldListPopupWindow;
    private TaskLoginCircleView taskLoginCircleView;
    /**
     * The option row that is currently highlighted, with its two labels; updateMulti uses them to
     * restore that row's normal look before it highlights another one.
     */
    View curView;
    TextView curStatus, curMulti;
    /**
     * The selected option. Its odds drive the win amount and its item code goes into the order;
     * initData sets it by preselecting the home option.
     */
    HotMatchTaskData.betInputMulti betInputMulti;
    HotMatchTaskData hotMatchTaskData;
    List<LoginTaskStatus> loginSignList;
    /**
     * The stake in gold. It stays 100 until updateGold changes it, is shown in textGoldValue and
     * is multiplied by the selected odds.
     */
    int goldValue = 100;
    /**
     * Compared with goldValue to choose the submit label and to decide whether confirm places an
     * order.
     */
    int totalBeans;//当前用户金币
    private View viewRoot;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_sign_pop, container, false);

        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();

        return view;
    }

    private void initView() {
        viewRoot = view.findViewById(R.id.viewRoot);
        taskLoginCircleView = (TaskLoginCircleView) view.findViewById(R.id.taskLoginCircleView);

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

        // viewRoot and viewMain also get this listener but have no case in onClick, so a tap on
        // them has no further effect.
        view.findViewById(R.id.viewGuess).setOnClickListener(this);
        view.findViewById(R.id.textSubmit).setOnClickListener(this);
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        view.findViewById(R.id.viewMain).setOnClickListener(this);
        view.findViewById(R.id.imgClose).setOnClickListener(this);
    }

    public void initData() {
        Bundle bundle = getArguments();
        // The arguments Bundle is read directly and must hold totalBeans, plus hotMatchData and
        // loginSignList as JSON strings.
        totalBeans = bundle.getInt("totalBeans");
        hotMatchTaskData = GsonImpl.get().toObject(bundle.getString("hotMatchData"), HotMatchTaskData.class);
        loginSignList = GsonImpl.get().toList(bundle.getString("loginSignList"), LoginTaskStatus.class);

        // These checks guard the fixed indexes below. Item data needs entries 0, 1 and 2 for the
        // home, flat and guest rows, and the sign-in list must be non-empty. Otherwise the pop-up
        // removes itself from the back stack.
        if (hotMatchTaskData != null && hotMatchTaskData.getItemData() != null && hotMatchTaskData.getItemData().size() >= 3) {
            if (loginSignList != null && loginSignList.size() != 0) {
                taskLoginCircleView.loadData(loginSignList);

                GlideLoadUtils.getInstance().glideLoad(getContext(), hotMatchTaskData.getHomeTeamIcon(), imgHomeTeam, R.drawable.guess_s);
                GlideLoadUtils.getInstance().glideLoad(getContext(), hotMatchTaskData.getAwayTeamIcon(), imgGuestTeam, R.drawable.guess_s);

                textCount.setText("" + hotMatchTaskData.getItemNum());
                textHomeTeam.setText(hotMatchTaskData.getHomeTeam());
                textGuestTeam.setText(hotMatchTaskData.getAwayTeam());
                textGoldValue.setText("" + goldValue);

                setText(textHomeMulti, hotMatchTaskData.getItemData().get(0).getOdds());
                setText(textFlatMulti, hotMatchTaskData.getItemData().get(1).getOdds());
                setText(textGuestMulti, hotMatchTaskData.getItemData().get(2).getOdds());

                // Preselects the home option so that betInputMulti and the win amount are set
                // before any tap.
                updateMulti(viewHome, textHomeStatus, textHomeMulti, hotMatchTaskData.getItemData().get(0));
            } else {
                getFragmentManager().popBackStack();
            }
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose://关闭引导登录
                getFragmentManager().popBackStack();
                break;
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
                // Drops a tap that comes within 500 ms of the last accepted one. itemClickTime
                // starts at -1, so the first tap always passes. Example: a tap accepted at t makes
                // one at t+300 drop, while one at t+600 goes through.
                if (itemClickTime > 0l && (itemClickTime + 500) >= System.currentTimeMillis()) {
                    break;
                }
                itemClickTime = System.currentTimeMillis();
                getFragmentManager().popBackStack();
                EventBus.getDefault().post(new CurrentFragmentEvent(2));
                break;
        }
    }

    /**
     * Time in ms of the last accepted viewGuess tap; no other case reads it.
     */
    private long itemClickTime = -1l;


    /**
     * Moves the highlight: it resets the old row's background and text colors, highlights v and
     * its labels, then records them as current so the next call can undo them. It then sets the
     * win amount from the chosen odds and the current stake. Example: odds 2.5 with stake 100 give
     * 250.0, shown as "250".
     */
    private void updateMulti(View v, TextView status, TextView multi, HotMatchTaskData.betInputMulti betMulti) {
        // curView is null only on the first call, which comes from initData.
        if (curView != null) {
            curView.setBackgroundResource(R.drawable.bg_bet_pop_button);
            curStatus.setTextColor(Color.parseColor("#1A1A1A"));
            curMulti.setTextColor(Color.parseColor("#E3302D"));
        }

        v.setBackgroundResource(R.drawable.bg_bet_pop_button_clicked);
        status.setTextColor(Color.parseColor("#FFFFFF"));
        multi.setTextColor(Color.parseColor("#FFFFFF"));

        curView = v;
        curStatus = status;
        curMulti = multi;
        betInputMulti = betMulti;

        double gold = betMulti.getOdds() * goldValue;
        setText(textWinGold, gold);
        updateEvent();
    }

    /**
     * Keeps the selected option and refreshes the win amount, the stake label and the submit label
     * for the new stake. It relies on betInputMulti being set already by updateMulti. Example:
     * odds 1.5 with value 200 give 300.0, shown as "300".
     */
    @Override
    public void updateGold(int value) {
        goldValue = value;
        double gold = betInputMulti.getOdds() * goldValue;
        setText(textWinGold, gold);
        textGoldValue.setText("" + goldValue);
        updateEvent();
    }

    /**
     * The label changes only when the stake is strictly above the balance; an equal value keeps
     * the guess label. Example: totalBeans 50 with goldValue 100 selects registerGetGold. confirm
     * uses the same comparison.
     */
    private void updateEvent() {
        if (goldValue > totalBeans) {
            textSubmit.setText(R.string.registerGetGold);
        } else {
            textSubmit.setText(R.string.registerGuess);
        }
    }

    /**
     * Whole values print without decimals; other values go through NumberUtil.getNumDecimal twice
     * with 2 as the argument. Example: 150.0 equals its int cast 150 and prints "150", while 187.5
     * does not and goes through NumberUtil. The int cast truncates, so the equality holds only for
     * whole values within int range.
     */
    private void setText(TextView textView, double value) {
        int v = (int) value;
        textView.setText(value == v ? ("" + v) : NumberUtil.getNumDecimal(NumberUtil.getNumDecimal(value, 2), 2));
    }

    //显示金币选择窗口
    private void showGoldList() {
        // Returns early when no context is attached; dp2Px below needs one.
        if (getContext() == null) return;
        // The popup is created once, on first use, with this fragment passed in, and is reused
        // after that. Its dismiss listener restores the gold button's background.
        if (goldListPopupWindow == null) {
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
            // Puts the popup's top-left corner at the button's left edge, four button heights plus
            // 4 dp above the button's top, in window coordinates.
            goldListPopupWindow.showAtLocation(viewRoot, Gravity.TOP | Gravity.START, location[0], location[1] - viewGold.getHeight() * 4 - DisplayUtil.dp2Px(getContext(), 4.0F));
            // The button background stays switched while the popup shows, and onDismiss switches
            // it back.
            viewGold.setBackgroundResource(R.drawable.bg_pop_multi_button_bottom);

        }
    }

    //提交
    private void confirm() {
        // When this LoginUtil call returns true, submit stops here without checking the stake.
        if (LoginUtil.showLoginWindowFragment(this, 0)) {//登录
            return;
        }
        // A stake above the balance opens the page for MessageFragmentEvent(18) and sends no
        // order. Otherwise the current goldValue is handed to the background task.
        if (goldValue > totalBeans) {
            PageUtil.openFragment(this, 0, new MessageFragmentEvent(18), true);
        } else {
            new addGuestOrder(getContext(), goldValue).execute();
        }
    }

    private void showAlertDialog(String msg) {
        if (getContext() == null) return;
        DialogUtil.newAlertDialog(getContext(), Gravity.CENTER, -1, msg).show();
    }

    //提交竞猜订单
    class addGuestOrder extends ApiBaseAsyncTask {
        /**
         * The stake captured when the task was created, so later changes to goldValue do not
         * affect this order.
         */
        private int betTotalValue;

        public addGuestOrder(Context context, int betTotalValue) {
            super(context, R.string.betInputUploadStr, true, false);
            this.betTotalValue = betTotalValue;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            // uid and token come from SharedPreferencesHelper with "" defaults, each turned into a
            // String. The ids and the stake are turned into long through their text form, so
            // Long.parseLong throws for any value whose text is not a whole number.
            GuessOrderAddReq req = new GuessOrderAddReq((SharedPreferencesHelper.getInstance().getData("uid", "")) + "", (SharedPreferencesHelper.getInstance().getData("token", "")) + ""
                    , Long.parseLong("" + hotMatchTaskData.getCompetitionId()), hotMatchTaskData.getGuessRoundcolor(), betInputMulti.getItemCode()
                    , Long.parseLong("" + hotMatchTaskData.getItemId()), Long.parseLong(betTotalValue + ""));
            return GuessOrder.getInstance().addGuessOrder(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            try {
                // A null or empty result map shows the network error text.
                if (result == null || result.size() == 0) {
                    showAlertDialog(HciApplication.getContext().getString(R.string.networkErrorPrompt));
                } else {
                    // Success needs a "status" key whose value is Boolean true. The pop-up then
                    // closes and two events are posted; the first carries a JSON object with the
                    // returned "data" as "id" and "isBetInput" set to true. Otherwise the "msg"
                    // value is shown. Any exception thrown in this handling, such as a failed
                    // cast, is caught and dropped.
                    if (result.containsKey("status") && (boolean) result.get("status")) {
                        getFragmentManager().popBackStack();

                        JSONObject o = new JSONObject();
                        o.put("id", result.get("data"));
                        o.put("isBetInput", true);

                        EventBus.getDefault().post(new MessageFragmentEvent(8, o));
                        EventBus.getDefault().post(new MessageUserEvent(2));
                    } else {
                        showAlertDialog((String) result.get("msg"));
                    }
                }
            } catch (Exception ex) {
            }
        }
    }
}
