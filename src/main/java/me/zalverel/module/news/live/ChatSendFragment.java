/*
 * A dialog for typing a live-room chat message, which switches between the soft keyboard and an
 * emoji panel and then sends the text. The opening mode given to the constructor is applied by
 * initData after a short delay. From then on, currentSelect and isShowExpression track which input
 * is active as the user taps the emoji button or the text field, while keyboard-state callbacks
 * from the root layout show or hide the panel and can close the dialog in message mode. Emoji go
 * into the text as their bracketed token with an image span drawn over it, so the sent text
 * carries the tokens.
 */
package me.zalverel.module.news.live;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.MQTTMessage;

import java.lang.reflect.Method;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.ChatMsgRespBean;
import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.req.LiveChatSendReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.news.live.adapter.MsgEmojiPageAdapter;
import me.zalverel.module.news.live.listener.MsgSendEventListener;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.FaceMap;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.CirclePageIndicator;
import me.zalverel.views.KeyboardListenRelativeLayout;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ValidFragment")
public class ChatSendFragment extends DialogFragment implements View.OnClickListener {
    public static final int SELECT_MESSAGE = 1;
    public static final int SELECT_EXPRESSION = 2;
    /**
     * Holds SELECT_MESSAGE or SELECT_EXPRESSION. It is changed by openExpression and
     * closeExpression, and read by the keyboard callback and initData.
     */
    int currentSelect;//当前选择的类型
    private View view;
    private KeyboardListenRelativeLayout keyboardListenRelativeLayout;
    private View viewBottom;
    private EditText editMsg;
    private TextView textExpression;
    private TextView textSend;
    /**
     * Time in milliseconds of the last send tap that got past the one-second debounce in onClick;
     * 0 until the first such tap.
     */
    private long itemClickTime;
    private boolean canSend = true;

    private View viewExpressionContent;
    private ViewPager viewPagerExpression;
    private CirclePageIndicator indicator;
    private ImageView imgExpression;

    //表情
    private MsgEmojiPageAdapter msgExpressionPageAdapter;

    /**
     * Decides whether a tap on the emoji button opens or closes the panel in expressionDeal.
     */
    boolean isShowExpression = false;
    //SoftKeyboard高度是否已记录
    boolean SoftBoardHeightStatus = false;

    private String topic;//观赛话题
    private String roomId;//聊天室id
    private String competitionId;//比赛ID
    private MsgSendEventListener msgSendEventListener;

    Handler handler = new Handler();

    /**
     * The room number is stored as its decimal string, for example 1024 becomes "1024", and that
     * string is the room id in the send request.
     */
    public ChatSendFragment(String topic, int roomNumber, String competitionId, int currentSelect, MsgSendEventListener msgSendEventListener) {
        this.topic = topic;
        this.roomId = roomNumber + "";
        this.competitionId = competitionId;
        this.msgSendEventListener = msgSendEventListener;
        this.currentSelect = currentSelect;
    }

