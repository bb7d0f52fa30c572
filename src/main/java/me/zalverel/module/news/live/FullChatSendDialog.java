/*
 * Landscape chat input dialog: it opens with focus and the soft keyboard shown, enables the send
 * button only while the input has text, and posts the text to the chat send URL. Each close path
 * (tapping the root view, the keyboard state listener reporting -2, or a send) calls dismiss()
 * followed by dialogChangeListener.dialogDismiss(). onDestroy then calls dialogDismiss() again, so
 * the listener can be notified twice for one close. A 401 reply to a send builds a chat entry from
 * stored profile values and posts it on EventBus as an MQTTMessage for topic.
 */
package me.zalverel.module.news.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valradex.MQTTMessage;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.ChatMsgRespBean;
import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.req.LiveChatSendReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.news.live.listener.DialogChangeListener;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.KeyboardListenRelativeLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 横屏聊天输入框
 */
@SuppressLint("ValidFragment")
public class FullChatSendDialog extends DialogFragment implements View.OnClickListener {

    private View view;
    private Context context;

    private EditText etMsg;//聊天输入框

    private TextView tvSend;//发送

    private DialogChangeListener dialogChangeListener;
    private KeyboardListenRelativeLayout keyboardListenRelativeLayout;//监听软键盘

    private String roomId;//直播间ID
    private String competitionId;//赛事ID
    /**
     * Read only in the 401 branch of sendContent, where it becomes the topic of the locally posted
     * MQTTMessage.
     */
    private String topic;//订阅消息主题

    /**
     * Values live in fields, not the argument bundle. dialogChangeListener is called on every
     * close path and in onDestroy, so it must not be null here.
     */
    public FullChatSendDialog(Context context, DialogChangeListener dialogChangeListener, String roomId, String competitionId, String topic) {
        this.context = context;
        this.dialogChangeListener = dialogChangeListener;
        this.roomId = roomId;
        this.competitionId = competitionId;
        this.topic = topic;
    }

    /**
     * Used by the system when it recreates the fragment. The listeners cannot be restored then, so
     * the dialog closes itself.
     */
    public FullChatSendDialog() {
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the dialog window by bit mask and leaves all other
     * flags as they are; it needs getDialog() to exist, which onCreateView provides.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR adds only this bit; in the else branch, AND with the complement clears only this
            // bit.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before DialogFragment builds the dialog, or it has
        // no effect.
        setStyle(STYLE_NO_FRAME, R.style.fullSendStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.full_chat_send_dialog, container, false);
        // A null listener means the no-argument constructor was used; initView is skipped, so
        // etMsg, tvSend and the keyboard listener stay unset while the inflated view is still
        // returned.
        if (dialogChangeListener == null) {
            dismiss();
            return view;
        }
        initView();
        setTranslucentStatus(true);
        return view;
    }

