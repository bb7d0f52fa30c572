/*
 * Shows a bet entry dialog for one guess option: it fetches the user's gold balance and the preset
 * bet amounts, lets the user pick an amount and a multiplier, and submits the order. Work runs in
 * two background tasks. DataInitAsync loads the wallet and then the bet list, and hands each
 * result to MyHandler on the UI thread. AddGuessOrder posts the order and opens
 * BetInputResultFragment with the outcome. selectBaseValue recomputes the bet, the expected return
 * and the confirm button's mode from curBetValueX, textMultipleValue and goldAccount. The isEnd
 * flag, set on dismiss, makes late network results be dropped.
 */
package me.zalverel.module.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalor.JEventUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.GuessOrder;
import me.zalverel.api.Match;
import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.BaseAsync_VVT_Task;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailEvent;
import me.zalverel.module.news.live.event.LiveGuessEvent;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BetInputPopWindow extends DialogFragment implements View.OnClickListener {
    private int guessType= -1; //竞猜类型 ，-1-足球，3-篮球
    private int intParam= -1; // 如果是篮球 (ID)
    /**
     * Gold balance from the wallet reply. It stays -1 until the Wallet message arrives, and it is
     * the bet used when the all-in option is picked.
     */
    private int goldAccount = -1;

    //文本组件
    private TextView
            textBetValue,
            textReturnValue,
            textGoldAccount,
            textMultiple,
            textConfirm;
    private TextView textMultipleValue;
    private LinearLayout viewBetList;

    View viewRoot, view, viewBottom;
    /**
     * guessType and intParam choose which request AddGuessOrder builds. fm must be non-null, or
     * the dialog closes as soon as its view is created; it is also where the result dialog is
     * shown.
     */
    @SuppressLint("ValidFragment")
    public BetInputPopWindow(int guessType, int intParam, String matchName, String multiType, String label,
                             double multi, String competitionId, String guessRoundColor, String itemCode,
                             int itemId, FragmentManager fm) {
        this.guessType = guessType;
        this.intParam = intParam;
        this.multi = multi;
        this.matchName = matchName;
        this.label = label;
        this.multiType = multiType;
        this.competitionId = competitionId;
        this.guessRoundColor = guessRoundColor;
        this.itemCode = itemCode;
        this.itemId = itemId;
        this.fm = fm;
    }

    /**
     * Leaves guessType at -1, so orders made through this constructor take the football request
     * path.
     */
    @SuppressLint("ValidFragment")
    public BetInputPopWindow(String matchName, String multiType, String label,
                             double multi, String competitionId, String guessRoundColor, String itemCode,
                             int itemId, FragmentManager fm) {
        this.multi = multi;
        this.matchName = matchName;
        this.label = label;
        this.multiType = multiType;
        this.competitionId = competitionId;
        this.guessRoundColor = guessRoundColor;
        this.itemCode = itemCode;
        this.itemId = itemId;
        this.fm = fm;
    }

    /**
     * Used by the system when it recreates the fragment. The bet cannot be restored then, so the
     * dialog closes itself.
     */
    public BetInputPopWindow() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because DialogFragment reads the style when it builds its dialog, which
        // happens after this.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogAlter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bet_input_pop_window, container, false);
        // fm is only set by the argument constructors, so a view built after system recreation
        // closes at once and skips all loading.
        if (fm == null) {
            dismiss();
            return view;
        }
        initView();
        initData();
        return view;
    }

    private void initView() {
        viewRoot = view.findViewById(R.id.viewRoot);

        viewBottom = view.findViewById(R.id.viewBottom);
        // The bottom panel is hidden while fields are bound; initData shows it again right after.
        viewBottom.setVisibility(View.GONE);
        textGoldAccount = (TextView) view.findViewById(R.id.textGoldAccount);
        viewBetList = (LinearLayout) view.findViewById(R.id.viewBetList);
        textMultipleValue = (TextView) view.findViewById(R.id.textMultipleValue);
        textBetValue = (TextView) view.findViewById(R.id.textBetValue);
        textReturnValue = (TextView) view.findViewById(R.id.textReturnValue);
        textMultiple = (TextView) view.findViewById(R.id.textMultiple);
        textConfirm = (TextView) view.findViewById(R.id.textConfirm);
        TextView textBetMatchName = (TextView) view.findViewById(R.id.textBetMatchName);
        TextView textBetInputType = (TextView) view.findViewById(R.id.textBetInputType);

        //各个局部变量赋值
        textBetMatchName.setText(matchName);
        textBetInputType.setText(multiType + ": " + label);

        //按钮事件设置
        textConfirm.setOnClickListener(this);
        // viewBetValueAll is handled by selectUploadView like the preset buttons. If it carries no
        // tag it counts as -1, which bets the whole balance.
        view.findViewById(R.id.viewBetValueAll).setOnClickListener(this);
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        viewBottom.setOnClickListener(this);
        view.findViewById(R.id.viewRecharge).setOnClickListener(this);
        view.findViewById(R.id.viewClose).setOnClickListener(this);
        view.findViewById(R.id.viewMultipleMinus).setOnClickListener(this);
        view.findViewById(R.id.viewMultiplePlus).setOnClickListener(this);
    }
    private double multi;
    private String matchName;
    private String label;
    private String multiType;
    private String competitionId;
    private String guessRoundColor;
    private String itemCode;
    private int itemId;
    /**
     * AddGuessOrder also uses this to show the result dialog before closing this one.
     */
    private FragmentManager fm;
    private void initData() {
        //延迟200ms进行联网操作
        viewBottom.setVisibility(View.VISIBLE);
        textMultiple.setText("@" + multi);
        // Network loading starts 200 ms after the view is built, run through myHandler on the
        // thread that created the fragment.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new DataInitAsync(getContext()).execute();
            }
        }, 200);
    }
    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is tied to
     * the looper of the thread that creates the fragment. DataInitAsync sends it messages from its
     * worker thread.
     */
    MyHandler myHandler = new MyHandler();
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // DataInitAsync checks isEnd after each request and MyHandler checks it before touching
        // views, so replies that arrive after closing are ignored.
        isEnd = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewClose: //弹窗关闭
            // A tap on the root area that no child view handles closes the dialog, the same as the
            // close button.
            case R.id.viewRoot:
                dismiss();
                break;

            case R.id.textConfirm://马上投注
                confirm();
                break;

            case R.id.viewBetValueAll://确认投注额
                selectUploadView((TextView) v);
                break;

            case R.id.viewMultiplePlus:
                MultipleDeal(1);
                break;

            case R.id.viewMultipleMinus:
                MultipleDeal(-1);
                break;

            // Opens MainActivity and closes the dialog at once. CurrentFragmentEvent(3) and
            // MatchDetailEvent are posted 50 ms later, after the dismiss.
            case R.id.viewRecharge:
                JEventUtils.onCountEvent(getContext(), "details_id_play_gain");
                startActivity(new Intent(getContext(), MainActivity.class));
                new Handler().postDelayed(new Runnable(){

                    public void run() {

                        EventBus.getDefault().post(new CurrentFragmentEvent(3));
                        EventBus.getDefault().post(new MatchDetailEvent());
                    }

                }, 50);
                dismiss();
                break;
        }
    }

    /**
     * Null until the first selection. MultipleDeal and the Wallet refresh do nothing until it is
     * set.
     */
    private TextView curBetValueX; //被点击了的投注view
    /**
     *投注view选择事件的处理
     * @param view
     */
    private void selectUploadView(TextView view) {
        if(view == null) {
            return;
        }
        if(curBetValueX != null) {
            //还原上一个
            curBetValueX.setBackgroundResource(R.drawable.bg_bet_pop_button_cancel);
            curBetValueX.setTextColor(HciApplication.getContext().getResources().getColor(R.color.defaultGrayText6));
        }
        //将当前的被点击犯到
        curBetValueX = view;
        curBetValueX.setBackgroundResource(R.drawable.bg_bet_pop_button_clicked);
        curBetValueX.setTextColor(Color.WHITE);
        // The button's tag is its base amount. A missing tag is passed as -1, so selectBaseValue
        // takes the all-in branch. The multiplier is read from its current text rather than reset.
        selectBaseValue(curBetValueX.getTag()==null?"-1":curBetValueX.getTag().toString(), textMultipleValue.getText().toString());
    }

    /**
     *
     * 投注额基准操作处理
     * @param baseValue
     */

    private void selectBaseValue(String baseValue, String multiValue) {
        // Both strings must parse as numbers, and baseValue must be a whole number for
        // Long.valueOf, or an exception is thrown.
        BigDecimal b1=new BigDecimal(baseValue);
        BigDecimal b2=new BigDecimal(multiValue);
        String betValue;
        String returnValue;
        // Example: a base of 100 and a multiplier of 3 give a bet of 300. With multi 1.85 the
        // return is 555.00, which is cut to 555 below.
        if(Long.valueOf(baseValue) > 0) {
            //确认投注时候的正常处理
            //投注额的处理
            betValue = b1.multiply(b2).toString();
            returnValue = new BigDecimal(betValue).multiply(new BigDecimal(""+ multi)).toString();
            textBetValue.setText(betValue);
        } else {
            // All-in: the bet is the whole balance and the multiplier goes back to 1. Before the
            // wallet loads, goldAccount is -1, so the bet shows -1 and the button falls to its
            // second mode.
            betValue = goldAccount+"";
            returnValue = new BigDecimal(betValue).multiply(new BigDecimal(""+ multi)).toString();
            textBetValue.setText(betValue);
            textMultipleValue.setText("1");
        }
        // The return is truncated, not rounded, by dropping everything from the decimal point:
        // 554.99 becomes 554.
        if(returnValue.contains(".")) {
            returnValue = returnValue.substring(0, returnValue.indexOf("."));
        }
        // After this, the confirm button's tag records the path confirm() will take. It is true
        // only when 0 < bet ≤ balance. Example: a bet of 300 against a balance of 250 gives false.
        textReturnValue.setText(returnValue);
        //按钮文字与tag设置
        if(Long.valueOf(betValue) > 0 && Long.valueOf(betValue) <= goldAccount) {
            //确认投注
            textConfirm.setText(R.string.confirmBetInput);
            textConfirm.setTextSize(18);
            textConfirm.setTag(true);
        } else {
            //购买道具
            textConfirm.setText(R.string.buyProp);
            textConfirm.setTextSize(16);
            textConfirm.setTag(false);
        }
    }


    /**
     * 倍数处理，Increment是增加或者减少多少值，这里也就是传入1或者-1
     * @param increment
     */
    private void MultipleDeal(int increment) {
        // Nothing to scale until a bet button has been picked.
        if(curBetValueX == null) {
            return;
        }
        String baseValue = curBetValueX.getTag() == null ? "-1" : curBetValueX.getTag().toString();
        // The multiplier is clamped at 1, so minus at 1 stays at 1. There is no upper bound here,
        // but a bet above the balance switches the button to its second mode.
        long val =  Long.parseLong(textMultipleValue.getText().toString())+increment;
        val = (val<1)?1:val;
        textMultipleValue.setText(""+ val);
        selectBaseValue(baseValue, val+"");
    }


    /**
     * 真正确定投注学啊之行的函数，这里发起了请求，提交竞猜事务
     */
    private void confirm() {
        // Disabled first so repeated taps cannot start a second order. Each early exit below turns
        // it back on, and AddGuessOrder does so when it finishes.
        textConfirm.setEnabled(false);
        // A true return from LoginUtil.showLoginWindowFragment ends the bet here and closes the
        // dialog.
        if(LoginUtil.showLoginWindowFragment(this, 0)) {
            textConfirm.setEnabled(true);
            dismiss();
            return;
        }
        // The tag is set by selectBaseValue. False means the amount is not within the balance, so
        // the user goes to MainActivity instead of placing a bet.
        if(!(boolean)textConfirm.getTag()) {
            //进入道具商城
            JEventUtils.onCountEvent(getContext(), "details_id_play_gain");
            EventBus.getDefault().post(new CurrentFragmentEvent(3));
            startActivity(new Intent(getContext(), MainActivity.class));
            textConfirm.setEnabled(true);
            dismiss();
            return;
        }
        JEventUtils.onCountEvent(getContext(), "details_id_play_confirm");
        // The displayed bet becomes the order amount. It is a whole number because it comes from a
        // whole base times a whole multiplier, or from the integer balance.
        new AddGuessOrder(getContext(), Integer.parseInt(textBetValue.getText().toString())).execute();
    }

    /**
     * Posts the order in the background and reports the outcome in a new BetInputResultFragment.
     */
    class AddGuessOrder extends ApiBaseAsyncTask {
        private int betTotalValue;
        public AddGuessOrder(Context context, int betTotalValue) {
            super(context, R.string.betInputUploadStr, true, false);
            this.betTotalValue = betTotalValue;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            // Only guessType -1 and 3 produce a request. Any other type leaves both null and
            // returns null, which onPostExecute reports as a network error.
            GuessOrderAddReq bet = null;
            GuessOrder guessOrder = null;
            // The football request carries uid and token from SharedPreferences. The basketball
            // one passes guessType and intParam instead.
            if(BetInputPopWindow.this.guessType == -1) {
                //足球
                bet = new GuessOrderAddReq(SharedPreferencesHelper.getInstance().getData("uid", "") + "",
                        SharedPreferencesHelper.getInstance().getData("token", "") + "",
                        Long.parseLong(competitionId),
                        guessRoundColor,
                        itemCode,
                        itemId,
                        betTotalValue
                );
                guessOrder = GuessOrder.getInstance();
            } else if(BetInputPopWindow.this.guessType == 3) {
                //篮球
                bet = new GuessOrderAddReq(
                        Long.parseLong(competitionId),
                        guessRoundColor,
                        itemCode,
                        itemId,
                        betTotalValue,
                        BetInputPopWindow.this.guessType,
                        BetInputPopWindow.this.intParam
                );
                guessOrder = GuessOrder.getInstance();
            }

            if(guessOrder != null && bet != null) {
                return guessOrder.addGuessOrder(bet);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> resultEntity) {
            super.onPostExecute(resultEntity);
            // The result dialog receives id, isSuccess and errorReason plus the display fields as
            // its arguments.
            BetInputResultFragment dialogFragment = new BetInputResultFragment();
            Bundle bundle = new Bundle();
            try {
                JSONObject resultJson = new JSONObject();
                //投注结果的数据传递
                if(resultEntity == null || resultEntity.size() == 0) {
                    // A null or empty reply counts as a failure with id -1. errorReason is the
                    // server msg if present, otherwise the generic network error text.
                    bundle.putInt("id", -1);
                    bundle.putBoolean("isSuccess", false);
                    resultJson.put("id", -1);
                    resultJson.put("isSuccess", false);
                    if(resultEntity != null && resultEntity.containsKey("msg")) {
                        bundle.putString("errorReason", (String) resultEntity.get("msg"));
                        resultJson.put("errorReason", resultEntity.get("msg"));
                    } else {
                        bundle.putString("errorReason", HciApplication.getContext().getResources().getString(R.string.networkErrorPrompt));
                        resultJson.put("errorReason", HciApplication.getContext().getResources().getString(R.string.networkErrorPrompt));
                    }
                } else {
                    // Success needs a true status. The data entry is then read as the new order
                    // id, and MessageUserEvent(2) and LiveGuessEvent are posted to the EventBus.
                    if (resultEntity.containsKey("status") && (boolean) resultEntity.get("status")) {
                        bundle.putInt("id", (int) resultEntity.get("data"));
                        bundle.putBoolean("isSuccess", true);
                        resultJson.put("id", resultEntity.get("data"));
                        resultJson.put("isSuccess", true);
                        EventBus.getDefault().post(new MessageUserEvent(2));
                        EventBus.getDefault().post(new LiveGuessEvent());
                    } else {
                        bundle.putInt("id", -1);
                        bundle.putBoolean("isSuccess", false);
                        resultJson.put("id", -1);
                        resultJson.put("isSuccess", false);
                        if (resultEntity != null && resultEntity.containsKey("msg")) {
                            bundle.putString("errorReason", (String) resultEntity.get("msg"));
                            resultJson.put("errorReason", resultEntity.get("msg"));
                        } else {
                            bundle.putString("errorReason", HciApplication.getContext().getResources().getString(R.string.networkErrorPrompt));
                            resultJson.put("errorReason", HciApplication.getContext().getResources().getString(R.string.networkErrorPrompt));
                        }
                    }
                }
                //数据补充
                resultJson.put("matchName", matchName);
                // These display fields are added on every path, whether the order succeeded or
                // failed.
                resultJson.put("betValue", betTotalValue+"");
                resultJson.put("multi", multi + "");
                resultJson.put("label", label);
                resultJson.put("multiType", multiType);
                bundle.putString("matchName", matchName);
                bundle.putString("betValue", betTotalValue + "");
                bundle.putString("multi", multi + "");
                bundle.putString("label", label);
                bundle.putString("multiType", multiType);
                dialogFragment.setArguments(bundle);
                // The result dialog is shown through fm before this one is dismissed. If anything
                // above throws, the stack trace is printed and this dialog stays open.
                dialogFragment.show(fm, "betInputResult");
                BetInputPopWindow.this.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not the result was shown, so the confirm button is usable again.
            BetInputPopWindow.this.textConfirm.setEnabled(true);
        }
    }
    /**
     * Set by dismiss() and read from both the worker thread and the UI thread.
     */
    private boolean isEnd = false;
    /**
     * 窗口最先提前更新1.用户玩币总量 2.投注项目更新
     */
    class DataInitAsync extends BaseAsync_VVT_Task<Boolean> {

        private DataInitAsync(Context context) {
            super(context, -1, true);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Start time, used at the end so the task lasts at least 250 ms.
            long a = System.currentTimeMillis();
            HashMap<String, Object> resultEntity;
            //更新龙珠数量
            UserReq userReq = new UserReq(SharedPreferencesHelper.getInstance().getData("uid", "") + "",
                    SharedPreferencesHelper.getInstance().getData("token", "") + "");
            // The wallet is fetched before the bet list, so the Wallet message reaches MyHandler
            // first. goldAccount is therefore set by the time initBetsList selects the first
            // button.
            resultEntity = User.getInstance().getWallet(userReq);

            // After each blocking request the task stops if the dialog has closed or the context
            // is gone.
            if(isEnd || context == null) {
                return false;
            }
            // A null reply or a false status sends an Exception message carrying the server msg or
            // the network error text. The bet list is then never fetched.
            if(resultEntity == null || (boolean)resultEntity.get("status") == false) {
                Message message = new Message();
                message.what = myHandler.Exception;
                if(resultEntity == null) {
                    message.obj = HciApplication.getContext().getString(R.string.networkErrorPrompt);

                } else {
                    message.obj = resultEntity.get("msg");
                }
                myHandler.sendMessage(message);
                return false;
            } else {
                //更新龙珠总量
                Message message = new Message();
                message.what = myHandler.Wallet;
                // Expected to be a map holding goldBeans, which MyHandler reads.
                message.obj = resultEntity.get("data");
                myHandler.sendMessage(message);
            }

            //更新投注列表
            resultEntity = Match.getInstance().matchBets();
            // Same stop check as after the wallet request, repeated because the list request may
            // outlast the dialog.
            if(isEnd || context == null) {
                return false;
            }
            if(resultEntity == null || (boolean)resultEntity.get("status") == false) {
                Message message = new Message();
                message.what = myHandler.Exception;
                if(resultEntity == null) {
                    message.obj = HciApplication.getContext().getString(R.string.networkErrorPrompt);

                } else {
                    message.obj = resultEntity.get("msg");
                }
                myHandler.sendMessage(message);
                return false;
            } else {
                //更新投注选项总量
                Message message = new Message();
                message.what = myHandler.betsList;
                // Expected to be a list of maps with number and content entries, which
                // initBetsList consumes.
                message.obj = resultEntity.get("data");
                myHandler.sendMessage(message);
            }
            // Example: if both requests together took 90 ms, the task sleeps 160 ms more before
            // returning true.
            long b = System.currentTimeMillis();
            if((b - a) < 250) {
                try {
                    Thread.sleep(250 - (b - a));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }


    /**
     * Rebuilds the buttons from scratch, so a second list replaces the first.
     */
    private void initBetsList(List<HashMap<String, Object>> list) {
        viewBetList.removeAllViews();
        for(int i =0;i<list.size();++i) {
            HashMap<String, Object> item = list.get(i);
            // Entries whose number is 0 get no button. For the others, number becomes the button's
            // tag and so its base bet amount.
            if(((int)item.get("number")) == 0) {
                continue;
            }
            TextView textView = new TextView(getContext());
            // Width 0 with weight 1 splits the row equally among the buttons.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // Each button after the first list entry gets a 10 dp left gap.
            if(i>0) {
                layoutParams.leftMargin = DisplayUtil.dp2Px(getContext(), 10);
            }
            layoutParams.weight=1;
            textView.setLayoutParams(layoutParams);
            textView.setPadding(0, DisplayUtil.dp2Px(getContext(), 5), 0, DisplayUtil.dp2Px(getContext(), 5));
            textView.setTextColor(getContext().getResources().getColor(R.color.bet_button_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setBackgroundResource(R.drawable.bg_bet_pop_button);
            textView.setGravity(Gravity.CENTER);
            textView.setText((String)item.get("content"));
            textView.setTag(item.get("number"));
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectUploadView((TextView)v);
                }
            });
            viewBetList.addView(textView);
        }
        // Clicking the first button runs selectUploadView, so a bet and a return are shown without
        // any user input.
        if(viewBetList.getChildCount() > 0) {
            //默认第一个被选中了
            viewBetList.getChildAt(0).performClick();
        }
    }

    /**
     * Skipped when the fragment is detached, since the alert needs a context.
     */
    private void showAlertDialog(String msg) {
        if(getContext() == null) {
            return;
        }
        DialogUtil.newAlertDialog(getContext(), Gravity.CENTER, -1, msg).show();
    }

    /**
     * Applies DataInitAsync results on the UI thread. Codes 1, 2 and 3 carry the bet list, the
     * wallet map and an error message.
     */
    class MyHandler extends Handler {
        public final int betsList = 1;
        public final int Wallet = 2;
        public final int Exception = 3;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages queued before dismiss are dropped here, so no view is touched after
            // closing.
            if(isEnd || getContext() == null) {
                return;
            }
            switch (msg.what) {
                case betsList:
                    // The confirm button is enabled once bet options exist.
                    textConfirm.setEnabled(true);
                    initBetsList((List<HashMap<String, Object>>)msg.obj);
                    break;
                case Wallet:
                    HashMap<String, Object > walletInfo = (HashMap<String, Object >)msg.obj;

                    // goldBeans must be an Integer in the map, or the cast fails.
                    goldAccount = (int)walletInfo.get("goldBeans");
                    textGoldAccount.setText("" + goldAccount);
                    // Re-running selectUploadView with the current selection recomputes the bet
                    // and the button mode against the new balance. With no selection yet it
                    // returns at once.
                    viewBottom.setVisibility(View.VISIBLE);
                    // Only football guesses get the translucent root background.
                    if(guessType == -1) {
                        viewRoot.setBackgroundColor(Color.parseColor("#66666680"));
                    }
                    //按新的金币总量刷新当前选中项
                    selectUploadView(curBetValueX);
                    break;
                case Exception:
                    // The error appears in a separate alert while the bet dialog closes.
                    showAlertDialog((String)msg.obj);
                    dismiss();
                    break;
            }
        }
    }
}
