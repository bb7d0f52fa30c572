/*
 * Shows a small unread-message badge in the bottom-right corner that counts MQTT messages arriving
 * on given topics. onCreate reads the topic list and starting count from the arguments and
 * registers with EventBus. mqttMsgEvent bumps the count for each matching topic and refreshes the
 * label, and onDestroy unregisters. Tapping the badge dismisses the dialog.
 */
package me.zalverel.module.pop;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valradex.MQTTMessage;

import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MsgDialog extends DialogFragment implements View.OnClickListener {
    private View view;
    private String[] topicName;
    private TextView tvMsg;
    private int msgCount;
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Arguments are required. If topicName is null, no message is ever counted; msgCount
        // defaults to 0.
        topicName = getArguments().getStringArray("topicName");
        msgCount = getArguments().getInt("msgCount",0);
        if (null != topicName) {
            for (String str : topicName) {
                LogUtil.e("mqtt", "msgDialog=" + str);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp;
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        wlp = window.getAttributes();
        wlp.gravity=Gravity.RIGHT | Gravity.BOTTOM;
        // The size is fixed at 55 x 60 dp, converted to pixels, and anchored bottom-right by the
        // gravity above.
        wlp.width = DisplayUtil.dp2Px(getContext(), 55);
        wlp.height = DisplayUtil.dp2Px(getContext(), 60);
        // Replaces all window flags with FLAG_NOT_FOCUSABLE. The badge then takes no key focus,
        // and touches outside it reach the windows behind.
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(wlp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates once and reuses the same view if onCreateView runs again, so init and the label
        // setup are not repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.msg_dialog, container, false);
            init();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {

        tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        tvMsg.setOnClickListener(this);
        tvMsg.setText("新消息"+msgCount);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Subscribe()
    public void mqttMsgEvent(MQTTMessage mqttMessage) {
        String message = mqttMessage.getMessage();
        if (topicName != null) {
            for (String msg : topicName) {
                // Each topicName entry equal to the message topic adds one, so a topic listed
                // twice counts a message twice. For example, a count of 3 with one match becomes
                // 4.
                if (msg.equals(mqttMessage.getTopic())) {
                    // An invisible badge becomes visible again when a matching message arrives.
                    if (view.getVisibility()==View.INVISIBLE){
                        view.setVisibility(View.VISIBLE);
                    }
                    msgCount += 1;
                    tvMsg.setText("新消息"+msgCount);
                }
            }
        }
    }


}
