/*
 * Shows the result of a bet submission in a frameless dialog with a status icon, title, hint and
 * two buttons. Callers must call initData before the view is created, because setData reads those
 * fields in onCreateView. In the pending state the dialog subscribes to one MQTT topic per order
 * number and updates itself from MQTTMessage events delivered through EventBus. onDestroyView
 * unsubscribes and unregisters. Button clicks go to an optional ClickCallbackListener, or
 * otherwise open screens chosen by the status and tag.
 */
package me.zalverel.module.pop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valradex.MQTTManager;
import com.valradex.MQTTMessage;

import java.util.List;

import me.zalverel.bean.event.MatchCurrentItemEvent;
import me.zalverel.bean.resp.BettingMsgResp;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.module.user.myguess.MyGuessMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewBetInputResultFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Status codes passed to initData: pending, success, failure and no network. Only pending
     * subscribes to MQTT.
     */
    public static final int BET_STATUS_DISPOSE = 16;
    public static final int BET_STATUS_SUCCESS = 17;
    public static final int BET_STATUS_FAIL = 18;
    public static final int BET_STATUS_NOT_NET = 19;
    /**
     * Values of the tag passed to initData. Only ROLL is compared, so any other value, including
     * null, takes the non-roll branch in onClick.
     */
    public static final String SERIES="series";
    public static final String ROLL="roll";

    private View view;
    private ImageView imgBet;
    private TextView tvBet;
    private TextView tvHint;
    private TextView tvConfirmLeft;
    private TextView tvConfirmRight;
    private int betStatus;
    private String left;
    private String right;
    private String status;
    private String result;
    private MQTTManager mqttManager;
    private String[] topicName;
    private int[] qos;
    private List<String> orderSnList;
    private String tag;
    private boolean matchDetail;
    private ClickCallbackListener clickCallbackListener;

    private boolean networkAvailable = true;
    private int msgCount = 0;
    private int successCount = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check avoids EventBus's error on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setStyle(STYLE_NO_FRAME, R.style.ThemeDialogAlter);
        mqttManager=MQTTManager.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused, but setData runs every time. That renews the
        // pending-state subscription after each unsubscribe in onDestroyView.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_new_bet_input_result, container, false);
            init();
        }
        setData();
        return view;
    }


    private void setData() {
        // Texts come straight from initData; a null string leaves the TextView empty.
        tvBet.setText(status);
        tvHint.setText(result);
        tvConfirmLeft.setText(left);
        tvConfirmRight.setText(right);

        switch (betStatus) {
            case BET_STATUS_DISPOSE:
                imgBet.setImageResource(R.drawable.bet_dispose);
                tvConfirmRight.setTextColor(getResources().getColor(R.color.color_3584FF));
                // Creates one topic with QoS 0 per order number. For example, orders ["A","B"]
                // give topics soccer/betting/A and soccer/betting/B with qos [0,0]. orderSnList
                // must be non-null in this state.
                topicName = new String[orderSnList.size()];
                qos = new int[orderSnList.size()];
                for (int i = 0; i < orderSnList.size(); i++) {
                    topicName[i] = String.format("soccer/betting/%s", orderSnList.get(i));
                    qos[i] = 0;
                }
                mqttManager.subscribe(topicName, qos);
                break;
            case BET_STATUS_SUCCESS:
                imgBet.setImageResource(R.drawable.bet_success);
                tvConfirmRight.setTextColor(getResources().getColor(R.color.color_0ECC17));
                break;
            case BET_STATUS_FAIL:
                imgBet.setImageResource(R.drawable.bet_fail);
                tvConfirmRight.setTextColor(getResources().getColor(R.color.red_D6332E));
                break;
            // No network shows the same icon and colour as failure.
            case BET_STATUS_NOT_NET:
                imgBet.setImageResource(R.drawable.bet_fail);
                tvConfirmRight.setTextColor(getResources().getColor(R.color.red_D6332E));
                break;
            default:
                break;
        }
    }

    private void init() {

        imgBet = (ImageView) view.findViewById(R.id.imgBet);
        tvBet = (TextView) view.findViewById(R.id.tvBet);
        tvHint = (TextView) view.findViewById(R.id.tvHint);
        tvConfirmLeft = (TextView) view.findViewById(R.id.tvConfirmLeft);
        tvConfirmLeft.setOnClickListener(this);
        tvConfirmRight = (TextView) view.findViewById(R.id.tvConfirmRight);
        tvConfirmRight.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // With a callback set, both buttons only report to it and close, skipping the status-based
        // navigation below.
        if (view.getId() == R.id.tvConfirmLeft) {
            if (clickCallbackListener!=null){
                clickCallbackListener.onCancel();
                dismiss();
                return;
            }

            // Opens MyGuessMainActivity with extra index 1 for roll bets and 2 otherwise; for
            // example, a null tag gives 2. Failure and no-network only close the dialog.
            Intent intentL = new Intent(getContext(), MyGuessMainActivity.class);
            switch (betStatus) {
                case BET_STATUS_DISPOSE:
                    if (ROLL.equals(tag)){
                        intentL.putExtra("index",1);
                    }else {
                        intentL.putExtra("index",2);
                    }
                    dismiss();
                    startActivity(intentL);
                    break;
                case BET_STATUS_SUCCESS:
                    if (ROLL.equals(tag)){
                        intentL.putExtra("index",1);
                    }else {
                        intentL.putExtra("index",2);
                    }
                    startActivity(intentL);
                    dismiss();
                    break;
                case BET_STATUS_FAIL:
                    dismiss();
                    break;
                case BET_STATUS_NOT_NET:
                    dismiss();
                    break;
                default:
                    break;
            }
        } else if (view.getId() == R.id.tvConfirmRight) {
            if (clickCallbackListener!=null){
                clickCallbackListener.onConfirm();
                dismiss();
                return;
            }

            switch (betStatus) {
                case BET_STATUS_DISPOSE:
                    dismiss();
                    break;
                case BET_STATUS_SUCCESS:
                    dismiss();
                    break;
                case BET_STATUS_FAIL:
                    // A failure reached from a match detail screen also opens SoccerMainActivity
                    // with index 1. Every failure posts MatchCurrentItemEvent(1) before closing.
                    if (matchDetail ){
                        Intent intent = new Intent(getContext(), SoccerMainActivity.class);
                        intent.putExtra("index", 1);
                        startActivity(intent);
                    }
                    EventBus.getDefault().post(new MatchCurrentItemEvent(1));
                    dismiss();
                    break;
                case BET_STATUS_NOT_NET:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Must be called before the dialog's view is created. The list reference is stored as given,
     * and in the pending state it supplies the order numbers for the topics.
     */
    public void initData(int betStatus, String left, String right, String status, String result, List<String> orderSnLis,String tag,boolean matchDetail) {
        this.betStatus = betStatus;
        this.left = left;
        this.right = right;
        this.status = status;
        this.result = result;
        this.orderSnList = orderSnLis;
        this.tag=tag;
        this.matchDetail=matchDetail;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    /**
     * Handles MQTT messages for the order topics by parsing the payload as BettingMsgResp JSON,
     * where a check_status of "1" counts as success. Each success raises successCount, and the
     * hint shows that count followed by a plus sign, e.g. 2 after two successes. Any other status
     * switches to the failure look and shows the message's msg text. A later message overwrites
     * the display of an earlier one.
     */
    @Subscribe()
    public void mqttMsgEvent(MQTTMessage mqttMessage) {
        String message = mqttMessage.getMessage();
        // topicName stays null unless the pending state was set up, so the dialog ignores all
        // messages in other states.
        if (topicName != null) {
            for (String msg : topicName) {
                if (msg.equals(mqttMessage.getTopic())) {
                    BettingMsgResp bettingMsgResp = new Gson().fromJson(message, BettingMsgResp.class);
                    msgCount += 1;
                    if ("1".equals(bettingMsgResp.getCheck_status())) {
                        successCount += 1;
                        imgBet.setImageResource(R.drawable.bet_success);
                        tvBet.setText("投注成功!");
                        tvHint.setText("已投注成功 (" + successCount + "+)");
                    } else {
                        imgBet.setImageResource(R.drawable.bet_fail);
                        tvBet.setText("投注失败!");
                        tvHint.setText(bettingMsgResp.getMsg());
                    }

                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the subscription made in setData, then drops the EventBus registration taken in
        // onCreate.
        mqttManager.unsubscribe(topicName);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    public void setClickCallbackListener(ClickCallbackListener clickCallbackListener){
        this.clickCallbackListener=clickCallbackListener;
    }
    public interface ClickCallbackListener{
        void onCancel();

        void onConfirm();
    }
}