    private void initView() {
        etMsg = (EditText) view.findViewById(R.id.etFullMsg);
        // textWatcher is a field initializer, so it already exists when initView runs.
        etMsg.addTextChangedListener(textWatcher);

        view.findViewById(R.id.llFullMsg).setVisibility(View.VISIBLE);

        tvSend = (TextView) view.findViewById(R.id.tvSend);
        tvSend.setOnClickListener(this);

        keyboardListenRelativeLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.viewRoot);
        // A tap on the root outside the input reaches onClick as R.id.viewRoot and closes the
        // dialog.
        keyboardListenRelativeLayout.setOnClickListener(this);
        keyboardListenRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case -2://软键盘隐藏
                        dismiss();
                        dialogChangeListener.dialogDismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        // Focusing and showing the keyboard at once lets a later keyboard hide report -2 and close
        // the dialog.
        etMsg.requestFocus();
        SystemUtil.showKeyboard(etMsg);
    }

    @Override
    public void onDestroy() {
        // This runs after an explicit close has already called dialogDismiss(), so the listener
        // has to tolerate repeated calls.
        super.onDestroy();
        if (dialogChangeListener != null) {
            dialogChangeListener.dialogDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewRoot:
                SystemUtil.hideKeyboard(keyboardListenRelativeLayout);
                dismiss();
                dialogChangeListener.dialogDismiss();
                break;
            case R.id.tvSend:
                // Checks run in order: network, then stored login, then non-empty text inside
                // sendContent; each failure shows a toast and keeps the dialog open.
                if (!NetworkUtil.isNetworkAvailable(context)) {//网络是否已连接网络
                    ToastUtil.show(HciApplication.getContext(), "网络连接已断开", 0, new boolean[]{true});
                    return;
                }

                // Concatenating with "" turns whatever getData returns into a String, so the
                // equals checks below compare text.
                String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
                String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");

                if (uid.equals("") || token.equals("")) {
                    ToastUtil.show(HciApplication.getContext(), "请先登录", 0, new boolean[]{true});
                    return;
                }

                sendContent();
                break;
        }
    }

    private void sendContent() {
        // Only length is tested, so whitespace-only text is sent. Empty text leaves the dialog
        // open with a prompt.
        if (etMsg.getText().toString().length() <= 0) {
            ToastUtil.show(HciApplication.getContext(), R.string.funBallSendContentNullPrompt, 0, new boolean[]{false});
            return;
        }

        // The dialog closes before the request starts, so the callbacks below run with the dialog
        // already gone.
        SystemUtil.hideKeyboard(etMsg);
        dismiss();
        dialogChangeListener.dialogDismiss();

        // The message type "TXT" and the value "0" are fixed for every send from this dialog.
        LiveChatSendReq req = new LiveChatSendReq(roomId, "TXT", etMsg.getText().toString(), "0", competitionId);
        //发送聊天消息
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.CHAT_SEND_URL, req, ChatMsgRespBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                ChatMsgRespBean respBean = (ChatMsgRespBean) resp;
                // Status 200 needs no further action; 401 posts a local entry; any other status
                // shows the server's msg.
                if (200 == respBean.getStatus()) {//成功
                } else if (401 == respBean.getStatus()) {

                    // The entry is filled from stored nickname, headPic, level (default 0, cast to
                    // Integer) and uid, with sendType "AD". It goes out as an MQTTMessage on
                    // topic, so EventBus subscribers for that topic receive it as they would a
                    // broker message.
                    LiveRoomChatBean chatBean = new LiveRoomChatBean();
                    chatBean.setContent(etMsg.getText().toString());
                    chatBean.setNickname(SharedPreferencesHelper.getInstance().getData("nickname", "").toString());
                    chatBean.setHeadPic(SharedPreferencesHelper.getInstance().getData("headPic", "").toString());
                    chatBean.setLevel((Integer) SharedPreferencesHelper.getInstance().getData("level", 0));
                    chatBean.setUid(SharedPreferencesHelper.getInstance().getData("uid", "").toString());
                    chatBean.setSendType("AD");

                    MQTTMessage mqttMessageHistory = new MQTTMessage();
                    mqttMessageHistory.setTopic(topic);
                    mqttMessageHistory.setMessage(GsonImpl.get().toJson(chatBean));
                    EventBus.getDefault().post(mqttMessageHistory);
                } else {//失败
                    ToastUtil.show(HciApplication.getContext(), respBean.getMsg(), 0, new boolean[]{true});
                }
            }

            @Override
            public void onFail(int status, String msg) {
                // Any transport failure shows the same toast, whatever status and msg are.
                ToastUtil.show(HciApplication.getContext(), "发送失败", 0, new boolean[]{true});
            }
        });
    }

    /**
     * Keeps the send button in step with the input: "a" turns it red and enabled, clearing back to
     * "" turns it grey and disabled. The isEnabled guards avoid resetting the colour on every
     * keystroke.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                if (!tvSend.isEnabled()) {
                    tvSend.setBackgroundColor(getResources().getColor(R.color.color_ffff5555));
                    tvSend.setEnabled(true);
                }
            } else {
                if (tvSend.isEnabled()) {
                    tvSend.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    tvSend.setEnabled(false);
                }
            }
        }
    };
}
