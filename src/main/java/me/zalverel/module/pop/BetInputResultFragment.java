/*
 * Shows the outcome of a bet placement as a frameless dialog. onCreateView inflates the layout,
 * initView binds the widgets and click targets, and initData fills them from the fragment
 * arguments. A failed result shows the error reason and hides the details link, and a successful
 * one does the reverse. Clicks are debounced, and the details link posts an event carrying the
 * order id before the dialog closes.
 */
package me.zalverel.module.pop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BetInputResultFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Time of the last accepted click in milliseconds; -1 means none yet, which lets the first
     * click pass the debounce check.
     */
    private long itemClickTime = -1;
    private boolean isSuccess;
    private View view;
    private ImageView imgBetInputResult;
    private TextView textBetInputResult;
    private TextView textMatchName;
    private TextView textBetInputGold;
    private TextView textMulti;
    private TextView textGuess;
    private TextView textGuessType;
    private View viewErrorReason;
    private TextView textErrorReason;
    private View textSeeDetails;
    private View textGoOnBetInput;
    private String matchName;
    private String betValue;
    private String errorReason;
    private String multi;
    private String label;
    private String multiType;
    private int id;
    private int orderId;

    public BetInputResultFragment() {
    }

    @SuppressLint("ValidFragment")
    public BetInputResultFragment(boolean isSuccess, String matchName, String betValue, String errorReason, String multi
            , String label, String multiType, int id) {
        this.isSuccess = isSuccess;
        this.matchName = matchName;
        this.betValue = betValue;
        this.errorReason = errorReason;
        this.multi = multi;
        this.label = label;
        this.multiType = multiType;
        this.id = id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-frame style with the app's dialog theme means only the inflated layout is drawn.
        setStyle(STYLE_NO_FRAME, R.style.ThemeDialogAlter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bet_input_result_pop, container, false);
        // initView must run before initData, because initData writes into the widgets that
        // initView binds.
        initView();
        initData();
        return view;
    }

    private void initView() {
        imgBetInputResult = (ImageView) view.findViewById(R.id.imgBetInputResult);
        textBetInputResult = (TextView) view.findViewById(R.id.textBetInputResult);
        textMatchName = (TextView) view.findViewById(R.id.textMatchName);
        textBetInputGold = (TextView) view.findViewById(R.id.textBetInputGold);
        textMulti = (TextView) view.findViewById(R.id.textMulti);
        textGuess = (TextView) view.findViewById(R.id.textGuess);
        textGuessType = (TextView) view.findViewById(R.id.textGuessType);
        viewErrorReason = view.findViewById(R.id.viewErrorReason);
        textErrorReason = (TextView) view.findViewById(R.id.textErrorReason);
        textSeeDetails = view.findViewById(R.id.textSeeDetails);
        textGoOnBetInput = view.findViewById(R.id.textGoOnBetInput);

        textSeeDetails.setOnClickListener(this);
        textGoOnBetInput.setOnClickListener(this);
        // viewRoot dismisses on tap. viewMain gets a listener with no case in onClick, so taps on
        // the main panel are consumed there and never reach viewRoot's dismiss.
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        view.findViewById(R.id.viewMain).setOnClickListener(this);
        view.findViewById(R.id.imgClose).setOnClickListener(this);
    }

    public void initData() {
        // Arguments are required, because a null bundle would throw on the next line. Missing
        // string keys yield null, which leaves the matching TextViews empty.
        Bundle bundle = getArguments();
        // Overwrites the field with the argument value and defaults to the failure layout when the
        // key is absent.
        isSuccess = bundle.getBoolean("isSuccess", false);
        if(!isSuccess) {
            imgBetInputResult.setImageResource(R.drawable.ico_bet_input_failed);
            textBetInputResult.setText(R.string.betInputFailed);
            viewErrorReason.setVisibility(View.VISIBLE);
            textErrorReason.setText(bundle.getString("errorReason"));
            textSeeDetails.setVisibility(View.GONE);
        } else {
            imgBetInputResult.setImageResource(R.drawable.ico_bet_input_success);
            textBetInputResult.setText(R.string.betInputSuccess);
            viewErrorReason.setVisibility(View.GONE);
            textSeeDetails.setVisibility(View.VISIBLE);
        }

        textMatchName.setText(bundle.getString("matchName"));
        textBetInputGold.setText(bundle.getString("betValue"));
        textMulti.setText(bundle.getString("multi"));
        textGuess.setText(bundle.getString("label"));
        textGuessType.setText(bundle.getString("multiType"));
        // Kept for openGuessDetails; an absent key gives 0.
        orderId = bundle.getInt("id");
    }

    @Override
    public void onClick(View v) {
        // Debounce: a click within 500 ms of the last accepted one is ignored. For example, a last
        // click at t=1000 rejects clicks up to t=1500 (1000+500 >= 1500) and accepts one at
        // t=1501.
        if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) return;
        itemClickTime = System.currentTimeMillis();

        // A viewMain click falls through the switch and only updates the debounce time.
        switch (v.getId()) {
            case R.id.textGoOnBetInput:
            case R.id.viewRoot:
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.textSeeDetails:
                openGuessDetails();
                dismiss();
                break;
        }
    }

    private void openGuessDetails() {
        // Builds a payload with the stored order id and isBetInput=true and posts it on the
        // default EventBus as a MessageFragmentEvent with type code 8. On a JSONException the
        // catch only logs the stack trace, and nothing is posted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", orderId);
            jsonObject.put("isBetInput", true);
            EventBus.getDefault().post(new MessageFragmentEvent(8, jsonObject));
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