    /**
     * Used by the system when it recreates the fragment. The listener cannot be restored then, so
     * the dialog closes itself.
     */
    public ChatSendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog frame so the sendStyle theme sets the look of the window.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.sendStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Makes the window background transparent. ADJUST_RESIZE shrinks the window while the
        // keyboard is up, which keeps the input bar above it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view = inflater.inflate(R.layout.fragment_room_chat_bottom_msg, container, false);
        // initView runs first, because onDestroy uses the views it finds.
        initView();
        if (msgSendEventListener == null) {
            dismiss();
            return view;
        }
        initData();
        return view;
    }

    public void initView() {
        keyboardListenRelativeLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.viewRoot);
        // On state -2 the emoji panel is shown, and the dialog closes if it is in message mode. On
        // -1 the panel is hidden only in message mode. On -3 it is always hidden.
        keyboardListenRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case -2:
                        viewExpressionContent.setVisibility(View.VISIBLE);
                        isShowExpression = true;

                        if (currentSelect == SELECT_MESSAGE) {
                            ChatSendFragment.this.dismiss();
                        }
                        break;
                    case -1:
                        if (currentSelect == SELECT_MESSAGE) {//点击打开键盘关闭表情的时候需要隐藏表情面板
                            viewExpressionContent.setVisibility(View.GONE);
                        }
                        break;
                    case -3:
                        viewExpressionContent.setVisibility(View.GONE);
                        break;
                }
            }
        });
        viewBottom = view.findViewById(R.id.viewBottom);
        editMsg = (EditText) view.findViewById(R.id.editMsg);
        imgExpression = (ImageView) view.findViewById(R.id.imgExpression);
        textExpression = (TextView) view.findViewById(R.id.textExpression);
        textSend = (TextView) view.findViewById(R.id.textSend);
        editMsg.addTextChangedListener(textWatcher);


        /****@表情部分****/
        viewExpressionContent = view.findViewById(R.id.viewExpressionContent);
        int screenWidth = DisplayUtil.getScreenWidthByPixel(HciApplication.getContext());
        // Number of emoji per row at 50dp each, using integer division. For example, a 1080px
        // screen at density 3 gives 1080 / 150 = 7 columns.
        int emoby_col = screenWidth / DisplayUtil.dp2Px(HciApplication.getContext(), 50);

        viewPagerExpression = (ViewPager) view.findViewById(R.id.viewPagerExpression);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        msgExpressionPageAdapter = new MsgEmojiPageAdapter(HciApplication.getContext(), emoby_col, new MsgEmojiPageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String content) {
                int cursor = editMsg.getSelectionStart();
                // The adapter's delete key removes a whole bracketed emoji token when the cursor
                // sits right after a ']'. Otherwise it removes one character, and it does nothing
                // when the cursor is at position 0.
                if (content.equals("delete")) {
                    if (cursor > 0) {
                        if (editMsg.getText().toString().charAt(cursor - 1) == ']') {
                            // 删除整个表情标记
                            int start = editMsg.getText().toString().substring(0, cursor).lastIndexOf("[");
                            if (start < 0) {
                                editMsg.getEditableText().delete(cursor - 1, cursor);
                            } else if ((start + 3) == cursor) {
                                editMsg.getEditableText().delete(cursor - 3, cursor);
                            } else if ((start + 4) == cursor) {
                                editMsg.getEditableText().delete(cursor - 4, cursor);
                            } else if ((start + 5) == cursor) {
                                editMsg.getEditableText().delete(cursor - 5, cursor);
                            } else if ((start + 6) == cursor) {
                                editMsg.getEditableText().delete(cursor - 6, cursor);
                            } else {
                                editMsg.getEditableText().delete(cursor - 1, cursor);
                            }
                        } else {
                            editMsg.getEditableText().delete(cursor - 1, cursor);
                        }
                    }
                    return;
                } else {
                    // The face map must hold every string the adapter sends except "delete". A
                    // missing key makes get return null, and unboxing it to int throws.
                    int resId = FaceMap.getInstance().getFaceMap().get(content);
                    Drawable da = HciApplication.getContext().getResources().getDrawable(resId);
                    int height = DisplayUtil.dp2Px(HciApplication.getContext(), 30);
                    // Caps each side of the image at 30dp and keeps smaller sides as they are. For
                    // example, a 96x96 drawable on a density-3 screen becomes 90x90.
                    da.setBounds(0, 0, da.getIntrinsicWidth() > height ? height : da.getIntrinsicWidth(), da.getIntrinsicHeight() > height ? height : da.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(da);
                    SpannableString spannableString = new SpannableString(content);
                    spannableString.setSpan(span, 0, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The token text is inserted at the selection start with the image span
                    // covering it. A selected range stays in place and is not replaced.
                    editMsg.getEditableText().insert(cursor, spannableString);
                }
            }
        });
        viewPagerExpression.setAdapter(msgExpressionPageAdapter);
        // The indicator is bound after the adapter is set, so it can count the pages.
        indicator.setViewPager(viewPagerExpression);
        indicator.notifyDataSetChanged();

        // All of these clicks go through onClick, which sorts them by view id.
        editMsg.setOnClickListener(this);
        keyboardListenRelativeLayout.setOnClickListener(this);
        viewBottom.setOnClickListener(this);
        view.findViewById(R.id.viewExpression).setOnClickListener(this);
        textSend.setOnClickListener(this);
    }

    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            if (view.getHeight() != r.bottom - r.top) {
                // 记录软键盘高度并用作表情面板高度
                if ((Integer) SharedPreferencesHelper.getInstance().getData("SoftKeyboard", -1) != r.bottom - r.top && !SoftBoardHeightStatus) {
                    SharedPreferencesHelper.getInstance().putData("SoftKeyboard", view.getHeight() - (r.bottom - r.top));
                    viewExpressionContent.getLayoutParams().height = (Integer) SharedPreferencesHelper.getInstance().getData("SoftKeyboard", DisplayUtil.dp2Px(HciApplication.getContext(), 250));
                }
                if (!SoftBoardHeightStatus) {
                    SoftBoardHeightStatus = true;
                }
            } else if (currentSelect == SELECT_MESSAGE) {
                dismiss();
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Colour and enabled state change only when the text flips between empty and
            // non-empty, not on every keystroke.
            if (s.toString().length() > 0) {
                if (!textSend.isEnabled()) {
                    textSend.setTextColor(getResources().getColor(R.color.defaultBlueText));
                    textSend.setEnabled(true);
                }
            } else {
                if (textSend.isEnabled()) {
                    textSend.setTextColor(getResources().getColor(R.color.defaultGrayText));
                    textSend.setEnabled(false);
                }
            }
        }
    };

    public void initData() {
        // Runs 100 ms after the view is built, so the focus and keyboard requests happen once the
        // dialog is showing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (currentSelect) {
                    case SELECT_MESSAGE://打开键盘
                        editMsg.requestFocus();
                        SystemUtil.showKeyboard(editMsg);
                        imgExpression.setImageResource(R.drawable.expression_2);
                        textExpression.setTextColor(getResources().getColor(R.color.defaultGrayText));
                        break;
                    case SELECT_EXPRESSION://打开表情
                        editMsg.requestFocus();
                        isShowExpression = true;
                        // On API 10 and below, clearing the input type keeps the keyboard from
                        // opening on focus.
                        if(Build.VERSION.SDK_INT<=10){
                            editMsg.setInputType(InputType.TYPE_NULL);
                        }else {
                            // Newer platforms instead hide the activity's soft input and call
                            // setShowSoftInputOnFocus(false) through reflection. A reflection
                            // failure is only printed, and the panel is still shown.
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            try {
                                Class<EditText> cls = EditText.class;
                                Method setShowSoftInputOnFocus;
                                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                                setShowSoftInputOnFocus.setAccessible(true);
                                setShowSoftInputOnFocus.invoke(editMsg, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        viewExpressionContent.setVisibility(View.VISIBLE);
                        imgExpression.setImageResource(R.drawable.expression);
                        textExpression.setTextColor(getResources().getColor(R.color.defaultMainText));
                        break;
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background outside the input area hides the keyboard and closes the
            // dialog.
            case R.id.viewRoot://键盘背景--关闭键盘
                SystemUtil.hideKeyboard(keyboardListenRelativeLayout);
                dismiss();
                break;
            case R.id.editMsg:
                closeExpression();
                break;
            case R.id.viewExpression:
                expressionDeal();
                break;
            case R.id.textSend:
                // The network check runs before the debounce, so a tap while offline does not
                // start the one-second window.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(HciApplication.getContext(), "网络连接已断开", Toast.LENGTH_SHORT, true);
                    return;
                }
                // Example: a tap accepted at 5000 ms blocks later taps up to and including 6000
                // ms. A tap at 6001 ms gets through.
                if (itemClickTime > 0 && (itemClickTime + 1000) >= System.currentTimeMillis()) {
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                if (!canSend)
                    return;
                sendContent();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Relies on view and keyboardListenRelativeLayout being set, which initView does before
        // any early dismiss.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        SystemUtil.hideKeyboard(keyboardListenRelativeLayout);
        super.onDestroy();
    }

    private void expressionDeal() {
        if (isShowExpression) {//表情DISMISS
            closeExpression();
        } else {//表情SHOW
            openExpression();
        }
    }

    /**
     * The keyboard is hidden first, and the panel appears 100 ms later, so the two do not show at
     * once.
     */
    private void openExpression() {
        currentSelect = SELECT_EXPRESSION;
        isShowExpression = true;
        SystemUtil.hideKeyboard(keyboardListenRelativeLayout);
        imgExpression.setImageResource(R.drawable.expression);
        textExpression.setTextColor(getResources().getColor(R.color.defaultMainText));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewExpressionContent.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Brings the keyboard back and hides the panel. A panel set to INVISIBLE is left as it is.
     */
    private void closeExpression() {
        currentSelect = SELECT_MESSAGE;
        SystemUtil.showKeyboard(editMsg);
        if (viewExpressionContent.getVisibility() != View.INVISIBLE)
            viewExpressionContent.setVisibility(View.GONE);
        imgExpression.setImageResource(R.drawable.expression_2);
        textExpression.setTextColor(getResources().getColor(R.color.defaultGrayText));
        isShowExpression = false;
    }

    private void sendContent() {
        // Only fully empty text is refused. Text of spaces only is still sent.
        if (editMsg.getText().toString().length() <= 0) {
            ToastUtil.show(HciApplication.getContext(), R.string.funBallSendContentNullPrompt, Toast.LENGTH_SHORT, false);
            return;
        }
        SystemUtil.hideKeyboard(editMsg);
        // The dialog closes before the request goes out. The 401 branch below still reads editMsg
        // from this fragment.
        dismiss();
        LiveChatSendReq msg = new LiveChatSendReq(roomId, "TXT", editMsg.getText().toString(), "0", competitionId);
        HttpUtils httpUtils = HttpUtils.getInstance();
        httpUtils.sendJsonByPostNoDialog(this, MoneyBallConstant.CHAT_SEND_URL, msg, ChatMsgRespBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp data) {
                ChatMsgRespBean cmrb = (ChatMsgRespBean) data;
                // Status 200 does nothing further. Any other status except 401 shows the server's
                // message in a toast.
                if (200 != cmrb.getStatus()) {
                    if (401 == cmrb.getStatus()) {
                        // On 401 no toast is shown. A message is built from the typed text and the
                        // nickname, avatar, level and uid held in shared preferences, marked with
                        // send type "AD", serialised to JSON and posted on EventBus under this
                        // room's topic.
                        LiveRoomChatBean b = new LiveRoomChatBean();
                        b.setContent(editMsg.getText().toString());
                        b.setNickname(SharedPreferencesHelper.getInstance().getData("nickname", "").toString());
                        b.setHeadPic(SharedPreferencesHelper.getInstance().getData("headPic", "").toString());
                        b.setLevel((Integer) SharedPreferencesHelper.getInstance().getData("level", 0));
                        b.setUid(SharedPreferencesHelper.getInstance().getData("uid", "").toString());
                        b.setSendType("AD");

                        MQTTMessage message = new MQTTMessage();
                        message.setTopic(topic);
                        message.setMessage(GsonImpl.get().toJson(b));
                        EventBus.getDefault().post(message);
                        return;
                    }
                    ToastUtil.show(HciApplication.getContext(), cmrb.getMsg(), Toast.LENGTH_SHORT, true);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Both the error code and the message from the request are ignored. The user sees
                // a fixed failure toast.
                ToastUtil.show(HciApplication.getContext(), "发送失败", Toast.LENGTH_SHORT, true);
            }
        });
    }

}
